/*
 * Lazily created single instance that maps the name "collect" to the private preferences file
 * "collect" and "pattern" to "htmlPattern", both taken from the Vsea instance. Any other name
 * yields null.
 */
package com.gardebex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardebex.vseabrowser.Vsea;

public class PrefsManager{
	private static PrefsManager instance;
	private SharedPreferences htmlPatternPrefs;
	private SharedPreferences collectPrefs;

	public static PrefsManager getInstance(){
		if(instance==null){
			instance = new PrefsManager();
		}
		 return instance;
	}

	public SharedPreferences getPrefs(String name) {
		if(name.equals("collect")){
			return getCollectPrefs();
		}else if(name.equals("pattern")){
			return getPatternPrefs();
		}else{
			return null;
		}
	}
	
	public SharedPreferences getPatternPrefs(){
		// The file is looked up again on every call; the field only keeps the latest result.
		htmlPatternPrefs = Vsea.getInstance().getSharedPreferences("htmlPattern", Context.MODE_PRIVATE);
		return htmlPatternPrefs;
	}
	
	public SharedPreferences getCollectPrefs(){
		collectPrefs = Vsea.getInstance().getSharedPreferences("collect", Context.MODE_PRIVATE);
		return collectPrefs;
	}
	

}
