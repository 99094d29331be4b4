/*
 * Delete-button handler for the favorite edit popup: it closes the popup and clears the flag of
 * each of the 8 "collect" slots whose title matches the entry at the stored position. It then
 * removes that entry and rebuilds the grid.
 */
package com.gardebex.widget;

import android.view.View;

import com.gardebex.util.PrefsHelper;

class FavoriteDeleteListener implements View.OnClickListener {
	final FavoriteItemLongClickListener owner;
	private final int position;

	FavoriteDeleteListener(FavoriteItemLongClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	public void onClick(View view) {
		if (this.owner.panel.popup.isShowing()) {
			this.owner.panel.popup.dismiss();
		}

		PrefsHelper.open("collect");
		// Only the flags are cleared; titles and URLs stay until addFavorite reuses the slot. The
		// entry is read in this loop, so it must be removed only afterwards.
		for (int i = 0; i < 8; i++) {
			if (PrefsHelper.getString("title" + (i + 1), "").equals(
					this.owner.panel.favorites.get(this.position))) {
				PrefsHelper.putBoolean("flag" + (i + 1), false);
			}
		}
		PrefsHelper.commit();
		this.owner.panel.favorites.remove(this.position);
		this.owner.panel.refreshList();
	}
}
