/*
 * Stand-in for the ad SDK's common string helper (outside code).
 */
package com.umeng.common.util;

public class StringUtil {

	/** True for null and for "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
