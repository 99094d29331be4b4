/*
 * Turns a row click into handler message 16 carrying the row position. The screen handler then
 * passes that position to handleItemAction on the UI thread's message queue.
 */
package com.gardebex.vseabrowser;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class DownloadItemActionListener implements AdapterView.OnItemClickListener {
	final MyDownloadActivity downloadActivity;

	DownloadItemActionListener(MyDownloadActivity activity){
		downloadActivity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Message msg = Message.obtain();
		msg.what = 16;
		msg.arg1 = position;
		downloadActivity.handler.sendMessage(msg);
	}
}
