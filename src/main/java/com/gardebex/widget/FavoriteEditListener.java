package com.gardebex.widget;

import android.view.View;

import com.gardebex.util.PrefsHelper;

/**
 * Writes the edited title to the prefs slot holding the entry at position and to list index
 * listIndex.
 */
class FavoriteEditListener implements View.OnClickListener {
	final FavoriteItemLongClickListener owner;
	private final int position;
	private final int listIndex;

	FavoriteEditListener(FavoriteItemLongClickListener owner, int position, int listIndex) {
		this.owner = owner;
		this.position = position;
		this.listIndex = listIndex;
	}

	public void onClick(View view) {
		if (this.owner.panel.popup.isShowing()) {
			this.owner.panel.popup.dismiss();
		}
		PrefsHelper.open("collect");
		// The slot is found by the entry's title, as list index and slot number can differ.
		for (int i = 0; i < 8; i++) {
			if (PrefsHelper.getString("title" + (i + 1), "").equals(
					this.owner.panel.favorites.get(this.position))) {
				PrefsHelper.putString("title" + (i + 1), owner.panel.editText
						.getText().toString());
			}
		}
		PrefsHelper.commit();
		this.owner.panel.favorites.set(listIndex, this.owner.panel.editText
				.getText().toString());
		this.owner.panel.refreshList();
	}
}
