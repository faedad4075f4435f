/*
 * Stand-in for the servers this client talks to (the game's config/CDN/assert servers, the union backend,
 * the account service, the share-pool service). They can't be had here, so this one small HTTP server on
 * 127.0.0.1 answers for all of them, keeping its state in memory. Each area registers its routes in its
 * own class (<Area>Routes.register). Started by the start program and by the tests.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int PORT = 18080;

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    /** What a handler sees: method, path, the query and form parameters together, the raw body, the headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                // Only the first value of each header is kept, under a lower-cased name, whereas
                // HttpExchange's Headers holds every value of a repeated header in a list.
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            body = readAll(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded") || type.startsWith("text")) {
                parse(bodyText());
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.getOrDefault(name, "");
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IllegalArgumentException | IOException e) {
                    params.put(key, value);
                }
            }
        }
    }

    /** A handler's answer. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(String body) {
            return new Reply(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String body) {
            return new Reply(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static StubServer running;

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
    }

    /**
     * Starts the server, with every area's routes, and returns it. Each Robolectric sandbox loads its own copy
     * of this class: the copy that asks last gets the port, and the server of an earlier one is stopped.
     */
    public static synchronized StubServer start() {
        Object current = System.getProperties().get(StubServer.class.getName());
        if (running == null || current != running.server) {
            if (current instanceof HttpServer) {
                ((HttpServer) current).stop(0);
            }
            try {
                StubServer s = new StubServer();
                UnionRoutes.register(s);
                ShareRoutes.register(s);
                AccountRoutes.register(s);
                GameRoutes.register(s);
                s.server.start();
                running = s;
                System.getProperties().put(StubServer.class.getName(), s.server);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't listen on " + PORT, e);
            }
        }
        return running;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + PORT + path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Handler handler = routes.get(request.path);
            Reply reply = handler == null
                    ? new Reply(404, "text/plain", ("no route " + request.path).getBytes(StandardCharsets.UTF_8))
                    : handler.handle(request);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            boolean head = "HEAD".equals(request.method);
            // a reply with a Transfer-Encoding header goes chunked, with no Content-Length
            exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1
                    : reply.headers.containsKey("Transfer-Encoding") ? 0 : reply.body.length);
            if (!head && reply.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (RuntimeException e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, msg.length);
            exchange.getResponseBody().write(msg);
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
