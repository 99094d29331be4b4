/*
 * Background thread that finds each task in DownloadDatabase.downloadingList in the downloading
 * state, sets it to waiting and writes it back through updateTask.
 */
package com.gardebex.store;

import com.gardebex.download.DownloadTask;

import java.util.List;

/**
 * 下载刷新线程，将状态为0的下载任务置为状态5并更新到数据库
 */
class DownloadRefresher extends Thread {

	@Override
	public void run() {

		for (DownloadTask task : (List<DownloadTask>) DownloadDatabase.downloadingList) {
			if (task.getState() == DownloadTask.STATE_DOWNLOADING) {
				task.setState(DownloadTask.STATE_WAITING);
				DownloadDatabase.updateTask(task);
			}
		}
	}

}
