/*
 * Creates, registers and schedules downloads, and keeps a shared static map of live tasks keyed by
 * title. A manager is built for one URL and title and reuses a stored task from DownloadDatabase
 * when one exists. Running it registers the task, attaches a TaskStateListener, and then either
 * starts a DownloadThread or marks the task waiting, because maxTasks allows one download at a
 * time. The listener calls back into updateNotification and startNextWaiting as states change, so
 * one manager may later drive a different waiting task.
 */
package com.gardebex.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.gardebex.store.DownloadDatabase;
import com.gardebex.util.DeviceUtils;
import com.gardebex.vseabrowser.MyDownloadActivity;
import com.gardebex.vseabrowser.R;
import com.gardebex.vseabrowser.Vsea;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DownloadManager implements Runnable {

	
	private WifiManager.WifiLock wifiLock;

	
	/**
	 * Maps each title to the DownloadTask that run registered for it. It is shared by every
	 * manager and download thread, trimmed by removeTask and emptied by cancelAll.
	 */
	private static volatile Map taskMap = new HashMap();
	
	
	
	public static Map getTasks() {
		return taskMap;
	}
	
	

	DownloadTask task;

	Context context;

	private String title;

	private final long timeoutMillis;

	private final int maxTasks;

	
	private Handler handler;

	private DownloadCallback callback;

	private boolean started;

	/**
	 * Obtained from the application context when the class loads, so the static helpers can cancel
	 * notifications before any manager has run. run reassigns it from its own context.
	 */
	private static NotificationManager notificationManager = (NotificationManager) Vsea.appContext
			.getSystemService("notification");

	private static volatile long lastClearTime = -1L;

	public static String stripQuery(String url) {

		if (url.contains("&")) {
			url = url.substring(0, url.indexOf("&"));
		} else if (url.contains("?")) {
			url = url.substring(0, url.indexOf("?"));
		}

		return url;
	}

	public DownloadManager(Context context, String url, String title) {
		this.title = title;
		this.timeoutMillis = 3000;
		this.maxTasks = 1;
		this.started = false;
		// An empty title leaves task null, so run does nothing.
		if ("".equals(title)) {
			return;
		}

		// 如果以前有该任务，就不需要新建任务
		DownloadTask downloadInfo = DownloadDatabase.getTaskByUrl(url);
		if (downloadInfo != null) {
			task = downloadInfo;
			this.context = context;
		} else {
			this.context =context;
			task = new DownloadTask();

			// Drops the first five digits of the millisecond clock: 1234567890123 becomes
			// 67890123. The eight digits left are accepted by Integer.parseInt when the id becomes
			// the notification id.
			task.setTaskId(("" + System.currentTimeMillis()).substring(5));
			task.setTitle(title);
			task.setUrl(stripQuery(url));

			task.setSavePath(DownloadTask.getSaveDir(title));

		}

	}

	/**
	 * Rewrites the task's notification in place and posts it under the task id parsed as an int,
	 * so the notification that run sets up must already exist. With sound true it plays the
	 * default sound and can be swiped away; otherwise it cannot be cleared.
	 */
	final void updateNotification(String tickerText, String content,
			boolean sound, boolean progress) {
		RemoteViews contentView = null;

		task.getNotification().icon = progress ? android.R.drawable.stat_sys_download
				: android.R.drawable.stat_sys_download_done;

		task.getNotification().flags = sound ? Notification.FLAG_AUTO_CANCEL
				: Notification.FLAG_NO_CLEAR;
		task.getNotification().defaults = sound ? Notification.DEFAULT_SOUND : 0;
		task.getNotification().tickerText = tickerText;
		contentView = task.getNotification().contentView;
		contentView
				.setImageViewResource(
						R.id.download_note_icon,
						progress ? android.R.drawable.stat_sys_download
								: android.R.drawable.stat_sys_download_done);

		contentView.setTextViewText(R.id.download_note_content_title,
				task.getTitle());

		contentView.setTextViewText(R.id.download_note_content_text, content);

		// The bar is indeterminate while the task is waiting or paused; otherwise it shows
		// progress out of 100.
		contentView.setProgressBar(R.id.download_note_prgress_bar, 100,
				task.getProgress(), task.getState() == DownloadTask.STATE_WAITING
						|| task.getState() == DownloadTask.STATE_PAUSED);

		// Only a completed task gets a new tap target, which opens MyDownloadActivity with
		// isDownloadingPage false.
		if (task.getState() == DownloadTask.STATE_COMPLETED) {
			Intent intent = new Intent();
			intent.setClass(context, MyDownloadActivity.class);
			intent.putExtra("isDownloadingPage", false);
			task.getNotification().contentIntent = PendingIntent.getActivity(
					context, R.id.download_note_content, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		notificationManager.notify(Integer.parseInt(task.getTaskId()),
				task.getNotification());
	}

	/**
	 * Records the clear time, cancels each live task's notification, then resets DownloadDatabase
	 * and empties the map. It always returns true.
	 */
	public static boolean cancelAll() {
		lastClearTime = System.currentTimeMillis();

		// The keys are titles, so each notification is found by its task's id.
		for (Object value : getTasks().values()) {
			notificationManager.cancel(Integer.parseInt(((DownloadTask) value).getTaskId()));
		}

		DownloadDatabase.reset();
		taskMap.clear();
		return true;
	}

	/**
	 * Removes the map entry for the title and ignores taskId. A null or unknown title changes
	 * nothing, and the result is always true.
	 */
	public static boolean removeTask(String title, String taskId) {

		if (title != null) {
			if (getTasks().get(title) != null) {
				getTasks().remove(title);
			}
		}
		return true;
	}

	/**
	 * Stops a live task, then removes its notification, its file and its record.
	 */
	public static boolean deleteTask(String title, String savePath) {
		DownloadTask live = (DownloadTask) getTasks().get(title);
		if (live != null) {
			live.setState(DownloadTask.STATE_ABORTED);
			notificationManager.cancel(Integer.parseInt(live.getTaskId()));
			removeTask(title, live.getTaskId());
		}
		// The path is savePath and title joined directly, so savePath must end with a separator.
		// The file is deleted whether or not a live task existed.
		new File(savePath + title).delete();
		return DownloadDatabase.deleteByTitle(title);
	}

	/**
	 * The highest sort order among the live tasks, 0 when there are none.
	 */
	public static int getMaxOrder() {
		int max = 0;
		for (Object value : getTasks().values()) {
			max = Math.max(max, ((DownloadTask) value).sortOrder);
		}
		return max;
	}

	public static boolean containsKey(Map map, String url) {
		for (String key : (Set<String>) map.keySet()) {
			if (key.equals(url)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasEnoughSpace(long[] systemSize) {
		if (systemSize[1] - task.getSize() <= 0) {
			task.setExceptionInfo("空间不足！设备剩余空间"
					+ systemSize[1] / 1024 / 1024 + "M本视频至少需要"
					+ task.getSize() / 1024 / 1024 + "M");
			task.setState(DownloadTask.STATE_PAUSED);
			return false;
		}
		return true;
	}

	public static long getLastClearTime() {
		return lastClearTime;
	}

	/**
	 * 获取301、302跳转的Location地址
	 * 
	 * @param url
	 * @return link
	 */
	private String getRedirectUrl(String url) {

		String link = null;
		try {
			URL address = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) address
					.openConnection();

			conn.setInstanceFollowRedirects(false);

			conn.setRequestMethod("HEAD");

			link = conn.getHeaderField("Location");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return link;

	}

	/**
	 * True when a completed record in DownloadDatabase has this title, or when a live task with it
	 * is new, waiting, downloading or completed. Paused, stopped and aborted live tasks do not
	 * count.
	 */
	public static boolean isTitleActive(Map src, String title) {
		List completed = DownloadDatabase.loadCompleted();
		for (int i = 0; i < completed.size(); i++) {
			DownloadTask downloadInfo = (DownloadTask) completed.get(i);
			if (!TextUtils.isEmpty(title) && title.equals(downloadInfo.getTitle())) {
				return true;
			}
		}
		boolean active = false;
		for (String taskTitle : (Set<String>) src.keySet()) {
			DownloadTask downloadInfo = (DownloadTask) src.get(taskTitle);

			if (title.equals(downloadInfo.getTitle())) {
				int state = downloadInfo.getState();
				if (state == DownloadTask.STATE_NEW) {
					active = true;
				} else {
					if (state == DownloadTask.STATE_WAITING) {
						active = true;
					} else if (state == DownloadTask.STATE_DOWNLOADING) {
						active = true;
					} else if (state == DownloadTask.STATE_COMPLETED) {
						active = true;
					}
				}
			}
		}
		return active;
	}

	/**
	 * Number of live tasks in the downloading state; run compares it with maxTasks to decide
	 * whether to start or queue a task.
	 */
	public static int countDownloading() {
		int count = 0;
		for (String taskTitle : (Set<String>) getTasks().keySet()) {
			if (((DownloadTask) getTasks().get(taskTitle)).getState() == DownloadTask.STATE_DOWNLOADING) {
				count++;
			}
		}
		return count;
	}

	public static int countPending() {
		int count = 0;
		for (String taskTitle : (Set<String>) getTasks().keySet()) {
			int state = ((DownloadTask) getTasks().get(taskTitle)).getState();
			if (state == DownloadTask.STATE_NEW || state == DownloadTask.STATE_DOWNLOADING
					|| state == DownloadTask.STATE_WAITING) {
				count++;
			}
		}
		return count;
	}

	public static void sendAddBroadcast() {
		Intent addIntent = new Intent("com.gardebex.phone.broadcast_download_add");
		Vsea.appContext.sendBroadcast(addIntent);
	}

	/**
	 * Creates the save directory and an empty target file once per task, guarded by the
	 * createdFile flag. It returns true in every case: a creation failure, including a title that
	 * resolveSaveFile rejects, is recorded as exception text and the paused state.
	 */
	final boolean prepareFile() {
		if (!task.isCreatedFile()) {
			File savePathFile = new File(task.getSavePath());
			if (!savePathFile.exists()) {
				savePathFile.mkdirs();
			}
			try {
				File tempFile = resolveSaveFile(task.getSavePath(),
						task.getTitle());
				tempFile.createNewFile();
			} catch (IOException e) {
				task.setExceptionInfo("创建文件失败");
				task.setState(DownloadTask.STATE_PAUSED);
			}
			task.setCreatedFile(true);
		}
		return true;
	}

	/**
	 * Joins dir and name and rejects any result whose canonical path lies outside dir. For
	 * example, with dir /data/d/ and name ../x, the canonical path /data/x lacks the prefix, so an
	 * IOException is thrown.
	 */
	private static File resolveSaveFile(String dir, String name)
			throws IOException {
		String basePath = new File(dir).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		File file = new File(dir + name);
		if (!file.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	private Notification createNotification() {
		Notification n = new Notification();

		Intent intent = new Intent();
		intent.setClass(context, MyDownloadActivity.class);
		n.contentIntent = PendingIntent.getActivity(context,
				R.id.download_note_content, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentView = new RemoteViews(context.getPackageName(),
				R.layout.download_note);

		return n;
	}

	/**
	 * The state listener calls this when a download stops or completes. With fewer entries than
	 * maxTasks, that is with an empty map, it does nothing. Otherwise it walks the titles in the
	 * sorted order the TreeMap copy gives. The first waiting task becomes this manager's task, its
	 * callback is dropped, and a new thread starts it.
	 */
	final boolean startNextWaiting() {
		if (getTasks().size() < maxTasks) {
			return false;
		}
		Map<String, DownloadTask> downloads = new TreeMap(getTasks());
		Set<String> titles = downloads.keySet();
		for (String taskTitle : titles) {
			DownloadTask downloadInfo = (DownloadTask) getTasks().get(taskTitle);
			int state = downloadInfo.getState();
			if (state == DownloadTask.STATE_WAITING) {
				task = downloadInfo;
				callback = null;
				new DownloadThread(this).start();

				return true;
			}
		}
		return false;
	}

	private TaskListener createStateListener() {

		return new TaskStateListener(this);
	}

	private boolean initTask() {
		task.setState(DownloadTask.STATE_NEW);

		if (DeviceUtils.getStorageSpace() != null) {
			if (!task.isSavedToDb()) {
				DownloadDatabase.addTask(task);
				task.setSavedToDb(true);
			}
			return true;
		} else {
			task.setExceptionInfo("您的设备没有SD卡，请插入后重试");
			task.setState(DownloadTask.STATE_STOPPED);
			return false;
		}
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public Handler getHandler() {
		return handler;
	}

	public DownloadTask getTask() {
		return task;
	}

	/**
	 * Time of the last progress notification; TaskStateListener reads and writes it so that at
	 * most one is posted per second.
	 */
	long lastNotifyTime = 0;

	/**
	 * When DownloadDatabase.addTask returns 1, only Vsea.sendUpdateMessage runs, and the task is
	 * neither registered nor started. Otherwise the task enters the map, gets a notification if it
	 * has none, and gets this manager's state listener. The callback then fires before the task is
	 * started or queued.
	 */
	@Override
	public void run() {
		if (task != null) {
			if(  DownloadDatabase.addTask(task)==1){
				Vsea.sendUpdateMessage();
			}else{
				getTasks().put(task.getTitle(), task);
				if (task.getNotification() == null) {
					task.setNotification(createNotification());
				}
				task.setInnerListener(createStateListener());
				notificationManager = (NotificationManager) context
						.getSystemService("notification");
				if (callback != null) {
					callback.onPrepared();
				}
				if (DownloadManager.countDownloading() >= maxTasks) {
					task.setState(DownloadTask.STATE_WAITING);
				} else {
					new DownloadThread(this).start();
				}	
				sendAddBroadcast();
			}
		} 
	}
}
