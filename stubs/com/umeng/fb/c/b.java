/*
 * Stand-in for the feedback SDK's contact listener interface (outside code), which the app
 * implements: the feedback form calls a(Activity) when the user leaves it, so the app saves the
 * contact fields, and a(Activity, contact, email) when it opens, so the app fills them in from
 * what was saved (null when nothing was).
 */
package com.umeng.fb.c;

import android.app.Activity;

import java.util.Map;

public interface b {

	void a(Activity activity);

	void a(Activity activity, Map contact, Map email);
}
