/*
 * Forwards one download task's callbacks to the download screen's handler as messages. The row
 * position and the task are fixed when DownloadingAdapter binds the row and creates this listener.
 * Progress is sent with both of them so the handler can find that row's views. Every callback
 * first checks that the handler exists.
 */
package com.gardebex.vseabrowser;

import static com.gardebex.vseabrowser.MyDownloadActivity.MSG_REFRESH;

import android.os.Message;

import com.gardebex.download.DownloadTask;
import com.gardebex.download.TaskListener;

class DownloadTaskListener implements TaskListener {
	final DownloadingAdapter adapter;
	/**
	 * The position the row had when it was bound; it is not updated if the list order changes
	 * later.
	 */
	private final int position;

	DownloadTask task ;
	public DownloadTaskListener(DownloadingAdapter downloadingAdapter, DownloadTask task, int position){
		this.adapter = downloadingAdapter;
		this.position = position;
		this.task = task;
	}
	@Override
	public void onCompleted() {
		if (adapter.downloadActivity.handler != null) {
			adapter.downloadActivity.handler.sendEmptyMessage (MSG_REFRESH);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (adapter.downloadActivity.handler != null) {
			// Message 22 carries the progress in arg1, the row in arg2 and the task in obj, which
			// the handler uses to find the live task.
			Message message = Message.obtain ();
			message.what = 22;
			message.arg1 = progress;
			message.arg2 = position;
			message.obj = task;
			adapter.downloadActivity.handler.sendMessage (message);

		}
	}

	@Override
	public void onPaused() {
		if (adapter.downloadActivity.handler != null) {
			adapter.downloadActivity.handler.sendEmptyMessage (20);
		}
	}
	@Override
	public void onDownloading() {
		if (adapter.downloadActivity.handler != null) {
			Message message = Message.obtain ();
			message.what = 13;
			message.arg2 = position;
			// Message 13 is delayed by 200 ms, and the handler answers it with a full reload of
			// both lists.
			adapter.downloadActivity.handler.sendMessageDelayed (message, 200);
		}

	}

	@Override
	public void onWaiting() {
			if (adapter.downloadActivity.handler != null) {
				adapter.downloadActivity.handler.sendEmptyMessage (20);
			}
	}

		@Override
		public void onStopped() {
			if (adapter.downloadActivity.handler != null) {
				adapter.downloadActivity.handler.sendEmptyMessage (20);
			}



		}

	@Override
	public void onAborted() {
		if(adapter.downloadActivity.handler!=null){
			adapter.downloadActivity.handler.sendEmptyMessage (20);
		}
	}
}
