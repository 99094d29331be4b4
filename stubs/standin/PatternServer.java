/*
 * Stand-in for the browser's pattern server (not to be had here), on this machine. It serves the
 * video page patterns from a data file, read again for every request:
 *   GET /pattern/version  {"pattern": version}, the version being a checksum of the file, so an
 *                         edited file gives a new version and the app downloads the list again;
 *   GET /pattern/list     the file itself, a JSON list [{"url": regex, "tpl": template}];
 *   GET /                 a small page naming the server;
 *   GET /parse?url=...    the video parse service that the templates name (ParseServer).
 * Start: java standin.PatternServer [DATA_FILE [PORT]] (stubs/standin/patterns.json, port 8090).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;

public class PatternServer {

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "stubs/standin/patterns.json");
		HttpServer server = start(args.length > 1 ? Integer.parseInt(args[1]) : 8090, data);
		System.out.println("pattern server on http://127.0.0.1:" + server.getAddress().getPort()
				+ "/ serving " + data);
	}

	/**
	 * Starts the server on 127.0.0.1 (port 0: a free port, see getAddress()).
	 */
	public static HttpServer start(int port, final File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/pattern/version", exchange -> {
			CRC32 crc = new CRC32();
			crc.update(Files.readAllBytes(data.toPath()));
			send(exchange, 200, "application/json",
					"{\"pattern\": \"" + Long.toHexString(crc.getValue()) + "\"}");
		});
		server.createContext("/pattern/list", exchange -> send(exchange, 200, "application/json",
				new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
		server.createContext("/parse", new ParseServer());
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/")) {
				send(exchange, 200, "text/html", "<html><head><title>Pattern server</title></head>"
						+ "<body>Patterns from " + data.getName() + "</body></html>");
			} else {
				send(exchange, 404, "text/plain", "not found");
			}
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, int status, String type, String body)
			throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
