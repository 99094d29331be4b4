/*
 * Creates the tpl table, with an autoincrement _id, a urlpatten column and a tpl column, when the
 * template database is first opened; on a version change it drops and recreates the table,
 * discarding stored templates.
 */
package com.gardebex.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *网页解析模板数据库处理类<br>
 *
 */
public class TemplateHelper extends SQLiteOpenHelper {

	/**
	 * tpl : table
	 */
	public TemplateHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE  TABLE  tpl(_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , urlpatten VARCHAR,tpl VARCHAR)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tpl");
		onCreate(db);
	}

}
