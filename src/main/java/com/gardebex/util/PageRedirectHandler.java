package com.gardebex.util;

import org.apache.http.impl.client.DefaultRedirectHandler;

/**
 * Follows redirects to the page at the Location header, so PageFetcher.fetchPage reads the page
 * that the address leads to.
 */
public class PageRedirectHandler extends DefaultRedirectHandler {
}
