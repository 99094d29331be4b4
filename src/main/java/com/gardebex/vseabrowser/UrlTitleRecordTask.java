/*
 * Stores a page title for a URL through activity.historyRecorder on a background thread, keyed by
 * the URL and the activity's requestId.
 */
package com.gardebex.vseabrowser;

import android.os.AsyncTask;

class UrlTitleRecordTask extends AsyncTask {

	private final String url;
	private final String title;

	final MainActivity activity;
	
	UrlTitleRecordTask(final MainActivity activity, final String url,
			final String title) {
		this.activity = activity;
		this.url = url;
		this.title = title;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// requestId is read at run time rather than captured in the constructor like url and
		// title.
		activity.historyRecorder.recordUrlTitle(url, activity.requestId, title);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		
	}

}
