/*
 * Stand-in for the push service client that the browser starts and stops (an outside service that
 * is not rebuilt): it only keeps whether it runs, and logs it.
 */
package push;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "Push";
	private final Context context;
	private boolean running;

	public PushManager(Context context) {
		this.context = context;
	}

	public void start() {
		running = true;
		Log.d(TAG, "start " + context.getPackageName());
	}

	public void stop() {
		if (running) {
			running = false;
			Log.d(TAG, "stop " + context.getPackageName());
		}
	}
}
