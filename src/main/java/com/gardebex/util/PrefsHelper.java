/*
 * Static front for SharedPreferences. open selects a preferences file through PrefsManager and
 * creates an editor, and every later get, put and commit works on that last opened file. Puts stay
 * in the editor until commit, and calling open again replaces the editor, dropping any uncommitted
 * puts.
 */
package com.gardebex.util;

import android.content.SharedPreferences;

import java.util.Map;

public class PrefsHelper {

	/**
	 * The single PrefsManager instance, fetched when this class loads.
	 */
	static PrefsManager manager = PrefsManager.getInstance();
	static SharedPreferences prefs;
	static SharedPreferences.Editor editor;

	public static int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	/*** for int ***/

	public static void putInt(String key, int value) {
		editor.putInt(key, value);
	}

	public static long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	/*** for long ***/

	public static void putLong(String key, long value) {

		editor.putLong(key, value);
	}

	public static Float getFloat(String key, Float defValue) {
		return prefs.getFloat(key, defValue);
	}

	/*** for float ***/

	public static void putFloat(String key, Float value) {

		editor.putFloat(key, value);
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/*** for String ***/

	public static void putString(String key, String value) {

		editor.putString(key, value);

	}

	/**
	 * Call this before any get or put. The name goes to PrefsManager.getPrefs, which knows only
	 * "collect" and "pattern".
	 */
	public static void open(String name) {
		prefs = manager.getPrefs(name);
		editor = prefs.edit();
	}

	public static boolean commit() {
		return editor.commit();
	}

	/*** for boolean ***/

	public static void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
	
	public static Map getAll(){
		return prefs.getAll();
	}

}
