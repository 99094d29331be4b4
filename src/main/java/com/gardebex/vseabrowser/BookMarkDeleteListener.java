package com.gardebex.vseabrowser;

import android.view.View;

import com.gardebex.store.BookmarkDb;

/**
 * The clear popup's delete button: removes the whole history from the database and shows the
 * emptied lists.
 */
class BookMarkDeleteListener implements View.OnClickListener {
	final BookMark bookMark;

	BookMarkDeleteListener(BookMark activity){
		bookMark = activity;
	}
	@Override
	public void onClick(View view) {
		// Storage is cleared first, then the three lists, so the screen matches what is stored.
		new BookmarkDb(bookMark).clearHistory();
		bookMark.todayHistory.clear();
		bookMark.yesterdayHistory.clear();
		bookMark.olderHistory.clear();
		// Notified once, after all three lists are cleared.
		bookMark.historyAdapter.notifyDataSetChanged();
		bookMark.popupWindow.dismiss();
	}
}
