/*
 * Stand-in for the ad SDK's image-load failure (outside code): why an image could not be fetched.
 */
package com.umeng.common.net;

public class LoadFailure extends Exception {

	public LoadFailure(String message, Throwable cause) {
		super(message, cause);
	}
}
