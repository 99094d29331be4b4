/*
 * Finishes the welcome activity when the dialog button is pressed, without calling
 * Vsea.killProcess as the exit listeners do.
 */
package com.gardebex.vseabrowser;

import android.content.DialogInterface;

class WelcomeDismissListener implements DialogInterface.OnClickListener {

	final WelcomeActivity activity;

	WelcomeDismissListener(final WelcomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
