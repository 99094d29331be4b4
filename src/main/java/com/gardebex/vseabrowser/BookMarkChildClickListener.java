/*
 * Sends the URL of a tapped bookmark child row back through the BookMark activity's finishWithUrl,
 * using the row's childinfo value.
 */
package com.gardebex.vseabrowser;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;
import java.util.Map;

class BookMarkChildClickListener implements ExpandableListView.OnChildClickListener {

	final BookMark activity;

	BookMarkChildClickListener(final BookMark activity) {
		this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// childData holds one list of maps per group, and both positions index it directly, so its
		// order must match what the list shows.
		Map<String, String> child = (Map<String, String>) ((List) activity.childData
				.get(groupPosition)).get(childPosition);
		String childInfo = child.get("childinfo");
		activity.finishWithUrl(childInfo);
		// Returning true marks the click as handled.
		return true;
	}

}
