package com.gardebex.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *专属数据库处理类<br>
 *
 */
public class IndexHelper extends SQLiteOpenHelper {

	/**
	 * indexdb : table
	 */
	public IndexHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// Name, factory and version come from the caller. A raised version reaches the empty
		// onUpgrade and keeps the table unchanged.
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Columns are _id, url, title in that order: IndexDao reads url as column 1 and title as
		// column 2.
		db.execSQL("CREATE TABLE indexdb (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, url VARCHAR, title VARCHAR)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
