package com.gardebex.vseabrowser;

import android.graphics.Color;
import android.view.View;

/**
 * Selects the first bookmark page and makes its tab the active one.
 */
class BookMarkFirstTabListener implements View.OnClickListener {

	final BookMark activity;

	BookMarkFirstTabListener(final BookMark activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pageSelector.selectPage(0);
		activity.indicatorImage.startAnimation(activity.slideLeftAnim);
		activity.tabLeftText.setTextColor(Color.WHITE);
		// The active tab is made unclickable so tapping it again cannot replay the animation.
		activity.tabLeftText.setClickable(false);
		activity.tabRightText.setClickable(true);
		activity.tabRightText.setTextColor(Color.GRAY);
	}

}
