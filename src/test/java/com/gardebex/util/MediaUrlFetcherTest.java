package com.gardebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ParseServer;
import standin.PatternServer;

/**
 * MediaUrlFetcher asks the parse stand-in (a template's command URL, on the pattern stand-in) for
 * the media of pages served here.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUrlFetcherTest {
	private HttpServer pages;
	private HttpServer parser;
	private String site;
	private String template;
	private final List<String> results = new ArrayList<String>();
	private final MediaCallback callback = new MediaCallback() {
		public void onMediaUrlResult(String videoPageUrl, String mediaUrl, long time) {
			results.add(mediaUrl);
		}

		public void onHtmlResult(String html, long time, String videoPageUrl, String deviderString) {
			results.addAll(Arrays.asList(html.split(java.util.regex.Pattern.quote(deviderString))));
		}

		public void updateParseProgress(int progress, long time) {
		}

		public void updateDownloadProgress(int progress, long time) {
		}
	};

	@Before
	public void startServers() throws IOException {
		pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page("/one.html", "<html><video src=\"/media/one.m3u8\"></video></html>");
		page("/two.html", "<a href='http://127.0.0.1/p1.mp4'>1</a> <a href='p2.mp4?k=1&amp;s=2'>2</a>");
		page("/none.html", "<html><img src=\"a.png\"></html>");
		pages.start();
		site = "http://127.0.0.1:" + pages.getAddress().getPort();
		parser = PatternServer.start(0, new File("stubs/standin/patterns.json"));
		template = "http://127.0.0.1:" + parser.getAddress().getPort() + "/parse?url={src_code}";
		Vsea.lastPageTime = 42;
	}

	@After
	public void stopServers() {
		pages.stop(0);
		parser.stop(0);
	}

	private void page(String path, final String html) {
		pages.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = html.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				exchange.close();
			}
		});
	}

	private String command(String pageUrl) throws IOException {
		return PatternUtil.fillTemplate(template, pageUrl, URLEncoder.encode(pageUrl, "UTF-8"));
	}

	@Test
	public void pageWithOneVideoGivesItsMediaUrl() throws IOException {
		new MediaUrlFetcher(callback).fetchMediaUrl(command(site + "/one.html"), 42);
		assertEquals(Arrays.asList(site + "/media/one.m3u8"), results);
	}

	@Test
	public void pageOfSeveralPartsAnswersWithTheListOfParts() throws IOException {
		MediaUrlFetcher fetcher = new MediaUrlFetcher(callback);
		fetcher.fetchMediaUrl(command(site + "/two.html"), 42);
		// no redirect: the answer is a page, its content type stands for the media URL
		assertTrue(results.get(0), results.get(0).startsWith("text/html"));
		results.clear();
		fetcher.fetchPageHtml(command(site + "/two.html"), 42, ParseServer.DIVIDER);
		assertEquals(Arrays.asList("http://127.0.0.1/p1.mp4", site + "/p2.mp4?k=1&s=2"), results);
	}

	@Test
	public void pageWithoutMediaIsAParseError() throws IOException {
		MediaUrlFetcher fetcher = new MediaUrlFetcher(callback);
		fetcher.fetchMediaUrl(command(site + "/none.html"), 42);
		fetcher.fetchMediaUrl(command(site + "/missing.html"), 42);
		assertEquals(Arrays.asList("parse video error", "parse video error"), results);
	}
}
