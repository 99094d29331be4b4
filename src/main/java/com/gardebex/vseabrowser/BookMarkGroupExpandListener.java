/*
 * Keeps at most one group open by collapsing every other group whenever one expands.
 */
package com.gardebex.vseabrowser;

import android.widget.ExpandableListView;

class BookMarkGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final BookMark activity;

	BookMarkGroupExpandListener(final BookMark activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// The loop counts groupData but collapses on historyListView, so both must describe the
		// same list.
		for (int i = 0; i < activity.groupData.size(); i++) {
			if (groupPosition != i) {
				activity.historyListView.collapseGroup(i);
			}
		}
	}
	
}
