/*
 * Close-button handler for the favorite edit popup, reached through its long-click owner; it
 * dismisses the popup only while it is showing.
 */
package com.gardebex.widget;

import android.view.View;

class FavoriteCloseListener implements View.OnClickListener {
	final FavoriteItemLongClickListener owner;

	FavoriteCloseListener(FavoriteItemLongClickListener owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		if (owner.panel.popup.isShowing()) {
			owner.panel.popup.dismiss();
		}
	}
}
