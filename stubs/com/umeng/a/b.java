/*
 * Stand-in for the analytics SDK's entry class (an outside service that is not rebuilt): it only
 * logs what the app reports, under the SDK's short names (a: pause, b: resume, c: error
 * reporting on, e: event).
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public class b {

	private static final String TAG = "Analytics";

	public static void a(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void b(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void c(Context context) {
		Log.d(TAG, "report errors " + context.getClass().getSimpleName());
	}

	public static void e(Context context, String event) {
		Log.d(TAG, "event " + event);
	}
}
