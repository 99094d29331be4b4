/*
 * Click handler that dismisses its dialog, gets a file name for the stored URL from the activity,
 * and passes the URL and that name to Vsea.downloadFile.
 */
package com.gardebex.vseabrowser;

import android.app.Dialog;
import android.view.View;

class DownloadUrlListener implements View.OnClickListener {
	final MainActivity activity;
	private final String url;
	private final Dialog dialog;

	DownloadUrlListener(MainActivity activity, Dialog dialog,
			String url) {
		this.activity = activity;
		this.dialog = dialog;
		this.url = url;
	}

	public void onClick(View view) {
		dialog.dismiss();
		String name = activity.extractFileName(url);
		Vsea.downloadFile(url, name);
	}
}
