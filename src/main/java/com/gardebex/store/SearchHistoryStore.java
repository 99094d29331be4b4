/*
 * Stores each searched keyword as one row and reads rows back by descending _id, so the order
 * follows when a keyword was first stored. getAll reads every row and searchByKeyword reads only
 * the rows that contain the text; both return plain strings in a raw list.
 */
package com.gardebex.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keywords searched on the search screen, newest first, each kept once.
 */
public class SearchHistoryStore extends SQLiteOpenHelper {

	public SearchHistoryStore(Context context) {
		super(context, "search_history.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList getAll() {
		return readKeywords(null, null);
	}

	/**
	 * Stored keywords that contain the given text.
	 */
	public ArrayList searchByKeyword(String keyword) {
		// SQLite instr matches the text as a case-sensitive substring anywhere in the keyword.
		return readKeywords("instr(keyword, ?) > 0", new String[] { keyword });
	}

	public void addKeyword(String keyword) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT _id FROM search_history WHERE keyword=?",
				new String[] { keyword });
		// A repeated keyword is not inserted again, so it keeps its first position instead of
		// moving to the top.
		if (cursor.getCount() == 0) {
			ContentValues values = new ContentValues();
			values.put("keyword", keyword);
			db.insert("search_history", null, values);
		}
		cursor.close();
		db.close();
	}

	private ArrayList readKeywords(String selection, String[] args) {
		ArrayList keywords = new ArrayList();
		SQLiteDatabase db = getReadableDatabase();
		// A null selection reads all rows.
		Cursor cursor = db.query("search_history", new String[] { "keyword" }, selection, args,
				null, null, "_id DESC");
		while (cursor.moveToNext()) {
			keywords.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return keywords;
	}
}
