/*
 * Shuts the app down from the exit dialog. It dismisses the dialog, stops the push manager, cleans
 * the cache directory, passes event_apptime to a.b.e and then calls Vsea.killProcess.
 */
package com.gardebex.vseabrowser;

import android.app.Dialog;
import android.view.View;

import com.gardebex.util.CacheCleaner;

class ExitAppConfirmListener implements View.OnClickListener {

	private final Dialog dialog;

	final MainActivity activity;

	ExitAppConfirmListener(final MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		activity.pushManager.stop();
		CacheCleaner.clean(activity.cacheDir.toString());
		com.umeng.a.b.e(activity, "event_apptime");
		// This call comes last, after every cleanup step above.
		Vsea.killProcess();
	}

}
