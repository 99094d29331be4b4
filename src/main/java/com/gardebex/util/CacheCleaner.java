package com.gardebex.util;

import java.io.File;

/**
 * Empties a cache or download folder; the folder itself stays.
 */
public class CacheCleaner {

	public static void clean(String dir) {
		File[] files = new File(dir).listFiles();
		// Null when the path is missing or not a folder; nothing is deleted then.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Emptied first, because File.delete fails on a folder that still has entries.
				clean(file.getPath());
			}
			file.delete();
		}
	}
}
