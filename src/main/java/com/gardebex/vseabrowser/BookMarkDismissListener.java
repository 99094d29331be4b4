/*
 * Closes the bookmark screen's popup window when the listened view is clicked; the clicked view
 * itself is not used.
 */
package com.gardebex.vseabrowser;

import android.view.View;

class BookMarkDismissListener implements View.OnClickListener {
	final BookMark bookMark;

	BookMarkDismissListener(BookMark activity){
		bookMark = activity;

	}
	@Override
	public void onClick(View view) {
		bookMark.popupWindow.dismiss();
	}
}
