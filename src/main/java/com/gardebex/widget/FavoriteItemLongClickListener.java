/*
 * Long-press handler for the favorites grid that toggles the shared edit popup. A press while the
 * popup is showing only dismisses it. Otherwise it fills the text field with the pressed title,
 * centers the popup over the list container, and rebinds save, delete and close.
 */
package com.gardebex.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class FavoriteItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FavoritePanel panel;

	FavoriteItemLongClickListener(FavoritePanel panel) {
		this.panel = panel;
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		if (panel.popup != null) {
			if (panel.popup.isShowing()) {
				panel.popup.dismiss();
				return false;
			}
			panel.editText.setText((CharSequence) panel.favorites.get(position));
			panel.popup.showAtLocation(panel.listContainer, Gravity.CENTER, 0, 0);
			// Both indexes are the list position; the edit listener finds the prefs slot by the
			// entry's title.
			panel.saveButton.setOnClickListener(new FavoriteEditListener(this,
					position, position));
			// The listeners are rebound on every press, so each button acts on the most recently
			// pressed position.
			panel.deleteButton.setOnClickListener(new FavoriteDeleteListener(
					this, position));
			panel.closeButton.setOnClickListener(new FavoriteCloseListener(
					this));
		}
		// Returning false leaves the long press unconsumed, so the grid may also deliver an item
		// click afterwards.
		return false;
	}
}
