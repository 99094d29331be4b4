package com.gardebex.widget;

import android.content.DialogInterface;

import com.gardebex.util.PrefsHelper;

/**
 * Overwrites slot 1 and list index 0 with the new favorite.
 */
class FavoriteAddConfirmListener implements DialogInterface.OnClickListener {
	private final String url;
	private final String title;
	final FavoritePanel panel;

	FavoriteAddConfirmListener(FavoritePanel panel, String url, String title) {
		this.panel = panel;
		this.url = url;
		this.title = title;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PrefsHelper.open("collect");
		PrefsHelper.putBoolean("flag1", true);
		PrefsHelper.putString("url1", url);
		PrefsHelper.putString("title1", title);
		PrefsHelper.commit();
		// Assumes index 0 exists; an empty list throws here.
		panel.favorites.remove(0);
		panel.favorites.add(0, title);
		panel.refreshList();
	}
}
