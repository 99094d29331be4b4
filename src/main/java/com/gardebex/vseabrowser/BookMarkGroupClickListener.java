/*
 * Decides whether a tapped bookmark group may expand.
 */
package com.gardebex.vseabrowser;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;

class BookMarkGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final BookMark activity;

	BookMarkGroupClickListener(final BookMark activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so a group with an empty child list never expands,
		// while others get the default expand or collapse.
		return ((List) activity.childData.get(groupPosition)).isEmpty();
	}

}
