/*
 * Opens the input history database and creates its input_history table, with an autoincrement _id
 * and a url column, on first open; a version change leaves the schema unchanged.
 */
package com.gardebex.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *输入历史记录数据库处理类<br>
 *
 */
public class InputHistoryHelper extends SQLiteOpenHelper {

	/**
	 * input_history : table
	 */
	public InputHistoryHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE  TABLE input_history (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , url VARCHAR)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
