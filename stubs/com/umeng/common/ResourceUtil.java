/*
 * Stand-in for the ad SDK's common resource look-up (outside code): finds the host app's
 * animation resources by name, one instance per application context.
 */
package com.umeng.common;

import android.content.Context;

public class ResourceUtil {

	private static ResourceUtil instance;

	private final Context context;

	private ResourceUtil(Context context) {
		this.context = context;
	}

	public static synchronized ResourceUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ResourceUtil(app);
		}
		return instance;
	}

	/** The id of res/anim/NAME in the app's package; 0 when there is none. */
	public int getResourceId(String name) {
		return context.getResources().getIdentifier(name, "anim", context.getPackageName());
	}
}
