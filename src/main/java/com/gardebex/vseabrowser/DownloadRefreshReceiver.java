/*
 * Broadcast receiver that asks the download screen for a refresh: every broadcast becomes handler
 * message 20, which reloads the list and redraws it.
 */
package com.gardebex.vseabrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadRefreshReceiver extends BroadcastReceiver {
	final MyDownloadActivity downloadActivity;

	DownloadRefreshReceiver(MyDownloadActivity activity){
		super();
		downloadActivity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		downloadActivity.handler.sendEmptyMessage(20);
	}
}
