package com.gardebex.util;

/**
 * Receives what MediaUrlFetcher finds for a video page; time is the page's Vsea.lastPageTime when
 * the fetch started, so the receiver can drop results of a page that is no longer current.
 * Called on the fetching thread.
 */
public interface MediaCallback {
	/**
	 * mediaUrl is the Location the command URL answered with, or its Content-Type when it answered
	 * with a page (several parts: read it with fetchPageHtml), or "parse video error".
	 */
	public void onMediaUrlResult(String videoPageUrl, String mediaUrl, long time);

	/**
	 * html is the page fetchPageHtml read; its parts are separated by deviderString.
	 */
	public void onHtmlResult(String html, long time, String videoPageUrl, String deviderString);

	/**
	 * Parse progress from 0 to 100.
	 */
	public void updateParseProgress(int progress, long time);

	/**
	 * Download progress of the page from 0 to 50.
	 */
	public void updateDownloadProgress(int progress, long time);
}
