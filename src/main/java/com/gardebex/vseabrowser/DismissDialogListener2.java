package com.gardebex.vseabrowser;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler whose only effect is closing the given dialog.
 */
class DismissDialogListener2 implements View.OnClickListener {
	final MainActivity activity;
	private final Dialog dialog;

	DismissDialogListener2(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
