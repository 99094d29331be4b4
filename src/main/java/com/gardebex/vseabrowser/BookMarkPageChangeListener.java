/*
 * Keeps the tab strip in step when the user swipes the bookmark pager. Page 0 slides the indicator
 * out and whitens the bookmark tab, and any other page slides it in and whitens the history tab.
 */
package com.gardebex.vseabrowser;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

class BookMarkPageChangeListener implements ViewPager.OnPageChangeListener {

	final BookMark activity;

	BookMarkPageChangeListener(final BookMark activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Every position other than 0 counts as the history page.
		if (position == 0) {
			// Unlike the tab click listeners, this does not change clickability, so after a swipe
			// each tab keeps whatever clickable state it had.
			activity.tabIndicator.startAnimation(activity.slideOutAnimation);
			activity.bookmarkTab.setTextColor(Color.WHITE);
			activity.historyTab.setTextColor(Color.GRAY);
		} else {
			activity.tabIndicator.startAnimation(activity.slideInAnimation);
			activity.historyTab.setTextColor(Color.WHITE);
			activity.bookmarkTab.setTextColor(Color.GRAY);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
