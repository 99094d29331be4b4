/*
 * Drives the BookMark screen in Robolectric over a BookmarkDb in the test application. Bookmarks
 * are added with record, and history rows are inserted with chosen times so that they fall into
 * the three date groups. Helpers start the screen, switch to the history page and read back what
 * the list adapters draw. Each test can then assert on the visible rows and on the database after
 * a click, a long-press delete or the clear-all popup. Opening an entry is checked through the
 * activity's result intent, which carries the URL under "url".
 */
package com.gardebex.vseabrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardebex.store.BookmarkDb;
import com.gardebex.widget.HistoryEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookMarkTest {

	/**
	 * Opens the same application database the screen reads, so rows written here are the ones the
	 * activity lists.
	 */
	private final BookmarkDb db = new BookmarkDb(RuntimeEnvironment.getApplication());

	/** A history row written at the given time, as the browser's visits are. */
	private void visit(String url, long time) {
		// Inserts into the history table directly so that each row's time can be chosen.
		SQLiteDatabase sql = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("title", "T " + url);
		values.put("time", time);
		sql.insert("history", null, values);
		sql.close();
	}

	/**
	 * Returns local midnight at the start of today, shifted by days. midnight(0) - 1 is the last
	 * millisecond of yesterday, and midnight(-1) - 1 is the last millisecond of the day before
	 * that.
	 */
	private static long midnight(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// The shift is added after the time fields are zeroed, so the result stays on a day
		// boundary, and DAY_OF_MONTH rolls across month ends.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTimeInMillis();
	}

	/** Starts the screen with the intent the browser sends for a result. */
	private static BookMark start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookMark.class);
		// setup runs create, start and resume, so both lists are built before the helpers read
		// them.
		return Robolectric.buildActivity(BookMark.class, intent).setup().get();
	}

	private static ListView bookmarkList(BookMark activity) {
		// Page 0 of the pager holds the bookmark list.
		return (ListView) activity.pageViews.get(0);
	}

	/** Shows the history page and lays it out. */
	private static void showHistory(BookMark activity) {
		activity.historyTab.performClick();
		// Runs what the tab click posted to the main looper, so the history list is laid out and
		// its row views exist.
		ShadowLooper.idleMainLooper();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Every history group with the URLs of its rows, as the adapter draws them. */
	private static String history(BookMark activity) {
		// getGroupView and getChildView are called with no convert view and no parent, so each
		// call inflates a fresh row.
		ExpandableListAdapter adapter = activity.historyListView.getExpandableListAdapter();
		List<String> groups = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			List<String> urls = new ArrayList<String>();
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				urls.add(text(adapter.getChildView(g, c, false, null, null), R.id.bookmark_url));
			}
			groups.add(text(adapter.getGroupView(g, false, null, null), R.id.bookmark_group) + urls);
		}
		return groups.toString();
	}

	private static List<String> urls(List<HistoryEntry> entries) {
		List<String> urls = new ArrayList<String>();
		for (HistoryEntry entry : entries) {
			urls.add(entry.getUrl());
		}
		return urls;
	}

	/** Long-presses the row and picks "delete" from its context menu. */
	private static void longPressDelete(View row) {
		row.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first item of the long-press dialog must be the delete entry before position 0 is
		// clicked.
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		menu.getListView().performItemClick(null, 0, 0);
		// The list refresh after the delete is posted, so the looper is idled before anything is
		// asserted.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listsShowTheStoreWithHistoryByDate() {
		db.record("http://saved.example/", "Saved");
		visit("http://today.example/", midnight(0));
		// midnight(0) - 1 lands in the second group and midnight(-1) - 1 lands in the third group,
		// which takes everything older than yesterday.
		visit("http://yesterday.example/", midnight(0) - 1);
		visit("http://older.example/", midnight(-1) - 1);
		BookMark activity = start();
		ListView list = bookmarkList(activity);
		// Only the recorded bookmark shows in the bookmark list; the visits do not.
		assertEquals(1, list.getCount());
		assertEquals("Saved", text(list.getChildAt(0), R.id.title));
		assertEquals("http://saved.example/", text(list.getChildAt(0), R.id.info));
		assertEquals("[今天[http://today.example/], 昨天[http://yesterday.example/], "
				+ "三天前[http://older.example/]]", history(activity));
	}

	@Test
	public void openingAnEntryReturnsItsUrl() {
		db.record("http://saved.example/", "Saved");
		visit("http://today.example/", System.currentTimeMillis());
		BookMark activity = start();
		ListView list = bookmarkList(activity);
		// Clicking a bookmark finishes the screen with RESULT_OK and the bookmark's URL.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("http://saved.example/", shadowOf(activity).getResultIntent().getStringExtra("url"));

		activity = start();
		showHistory(activity);
		// row 0 is the expanded "today" group, row 1 its entry
		activity.historyListView.performItemClick(activity.historyListView.getChildAt(1), 1, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("http://today.example/", shadowOf(activity).getResultIntent().getStringExtra("url"));
	}

	@Test
	public void longPressDeleteRemovesABookmarkAndAHistoryEntry() {
		db.record("http://first.example/", "First");
		db.record("http://second.example/", "Second");
		visit("http://one.example/", System.currentTimeMillis() - 1000);
		visit("http://two.example/", System.currentTimeMillis());
		BookMark activity = start();
		ListView list = bookmarkList(activity);
		longPressDelete(list.getChildAt(0)); // newest first: "Second"
		assertEquals(1, list.getCount());
		assertEquals("First", text(list.getChildAt(0), R.id.title));
		// The database row is removed as well, not only the list row.
		assertEquals("[http://first.example/]", urls(db.getBookmarks()).toString());

		showHistory(activity);
		longPressDelete(activity.historyListView.getChildAt(1)); // newest first: two
		// All three groups are still drawn after the delete, even when they are empty.
		assertEquals("[今天[http://one.example/], 昨天[], 三天前[]]", history(activity));
		assertEquals("[http://one.example/]", urls(db.getTodayHistory()).toString());
	}

	@Test
	public void tabsSwitchPages() {
		BookMark activity = start();

		activity.historyTab.performClick();
		assertEquals(1, activity.viewPager.getCurrentItem());
		// The selected tab turns white and stops taking clicks until the other tab is chosen.
		assertEquals(Color.WHITE, activity.historyTab.getCurrentTextColor());
		assertFalse(activity.historyTab.isClickable());

		activity.bookmarkTab.performClick();
		assertEquals(0, activity.viewPager.getCurrentItem());
		assertEquals(Color.WHITE, activity.bookmarkTab.getCurrentTextColor());
		assertFalse(activity.bookmarkTab.isClickable());
	}

	@Test
	public void clearAllPopupClearsTheHistory() {
		db.record("http://saved.example/", "Saved");
		visit("http://today.example/", System.currentTimeMillis());
		visit("http://yesterday.example/", midnight(0) - 1);
		BookMark activity = start();
		showHistory(activity);
		activity.findViewById(R.id.clearall).performClick();
		assertTrue(activity.popupWindow.isShowing());
		// The exit button in the popup empties every history group but leaves the bookmarks, as
		// the last three assertions check.
		activity.popupWindow.getContentView().findViewById(R.id.exit).performClick();
		assertFalse(activity.popupWindow.isShowing());
		assertEquals("[今天[], 昨天[], 三天前[]]", history(activity));
		assertEquals(0, db.getTodayHistory().size() + db.getYesterdayHistory().size());
		assertEquals(1, db.getBookmarks().size());
	}

	@Test
	public void cancellingTheClearPopupKeepsTheHistory() {
		visit("http://one.example/", System.currentTimeMillis() - 1000);
		visit("http://two.example/", System.currentTimeMillis());
		BookMark activity = start();
		showHistory(activity);
		activity.findViewById(R.id.clearall).performClick();
		activity.popupWindow.getContentView().findViewById(R.id.dismiss).performClick();
		assertFalse(activity.popupWindow.isShowing());
		// Today's rows are listed newest first, so row 2 (after the group header at row 0) is the
		// older visit.
		assertEquals("[今天[http://two.example/, http://one.example/], 昨天[], 三天前[]]", history(activity));
		activity.historyListView.performItemClick(activity.historyListView.getChildAt(2), 2, 0);
		assertEquals("http://one.example/", shadowOf(activity).getResultIntent().getStringExtra("url"));
	}

	@Test
	public void otherKeysPassOnToTheSystem() {
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// onKeyDown returns false for a volume key, so the key is not consumed.
		assertFalse(start().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
	}
}
