/*
 * Stand-in for the app's backend (a server that can't be had here): a small in-memory HTTP server with the
 * endpoints the app's Retrofit interfaces call, doing the real work. It answers in the JSON field names of the
 * app's data models and checks "Authorization: Token <token>" (401 for an unknown token). Tests and the start
 * run it in-process on a free loopback port (BackendServer.shared()); `main` runs it standalone.
 */
package songbook.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** The system property that ApiClient reads for its base URL. */
    public static final String URL_PROPERTY = "songbook.api.url";

    private static BackendServer shared;

    final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public final Accounts accounts = new Accounts(this);
    public final Relations relations = new Relations(this);
    public final Songs songs = new Songs(this);
    public final Social social = new Social(this);
    public final Notifications notifications = new Notifications(this);

    public BackendServer() {
        openGet("media/{name}", new Handler() {
            @Override
            public Object handle(Request r) {
                byte[] picture = pictures.get(r.param(0));
                return picture == null ? notFound("Picture") : picture;
            }
        });
        accounts.routes();
        relations.routes();
        songs.routes();
        social.routes();
        notifications.routes();
    }

    /** Starts one server for this JVM on a free loopback port and points the app at it. */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            shared = new BackendServer();
            shared.start(0);
            System.setProperty(URL_PROPERTY, shared.url());
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("Backend stand-in listening on " + server.url());
    }

    public void start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---- routing --------------------------------------------------------------------------------

    /** What a handler returns: an object to send as JSON with a status. */
    public static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Handler {
        Object handle(Request request);
    }

    private static class Route {
        final String method;
        final Pattern path;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path.replaceAll("\\{[a-z_]+\\}", "([^/]+)"));
            this.open = open;
            this.handler = handler;
        }
    }

    /** A route for signed-in accounts; path parameters are written {name} and read in order. */
    void get(String path, Handler handler) {
        routes.add(new Route("GET", path, false, handler));
    }

    void post(String path, Handler handler) {
        routes.add(new Route("POST", path, false, handler));
    }

    /** A route that needs no token. */
    void openPost(String path, Handler handler) {
        routes.add(new Route("POST", path, true, handler));
    }

    /** Pictures uploaded to any part (profile pictures, song covers), by the file name of their URL. */
    private final Map<String, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps an uploaded picture and returns the URL it is served at (no token needed, as image loaders fetch it). */
    synchronized String keepPicture(byte[] picture) {
        String name = (pictures.size() + 1) + ".jpg";
        pictures.put(name, picture);
        return url() + "media/" + name;
    }

    /** The picture stored for a URL that this server gave, or null. */
    public byte[] picture(String url) {
        return url == null ? null : pictures.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** A GET that needs no token (pictures the app's image loader fetches by URL). */
    void openGet(String path, Handler handler) {
        routes.add(new Route("GET", path, true, handler));
    }

    static Reply status(int status, Object body) {
        return new Reply(status, body);
    }

    /** The plain reply the app reads as ErrorResponse: a message, and a friendship status where one applies. */
    static Map<String, Object> message(String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", text);
        return body;
    }

    static Reply notFound(String what) {
        return status(404, message(what + " not found"));
    }

    static Reply badRequest(String what) {
        return status(400, message(what));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = status(500, message(String.valueOf(e)));
        }
        boolean raw = reply.body instanceof byte[];
        byte[] out = raw ? (byte[]) reply.body : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw ? "image/jpeg" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private Reply dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/")) path = path.substring(1);
        boolean pathFound = false;
        for (Route route : literalFirst()) {
            Matcher m = route.path.matcher(path);
            if (!m.matches()) continue;
            pathFound = true;
            if (!route.method.equals(exchange.getRequestMethod())) continue;
            Request request = new Request(exchange, m);
            if (!route.open) {
                request.account = accounts.byToken(exchange.getRequestHeaders().getFirst("Authorization"));
                if (request.account == null) return status(401, message("Invalid token."));
            }
            Object result = route.handler.handle(request);
            return result instanceof Reply ? (Reply) result : status(200, result);
        }
        return status(pathFound ? 405 : 404, message("No such endpoint: " + path));
    }

    /** The routes, those without path parameters first (api/user/songslist/details/ before api/user/{n}/details/). */
    private List<Route> literalFirst() {
        List<Route> ordered = new ArrayList<>();
        for (Route r : routes) if (!r.path.pattern().contains("([^/]+)")) ordered.add(r);
        for (Route r : routes) if (r.path.pattern().contains("([^/]+)")) ordered.add(r);
        return ordered;
    }

    // ---- requests ---------------------------------------------------------------------------------

    /** A request's path parameters, query, form fields and multipart parts, and the signed-in account. */
    static class Request {
        final List<String> params = new ArrayList<>();
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        Accounts.Account account;

        Request(HttpExchange exchange, Matcher m) throws IOException {
            for (int i = 1; i <= m.groupCount(); i++) params.add(decode(m.group(i)));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) parseForm(query);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String param(int i) {
            return params.get(i);
        }

        String field(String name) {
            return fields.get(name);
        }

        int intField(String name, int fallback) {
            try {
                return Integer.parseInt(fields.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        private void parseForm(String form) {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                if (eq < 0) fields.put(decode(pair), "");
                else fields.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) continue;
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) {
                    files.put(name.group(1), bytes);
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IOException e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
