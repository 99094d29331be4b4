/*
 * Finishes the welcome activity held by its ConnectionCheckTask when the failure dialog's button
 * is pressed.
 */
package com.gardebex.vseabrowser;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

	final ConnectionCheckTask task;

	ExitDialogListener(final ConnectionCheckTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.activity.finish();
	}

}
