/*
 * Stores named links in the indexdb table of a database also named indexdb, reached through
 * IndexHelper. Each method opens the database, runs one query or write, then closes the cursor,
 * the database and the helper, so no connection stays open between calls. addIndex refuses a URL
 * that is already stored and shows a toast on Vsea.appContext for the refusal and for a successful
 * insert. Titles are the key for lookup, renaming and deletion.
 */
package com.gardebex.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.gardebex.vseabrowser.Vsea;

import java.util.ArrayList;

/**
 * 专属数据库操作类
 */

public class IndexDao {
	private IndexHelper helper;
	public static IndexDao instance = null;
	public IndexDao(Context context) {
		helper = new IndexHelper(context, "indexdb",
								null,
								1);
	}

	/**
	 * 根据专属名称，返回对应网址
	 * 
	 * @param title
	 * @return
	 */
	public String getUrlByTitle(String title) {
		SQLiteDatabase sqldatabase = helper.getWritableDatabase();

		Cursor cursor = sqldatabase.rawQuery("SELECT * FROM indexdb WHERE title=?",
									new String[] { title });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Column index 1 is read as the URL here and index 2 as the title in getTitles, so
			// both depend on IndexHelper's column order; with several matching rows the first one
			// returned is used.
			String url = cursor.getString(1);
			if (cursor != null) {
				cursor.close();
			}
			if (sqldatabase != null) {
				sqldatabase.close();
			}
			helper.close();
			return url;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (sqldatabase != null) {
				sqldatabase.close();
			}
			helper.close();
			return null;
		}
	}

	/**
	 * 返回最多number个专属名称
	 * 
	 * @param number
	 * @return
	 */
	public ArrayList getTitles(int number) {
		SQLiteDatabase sqldatabase = helper.getReadableDatabase();
		Cursor cursor = sqldatabase.rawQuery("SELECT * FROM indexdb", null);
		ArrayList titles = new ArrayList();
		cursor.moveToFirst();
		// Stops after number titles or at the end of the table; a number of 0 or less returns an
		// empty list.
		while (!cursor.isAfterLast() && titles.size() < number) {
			String title = cursor.getString(2);
			titles.add(title);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		if (sqldatabase != null) {
			sqldatabase.close();
		}
		helper.close();
		return titles;
	}

	/**
	 * 添加专属网址
	 * 
	 * @param url
	 * @param title
	 * @return true 添加成功; false 添加失败(专属网址已存在)
	 */
	public boolean addIndex(String url, String title) {
		SQLiteDatabase sqldatabase = helper.getWritableDatabase();

		Cursor cursor = sqldatabase.rawQuery("SELECT * FROM indexdb WHERE url=?",
				new String[] { url });
		// The duplicate check looks at url only, so the same title can be stored for different
		// URLs.
		if (cursor.getCount() > 0) {
			Toast.makeText(Vsea.appContext, "该专属已经存在", Toast.LENGTH_SHORT).show();
			if (cursor != null) {
				cursor.close();
			}
			if (sqldatabase != null) {
				sqldatabase.close();
			}
			helper.close();
			return false;
		} else {
			// getWritableDatabase hands back the connection already opened for the check above, so
			// the closes below act on that same connection.
			SQLiteDatabase db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("url", url);
			values.put("title", title);
			long rowid = db.insert("indexdb", null, values);

			if (rowid == -1) {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
				helper.close();
				return false;
			} else {
				Toast.makeText(Vsea.appContext, "添加专属成功", Toast.LENGTH_SHORT).show();
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
				helper.close();
				return true;
			}
		}
	}

	/**
	 * 重命名专属名称
	 * 
	 * @param previousTitle   之前的名称
	 * @param newTitle        新名称
	 */
	public void renameTitle(String previousTitle, String newTitle) {
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("title", newTitle);
		// Every row with previousTitle is renamed; nothing changes when no row matches.
		db.update("indexdb", values, "title=?", new String[] { previousTitle });
		if (db != null) {
			db.close();
		}
		helper.close();
	}

	/**
	 * 根据专属名称，删除专属
	 * 
	 * @param title
	 * @return true 删除成功;false 删除失败
	 */
	public boolean deleteByTitle(String title) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// String.valueOf turns a null title into the text "null", so a null argument matches only
		// rows titled "null".
		int deleted = db.delete("indexdb", "title=?", new String[] { String.valueOf(title) });
		if (deleted == 0) {
			if (db != null) {
				db.close();
			}
			helper.close();
			return false;
		} else {
			if (db != null) {
				db.close();
			}
			helper.close();
			return true;
		}
	}
}
