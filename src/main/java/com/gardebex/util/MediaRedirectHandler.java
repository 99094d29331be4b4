package com.gardebex.util;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * MediaUrlFetcher's redirect handler: follows no redirect, so the command URL's own answer is the
 * response and its Location header, the media URL, stays readable.
 */
@SuppressWarnings("deprecation")
public class MediaRedirectHandler implements RedirectHandler {
	final MediaUrlFetcher fetcher;

	public MediaRedirectHandler(MediaUrlFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
		return false;
	}

	@Override
	public URI getLocationURI(HttpResponse response, HttpContext context)
			throws ProtocolException {
		throw new ProtocolException("media redirects are read, not followed");
	}
}
