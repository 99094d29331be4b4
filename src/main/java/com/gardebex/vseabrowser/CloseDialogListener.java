/*
 * Click handler that dismisses the dialog it was built with, whatever view was clicked; the
 * activity is only stored.
 */
package com.gardebex.vseabrowser;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {
	final MainActivity activity;
	private final Dialog dialog;

	CloseDialogListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
