/*
 * Runs the welcome activity's checkUpdate again when the dialog button is pressed; the activity
 * stays open.
 */
package com.gardebex.vseabrowser;

import android.content.DialogInterface;

class WelcomeRecheckListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	WelcomeRecheckListener(final WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.checkUpdate();
	}

}
