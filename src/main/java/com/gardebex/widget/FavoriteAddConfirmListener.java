package com.gardebex.widget;

import android.content.DialogInterface;

import com.gardebex.util.PrefsHelper;

/**
 * Overwrites slot 1 and its list entry with the new favorite.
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
		// The list entry of slot 1 is replaced, wherever it stands in the list.
		int index = panel.favorites.indexOf(PrefsHelper.getString("title1", ""));
		PrefsHelper.putBoolean("flag1", true);
		PrefsHelper.putString("url1", url);
		PrefsHelper.putString("title1", title);
		PrefsHelper.commit();
		panel.favorites.remove(index);
		panel.favorites.add(index, title);
		panel.refreshList();
	}
}
