/*
 * Moves the main menu pager to page 1 when the right tab is tapped, slides the indicator right and
 * swaps which tab is clickable.
 */
package com.gardebex.vseabrowser;

import android.graphics.Color;
import android.view.View;

class MainRightTabClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainRightTabClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.menuPager.selectPage(1);
		activity.indicatorImage.startAnimation(activity.slideRightAnim);
		activity.tabLeftText.setClickable(true);
		activity.tabRightText.setClickable(false);
		activity.tabRightText.setTextColor(Color.WHITE);
		// The inactive tab gets an ARGB colour parsed from a string, opaque by its leading ff,
		// rather than a Color constant.
		activity.tabLeftText.setTextColor(Color.parseColor("#ffe0ecf9"));
	}

}
