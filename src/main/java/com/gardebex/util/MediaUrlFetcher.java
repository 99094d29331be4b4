/*
 * Resolves a video page URL to a media URL and downloads page HTML, reporting progress and results
 * to a MediaCallback. fetchMediaUrl and fetchPageHtml reset the static timeout state, then loop
 * over readMediaUrl or downloadHtml. On each timeout those methods raise the matching count and
 * lengthen the matching timeout, so the next attempt waits longer. Both loops and the HTML read
 * stop once Vsea.lastPageTime differs from the time passed in. While readMediaUrl waits, a
 * ProgressThread steps the shared progress field, and readMediaUrl ends it by setting progress to
 * 100.
 */
package com.gardebex.util;

import android.util.Log;

import com.gardebex.vseabrowser.Vsea;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class MediaUrlFetcher {
	/**
	 * These counts and timeouts are static, so every instance shares them, and each fetch call
	 * starts by resetting them.
	 */
	private static int connectTimeoutCount;
	private static int socketTimeoutCount;
	private static int connectTimeout;
	private static int socketTimeout;
	private static final String PARSE_ERROR_MSG = "parse video error";
	/**
	 * Both ProgressThread and readMediaUrl write this; any value of 80 or more ends the
	 * ProgressThread loop.
	 */
	int progress = 0;

	MediaCallback callback;

	public MediaUrlFetcher(MediaCallback callback) {
		super();
		this.callback = callback;
	}

	/**
	 * Each timeout adds 3000 ms to its kind, so three connect attempts wait 3000, 6000 and 9000
	 * ms, and socket reads wait 10000, 13000 and 16000 ms.
	 */
	public static void resetTimeouts() {
		connectTimeoutCount = 0;
		socketTimeoutCount = 0;
		connectTimeout = 3000;
		socketTimeout = 10000;
	}

	public void fetchMediaUrl(String videoPageUrl, long time) {
		String url;
		resetTimeouts();
		url = "";
		// retry on timeouts while the requesting page is still current
		while (connectTimeoutCount < 3 && socketTimeoutCount < 3
				&& Vsea.lastPageTime == time) {
			System.out.println("getMediaUrl==" + videoPageUrl);
			// readMediaUrl returns "" only after a timeout, so only then does the loop repeat. Any
			// other result, PARSE_ERROR_MSG included, is non-empty and ends it. After three
			// timeouts of one kind, or when the page changes, the callback receives "".
			url = readMediaUrl(videoPageUrl, time);
			if (!url.equals(""))
				break;
			if (url.equals(PARSE_ERROR_MSG))
				break;
		}

		// The callback runs once per call, whatever the outcome.
		callback.onMediaUrlResult(videoPageUrl, url, time);
	}

	public void fetchPageHtml(String videoPageUrl, long time,
			String deviderString) {

		resetTimeouts();
		String html = "";
		// Only a timeout tries again: stops after three timeouts of either kind, on a page or any
		// other failure, or as soon as a newer page replaces the one identified by time.
		while (connectTimeoutCount < 3 && socketTimeoutCount < 3
				&& Vsea.lastPageTime == time) {
			// This is the total before the attempt; if downloadHtml leaves it unchanged, the
			// failure was not a timeout and the loop stops.
			int timeouts = connectTimeoutCount + socketTimeoutCount;
			html = downloadHtml(videoPageUrl, time);
			if (!html.equals("") || connectTimeoutCount + socketTimeoutCount == timeouts)
				break;
		}

		callback.onHtmlResult(html, time, videoPageUrl, deviderString);
	}

	/**
	 * Returns the Location header value, else the Content-Type value. It returns "" after a
	 * timeout so fetchMediaUrl retries, and PARSE_ERROR_MSG when neither header is present or the
	 * request fails in any other way. Every call, retries included, starts a new ProgressThread
	 * that runs alongside the request.
	 */
	public String readMediaUrl(String url, long time) {

		new ProgressThread(this, time).start();
		String media_url = null;
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		HttpConnectionParams.setSocketBufferSize(params, 2048);

		DefaultHttpClient client = new DefaultHttpClient(params);
		client.setRedirectHandler(new MediaRedirectHandler(this));

		HttpGet request = new HttpGet(url);
		System.out.println("media url==" + url);
		request.setHeader("Accept-Encoding", "gzip");
		try {
			HttpResponse response = client.execute(request);
			Header[] headers = response.getAllHeaders();
			// the redirect target is the media url; fall back to the content type
			for (int i = 0; i < headers.length; i++) {
				// The Location name is matched case-sensitively, unlike the Content-Type match
				// below.
				if (headers[i].getName().equals("Location")) {
					media_url = headers[i].getValue();
					progress = 100;
					callback.updateParseProgress(progress, time);
					break;
				}
			}
			if (media_url == null || media_url.equals("")) {
				for (int i = 0; i < headers.length; i++) {
					if (headers[i].getName().equalsIgnoreCase("Content-Type")) {
						media_url = headers[i].getValue();
						progress = 100;
						callback.updateParseProgress(progress, time);
						break;
					}
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (ConnectTimeoutException e) {
			System.out.println("ConnetOut==media==" + connectTimeoutCount);
			// Setting "" rather than leaving null keeps the error text out, so the caller retries
			// with the longer timeout.
			media_url = "";
			connectTimeoutCount++;
			connectTimeout += 3000;

		} catch (SocketTimeoutException e) {
			System.out.println("socketTimeOut==media==" + socketTimeoutCount);
			media_url = "";
			socketTimeoutCount++;
			socketTimeout += 3000;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// Null here means no header matched or a non-timeout exception occurred; setting progress
		// to 100 also ends the ProgressThread loop.
		if (media_url == null) {
			media_url = PARSE_ERROR_MSG;
			progress = 100;
			callback.updateParseProgress(progress, time);
		}
		return media_url;

	}

	/**
	 * Returns the decoded body of a 200 response. It returns "" for other status codes, or when
	 * the request fails before the body stream is opened.
	 */
	public String downloadHtml(String url, long time) {
		DefaultHttpClient httpClient = null;
		String html = "";
		ByteArrayOutputStream baos = null;
		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
			HttpConnectionParams.setSocketBufferSize(params, 2048);

			httpClient = new DefaultHttpClient(params);
			HttpGet get = new HttpGet(url);

			HttpResponse res;
			res = httpClient.execute(get);
			// Non-200 responses leave html empty and raise no timeout count, so the caller stops.
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = res.getEntity();
				long length = entity.getContentLength();
				long count = 0;
				InputStream is;

				Header contentEncoding = entity.getContentEncoding();
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					is = new GZIPInputStream(entity.getContent());
				} else {
					is = entity.getContent();
				}
				baos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len = -1;
				// A page change stops the read early, and the bytes read so far are still decoded
				// in the finally block.
				while (time == Vsea.lastPageTime) {
					if ((len = is.read(buf)) > 0) {
						baos.write(buf, 0, len);
						count += len;
						// Download progress covers 0 to 50; e.g. 2048 of 4096 bytes reports 25.
						// With unknown length (-1) none is reported.
						if (length > 0)
							callback.updateDownloadProgress(
								(int) (50 * (count * 1.0 / (length * 1.0))),
								time);
					} else {
						break;
					}
				}
				baos.close();
				is.close();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();

		} catch (ConnectTimeoutException e) {
			System.out.println("ConnetTimeOut==html2+timeout_count==="
					+ connectTimeoutCount);
			connectTimeoutCount++;

			connectTimeout += 3000;
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			System.out.println("socketTimeOut==html2+timeout_count==="
					+ socketTimeoutCount);
			socketTimeoutCount++;
			socketTimeout += 3000;
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
			// decode as GB2312 first, switch to utf-8 unless the page declares a GB charset
			if (baos != null) {
				try {
					html = new String(baos.toByteArray(), "GB2312");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The lazy group ends at the next quote. For charset="utf-8" it yields utf-8, so
				// the bytes are decoded again as utf-8. For content="text/html; charset=gbk" it
				// yields gbk, so the GB2312 text is kept. With no declaration at all, utf-8 is
				// used.
				Pattern charsetPattern = Pattern
						.compile("charset=\"{0,1}(.+?)\"");
				Matcher charsetMatcher = charsetPattern.matcher(html);
				if (charsetMatcher.find()) {
					Log.v("charset", charsetMatcher.group(1));
					if (!charsetMatcher.group(1).equalsIgnoreCase("gbk")
							&& !charsetMatcher.group(1).equalsIgnoreCase("gb2312")) {
						try {
							html = new String(baos.toByteArray(), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Log.v("charset", "charset is utf-8");
					}

				} else {
					try {
						html = new String(baos.toByteArray(), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}

		}
		return html;
	}
}
