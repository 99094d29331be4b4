/*
 * Callbacks that DownloadTask makes on each progress change and on each state it sets, except the
 * new state.
 */
package com.gardebex.download;

public interface TaskListener {
	
	public abstract void onProgress(int progress);
	
	public abstract void onStopped();
	
	public abstract void onPaused();
	
	public abstract void onWaiting();
	
	public abstract void onCompleted();
	
	public abstract void onDownloading();
	
	public abstract void onAborted();
	
}
