/*
 * Shows or hides the activity's popupWindow on each click, and does nothing while it is null.
 */
package com.gardebex.vseabrowser;

import android.view.Gravity;
import android.view.View;

/**
 * Toggles the bookmark popup centred on the root view.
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
				// The bookmark_root view supplies the window to attach to, and zero offsets keep
				// the popup exactly centred.
				activity.popupWindow.showAtLocation(activity
						.<View>findViewById(R.id.bookmark_root), Gravity.CENTER, 0, 0);
			}
		}
	}
	
}
