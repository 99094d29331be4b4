/*
 * Returns the URL of a tapped bookmark row to the caller through the BookMark activity's
 * finishWithUrl.
 */
package com.gardebex.vseabrowser;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BookMarkItemClickListener implements AdapterView.OnItemClickListener {

	final BookMark activity;

	BookMarkItemClickListener(final BookMark activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<HashMap<String, String>> bookmarks = activity.bookmarks;
		// The position indexes bookmarks directly, so that list must match the adapter's order.
		Map<String, String> bookmark = bookmarks.get(position);
		// The URL sits under the info key; a map without that key passes null to finishWithUrl.
		String url = bookmark.get("info");
		activity.finishWithUrl(url);
	}

}
