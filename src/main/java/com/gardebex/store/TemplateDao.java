/*
 * Stores page-parsing templates keyed by a URL pattern in the tpl table through TemplateHelper,
 * behind a lazily created shared instance. Reads go through readFirstColumn, which gathers column
 * 0 of each row and closes the cursor and database. saveTemplate updates the template when the
 * pattern already exists and inserts a row otherwise, so a pattern saved only through it keeps a
 * single row.
 */
package com.gardebex.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/**
 * 网页解析模板库的模板类<br>
 */
public class TemplateDao {
	private TemplateHelper helper;
	private Context context;
	public static TemplateDao instance = null;

	private TemplateDao(Context context) {

		helper = new TemplateHelper(context, "tpl", null, 1);
		this.context = context;

	}

	public static TemplateDao getInstance(Context context) {
		if (instance == null) {
			instance = new TemplateDao(context);
		}
		return instance;
	}

	/**
	 * 读取查询结果cursor第一列的值，并关闭cursor和数据库db
	 * 
	 * @param cursor
	 * @param db
	 * @return
	 */
	private ArrayList readFirstColumn(Cursor cursor, SQLiteDatabase db) {
		ArrayList values = new ArrayList();
		String value;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			value = cursor.getString(0);
			values.add(value);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return values;
	}

	public String getTemplate(String urlpatten) {
		String template;
		SQLiteDatabase sqldatabase = helper.getReadableDatabase();
		Cursor cursor = sqldatabase.query("tpl", new String[] { "tpl" },
				"urlpatten=?", new String[] { String.valueOf(urlpatten) }, null, null, null);
		ArrayList templates = readFirstColumn(cursor, sqldatabase);
		// With no row for the pattern the list is empty and get(0) throws
		// IndexOutOfBoundsException; with several rows the first one returned is used.
		template = (String) templates.get(0);
		return template;
	}

	public ArrayList getAllPatterns() {
		Log.v("tpldb", "getallpattens");
		SQLiteDatabase sqldatabase = helper.getReadableDatabase();
		Cursor cursor = sqldatabase.query("tpl", new String[] { "urlpatten" },
				null, null, null, null, null);
		ArrayList patterns = readFirstColumn(cursor, sqldatabase);
		return patterns;
	}

	public boolean saveTemplate(String urlpatten, String template) {
		Log.v("tpldb", "add url patten");
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query("tpl", null, "urlpatten=?",
				new String[] { String.valueOf(urlpatten) }, null, null, null);
		// An existing pattern is updated in place, and true is returned without checking how many
		// rows the update changed.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			ContentValues contentValues = new ContentValues();
			contentValues.put("tpl", template);
			db.update("tpl", contentValues, "urlpatten=?",
					new String[] { String.valueOf(urlpatten) });
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			return true;
		}

		ContentValues values = new ContentValues();
		values.put("urlpatten", urlpatten);
		values.put("tpl", template);

		long rowid = db.insert("tpl", null, values);
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		if (rowid == -1) {
			return false;
		} else {
			return true;
		}
	}

	public void clearAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every template row but keeps the table itself.
		db.execSQL("delete from tpl");
		if (db != null) {
			db.close();
		}
	}

}
