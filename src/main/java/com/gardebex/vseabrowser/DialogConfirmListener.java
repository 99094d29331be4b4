/*
 * Dialog button handler that dismisses the dialog, shows the activity's loading dialog, then asks
 * the activity to play the part at the position fixed when the listener was built.
 */
package com.gardebex.vseabrowser;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final int position;

	DialogConfirmListener(MainActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showLoadingDialog();
		activity.playPart(position);
	}
}
