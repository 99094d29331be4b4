/*
 * Waits 600 ms on a background thread, then starts launchIntent for result with request code 1003,
 * unless activity.videoLaunching is already set.
 */
package com.gardebex.vseabrowser;

import android.content.Intent;

class DelayedStartThread extends Thread {
	private final Intent launchIntent;

	final MainActivity activity;

	DelayedStartThread(final MainActivity activity, Intent intent) {
		this.activity = activity;
		this.launchIntent = intent;
	}
	
	public void run() {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!activity.videoLaunching) {
			// The flag is set before the launch, so any later check skips its start until
			// something clears the flag.
			activity.videoLaunching = true;
			activity.startActivityForResult(launchIntent, 1003);
		}
		super.run();
	};
}
