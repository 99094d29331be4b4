/*
 * Inner listener that turns a task's events into notification updates, database saves and
 * scheduling through its DownloadManager. Stopping or completing starts the next waiting task.
 */
package com.gardebex.download;

import com.gardebex.store.DownloadDatabase;
import com.gardebex.util.DeviceUtils;
import com.gardebex.vseabrowser.Vsea;

class TaskStateListener implements TaskListener {

	final DownloadManager manager;

	TaskStateListener(DownloadManager manager) {
		this.manager = manager;
	}

	public void onAborted() {

	}

	/**
	 * Only downloading tasks are saved. If saving fails and no live task is downloading, as after
	 * cancelAll empties the map, the task is aborted. Notifications are throttled to one per 1000
	 * ms.
	 */
	public void onProgress(int progress) {
		if (manager.task.getState() ==  DownloadTask.STATE_DOWNLOADING) {
			if (!DownloadDatabase.updateTask(manager.task)) {
				if (DownloadManager.countDownloading() <= 0) {
					manager.task
							.setState( DownloadTask.STATE_ABORTED);
				}
				return;
			}
			long currentTime = System.currentTimeMillis();
			if (currentTime - manager.lastNotifyTime >= 1000) {
				manager.lastNotifyTime = currentTime;
				manager.updateNotification(
						"",
						"缓存中... "
								+ manager.task.getProgress()
								+ "%",
						false, true);
			}
		}
	}

	public void onStopped() {
		manager.updateNotification(
				"",
				"已停止，"
						+ manager.task.getExceptionInfo(),
				true, false);
		DownloadDatabase.updateTask(manager.task);
		manager.startNextWaiting();
	}

	public void onCompleted() {
		manager.updateNotification(
				manager.task.getTitle()
						+ "缓存完成",
				"缓存完成", true, false);
		DownloadDatabase.updateTask(manager.task);
		// The outer listener is cleared, so callers hear nothing further from this task.
		manager.task.setListener(null);
		manager.startNextWaiting();
	}

	public void onPaused() {
		manager.updateNotification("", "暂停中", false, false);

		DownloadDatabase.updateTask(manager.task);
	}

	public void onDownloading() {
		// The start notice appears only on a connected network that is not Wi-Fi.
		if (DeviceUtils.isNetworkConnected(manager.context) && !Vsea.isWifiConnected()) {
			manager.updateNotification("开始缓存"
					+ manager.task.getTitle(), "缓存中... "
					+ manager.task.getProgress() + "%", false, true);
		}
	}

	public void onWaiting() {
		manager.updateNotification("等待缓存"
				+ manager.task.getTitle(), "等待中...", false, false);
		if (manager.task.isSavedToDb()) {
			DownloadDatabase.updateTask(manager.task);
		}
	}

}
