/*
 * Stores download tasks in the SQLite table named by TABLE_DOWNLOAD and keeps in-memory task lists
 * in static fields. Most static operations build a fresh helper on Vsea.appContext, run one query
 * or write, then close that database. getInstance and reopen keep a shared helper and its writable
 * handle in static fields, and rebuildTables and closeDatabase use those. addTask records a task
 * in taskList and inserts its row through insertTask. updateTask writes progress by title,
 * refreshes the head of downloadingList (loading unfinished rows when that list is null) and
 * reloads completed rows when the task finishes; startUpdater runs a DownloadRefresher that feeds
 * tasks back through updateTask.
 */
package com.gardebex.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardebex.download.DownloadTask;
import com.gardebex.vseabrowser.Vsea;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务和播放历史的数据库操作类，基于单例模式实现
 * 
 */
public class DownloadDatabase extends SQLiteOpenHelper {

	/**
	 * 数据库名
	 */
	public static final String DATABASE_NAME = "vsea.db";

	public static final String TABLE_FILE_INFO = "FileInfo";

	/**
	 * 下载表
	 */
	public static final String TABLE_DOWNLOAD = "download";

	/*
	 * 数据库版本
	 */
	public static final int DATABASE_VERSION = 3;

	private static final int MAX_COUNT = 30;

	/**
	 * 正在下载的任务列表
	 */
	static List downloadingList;

	private static boolean started = false;
	/**
	 * 是否正在更新下载列表
	 */
	private static volatile boolean updating = false;
	/**
	 * Tasks passed to addTask; addTask creates it lazily, resetTaskList empties it and newTaskList
	 * replaces it.
	 */
	private static List taskList;
	private static Context appContext;
	private static List pendingList;

	/**
	 * Shared helper created by getInstance or reopen and closed by closeDatabase.
	 */
	private static DownloadDatabase instance = null;
	/**
	 * Holds the writable handle of the most recently constructed helper, because every constructor
	 * call overwrites it; reopen then reassigns it from instance.
	 */
	private static SQLiteDatabase database;

	private static final byte[] LOCK = new byte[0];

	/**
	 * 创建表download所用的sql脚本
	 */
	private static final String CREATE_TABLE_SQL = " CREATE TABLE IF NOT EXISTS download ( "
			+ "title VARCHAR, "  
			+ " vid VARCHAR UNIQUE, " 
			+ "url VARCHAR, "  
			+ " size INTEGER, "  
			+ "taskid VARCHAR PRIMARY KEY, "  
			+ " downloadedsize INTEGER, "  
			+ " savepath VARCHAR, "+
			"state INTEHER, exceptioninfo VARCHAR, progress INTEGER" + ")";
	private static ArrayList cachedList;


	/**
	 * 根据表名生成建表的sql语句
	 * 
	 * @return 创建表的sql语句
	 */
	private static String buildCreateSql(String tableName) {


		String createSql;

		// 当表名为download时
		if (tableName.equals(TABLE_DOWNLOAD)) {

			createSql = CREATE_TABLE_SQL;
		} else {
			// Any other name gets the history layout, e.g. "VideoInfo" from onCreate yields
			// columns ID, title, vid, showid, playTime and duration, with vid and showid each
			// unique.
			createSql = "CREATE TABLE IF NOT EXISTS " + tableName
					+ " (ID INTEGER PRIMARY KEY, title VARCHAR, "
					+ "vid VARCHAR UNIQUE, " + "showid VARCHAR UNIQUE, "
					+ "playTime INTEGER, duration INTEGER)";
		}
		return createSql;
	}

	/**
	 * 根据表名创建单个数据表
	 * 
	 * @param db
	 * @param tableName
	 */
	private static void createTable(SQLiteDatabase db, String tableName) {

		// Both layouts use IF NOT EXISTS, so calling this on an existing table leaves the table
		// and its rows as they are.
		db.execSQL(buildCreateSql(tableName));

	}



	/**
	 * 根据表名删除表
	 * 
	 * @param db
	 * @param tableName
	 */
	public void dropTable(SQLiteDatabase db, String tableName) {
		// tableName is spliced into the statement text rather than bound, so callers pass one of
		// the fixed table names.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	public DownloadDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening the writable database here runs onCreate or onUpgrade when needed, and the
		// handle replaces whatever an earlier instance left in the static field.
		database = this.getWritableDatabase();

	}

