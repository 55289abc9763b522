/*
 * Runs a JDK HttpServer on a free local port and sets it as the JVM's HTTP proxy, so
 * HttpURLConnection calls to the catalog host reach it. Each request is logged as "METHOD URI" and
 * answered with the current code and body, which tests change between calls. count and await give
 * background tasks time to finish, and close stops the server and removes the proxy.
 */
package com.zentera.spintoearn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tests' catalog: an HTTP proxy on a free port that answers every request with one code and body. */
class TestCatalog implements AutoCloseable {

    static final String LIST = "http://appcatalog.example/webix/splash_12/" + "spintoearn";
    /**
     * The handler runs on server threads, so the log is synchronized and code and body are
     * volatile so the test thread's changes are seen.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    volatile int code = 200;
    volatile String body = "";
    private final HttpServer server;

    TestCatalog() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Through a proxy the URI is absolute, such as LIST, and not just the path.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] bytes = body.getBytes("UTF-8");
            // An empty body gives length 0, which HttpServer treats as chunked with no fixed
            // length; the stream is then closed with nothing written.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The proxy is set here, so the catalog must be built before the launch whose requests it
        // should see.
        proxy(server.getAddress().getPort());
    }

    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** How often this request came, 300 ms on. */
    long count(String request) throws Exception {
        Thread.sleep(300);
        return requests.stream().filter(request::equals).count();
    }

    /** Runs the main looper until the condition holds, for 10 s at the most. */
    static boolean await(BooleanSupplier condition) throws Exception {
        // 200 rounds of 50 ms make up the 10 s limit; each round idles the main looper so results
        // posted from background threads run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
