/*
 * On a press of the dialog button, the welcome activity is finished first and Vsea.killProcess is
 * called after.
 */
package com.gardebex.vseabrowser;

import android.content.DialogInterface;

class WelcomeExitListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	WelcomeExitListener(final WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		Vsea.killProcess();
	}

}
