package com.gardebex.util;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Follows no redirect, so PageFetcher.fetchHeaderValue reads the Location header of the answer
 * itself.
 */
public class HeaderRedirectHandler extends DefaultRedirectHandler {

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		// Returning false hands back the 3xx answer itself, with its Location header.
		return false;
	}
}
