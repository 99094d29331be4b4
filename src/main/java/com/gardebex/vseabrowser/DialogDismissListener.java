/*
 * Dismisses the dialog passed at construction whenever the view it is attached to is clicked.
 */
package com.gardebex.vseabrowser;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

	private final Dialog dialog;

	final MainActivity activity;

	DialogDismissListener(final MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}

}
