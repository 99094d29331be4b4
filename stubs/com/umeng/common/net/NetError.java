/*
 * Stand-in for the ad SDK's network error type (outside code): what failed, as an exception.
 */
package com.umeng.common.net;

public class NetError extends Exception {

	public NetError(String message, Throwable cause) {
		super(message, cause);
	}
}
