/*
 * Grid tap handler that opens a favorite's URL in the MainActivity that owns the panel.
 */
package com.gardebex.widget;

import android.view.View;
import android.widget.AdapterView;

import com.gardebex.util.PrefsHelper;
import com.gardebex.vseabrowser.MainActivity;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	final FavoritePanel panel;

	FavoriteItemClickListener(FavoritePanel panel) {
		this.panel = panel;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The panel's context must be a MainActivity, or the cast throws.
		MainActivity activity = (MainActivity) this.panel.context;

		PrefsHelper.open("collect");

		System.out.println("arg2+1===" + (position + 1));

		// Slot position+1 is only a fallback, because the list holds just the flagged slots. E.g.
		// with slots 1 and 3 flagged, tapping position 1 first reads url2; the loop then matches
		// title3 and uses url3.
		String url = PrefsHelper.getString("url" + (position + 1), "");

		for (int i = 0; i < 8; i++) {
			if (PrefsHelper.getString("title" + (i + 1), "").equals(
					(String) panel.favorites.get(position))) {
				url = PrefsHelper.getString("url" + (i + 1), "");
				break;
			}
		}
		activity.openUrl(url);
	}
}
