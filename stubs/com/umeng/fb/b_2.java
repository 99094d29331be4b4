/*
 * Stand-in for the feedback SDK's entry and contact store (an outside service that is not
 * rebuilt): openForm shows the feedback form (FeedbackForm) with the app's contact listener;
 * a(Map) keeps the phone and QQ, b(Map) the email, in the app's preferences.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class b_2 {

	static Context context;
	static com.umeng.fb.c.b listener;

	public static void openForm(Activity activity, com.umeng.fb.c.b contactListener) {
		context = activity.getApplicationContext();
		listener = contactListener;
		activity.startActivity(new Intent(activity, FeedbackForm.class));
	}

	public static void a(Map contact) {
		save("contact.", contact);
	}

	public static void b(Map email) {
		save("email.", email);
	}

	private static void save(String group, Map map) {
		SharedPreferences.Editor editor = prefs().edit();
		for (Object key : map.keySet()) {
			editor.putString(group + key, (String) map.get(key));
		}
		editor.commit();
	}

	/**
	 * The saved entries of a group ("contact." or "email."), or null when none was saved.
	 */
	static Map read(String group) {
		Map map = new HashMap();
		for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
			if (entry.getKey().startsWith(group)) {
				map.put(entry.getKey().substring(group.length()), entry.getValue());
			}
		}
		return map.isEmpty() ? null : map;
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
	}
}
