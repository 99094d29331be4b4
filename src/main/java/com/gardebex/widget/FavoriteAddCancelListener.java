/*
 * Negative-button handler for the add-favorite dialog; it only dismisses the dialog and leaves the
 * preferences and the list unchanged.
 */
package com.gardebex.widget;

import android.content.DialogInterface;

class FavoriteAddCancelListener implements DialogInterface.OnClickListener {
	final FavoritePanel panel;

	FavoriteAddCancelListener(FavoritePanel panel) {
		this.panel = panel;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
