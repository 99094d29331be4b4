package com.gardebex.vseabrowser;

import android.view.Gravity;
import android.view.View;

/**
 * Toggles the bookmark popup centred on the root view, then empties the today, yesterday and older history lists.
 */
class BookMarkPopupToggleListener implements View.OnClickListener {

	final BookMark activity;

	BookMarkPopupToggleListener(final BookMark activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupWindow != null) {
			if (activity.popupWindow.isShowing()) {
				activity.popupWindow.dismiss();

			} else {
				activity.popupWindow.showAtLocation(activity
						.<View>findViewById(R.id.bookmark_root), Gravity.CENTER, 0, 0);
			}
		}
		// The lists are emptied on every tap, even when no popup exists.
		activity.todayHistory.clear();
		activity.yesterdayHistory.clear();
		activity.olderHistory.clear();
	}
	
}
