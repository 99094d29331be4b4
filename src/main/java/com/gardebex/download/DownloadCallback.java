/*
 * Hook that DownloadManager.run calls after registering a task, before starting or queueing it.
 */
package com.gardebex.download;

public interface  DownloadCallback {

	
	public abstract void onPrepared();
	
}
