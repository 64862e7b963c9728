/*
 * Stand-in for the app's own back end, which cannot be had here: one small HTTP server on
 * 127.0.0.1, started in-process by the start runner and by the tests. It keeps its state in memory
 * (Store) and loads its content from the small data files under stubs/server/data. Each part of the
 * app registers the paths that its jobs call in its own routes class.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** The one setting that points every base URL of the app at a server. */
    public static final String SERVER_PROPERTY = "toefl.server";

    public interface Handler {
        /** Returns the response body: a String as it is, any other object as JSON; null leaves the request to the next handler of the path. */
        Object handle(Request request) throws Exception;
    }

    private static StubServer shared;

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store = new Store();
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    /** Starts the server once for this JVM and points the app at it. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(SERVER_PROPERTY, shared.baseUrl());
        }
        return shared;
    }

    private StubServer() throws IOException {
        // The build reserves a free port and names it in the setting, so that the app's hosts are right
        // from the first class that reads them; without the setting any free port is taken.
        String configured = System.getProperty(SERVER_PROPERTY);
        int port = configured == null ? 0 : URI.create(configured).getPort();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        new StartRoutes().register(this);
        new AccountRoutes().register(this);
        new ExerciseRoutes().register(this);
        new SpeakingRoutes().register(this);
        new WritingRoutes().register(this);
        new CorrectRoutes().register(this);
        new TpoRoutes().register(this);
        new BaofenRoutes().register(this);
        new VideoRoutes().register(this);
        new ShopRoutes().register(this);
        new FullTimeRoutes().register(this);
        new BeforeExamRoutes().register(this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Registers a path; "{name}" segments match any one segment, "*" in method matches any. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** Registers a plain HTML page (GET or POST), kept as a file under the data folder. */
    public void page(String path, String file) {
        route("*", path, r -> new Page(store.data(file)));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        int status = 200;
        Object body;
        List<Route> matching = new ArrayList<>();
        for (Route route : routes) {
            if (route.match(request.method, request.path) != null) {
                matching.add(route);
            }
        }
        // the most literal path first; among equals, the first registered
        matching.sort((a, b) -> b.literals - a.literals);
        try {
            body = null;
            for (Route route : matching) {
                request.pathVars.clear();
                request.pathVars.putAll(route.match(request.method, request.path));
                body = route.handler.handle(request);
                if (body != null) {        // null: not this handler's request, the next one answers
                    break;
                }
            }
            if (body == null) {
                status = 404;
                body = "{\"code\":404,\"message\":\"no stand-in path " + request.method + " " + request.path + "\"}";
                System.err.println("stub server: no path for " + request.method + " " + request.path);
            } else {
                if (body instanceof Status) {
                    status = ((Status) body).code;
                    body = ((Status) body).body;
                }
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"code\":500,\"message\":\"" + e + "\"}";
            e.printStackTrace();
        }
        byte[] out;
        if (body instanceof byte[]) {
            out = (byte[]) body;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (body instanceof Page) {
            out = ((Page) body).html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            out = (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A handler's answer with an HTTP status other than 200 (e.g. a refused login). */
    public static final class Status {
        public final int code;
        public final Object body;

        public Status(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    /** A handler's answer that is an HTML page rather than JSON. */
    public static final class Page {
        public final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        final int literals;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            this.handler = handler;
            int n = 0;
            for (String p : parts) {
                if (!p.startsWith("{")) {
                    n++;
                }
            }
            this.literals = n;
        }

        Map<String, String> match(String m, String path) {
            if (!method.equals("*") && !method.equalsIgnoreCase(m)) {
                return null;
            }
            String[] in = path.split("/");
            if (in.length != parts.length) {
                return null;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), in[i]);
                } else if (!parts[i].equals(in[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** One request: method, path, query and form parameters, path variables, headers, body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> pathVars = new LinkedHashMap<>();
        public final HttpExchange exchange;
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String p = exchange.getRequestURI().getRawPath();
            this.path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            parse(exchange.getRequestURI().getRawQuery());
            this.body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        public String param(String name) {
            String v = params.get(name);
            return v != null ? v : pathVars.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body read as the given type. */
        public <T> T json(Class<T> type) {
            return GSON.fromJson(text(), type);
        }
    }
}
