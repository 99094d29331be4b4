/*
 * Closes the welcome activity with finish and then calls Vsea.killProcess when the dialog button
 * is pressed.
 */
package com.gardebex.vseabrowser;

import android.content.DialogInterface;

class WelcomeQuitListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	WelcomeQuitListener(final WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		Vsea.killProcess();
	}

}
