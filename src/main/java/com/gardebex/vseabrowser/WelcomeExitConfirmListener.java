/*
 * Finishes the welcome activity and then calls Vsea.killProcess when the dialog button is pressed.
 */
package com.gardebex.vseabrowser;

import android.content.DialogInterface;

class WelcomeExitConfirmListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	WelcomeExitConfirmListener(final WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		Vsea.killProcess();
	}

}
