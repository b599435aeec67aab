/*
 * Stand-in for the shop's web service: an HTTP server on http://localhost:80 that answers the
 * client's calls to /ws (InvokationTarget = method name), takes crash reports on /crash and serves
 * the placeholder images under /img/. Its state starts from seed.json and lives in memory.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The running stand-in. One per JVM: {@link #start()} binds 127.0.0.1:80 once and returns the
 * running server; {@link #reset()} reloads all state from the seed.
 */
public final class ShopServer {

    public static final int PORT = 80;
    public static final String ROOT = "http://localhost";

    /** A mail the service "sent"; link is the first http link in the body, or null. */
    public record Mail(String to, String subject, String body, String link) { }

    /** System property holding a Runnable that stops the server (shared across class loaders). */
    private static final String STOP_KEY = "stub.server.ShopServer.stop";
    private static ShopServer running;

    private final HttpServer http;
    private Shop shop;
    private final List<Map<String, String>> requests = new ArrayList<>();
    private final List<String> requestLines = new ArrayList<>();
    private final List<Map<String, String>> crashReports = new ArrayList<>();

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 50);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/ws", this::ws);
        http.createContext("/crash", this::crash);
        http.createContext("/img/", this::image);
        http.createContext("/pay/", this::pay);
        http.createContext("/", x -> send(x, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8)));
        reset();
    }

    /**
     * Starts the server once per JVM and returns it. A server started from another class loader
     * (e.g. another Robolectric sandbox) is stopped first, so the port is always held by the
     * caller's copy of this class.
     */
    public static synchronized ShopServer start() {
        if (running != null) return running;
        Object other = System.getProperties().get(STOP_KEY);
        if (other instanceof Runnable) ((Runnable) other).run();
        try {
            ShopServer s = new ShopServer();
            // The HTTP dispatcher thread inherits daemon status from its creator: keep it daemon
            // so a test JVM is not held open by the server.
            Thread t = new Thread(s.http::start);
            t.setDaemon(true);
            t.start();
            t.join();
            running = s;
            System.getProperties().put(STOP_KEY, (Runnable) s::stop);
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("Cannot start the shop stand-in on port " + PORT, e);
        }
    }

    public void stop() {
        synchronized (ShopServer.class) {
            http.stop(0);
            if (running == this) running = null;
            System.getProperties().remove(STOP_KEY);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Shop stand-in listening on " + ROOT + ":" + PORT + "/ws");
        Thread.currentThread().join();
    }

    /** Reloads all state from the seed and forgets mails, requests and crash reports. */
    public synchronized void reset() {
        shop = new Shop(Json.readResource("/seed.json"));
        requests.clear();
        requestLines.clear();
        crashReports.clear();
    }

    // ---- accessors for tests ----

    /** Mails sent so far (registration-free: password recovery and order confirmations). */
    public synchronized List<Mail> mails() { return new ArrayList<>(shop.mails); }

    /** The last mail sent to an address (case-insensitive), or null. */
    public synchronized Mail lastMailTo(String address) {
        for (int i = shop.mails.size() - 1; i >= 0; i--)
            if (shop.mails.get(i).to().equalsIgnoreCase(address)) return shop.mails.get(i);
        return null;
    }

    /** Parameters of every /ws call received, in order (InvokationTarget included). */
    public synchronized List<Map<String, String>> requests() { return new ArrayList<>(requests); }

    /** The request line (method and URI) of every /ws call received, as a server's access log keeps it. */
    public synchronized List<String> requestLines() { return new ArrayList<>(requestLines); }

    /** The InvokationTarget of every /ws call received, in order. */
    public synchronized List<String> targets() {
        List<String> l = new ArrayList<>();
        for (Map<String, String> r : requests) l.add(r.get("InvokationTarget"));
        return l;
    }

    /** Crash reports posted to /crash (form fields). */
    public synchronized List<Map<String, String>> crashReports() { return new ArrayList<>(crashReports); }

    /**
     * The live state (seed.json's tree: departments, users, orders, vinRequests, trays, ...).
     * Tests may read or change it; lock on this server while doing so.
     */
    public synchronized Map<String, Object> data() { return shop.st; }

    /** The user with this login, e-mail or phone (live map), or null. */
    public synchronized Map<String, Object> user(String login) { return shop.userByLogin(login); }

    /** Sets a department's PublishState (3 = not taking orders). */
    public synchronized void setPublishState(int departmentId, int state) {
        Map<String, Object> d = shop.department(departmentId);
        if (d == null) throw new IllegalArgumentException("No department " + departmentId);
        d.put("PublishState", state);
    }

    // ---- HTTP ----

    private void ws(HttpExchange x) throws IOException {
        Map<String, String> p = params(x);
        String body;
        synchronized (this) {
            requests.add(Collections.unmodifiableMap(p));
            requestLines.add(x.getRequestMethod() + " " + x.getRequestURI());
            body = Json.write(shop.call(p));
        }
        send(x, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private void crash(HttpExchange x) throws IOException {
        Map<String, String> p = params(x);
        synchronized (this) { crashReports.add(Collections.unmodifiableMap(p)); }
        send(x, 200, "application/json; charset=utf-8", "{\"OperationSuccess\":true}".getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange x) throws IOException {
        byte[] png = Shop.image(x.getRequestURI().getPath());
        if (png == null) send(x, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
        else send(x, 200, "image/png", png);
    }

    /** The payment page the pay link opens: taking it pays the order (a stand-in for the bank). */
    private void pay(HttpExchange x) throws IOException {
        Map<String, String> p = params(x);
        String html;
        synchronized (this) {
            html = shop.payByCard(x.getRequestURI().getPath().substring(5), p.get("sum"));
        }
        send(x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Query parameters plus, for a form POST, the body's. */
    private static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(x.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(x.getRequestMethod())) {
            try (InputStream in = x.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
