/*
 * Keeps a list of URL patterns and command templates in the "pattern" preferences and applies them
 * to page URLs. updatePatterns compares the stored version with fetchServerVersion. When they
 * differ, it rewrites the entries url<i> and tpl<i> and then pattern_count. matchTemplate walks
 * those entries to pick a template, and fillTemplate puts the page URL and its code into it.
 */
package com.gardebex.util;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardebex.d.ApiUrls;

public class PatternUtil {
	private static String TAG = "PatternUtil";

	public static String getLocalVersion() {

		PrefsHelper.open("pattern");
		String version = PrefsHelper.getString("pattern_version", "");
		Log.v(TAG, "getlocalversion()==" + version); 
		
		return version;
	}

	/**
	 * Tries i from 0 to pattern_count - 1 and returns tpl<i> for the first url<i> regex found
	 * anywhere in page_url, ignoring case. It returns null if none match or nothing is stored.
	 */
	public static String matchTemplate(String page_url) {
		PrefsHelper.open("pattern");
		int count = PrefsHelper.getInt("pattern_count", 0);
		String name = "";
		String sourceString = "";
		for (int i = 0; i < count; i++) {
			name = "url" + String.valueOf(i);
			sourceString = PrefsHelper.getString(name, "");
			Log.v("trypatten", sourceString);
			Pattern p = Pattern.compile(sourceString, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(page_url);
			if (m.find()) {
				Log.v("urlpattenmatch2", sourceString);
				sourceString = "tpl" + String.valueOf(i);
				sourceString = PrefsHelper.getString(sourceString, "");
				return sourceString;
			}
		}
		return null;
	}
	
		
	
	/**
	 * Replaces only the first {src_code} with videoPageUrlCode, then the first {src_url} with
	 * videoPageUrl. For example, "get?u={src_url}" with page "p" gives "get?u=p". Without
	 * placeholders, commandUrl comes back unchanged.
	 */
	public static String fillTemplate(String commandUrl,String videoPageUrl,String videoPageUrlCode){
		StringBuilder sb = new StringBuilder(commandUrl);
		int at = sb.indexOf("{src_code}");
	    if(at!=-1){
	    	sb = sb.replace(at, (sb.indexOf("{src_code}")+"{src_code}".length()), videoPageUrlCode);
	    }
	    at = sb.indexOf("{src_url}");
	    if(at!=-1){
	    	sb = sb.replace(at, (sb.indexOf("{src_url}")+"{src_url}".length()),videoPageUrl);
	    }
		
		return sb.toString();
	}

	/**
	 * Reads the server version; updatePatterns stores it once the pattern list is stored.
	 */
	public static String fetchServerVersion() {
		// The result is null when the fetch returns null, or when the body is not JSON or has no
		// "pattern" string.
		String json = PageFetcher.fetchPage(ApiUrls.patternVersionUrl());
		String version = null;
		try {
			if (json != null) {
				JSONObject response_json = new JSONObject(json);
				version = response_json.getString("pattern");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Returns true when the list was stored or the versions already match. Returns false when no
	 * server version is read, the list fetch returns null, or its JSON is malformed.
	 */
	public static boolean updatePatterns() {
		boolean flag = false;
		String local_version = getLocalVersion();
		String server_version = fetchServerVersion();	
	
		
		Log.v(TAG, "server_version==" + server_version);
		if (server_version != null) {
			// An empty local version means nothing has been stored yet, so it counts as outdated
			// even if the server also reports "".
			boolean outdated = (local_version.equals("")) ? true :false;
			if (!local_version.equals(server_version)) {
				outdated= true;
			}
			
			if (outdated) {
				String patternsJson = PageFetcher
						.fetchPage(ApiUrls.patternListUrl());
				if(patternsJson==null){
					return false;
				}

				try {

					JSONArray patterns_jsonArray = new JSONArray(patternsJson);
					int length = patterns_jsonArray.length();
					PrefsHelper.open("pattern");
					// Count and version are written after the entries, so a JSON error midway
					// keeps the old ones.
					for (int i = 0; i < length; i++) {
						JSONObject object = (JSONObject) patterns_jsonArray
								.get(i);
						String url = object.getString("url");
						String tpl = object.getString("tpl");
						String key = "url" + String.valueOf(i);
						PrefsHelper.putString(key, url);
						key = "tpl" + String.valueOf(i);
						PrefsHelper.putString(key, tpl);
						PrefsHelper.commit();
					}
					// Entries left from an older, longer list stay stored, but matchTemplate never
					// reaches them because it stops at this count.
					PrefsHelper.putInt("pattern_count", length);
					PrefsHelper.putString("pattern_version", server_version);
					PrefsHelper.commit();
					return true;
				} catch (JSONException e) {

					e.printStackTrace();
					return false;
				}
			}
			// Reached when versions already match.
			flag = true;
			System.out.println("flag=="+flag);
		}
		return flag;
	}
}
