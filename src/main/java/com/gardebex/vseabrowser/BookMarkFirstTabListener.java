/*
 * Switches the bookmark screen to page 0 when the first tab is tapped, sliding the indicator back
 * and swapping tab colours and clickability.
 */
package com.gardebex.vseabrowser;

import android.graphics.Color;
import android.view.View;

class BookMarkFirstTabListener implements View.OnClickListener {

	final BookMark activity;

	BookMarkFirstTabListener(final BookMark activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pageSelector.selectPage(0);
		activity.tabIndicator.startAnimation(activity.slideOutAnimation);
		activity.bookmarkTab.setTextColor(Color.WHITE);
		// The active tab stops taking clicks and the other tab starts taking them.
		activity.bookmarkTab.setClickable(false);
		activity.historyTab.setClickable(true);
		activity.historyTab.setTextColor(Color.GRAY);
	}

}
