// Part of the server stand-in for the app's backend: the HTTP server, its routes and the files it serves.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the app's requests from an in-memory {@link Store} loaded from seed.json. Every answer
 * is JSON with HTTP 200 (the app reads "status"), unless refuseAll says otherwise; /images/NAME
 * and /media/intro.mp4 are files.
 */
public class StubServer {

    /** One request path's work; returns the object sent back as JSON. */
    interface Route {
        Object answer(Req req);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> dropped = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile int refusal;

    private StubServer(int port) throws IOException {
        store = new Store("seed.json");
        new AuthApi(store).addTo(this);
        new SettingsApi(store).addTo(this);
        new HomeApi(store).addTo(this);
        new DetailsApi(store).addTo(this);
        new AppointmentApi(store).addTo(this);
        new MapsApi(store).addTo(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the seed loaded. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** From now on the answers to path leave out key, as a server that omits it would. */
    public void drop(String path, String key) {
        dropped.put(path, key);
    }

    /** Each request so far, as its method and URI (path and query). */
    public List<String> requests() {
        return requests;
    }

    /** From now on every request is answered with this HTTP status (such as 401), as a refusing server would. */
    public void refuseAll(int status) {
        refusal = status;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** For tests: from now on path is answered with this object, whatever was asked. */
    public void answer(String path, Object answer) {
        routes.put(path, req -> answer);
    }

    /** A JSON object from key, value, key, value... in that order. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            map.put((String) keysAndValues[i], value == null ? "" : value);
        }
        return map;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            System.out.println("[stub-server] " + ex.getRequestMethod() + " " + path);
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            if (refusal != 0) {
                send(ex, refusal, obj("status", "failed", "message", "Refused"));
                return;
            }
            if (path.startsWith("/images/") || path.equals("/media/intro.mp4")) {
                sendFile(ex, path.substring(1));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, obj("status", "failed", "message", "No such request: " + path));
                return;
            }
            Req req = new Req(ex);
            Object answer;
            synchronized (store) {
                answer = route.answer(req);
            }
            if (dropped.containsKey(path)) {
                ((Map<?, ?>) answer).remove(dropped.get(path));
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, obj("status", "failed", "message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, Object answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendFile(HttpExchange ex, String resource) throws IOException {
        String name = resource.substring(resource.indexOf('/') + 1);
        InputStream in = name.isEmpty() || name.contains("/") || name.contains("..") ? null
                : StubServer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            send(ex, 404, obj("status", "failed", "message", "No such file: /" + resource));
            return;
        }
        byte[] bytes;
        try (InputStream stream = in) {
            bytes = stream.readAllBytes();
        }
        ex.getResponseHeaders().set("Content-Type", resource.endsWith(".mp4") ? "video/mp4" : "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts on port 8080 (or args[0]) and stays up. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in running at " + server.url());
        Thread.currentThread().join();
    }
}
