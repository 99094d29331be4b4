package com.gardebex.util;

/**
 * MediaUrlFetcher's redirect handler: follows no redirect, so the command URL's own answer is the
 * response and its Location header, the media URL, stays readable.
 */
public class MediaRedirectHandler extends HeaderRedirectHandler {

	/**
	 * The fetcher is not kept; all behaviour is inherited.
	 */
	public MediaRedirectHandler(MediaUrlFetcher fetcher) {
	}
}
