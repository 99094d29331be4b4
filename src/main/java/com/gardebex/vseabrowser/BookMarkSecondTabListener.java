package com.gardebex.vseabrowser;

import android.graphics.Color;
import android.view.View;

/**
 * Selects the second bookmark page and makes its tab the active one.
 */
class BookMarkSecondTabListener implements View.OnClickListener {

	final BookMark activity;

	BookMarkSecondTabListener(final BookMark activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pageSelector.selectPage(1);
		activity.indicatorImage.startAnimation(activity.slideRightAnim);
		
		activity.tabLeftText.setClickable(true);
		// The active tab is made unclickable so tapping it again cannot replay the animation.
		activity.tabRightText.setClickable(false);
		activity.tabRightText.setTextColor(Color.WHITE);
		activity.tabLeftText.setTextColor(Color.GRAY);
	}

}
