/*
 * Keeps a list of typed URLs in the input_history table through InputHistoryHelper. addHistory
 * inserts a URL only when no identical row exists. getHistory returns all stored URLs and
 * searchHistory those that start with a prefix. Both reads go through readHistory, which collects
 * column 1 and closes the cursor, database and helper.
 */
package com.gardebex.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 输入历史类<br>
 *
 */
public class InputHistoryDao {

	private InputHistoryHelper helper;

	public InputHistoryDao(Context context) {
		helper = new InputHistoryHelper(context, "input_history", null, 1);
	}

	/**
	 * 读取游标中的网址列表，并关闭游标和数据库
	 * 
	 * @param cursor
	 * @param db
	 * @return
	 */
	private ArrayList readHistory(Cursor cursor, SQLiteDatabase db) {
		ArrayList urls = new ArrayList();
		cursor.moveToFirst();

		String url;
		while (!cursor.isAfterLast()) {
			// Column 1 is url, because column 0 is the _id key that InputHistoryHelper creates.
			url = cursor.getString(1);
			urls.add(url);
			cursor.moveToNext();
		}

		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		helper.close();
		return urls;
	}

	public ArrayList getHistory() {

		SQLiteDatabase sqldatabase = helper.getReadableDatabase();

		Cursor cursor = sqldatabase.query("input_history", null, null, null,
				null, null, null);

		return readHistory(cursor, sqldatabase);

	}

	/**
	 * 往历史记录中添加记录
	 * 
	 * @param urlString
	 *            待添加的网址
	 * @return true 添加成功;false 添加失败
	 */
	public boolean addHistory(String urlString) {
		boolean isNew = false;
		SQLiteDatabase sqldatabase = helper.getReadableDatabase();
		Cursor cursor = sqldatabase.rawQuery(
				"SELECT * FROM input_history WHERE url=?",
				new String[] { urlString });
		// isNew is true when the URL is not yet stored, and only
		// then is a row inserted.
		if (cursor.getCount() == 0) {
			isNew = true;
		}
		// Returns false for a URL that is already present, so a repeated entry is stored once.
		if (!isNew) {
			cursor.close();
			return false;
		}

		SQLiteDatabase db = helper.getWritableDatabase();

		// 执行SQL插入语句
		ContentValues values = new ContentValues();
		values.put("url", urlString);
		long rowid = db.insert("input_history", null, values);
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		helper.close();
		if (rowid == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 搜索匹配历史记录
	 * 
	 * @param prefix
	 *            匹配前缀
	 * @return
	 */
	public ArrayList searchHistory(String prefix) {
		SQLiteDatabase sqldatabase = helper.getReadableDatabase();

		Cursor cursor = sqldatabase.query("input_history", null,
				"url like ?", new String[] { prefix + "%" }, null, null, null);
		return readHistory(cursor, sqldatabase);
	}
}
