// Stands in for the app's backend services (the four Retrofit services of net/: RetrofitAPI, RetrofitImAPI,
// RetrofitMonitorApi, RetrofitAppEventApi), which can't be had here: one HTTP server on this machine that the app
// reaches at VDConfig's address (system property cynolia.backend). It answers POSTs with a JSON body in the envelope
// that BaseResponse and BaseCallback read ({success, code, message, data, userCore}), takes the session from the
// sid header, takes multipart uploads, and serves web pages, images and files (PDFs, the app update) with plain GETs.
// Start it alone: mvn -q test-compile exec:java@server [-Dserver.port=8080]
package com.cynolia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {
    /** A route: the data of a successful answer, or a Fail. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A business failure: success false, with a code the app reads. */
    static final class Fail extends RuntimeException {
        final String code;
        final Object data;

        Fail(String code, String message) {
            this(code, message, null);
        }

        Fail(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: its JSON body, the session's user (if any) and the address the server was reached at. */
    static final class Req {
        final String path;
        final JsonElement raw;
        final JsonObject body;
        final Accounts.User user;
        final String base;
        final HttpExchange exchange;
        byte[] bytes;
        /** The user after the call, when it signs in or out. */
        Accounts.User after;
        boolean signedOut;
        /** The code of a successful answer, when not SUCCESS. */
        String code = "SUCCESS";

        Req(String path, JsonElement raw, Accounts.User user, String base, HttpExchange exchange) {
            this.path = path;
            this.raw = raw;
            this.body = raw != null && raw.isJsonObject() ? raw.getAsJsonObject() : new JsonObject();
            this.user = user;
            this.base = base;
            this.exchange = exchange;
        }

        /** The signed-in user, or the app's "noLogin" failure. */
        Accounts.User user() {
            if (user == null) throw new Fail("noLogin", "请先登录");
            return user;
        }

        String s(String k) {
            return Json.str(body, k);
        }

        Integer n(String k) {
            return Json.num(body, k);
        }

        int n(String k, int fallback) {
            return Json.num(body, k, fallback);
        }

        String header(String k) {
            return exchange == null ? null : exchange.getRequestHeaders().getFirst(k);
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final AtomicInteger IDS = new AtomicInteger(1000);

    final Catalogue catalogue;
    final Accounts accounts;
    final Map<String, Handler> routes = new HashMap<>();
    /** Events received by the tracking paths, per path. */
    final Map<String, Integer> tracked = new TreeMap<>();
    /** Uploaded files by name, served under files/upload/. */
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private HttpServer http;

    public BackendServer() {
        catalogue = new Catalogue(load("catalogue.json"));
        accounts = new Accounts(this);
        ShopApi.register(this);
        TradeApi.register(this);
        AccountApi.register(this);
    }

    void route(String path, Handler h) {
        routes.put(path.startsWith("/") ? path.substring(1) : path, h);
    }

    /** Starts a server on the port (0: a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "8080"));
        BackendServer s = start(port);
        log("backend stand-in on http://127.0.0.1:" + s.port() + "/  (" + s.routes.size() + " API paths, "
                + s.catalogue.goods.size() + " goods; demo account " + s.accounts.demo() + ")");
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    static int nextId() {
        return IDS.incrementAndGet();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject load(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing resource " + name);
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, base);
            } else {
                post(ex, path, base);
            }
        } catch (Exception e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void post(HttpExchange ex, String path, String base) throws Exception {
        Handler h = routes.get(path);
        if (h == null) {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonElement raw = null;
        if (type == null || !type.startsWith("multipart/")) {
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            raw = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        }
        JsonObject answer;
        synchronized (this) {
            Accounts.User user = accounts.bySession(ex.getRequestHeaders().getFirst("sid"));
            Req r = new Req(path, raw, user, base, ex);
            r.bytes = bytes;
            try {
                Object data = h.handle(r);
                answer = Json.o("success", true, "code", r.code, "message", "", "data", data);
                user = r.signedOut ? null : r.after != null ? r.after : user;
            } catch (Fail f) {
                answer = Json.o("success", false, "code", f.code, "message", f.getMessage(), "data", f.data);
                log(path + " -> " + f.code);
            }
            answer.add("userCore", accounts.userCore(user));
        }
        answer = absolute(answer, base).getAsJsonObject();
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void get(HttpExchange ex, String path, String base) throws IOException {
        path = URLDecoder.decode(path, "UTF-8");
        if (path.startsWith("img/")) {
            send(ex, 200, "image/png", image(path));
        } else if (path.matches("files/app-[\\w.]+\\.apk")) {
            byte[] apk;
            synchronized (this) {
                apk = ShopApi.apk(this, path.substring(10, path.length() - 4));
            }
            if (apk == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (path.startsWith("files/upload/") && uploads.containsKey(path.substring(13))) {
            send(ex, 200, "application/octet-stream", uploads.get(path.substring(13)));
        } else if (path.startsWith("files/")) {
            byte[] doc = TradeApi.document(this, path.substring(6));
            if (doc == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/pdf", doc);
        } else if (path.startsWith("h5/")) {
            send(ex, 200, "text/html;charset=utf-8", page(path.substring(3), base));
        } else if (path.equals("admin/stats")) {
            JsonObject stats;
            synchronized (this) {
                stats = Json.o("tracked", tracked, "users", accounts.count(), "uploads", uploads.size());
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(stats).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer with the server's own paths (img/, files/, h5/) turned into addresses. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(kv -> o.add(kv.getKey(), absolute(kv.getValue(), base)));
            return o;
        }
        if (e.isJsonArray()) {
            com.google.gson.JsonArray a = new com.google.gson.JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(absolute(x, base)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("^(img|files|h5)/.*")) {
            return new com.google.gson.JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    /** A web page: one of h5/ when it ships with the server, else a plain page naming what it stands for. */
    private byte[] page(String name, String base) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("h5/" + name)) {
            if (in != null) return in.readAllBytes();
        }
        String title = name.replaceAll("\\.html$", "").replace('/', ' ');
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3><p>本页由本机的后端替身提供：" + base + "h5/"
                + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A picture for any image path: a flat colour drawn from the path, with a lighter band. */
    private synchronized byte[] image(String path) throws IOException {
        byte[] png = images.get(path);
        if (png != null) return png;
        int hash = path.hashCode();
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((hash & 0xff) / 255f, 0.45f, 0.85f);
        g.setColor(c);
        g.fillRect(0, 0, 240, 240);
        g.setColor(c.brighter());
        g.fillOval(60, 60, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(path, png = out.toByteArray());
        return png;
    }

    /** The file part of a multipart body: {name, bytes}, or null. */
    static Object[] multipartFile(Req r) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return null;
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        String text = new String(r.bytes, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.contains("name=\"file\"")) continue;
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String name = m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : "file";
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return new Object[]{name, content.getBytes(StandardCharsets.ISO_8859_1)};
        }
        return null;
    }
}
