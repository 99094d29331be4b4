package com.gardebex.vseabrowser;

import android.graphics.Color;
import android.view.View;

/**
 * Switches the main menu back to its first page and makes the left tab active: the mirror of
 * MainRightTabClickListener.
 */
class MainLeftTabClickListener implements View.OnClickListener {

	final MainActivity activity;

	MainLeftTabClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Page 0 belongs to the left tab, and the indicator slides left to sit under it.
		activity.menuPager.selectPage(0);
		activity.indicatorImage.startAnimation(activity.slideLeftAnim);
		// The active tab is made unclickable, so tapping it again cannot replay the slide. The
		// other tab becomes clickable again.
		activity.tabLeftText.setClickable(false);
		activity.tabRightText.setClickable(true);
		activity.tabLeftText.setTextColor(Color.WHITE);
		activity.tabRightText.setTextColor(Color.parseColor("#ffe0ecf9"));
	}

}
