/*
 * Stand-in for the app's own backend, whose hosts cannot be reached here: a small HTTP server on a
 * loopback port (the JDK's built-in one). The app is pointed at it as its HTTP proxy
 * (http.proxyHost / http.proxyPort, see network/HttpUtil), so each request arrives with its full
 * URL and is answered by its path, from the in-memory Store seeded from stubs/backend/seed.json.
 * Each Api class registers its own paths.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer implements HttpHandler {

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private static BackendServer instance;

    public final Store store = new Store();

    private final HttpServer server;
    /**
     * Paths ending in "/" match every path below them (e.g. "/feed/" for /feed/{id}); the longest
     * registered path that matches wins.
     */
    private final TreeMap<String, Route> routes = new TreeMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        AccountApi.register(this);
        UploadApi.register(this);
        PlanApi.register(this);
        TrainFeedbackApi.register(this);
        MeApi.register(this);
        QuestionnaireApi.register(this);
        CoachApi.register(this);
        FeedApi.register(this);
        PayApi.register(this);
        WorkoutApi.register(this);
        server.start();
    }

    /**
     * The one server of this process, started on first use, with the proxy settings pointing at it.
     */
    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            instance = new BackendServer(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        }
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * Requests received and not yet answered.
     */
    public int inFlight() {
        return inFlight.get();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * A route for logged-in users: without a session the reply is -1001, as the app's servers give.
     */
    public void routeForUser(String path, final Route route) {
        route(path, new Route() {
            @Override
            public Reply handle(Request request) throws Exception {
                return request.user == null ? Reply.fail(-1001, "请先登录") : route.handle(request);
            }
        });
    }

    private Route find(String path) {
        for (Map.Entry<String, Route> entry : routes.descendingMap().entrySet()) {
            String key = entry.getKey();
            if (path.equals(key) || (key.endsWith("/") && path.startsWith(key))) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            Reply reply;
            try {
                Request request = new Request(exchange, store);
                Route route = find(request.path);
                reply = route == null ? Reply.status(404) : route.handle(request);
                System.out.println("[backend] " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                        + " -> " + reply.status);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.status(500);
            }
            exchange.getResponseHeaders().putAll(reply.headers);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            inFlight.decrementAndGet();
        }
    }
}
