/*
 * Records one visited URL through activity.historyRecorder on a background thread, tagged with the
 * activity's requestId.
 */
package com.gardebex.vseabrowser;

import android.os.AsyncTask;

class UrlRecordTask extends AsyncTask {

	private final String url;

	final MainActivity activity;

	UrlRecordTask(final MainActivity activity, final String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// requestId is read when the task runs, not captured at construction like url.
		activity.historyRecorder.recordUrl(url, activity.requestId);
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected void onPostExecute(Object result) {
		
	}

}
