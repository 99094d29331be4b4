/*
 * A single-use latch holds back the second half of one chosen file, so a test can keep a download
 * mid-transfer and then let it finish. Handlers run on a cached pool, so a blocked response never
 * stalls other requests. Every Range header is recorded before any bytes are sent. The static
 * await polls a condition while advancing Robolectric's main looper, and awaitTransfersDone uses
 * it to wait for every DownloadThread to end.
 */
package com.gardebex.download;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Test file server on 127.0.0.1 (a free port): serves the files put in it from the offset of a
 * "Range: bytes=N-" header, 404 for others. A held file stops after its first half until release().
 */
public class FileServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * One-shot: once released, every later request for the held path runs straight through.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Volatile because the test thread sets it and handler threads read it; only one path is held
     * at a time.
     */
    private volatile String held;
    /** The Range header of each request served. */
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    /** When set, the Range header is ignored: whole files are sent with 200. */
    public volatile boolean ignoreRange;

    public FileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a request blocked on the gate coexist with any number of others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public String put(String name, byte[] data) {
        files.put("/" + name, data);
        return url(name);
    }

    public void hold(String name) {
        held = "/" + name;
    }

    public void release() {
        gate.countDown();
    }

    public void stop() {
        // Releasing first lets a handler blocked on the gate finish before the server stops
        // without delay.
        release();
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] data = files.get(path);
        if (data == null) {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        // All non-digits are stripped, so "bytes=32768-" gives 32768; a missing header, or
        // ignoreRange, starts at 0.
        int from = range == null || ignoreRange ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        // Content length is what remains: 65536 bytes from 32768 sends 32768 with 206.
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        OutputStream out = exchange.getResponseBody();
        int half = data.length / 2;
        try {
            // Only a request starting before the half blocks: it writes up to the half and flushes
            // so the client sees those bytes, then waits on the gate.
            if (path.equals(held) && from < half) {
                out.write(data, from, half - from);
                out.flush();
                gate.await();
                from = half;
            }
            out.write(data, from, data.length - from);
            out.close();
        } catch (InterruptedException | IOException e) {
            exchange.close();
        }
    }

    public static byte[] bytes(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // A deterministic pattern, so the same size always yields the same bytes, and a
            // misplaced block shows up in a comparison.
            data[i] = (byte) (i * 31 + i / 251);
        }
        return data;
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            // Advancing the paused main looper runs posted messages; the short sleep gives
            // transfer threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle delivers messages posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits until no transfer thread runs. */
    public static void awaitTransfersDone() {
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof DownloadThread && t.isAlive()));
    }
}
