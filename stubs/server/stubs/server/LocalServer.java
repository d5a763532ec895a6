/*
 * Stand-in for the servers the app calls (the store page that the update check reads, and any URL a user downloads
 * audio from): a tiny HTTP server on this machine, started by the start command's server: step or by the test that
 * needs it. The app's own host names stay in its code; the system property ezaudiocut.update.host points the update
 * check here.
 *   /store/apps/details   a store page whose version cell (the element the update check selects) holds `version`
 *   /files/NAME           the bytes put with put(NAME, bytes), with their content type; anything else is 404
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public volatile String version = "1.0";
    /** Requests answered so far. */
    public final AtomicInteger hits = new AtomicInteger();

    public LocalServer() throws IOException {
        this(0);
    }

    /** On the given port (0: any free one). */
    public LocalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type;
            if (path.equals("/store/apps/details")) {
                body = ("<html><body><div class=\"hAyfc\"><span>a</span></div><div class=\"hAyfc\"><span>b</span></div>"
                        + "<div class=\"hAyfc\"><span>c</span></div><div class=\"hAyfc\"><span>Versione</span><span><div>"
                        + "<span>" + version + "</span></div></span></div></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                body = files.get(path.substring(7));
                type = path.endsWith(".wav") ? "audio/wav" : path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base address, e.g. http://127.0.0.1:PORT. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void put(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
