package com.gardebex.vseabrowser;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a list click to the handler as message 16 with the row position in arg1.
 */
class DownloadItemActionListener implements AdapterView.OnItemClickListener {
	final MyDownloadActivity downloadActivity;

	DownloadItemActionListener(MyDownloadActivity activity){
		downloadActivity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		Message msg = Message.obtain();
		msg.what = 16;
		msg.arg1 = i;
		downloadActivity.handler.sendMessage(msg);
	}
}
