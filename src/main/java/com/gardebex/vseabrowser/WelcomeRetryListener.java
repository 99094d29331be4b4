/*
 * Calls checkUpdate on the welcome activity again when the dialog button is pressed, without
 * finishing it.
 */
package com.gardebex.vseabrowser;

import android.content.DialogInterface;

class WelcomeRetryListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	WelcomeRetryListener(final WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.checkUpdate();
	}

}
