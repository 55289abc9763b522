// Stand-in for the catalog server appcatalog.example, which cannot be had here. Run it from the
// project's root as `java stubs/CatalogStub.java PORT` (0 takes a free port; the first line it
// prints names the port) and point a JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
// As that HTTP proxy it answers, by path:
//   GET  /webix/splash_12/{appID}  the app list in stubs/catalog/{appID}.json, 404 for another id
//   GET  /webix/images/{name}      the image stubs/catalog/images/{name}, 404 for another name
//   POST /webix/token              keeps the token of the form body token=...&package=... and prints it
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogStub {

    static final Path DATA = Path.of("stubs", "catalog");
    static final List<String> tokens = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/webix/splash_12/", exchange -> serveFile(exchange, DATA.resolve(last(exchange) + ".json"), "application/json"));
        server.createContext("/webix/images/", exchange -> serveFile(exchange, DATA.resolve("images").resolve(last(exchange)), "image/png"));
        server.createContext("/webix/token", CatalogStub::keepToken);
        server.start();
        System.out.println("catalog stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    static String last(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static void serveFile(HttpExchange exchange, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 200, type, Files.readAllBytes(file));
        }
    }

    static void keepToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        synchronized (tokens) {
            tokens.add(form.get("token"));
            System.out.println("token " + tokens.size() + ": " + form.get("token") + " from " + form.get("package"));
        }
        answer(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
