/*
 * Stand-in for the ad server (a service that is not rebuilt): answers every GET with the ad list
 * JSON in the file it is given, read anew for each request, on 127.0.0.1.
 * Run: AdServer FILE [PORT]  (PORT defaults to 8790, where XpConfig.DEFAULT_SERVER points).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {

	/** Port 0 picks a free port; getAddress().getPort() tells which. */
	public static HttpServer start(int port, final File adList) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(adList.toPath());
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8790;
		HttpServer server = start(port, new File(args[0]));
		System.out.println("ad server on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + args[0]);
	}
}
