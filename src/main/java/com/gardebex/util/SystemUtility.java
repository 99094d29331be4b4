/*
 * Reads sizes from the file system that holds the data directory.
 */
package com.gardebex.util;

import android.os.Environment;
import android.os.StatFs;

public class SystemUtility {

	/**
	 * Internal storage in KB: [0] total, [1] free.
	 */
	public static long[] getFlashSize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// blockSize is a long, so both block-count products are computed in long arithmetic and
		// don't overflow int.
		long blockSize = stat.getBlockSize();
		return new long[] { stat.getBlockCount() * blockSize / 1024,
				stat.getAvailableBlocks() * blockSize / 1024 };
	}
}
