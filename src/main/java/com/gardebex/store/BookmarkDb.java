/*
 * Keeps two tables in one SQLite file: bookmark rows of title and URL, and history rows that also
 * carry a request id and a visit time in milliseconds. Writers open the database, make one change
 * and close it again. Readers go through read, which turns rows of _id, title and URL into
 * HistoryEntry objects whose index is the row's _id. History lists are split into today, yesterday
 * and older at the local midnights that startOfDay gives.
 */
package com.gardebex.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardebex.widget.HistoryEntry;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Bookmarks and browsing history in one database: the browser records visited pages and saves
 * bookmarks here, the bookmark screen lists and deletes them.
 */
public class BookmarkDb extends SQLiteOpenHelper {

	public BookmarkDb(Context context) {
		super(context, "bookmark.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR, url VARCHAR)");
		db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, url VARCHAR, title VARCHAR, request_id INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Saves the page as a bookmark, once per URL.
	 */
	public void record(String url, String title) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT _id FROM bookmark WHERE url=?", new String[] { url });
		// A URL that is already saved keeps its old title and its position.
		if (cursor.getCount() == 0) {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("url", url);
			db.insert("bookmark", null, values);
		}
		cursor.close();
		db.close();
	}

	/**
	 * Adds a visited URL to the history under the page's request id.
	 */
	public void recordUrl(String url, int requestId) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("url", url);
		// The URL serves as the title until recordUrlTitle replaces it.
		values.put("title", url);
		values.put("request_id", requestId);
		values.put("time", System.currentTimeMillis());
		db.insert("history", null, values);
		db.close();
	}

	/**
	 * Gives the history entry of this request its title, adding the entry if the URL was not
	 * recorded yet.
	 */
	public void recordUrlTitle(String url, int requestId, String title) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", title);
		// Every history row with this URL and request id takes the title. When no row matches, the
		// start was not recorded, so a full row is inserted with the current time.
		if (db.update("history", values, "url=? AND request_id=?",
				new String[] { url, String.valueOf(requestId) }) == 0) {
			values.put("url", url);
			values.put("request_id", requestId);
			values.put("time", System.currentTimeMillis());
			db.insert("history", null, values);
		}
		db.close();
	}

	public ArrayList<HistoryEntry> getBookmarks() {
		// Highest _id first, so the latest bookmark leads.
		return read("SELECT _id, title, url FROM bookmark ORDER BY _id DESC", new String[0]);
	}

	public ArrayList<HistoryEntry> getTodayHistory() {
		// Ranges are half-open (time>=from and time<to). Today runs from local midnight with no
		// upper bound, yesterday ends at that midnight, and older ends at yesterday's midnight, so
		// the three lists never overlap.
		return readHistory(startOfDay(0), Long.MAX_VALUE);
	}

	public ArrayList<HistoryEntry> getYesterdayHistory() {
		return readHistory(startOfDay(-1), startOfDay(0));
	}

	public ArrayList<HistoryEntry> getOlderHistory() {
		return readHistory(Long.MIN_VALUE, startOfDay(-1));
	}

	public void deleteBookmark(String url) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("bookmark", "url=?", new String[] { url });
		db.close();
	}

	public void deleteHistory(int index) {
		SQLiteDatabase db = getWritableDatabase();
		// index is the row _id that read stored in each HistoryEntry.
		db.delete("history", "_id=?", new String[] { String.valueOf(index) });
		db.close();
	}

	public void clearHistory() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("history", null, null);
		db.close();
	}

	private ArrayList<HistoryEntry> readHistory(long from, long to) {
		return read("SELECT _id, title, url FROM history WHERE time>=? AND time<? ORDER BY time DESC",
				new String[] { String.valueOf(from), String.valueOf(to) });
	}

	private ArrayList<HistoryEntry> read(String sql, String[] args) {
		ArrayList<HistoryEntry> entries = new ArrayList<HistoryEntry>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			// Columns follow the SELECT order: 0 is _id, 1 is title, 2 is url.
			HistoryEntry entry = new HistoryEntry(cursor.getString(1), cursor.getString(2), null);
			entry.setIndex(cursor.getInt(0));
			entries.add(entry);
		}
		cursor.close();
		db.close();
		return entries;
	}

	/**
	 * Midnight of today plus the given number of days, in local time.
	 */
	private static long startOfDay(int days) {
		// Example: days -1 at 15:30 on March 1 gives 00:00 on the last day of February, since
		// Calendar.add carries across month ends.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTimeInMillis();
	}
}
