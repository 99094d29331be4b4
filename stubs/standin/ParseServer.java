/*
 * Stand-in for the video parse service that the patterns' templates (tpl) name, e.g.
 * http://127.0.0.1:8090/parse?url={src_code} (PatternServer serves it at /parse). For
 * GET /parse?url=<page URL> it reads that page and finds its media links (a src or href ending in
 * .m3u8, .mp4, .flv or .3gp, made absolute against the page). One link: a 302 redirect to it,
 * whose Location header MediaUrlFetcher reads. Several (the parts of one video): a text/html page
 * of the links joined by DIVIDER, which MediaUrlFetcher.fetchPageHtml hands to onHtmlResult.
 * None, or a page it can't read: 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseServer implements HttpHandler {
	public static final String DIVIDER = "|";
	private static final Pattern MEDIA_LINK = Pattern.compile(
			"(?:src|href)\\s*=\\s*[\"']([^\"']+?\\.(?:m3u8|mp4|flv|3gp)(?:\\?[^\"']*)?)[\"']",
			Pattern.CASE_INSENSITIVE);

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// the page URL is the rest of the query after url=, encoded ({src_code}) or not ({src_url})
		String query = exchange.getRequestURI().getRawQuery();
		int at = query == null ? -1 : query.indexOf("url=");
		List<String> links = at < 0 ? new ArrayList<String>()
				: findMediaLinks(URLDecoder.decode(query.substring(at + 4), "UTF-8"));
		if (links.size() == 1) {
			exchange.getResponseHeaders().set("Location", links.get(0));
			exchange.sendResponseHeaders(302, -1);
		} else if (links.size() > 1) {
			byte[] body = String.join(DIVIDER, links).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	static List<String> findMediaLinks(String pageUrl) {
		LinkedHashSet<String> links = new LinkedHashSet<String>();
		try {
			URL page = new URL(pageUrl);
			HttpURLConnection connection = (HttpURLConnection) page.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() == 200) {
				ByteArrayOutputStream html = new ByteArrayOutputStream();
				InputStream in = connection.getInputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					html.write(buf, 0, n);
				in.close();
				Matcher m = MEDIA_LINK.matcher(html.toString("UTF-8"));
				while (m.find())
					links.add(new URL(page, m.group(1).replace("&amp;", "&")).toString());
			}
			connection.disconnect();
		} catch (IOException e) {
			System.out.println("parse service: can't read " + pageUrl + ": " + e);
		}
		return new ArrayList<String>(links);
	}
}
