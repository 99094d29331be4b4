/*
 * Runs PageFetcher against an HttpServer on a free loopback port with three handlers: one that
 * redirects, one that serves a fixed page, and one whose first answer stalls part-way. The tests
 * check that fetchHeaderValue reads a redirect's Location header and that fetchPage follows the
 * redirect. They also check that fetchPage gives null for an unknown path and still returns the
 * full page after a read times out.
 */
package com.gardebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageFetcherTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base can only be built once create has
        // bound it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().set("Location", base + "/page");
            // A response length of -1 sends the 302 with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.createContext("/page", exchange -> {
            byte[] body = "<html>the page</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // This is an array because the handler lambda cannot reassign a captured local; it counts
        // calls to /stalls across requests.
        final int[] stalls = {0};
        server.createContext("/stalls", exchange -> {
            byte[] body = "<html>the whole page</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // On the first call the counter goes from 0 to 1, so only 6 of the declared bytes
                // are written and the handler then sleeps 1000 ms. On the second call it goes from
                // 1 to 2, so the whole body is written with no sleep.
                out.write(body, 0, stalls[0]++ == 0 ? 6 : body.length);
                out.flush();
                Thread.sleep(stalls[0] == 1 ? 1000 : 0);
            } catch (Exception e) {
                // the first answer is cut off by the fetcher's read timeout
            }
        });
        // A thread pool lets the second /stalls request be served while the first handler is still
        // asleep.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void headerFetchReadsTheRedirectsLocationAndPageFetchFollowsIt() {
        assertEquals(base + "/page", PageFetcher.fetchHeaderValue(base + "/moved"));
        assertEquals("<html>the page</html>", PageFetcher.fetchPage(base + "/moved"));
    }

    @Test
    public void aFailedOrTimedOutFetchGivesNoOtherPage() {
        assertEquals("<html>the page</html>", PageFetcher.fetchPage(base + "/page"));
        // No context is registered for /missing, so the server answers with an error status and
        // the fetch is expected to give null.
        assertNull(PageFetcher.fetchPage(base + "/missing"));
        // Stores a socket timeout of 200 in the "timeout2" preferences. The next assertion expects
        // the fetcher to give up on the stalled first answer and still return the complete body.
        RuntimeEnvironment.getApplication().getSharedPreferences("timeout2", 0).edit()
                .putInt("socket_timeout", 200).commit();
        assertEquals("<html>the whole page</html>", PageFetcher.fetchPage(base + "/stalls"));
    }
}
