/*
 * Holds one download's record and state, and passes state and progress changes to two listeners.
 * One is an outer listener that callers set; the other is an inner listener that DownloadManager
 * attaches for notifications and saving. DownloadThread drives progress and state, and the static
 * helpers give the shared save directory.
 */
package com.gardebex.download;

import android.app.Notification;
import android.os.Environment;

import java.io.File;

/**
 * 下载任务信息
 * 
 */
public class DownloadTask {

	/**
	 * -1 新建，0 下载中，1 已完成，2 已停止，3 暂停，4 终止，5 等待
	 */
	public static final int STATE_NEW = -1;
	public static final int STATE_DOWNLOADING = 0;
	public static final int STATE_COMPLETED = 1;
	public static final int STATE_STOPPED = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_ABORTED = 4;
	public static final int STATE_WAITING = 5;
	/**
	 * Name of a file in the save directory that deleteInfoFile removes.
	 */
	public static final String INFO_FILE_NAME = "info";

	/**
	 * Set by DownloadManager.run to a TaskStateListener, and notified after the outer listener.
	 */
	private TaskListener innerListener;
	private String title;
	private TaskListener listener;
	/**
	 * Bytes on disk, since the download loop sets it from the file length; progress is this value
	 * over size.
	 */
	private long downloadedSize = 0;
	private long createTime = 0;
	private boolean createdFile = false;
	private int progress;
	/**
	 * Empty until a failure sets it; the stopped notification appends it to its text.
	 */
	private String exceptionInfo = "";
	private Notification notification;
	private String savePath;
	private boolean savedToDb = false;
	private int state = STATE_NEW;
	/**
	 * Total length; it stays 0 until the first response fills it from the Content-Length header.
	 */
	private long size;
	private String showname;
	private String taskId;
	private String url;
	/**
	 * Package-private so that DownloadManager.getMaxOrder can read it directly.
	 */
	int sortOrder;
	
	
	/**
	 * @return 默认的任务保存目录
	 */
	public static String getDownloadDir() {
		// Lies under external storage and ends in a separator, so file names can be appended
		// directly.
		return Environment.getExternalStorageDirectory() + "/vsea/download/";
	}

	
	/**
	 * Removes the info file only when it exists as a regular file. The title does not change the
	 * directory, which is the same for every task.
	 */
	public static void deleteInfoFile(String title) {
		File file = new File(DownloadTask.getSaveDir(title)
				+ DownloadTask.INFO_FILE_NAME);
		if (file.isFile() && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Ignores the title; every task shares the download directory.
	 */
	public static String getSaveDir(String title) {
		return getDownloadDir();
	}

	/**
	 * Notifies listeners only when the value changes, so repeated equal percentages from the
	 * download loop cause a single callback.
	 */
	public void setProgress(int progress) {
		if (this.progress != progress) {
			this.progress = progress;
			if (getListener() != null) {
				getListener().onProgress(progress);
			}
			if (getInnerListener() != null) {
				getInnerListener().onProgress(progress);
			}
		}
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public void setInnerListener(TaskListener innerListener) {
		this.innerListener = innerListener;
	}

	public void setCreatedFile(boolean isCreatedFile) {
		this.createdFile = isCreatedFile;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Unlike setProgress, this notifies listeners on every call, even when the state is unchanged,
	 * the outer listener first and then the inner one. STATE_NEW notifies nobody. Callbacks run on
	 * the caller's thread, such as the download thread.
	 */
	public void setState(int state) {
		if (this.state != state) {
			this.state = state;
		}
		if (state == STATE_PAUSED) {
			if (getListener() != null) {
				getListener().onPaused();
			}
			if (getInnerListener() != null) {
				getInnerListener().onPaused();
			}
		} else if (state == STATE_DOWNLOADING) {
			if (getListener() != null) {
				getListener().onDownloading();
			}
			if (getInnerListener() != null) {
				getInnerListener().onDownloading();
			}
		} else if (state == STATE_COMPLETED) {
			if (getListener() != null) {
				getListener().onCompleted();
			}
			if (getInnerListener() != null) {
				getInnerListener().onCompleted();
			}
		} else if (state == STATE_ABORTED) {
			if (getListener() != null) {
				getListener().onAborted();
			}
			if (getInnerListener() != null) {
				getInnerListener().onAborted();
			}
		} else if (state == STATE_STOPPED) {
			if (getListener() != null) {
				getListener().onStopped();
			}
			if (getInnerListener() != null) {
				getInnerListener().onStopped();
			}
		} else if (state == STATE_WAITING) {
			if (getListener() != null) {
				getListener().onWaiting();
			}
			if (getInnerListener() != null) {
				getInnerListener().onWaiting();
			}
		}
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	public void setSavedToDb(boolean isSavedToDB) {
		this.savedToDb = isSavedToDB;
	}

	public TaskListener getInnerListener() {
		return innerListener;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setExceptionInfo(String exception) {
		this.exceptionInfo = exception;
	}

	public TaskListener getListener() {
		return listener;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getExceptionInfo() {
		return exceptionInfo;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getProgress() {
		return progress;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getShowname() {
		return showname;
	}

	public long getSize() {
		return size;
	}

	public int getState() {
		return state;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public boolean isCreatedFile() {
		return createdFile;
	}

	public boolean isSavedToDb() {
		return savedToDb;
	}

	/**
	 * True for every state except completed and aborted.
	 */
	public boolean isRestartable() {
		return getState() == STATE_DOWNLOADING || getState() == STATE_WAITING
				|| getState() == STATE_STOPPED || getState() == STATE_PAUSED
				|| getState() == STATE_NEW;
	}

	@Override
	public String toString() {
		return "DownloadInfo [createTime=" + createTime
				+ ", downloadInnerListener=" + innerListener
				+ ", downloadListener=" + listener + ", downloadedSize="
				+ downloadedSize + ", exceptionInfo=" + exceptionInfo
				+ ", isCreatedFile=" + createdFile + ", isSavedToDB="
				+ savedToDb + ", notification=" + notification + ", progress="
				+ progress + ", savePath=" + savePath + ", showname="
				+ showname + ", size=" + size + ", state=" + state
				+ ", taskId=" + taskId + ", title=" + title + ", url=" + url
				+ "]";
	}
}
