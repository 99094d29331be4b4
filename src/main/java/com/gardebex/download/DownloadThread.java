/*
 * Runs one task's transfer on its own thread: prepareFile, then the downloading state, then a
 * resumable HTTP read appended to the task's file. Progress and the final state go through
 * DownloadTask setters, which reach the manager's listener for notifications, saving and starting
 * the next waiting task. A completed or aborted task is then dropped from the shared map.
 */
package com.gardebex.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {
	private final int bufferSize = 1024;

	
	final DownloadManager manager;
	
	final DownloadManager managerCopy;
	
	
	

	DownloadThread(DownloadManager manager) {
		super();
		this.manager = manager;
		managerCopy = manager;

	}

	/**
	 * Same containment check as in DownloadManager: a title that resolves outside the save
	 * directory throws before anything is opened.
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

	private void cleanup() {
		if (manager.task.getState() ==  DownloadTask.STATE_ABORTED
				|| manager.task.getState() == DownloadTask.STATE_COMPLETED) {
			
			DownloadManager.removeTask(manager.task.getTitle(),
					manager.task.getTaskId());
		}
		
	}

	/**
	 * Skips the transfer when the task is already completed, at 100 percent or aborted. It returns
	 * false on every path, so run always calls cleanup afterwards.
	 */
	private boolean download() {
		if ((manager.task.getState() != DownloadTask.STATE_COMPLETED)
				&& (manager.task.getProgress()) != 100
				&& (manager.task.getState() != DownloadTask.STATE_ABORTED)) {
			byte[] buffer = new byte[bufferSize];
			BufferedOutputStream bufferedOutputStream = null;
			HttpURLConnection urlConn = null;
			try {
				File saveFile = resolveSaveFile(manager.task.getSavePath(),
						manager.task.getTitle());
				FileOutputStream fileOutputStream = new FileOutputStream(
						saveFile, true);
				bufferedOutputStream = new BufferedOutputStream(
						fileOutputStream);
				URL url = new URL(manager.task.getUrl());
				urlConn = (HttpURLConnection) url
						.openConnection();
				urlConn.setConnectTimeout(30000);
				urlConn.setReadTimeout(30000);
				urlConn.setAllowUserInteraction(true);
				// Asks only for the bytes after those already in the file; with 4096 bytes saved,
				// the header is bytes=4096-.
				urlConn.setRequestProperty("Range", "bytes="+  saveFile.length()
						+ "-");
				urlConn.connect();
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
					throw new IOException("HTTP 404");
				}
				// A server that ignores the Range sends the whole file with 200, so the file restarts.
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					fileOutputStream.getChannel().truncate(0);
				}
				if (manager.task.getSize() == 0) {
					manager.task
							.setSize(urlConn.getContentLength());
				}
				BufferedInputStream bis = new BufferedInputStream(
						urlConn.getInputStream());
				int len = -1;
				// The state is checked before every 1024-byte read, so a pause or abort set from
				// another thread stops the loop after the current chunk.
				while (manager.task.getState() !=  DownloadTask.STATE_PAUSED
						&& manager.task.getState() !=  DownloadTask.STATE_ABORTED
						&& (len = bis.read(buffer, 0, bufferSize)) != -1) {
					bufferedOutputStream.write(buffer, 0, len);
					manager.task
							.setDownloadedSize(saveFile.length());
					// Computed in long arithmetic before narrowing to int: 512000 of 2048000 bytes
					// gives 25.
					int progress = (int) (100L * manager.task
							.getDownloadedSize() / manager.task
							.getSize());
					manager.task.setProgress(progress);
				}
				if (manager.task.getState() ==  DownloadTask.STATE_PAUSED
						|| manager.task.getState()  == DownloadTask.STATE_ABORTED) {
					bis.close();
					bufferedOutputStream.close();
					return false;
				} else {
					bis.close();
					bufferedOutputStream.close();
					manager.task
							.setState(DownloadTask.STATE_COMPLETED);
				}
			} catch (Exception e) {
				if (bufferedOutputStream != null) {
					try {
						bufferedOutputStream.close();
					} catch (IOException closeError) {
					}
				}
				if (urlConn != null) {
					urlConn.disconnect();
				}
				manager.task
						.setExceptionInfo("缓存出现进度异常");
				manager.task.setState(DownloadTask.STATE_STOPPED);
				e.printStackTrace();
			}
		}
		return false;
	}

	public void run() {
		if (manager.prepareFile()) {
			manager.task.setState( DownloadTask.STATE_DOWNLOADING);
			if (!download()) {
				cleanup();
			}
		}
	}
}
