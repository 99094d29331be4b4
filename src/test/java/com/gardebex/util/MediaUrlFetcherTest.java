/*
 * Runs MediaUrlFetcher against local HTTP servers and PatternServer, loaded from the patterns
 * file, and records what it reports through a callback into a list. Vsea.lastPageTime is set to
 * the time passed to each fetch, since the second test relies on a changed value to end the
 * retries. The results are checked right after the call with no waiting, so the callback must run
 * before the fetch returns.
 */
package com.gardebex.util;

import static org.junit.Assert.assertEquals;

import com.gardebex.vseabrowser.Vsea;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PatternServer;

/**
 * MediaUrlFetcher asks the parse stand-in (a template's command URL, on the pattern stand-in) for
 * the media of a page served here that holds none.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUrlFetcherTest {

	@Test
	public void pageWithoutMediaIsAParseError() throws IOException {
		HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/none.html", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The page holds only an image and no media.
				byte[] body = "<html><img src=\"a.png\"></html>".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				exchange.close();
			}
		});
		pages.start();
		// Port 0 picks a free port for the parse server.
		HttpServer parser = PatternServer.start(0, new File("stubs/standin/patterns.json"));
		final List<String> results = new ArrayList<String>();
		try {
			String page = "http://127.0.0.1:" + pages.getAddress().getPort() + "/none.html";
			// fillTemplate fills {src_code} from the page URL, given both raw and URL-encoded.
			String template = "http://127.0.0.1:" + parser.getAddress().getPort() + "/parse?url={src_code}";
			// Matches the time passed to the fetch, so the result still belongs to the current
			// page.
			Vsea.lastPageTime = 42;
			new MediaUrlFetcher(collect(results)).fetchMediaUrl(PatternUtil.fillTemplate(template, page, URLEncoder.encode(page, "UTF-8")), 42);
		} finally {
			pages.stop(0);
			parser.stop(0);
		}
		assertEquals(Arrays.asList("parse video error"), results);
	}

	@Test
	public void aPartsPageThatFailsIsAskedForOnce() throws IOException {
		HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// An array gives the lambda a counter it can change.
		final int[] asked = {0};
		pages.createContext("/parts", exchange -> {
			if (++asked[0] == 3)
				Vsea.lastPageTime = 0; // a newer page: ends the retries
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		pages.start();
		List<String> results = new ArrayList<String>();
		try {
			Vsea.lastPageTime = 43;
			// "|" is the divider string that onHtmlResult receives.
			new MediaUrlFetcher(collect(results)).fetchPageHtml(
					"http://127.0.0.1:" + pages.getAddress().getPort() + "/parts", 43, "|");
		} finally {
			pages.stop(0);
		}
		// The 404 leads to a single request, and the callback gets an empty HTML string.
		assertEquals(1, asked[0]);
		assertEquals(Arrays.asList(""), results);
	}

	/**
	 * Records media URLs and HTML in call order; progress updates are ignored.
	 */
	private static MediaCallback collect(final List<String> results) {
		return new MediaCallback() {
			public void onMediaUrlResult(String videoPageUrl, String mediaUrl, long time) {
				results.add(mediaUrl);
			}

			public void onHtmlResult(String html, long time, String videoPageUrl, String deviderString) {
				results.add(html);
			}

			public void updateParseProgress(int progress, long time) {
			}

			public void updateDownloadProgress(int progress, long time) {
			}
		};
	}
}
