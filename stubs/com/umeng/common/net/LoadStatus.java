/*
 * Stand-in for the ad SDK's image-load outcome (outside code): SUCCESS when the image is shown,
 * FAIL when the fetched data is no image.
 */
package com.umeng.common.net;

public enum LoadStatus {
	SUCCESS,
	FAIL
}
