/*
 * Stand-in for the ad SDK's image-load callback (outside code); ImageLoader calls it on the main
 * thread.
 */
package com.umeng.common.net;

public interface ImageLoadListener {

	/** The image was fetched: SUCCESS once it is in the view, FAIL when it could not be decoded. */
	void onResult(LoadStatus status);

	/** The image could not be fetched. */
	void onFailure(LoadFailure failure);
}
