/*
 * Runs PatternUtil.updatePatterns off the UI thread and, when it reports success, opens the main
 * screen. Otherwise it shows a notice dialog whose confirm button closes the welcome activity
 * through ExitDialogListener.
 */
package com.gardebex.vseabrowser;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.gardebex.util.PatternUtil;

class ConnectionCheckTask extends AsyncTask {

	final WelcomeActivity activity;
	/**
	 * Written in the background step and read in onPostExecute, which AsyncTask runs on the UI
	 * thread after that step completes.
	 */
	private boolean connected = false;

	ConnectionCheckTask(final WelcomeActivity activity) {
		this.activity = activity;
	}

	/**
	 * The outcome travels through connected; the return value is always null.
	 */
	protected Object checkNetwork(String... params) {
		connected = PatternUtil.updatePatterns();
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return checkNetwork((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (connected) {
			activity.openMainActivity();
		} else {
			// An exception while building or showing the dialog is printed and swallowed, so the
			// screen then shows no prompt.
			try {
				new AlertDialog.Builder(activity).setTitle("提示")
						.setMessage(R.string.ask_network_unavailable)
						.setPositiveButton(R.string.confirm,
								new ExitDialogListener(this)).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