	/**
	 * 创建所需要的表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because creation skips tables that already exist, onUpgrade can call this after dropping
		// only the history table, and download rows survive.
		createTable(db, "VideoInfo");
		createTable(db, TABLE_DOWNLOAD);

	}

	/**
	 * 更新数据库版本，删除播放历史表后重新建表
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
	 *      int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Only play_history is dropped; VideoInfo and download are kept across a version change
		// and are created only if absent.
		dropTable(db, "play_history");
		onCreate(db);
	}

	/**
	 * Returns insertTask's code: 0 insert failed, 1 URL already completed, 2 URL already stored
	 * but unfinished, 3 inserted. The task is appended to taskList in every case, even when no row
	 * is written.
	 */
	public static int addTask(DownloadTask task) {

		int result;

		if (taskList == null) {
			taskList = new ArrayList();
		}
		taskList.add(task);
		result = insertTask(task);
		return result;

	}

	/**
	 * Only the context from the first call is used to build the helper; contexts passed on later
	 * calls are ignored.
	 */
	public static DownloadDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDatabase(context);
		}
		return instance;
	}

	/**
	 * 根据URL地址返回未下载完成的任务，有多个时返回最后一个
	 */

	public static DownloadTask getTaskByUrl(String url) {

		DownloadDatabase helper = new DownloadDatabase(Vsea.appContext);

		SQLiteDatabase db = helper.getWritableDatabase();

		// Reads every row and filters in Java. The loop does not stop at a match, so when several
		// unfinished rows share the URL the last one wins; null is returned when none match.
		Cursor c = db.query(TABLE_DOWNLOAD, null, null, null, null, null, null);// 数据库查询语句句柄
		DownloadTask dt = null;

		// 遍历下载表
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			if (c.getString(c.getColumnIndex("url")).equals(url)
					&& c.getInt(c.getColumnIndex("state")) != DownloadTask.STATE_COMPLETED) {
				dt = new DownloadTask();
				dt.setSavePath(c.getString(c.getColumnIndex("savepath")));
				dt.setTitle(c.getString(c.getColumnIndex("title")));
				dt.setUrl(c.getString(c.getColumnIndex("url")));
				dt.setSize(c.getLong(c.getColumnIndex("size")));
				dt.setTaskId(c.getString(c.getColumnIndex("taskid")));
				// Sizes are read as long, so files above 2 GB keep their offsets.
				dt.setDownloadedSize(c.getLong(c.getColumnIndex("downloadedsize")));
				dt.setState(c.getInt(c.getColumnIndex("state")));
				dt.setExceptionInfo(c.getString(c.getColumnIndex("exceptioninfo")));
				dt.setProgress(c.getInt(c.getColumnIndex("progress")));

			}
		}
		c.close();// 关闭数据库句柄
		db.close();

		return dt;
	}

	/**
	 * 从列表末尾起移除连续的指定标题的任务
	 * 
	 * @param title
	 * @param cachedList
	 */
	private static void removeTasksByTitle(String title, List cachedList) {

		// Walks backwards and stops at the first title that differs, e.g. titles [A, B, B] with
		// title B leave [A], while [B, A, B] leave [B, A].
		for (int i = cachedList.size() - 1; i >= 0; i--) {
			if (title.equals(((DownloadTask) cachedList.get(i)).getTitle())) {
				cachedList.remove(i);
			} else {
				break;
			}
		}
	}

	/**
	 * 查看是否存在正在下载的任务
	 * 
	 * @return true表示有，false表示没有
	 */
	public static boolean hasTasks() {
		boolean result = false;
		// A null list and an empty list both count as having no tasks.
		if (downloadingList == null || downloadingList.size() == 0) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	public static boolean hasItems(List list) {
		boolean result = false;
		if (list != null && (!list.isEmpty())) {
			result = true;
		}
		return result;
	}





	/**
	 * 下载任务列表重置，我的下载
	 */

	public static void resetTaskList() {

		// Clearing keeps the same list object, so a caller still holding it from newTaskList sees
		// it empty.
		if (taskList != null) {
			taskList.clear();
		} else {
			taskList = new ArrayList();
		}

	}


	/**
	 * Returns true when opening the writable database threw and false on success; the exception is
	 * only printed.
	 */
	public static boolean reopen(Context context) {
		boolean exceptionFlag = false;
		getInstance(context);
		try {
			database = instance.getWritableDatabase();
		} catch (Exception ex) {
			exceptionFlag = true;
			ex.printStackTrace();
		}
		return exceptionFlag;
	}

	/**
	 * 更新数据库中任务的进度
	 * 
	 * @param task
	 * @return 是否更新成功
	 */
	public static boolean updateTask(DownloadTask task) {

		// The database row, matched by title, is written before the in-memory list is touched.
		updateProgress(task);
		updating = true;
		if (downloadingList == null) {
			// Fills downloadingList lazily from unfinished rows, so on the first call it already
			// contains the row just written.
			downloadingList = loadPending();
		}
		int downloadingCount = downloadingList.size();

		if (downloadingCount > 0) {
			// The first entry is replaced when it has the task's title.
			if (((DownloadTask) downloadingList.get(0)).getTitle().equals(task.getTitle())) {
				// Only index 0 is compared, so a matching task further down the list keeps its old
				// object.
				downloadingList.set(0, task);

			}
		}

		if (task.getState() == DownloadTask.STATE_COMPLETED) {
			loadCompleted();
		}

		updating = false;

		// Returns true whether or not any row matched the title.
		return true;
	}


	public static void reset() {

	}

	public static boolean isCompleted(String album) {


		return false;

	}


	public static boolean isPaused(String album) {
		boolean result = false;
		return result;
	}

	/**
	 * 根据title名称删除任务
	 * 
	 * @param title
	 *            任务标题名称 
	 * 
	 * @return 
	 */
	public static boolean deleteByTitle(String title) {

		ArrayList items = new ArrayList();
		DownloadDatabase helper = new DownloadDatabase(Vsea.appContext);

		SQLiteDatabase db = helper.getWritableDatabase();

		// Returns false only when no row had this title.
		int deleted = db.delete(TABLE_DOWNLOAD, "title=?", new String[] {
				title });
		db.close();
		if (deleted == 0) {
			return false;
		} else {
			return true;
		}
	
	}

	/**
	 * 往数据库中插入新的下载任务
	 * 
	 * @param dt
	 *            需插入的DownloadTask任务
	 * @return
	 */
	private static int insertTask(DownloadTask dt) {
		DownloadDatabase helper = new DownloadDatabase(Vsea.appContext);

		SQLiteDatabase db = helper.getWritableDatabase();

		// Scans all rows for the same URL before inserting; the first match decides the code: 1
		// when that row is completed, 2 otherwise.
		Cursor c = db.query(TABLE_DOWNLOAD, null, null, null, null, null, null);

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			if (c.getString(c.getColumnIndex("url")).equals(dt.getUrl())) {
				
				if (c.getInt(c.getColumnIndex("state")) == DownloadTask.STATE_COMPLETED){

					c.close();
					db.close();
					return 1;// 下载已完成
				} else {
					c.close();
					db.close();
					return 2;// 已存在数据库中
				}
			
			}
		}

		
		// Only these six columns are set; vid, downloadedsize, exceptioninfo and progress are left
		// NULL by this insert.
		ContentValues values = new ContentValues();
		values.put("title", dt.getTitle());
		values.put("url", dt.getUrl());
		values.put("taskid", dt.getTaskId());
		values.put("savepath", dt.getSavePath());
		values.put("state", dt.getState());
		values.put("size", dt.getSize());
		// insert returns -1 when a constraint rejects the row, e.g. a second row with an existing
		// taskid primary key, and that maps to code 0.
		long rowid = db.insert("download", null, values);
		
		c.close();
		db.close();

		if (rowid == -1) {

			return 0;// 加入添加失败
		} else {

			return 3;// 加入添加成功
		}

	}


	/**
	 * 根据任务标题，更新下载进度
	 * 
	 * @param dt
	 *            DownloadTask 下载任务
	 */
	private static void updateProgress(DownloadTask dt) {
		DownloadDatabase helper = new DownloadDatabase(Vsea.appContext);

		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("downloadedsize", dt.getDownloadedSize());
		values.put("state", dt.getState());
		values.put("size", dt.getSize());
		// Every row carrying this title is updated, so tasks sharing a title share progress and
		// state.
		db.update("download", values, "title=?", new String[] { dt.getTitle() });

		if (db != null) {
			db.close();
		}
	}

	/**
	 * 关闭数据库
	 */
	public static boolean closeDatabase() {
		// Returns false when closing throws an Exception, including a NullPointerException if no
		// shared instance was ever created; other Throwables are swallowed and still give true.
		boolean result = true;
		try {
			instance.close();
		} catch (Exception e) {
			result = false;
		} catch (Throwable e) {
		}
		return result;
	}


	/**
	 * 加载数据库中所有未下载完成的任务
	 * 
	 * @return 返回 List
	 */
	public static List loadPending() {

		// Builds a new list of tasks whose state is not STATE_COMPLETED, in query order; an empty
		// table gives an empty list.
		List tasks = new ArrayList();
		DownloadDatabase helper = new DownloadDatabase(Vsea.appContext);

		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor c = db.query(TABLE_DOWNLOAD, null, null, null, null, null, null);

	
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			if (c.getInt(c.getColumnIndex("state")) != DownloadTask.STATE_COMPLETED) {
				DownloadTask dt = new DownloadTask();
				dt.setSavePath(c.getString(c.getColumnIndex("savepath")));
				dt.setTitle(c.getString(c.getColumnIndex("title")));
				dt.setUrl(c.getString(c.getColumnIndex("url")));
				dt.setSize(c.getLong(c.getColumnIndex("size")));
				dt.setTaskId(c.getString(c.getColumnIndex("taskid")));
				dt.setDownloadedSize(c.getLong(c.getColumnIndex("downloadedsize")));
				dt.setState(c.getInt(c.getColumnIndex("state")));
				dt.setExceptionInfo(c.getString(c.getColumnIndex("exceptioninfo")));

				dt.setProgress(c.getInt(c.getColumnIndex("progress")));

				tasks.add(dt);
			}
		}

		if (c != null) {
			c.close();
		}
		if (db != null) {
			db.close();
		}

		return tasks;
	}

	/**
	 * 加载数据库中所有已经下载完成的任务
	 * 
	 * @return 返回 List
	 */
	public static List loadCompleted() {

		// Same read as loadPending with the state test inverted, keeping only STATE_COMPLETED
		// rows.
		List tasks = new ArrayList();
		DownloadDatabase helper = new DownloadDatabase(Vsea.appContext);

		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor c = db.query(TABLE_DOWNLOAD, null, null, null, null, null, null);

		
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			if (c.getInt(c.getColumnIndex("state")) == DownloadTask.STATE_COMPLETED) {
				DownloadTask dt = new DownloadTask();
				dt.setSavePath(c.getString(c.getColumnIndex("savepath")));
				dt.setTitle(c.getString(c.getColumnIndex("title")));
				dt.setUrl(c.getString(c.getColumnIndex("url")));
				dt.setSize(c.getLong(c.getColumnIndex("size")));
				dt.setTaskId(c.getString(c.getColumnIndex("taskid")));
				dt.setDownloadedSize(c.getLong(c.getColumnIndex("downloadedsize")));
				dt.setState(c.getInt(c.getColumnIndex("state")));
				dt.setExceptionInfo(c.getString(c.getColumnIndex("exceptioninfo")));
				dt.setProgress(c.getInt(c.getColumnIndex("progress")));

				tasks.add(dt);
			}
		}

		if (c != null) {
			c.close();
		}
		if (db != null) {
			db.close();
		}
		return tasks;
	}

	/**
	 * 删除所有已下载完成的任务
	 * 
	 * @return boolean
	 */
	public static boolean deleteCompleted() {

		ArrayList items = new ArrayList();
		DownloadDatabase helper = new DownloadDatabase(Vsea.appContext);

		SQLiteDatabase db = helper.getWritableDatabase();

		// Deletes the rows whose state is 1 and returns true when at least one row was removed.
		int deleted = db.delete(TABLE_DOWNLOAD, "state='1'", null);
		db.close();
		if (deleted == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Drops and recreates only the download table through the shared handle, which removes every
	 * download row, then closes the shared helper.
	 */
	public static void rebuildTables() {
		reopen(Vsea.appContext);
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
		createTable(database, TABLE_DOWNLOAD);
		closeDatabase();
	}

	public static List newTaskList() {

		// Replaces the list rather than clearing it, so lists returned earlier are no longer
		// tracked by addTask.
		taskList = new ArrayList();
		return taskList;

	}

	public static boolean isStarted() {
		return started;
	}

	public static boolean isUpdating() {
		return updating;
	}

	/**
	 * 启动下载更新线程
	 */
	public static void startUpdater() {
		// A thread is started only when downloadingList holds at least one task, and each call
		// starts a new one.
		if (hasTasks()) {
			{
				new DownloadRefresher().start();
			}

		}
	}

}
