/*
 * Switches the bookmark screen to page 1 when the second tab is tapped, slides the indicator in
 * and swaps tab colours.
 */
package com.gardebex.vseabrowser;

import android.graphics.Color;
import android.view.View;

class BookMarkSecondTabListener implements View.OnClickListener {

	final BookMark activity;

	BookMarkSecondTabListener(final BookMark activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pageSelector.selectPage(1);
		activity.tabIndicator.startAnimation(activity.slideInAnimation);
		
		// Only the inactive tab stays clickable; BookMarkFirstTabListener reverses these settings.
		activity.bookmarkTab.setClickable(true);
		activity.historyTab.setClickable(false);
		activity.historyTab.setTextColor(Color.WHITE);
		activity.bookmarkTab.setTextColor(Color.GRAY);
	}

}
