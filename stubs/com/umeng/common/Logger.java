/*
 * Stand-in for the ad SDK's common logger (outside code): writes to android.util.Log.
 */
package com.umeng.common;

import android.util.Log;

public class Logger {

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
