/*
 * Stand-in for the app's backend, which can't be had: the HTTP side of it, on this machine only
 * (127.0.0.1). It serves the paths of the app's api/Api.java with the JSON its models read (keys
 * are their field names); Backend.java holds the state and rules, skins.json the catalogue. It also
 * keeps uploaded files and serves them back at the URL it returns, keeps crash reports, paints
 * each skin's picture in its catalogue colour, and serves the agreement and privacy-policy pages.
 * A refused call answers {"exception": {"type", "message"}} with the status Backend gives.
 *
 * Start it in-process with StubServer.start(0) (a free port), or from a shell with the port as
 * the argument (see main).
 */
package com.elmetec.skinhero.stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StubServer {
    /** ApiFactory.SESSION_HEADER: the session id each call carries. */
    static final String SESSION_HEADER = "X-Session-Id";
    private static final Pattern BOX = Pattern.compile("/boxes/(\\d+)(/skins|/avatar|/open)?");
    private static final Pattern FILE = Pattern.compile("/files/(\\d+)");
    private static final Pattern SKIN_PICTURE = Pattern.compile("/skins/(\\d+)\\.png");

    private final HttpServer server;
    private final String url;
    private final Backend backend;
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final List<byte[]> files = new ArrayList<>();
    private final List<String> fileTypes = new ArrayList<>();
    private final Map<String, Map<String, String>> crashReports = new HashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Map<?, ?> catalogue;
        try (InputStream in = StubServer.class.getResourceAsStream("skins.json")) {
            catalogue = (Map<?, ?>) json.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> skins = (List<Map<String, Object>>) catalogue.get("skins");
        backend = new Backend(url, skins);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 at port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    /** The base URL of the api, ending in "/". */
    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** The crash report kept under id: its "report" and "userId". */
    public synchronized Map<String, String> crashReport(String id) {
        return crashReports.get(id);
    }

    /** Queues a server event (EventData's type codes) for the user with this id. */
    public void addEvent(String userId, int type, long payment, String message) {
        backend.addEvent(userId, type, payment, message);
    }

    /** Usage: StubServer <port> */
    public static void main(String[] args) throws IOException {
        StubServer stub = start(Integer.parseInt(args[0]));
        System.out.println("Stand-in backend at " + stub.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Matcher box = BOX.matcher(path);
            Matcher file = FILE.matcher(path);
            Matcher picture = SKIN_PICTURE.matcher(path);
            if (method.equals("GET") && (path.equals("/agreement") || path.equals("/privacy-policy"))) {
                send(exchange, 200, "text/html; charset=utf-8", page(path.substring(1)));
            } else if (method.equals("GET") && file.matches()) {
                sendFile(exchange, Integer.parseInt(file.group(1)));
            } else if (method.equals("GET") && picture.matches() && backend.skinColor(picture.group(1)) != null) {
                send(exchange, 200, "image/png", png(backend.skinColor(picture.group(1))));
            } else if (method.equals("POST") && path.equals("/auth")) {
                Map<?, ?> credentials = (Map<?, ?>) ((Map<?, ?>) json.fromJson(text(body))).get("credentials");
                String session = backend.auth((String) credentials.get("fbToken"), (String) credentials.get("gToken"));
                sendJson(exchange, map("sessionId", session));
            } else if (method.equals("POST") && path.equals("/crash-reports")) {
                sendJson(exchange, map("reportId", keepCrashReport(form(text(body)))));
            } else if (method.equals("GET") && path.equals("/skins")) {
                // The app's first box is made before sign-in: the catalogue, boxes and uploads
                // need no session (a box made without one has no owner).
                sendJson(exchange, map("skins", backend.skins()));
            } else if (method.equals("POST") && path.equals("/boxes")) {
                sendJson(exchange, backend.initBox(backend.userOrNull(exchange.getRequestHeaders().getFirst(SESSION_HEADER))));
            } else if (box.matches() && !"/open".equals(box.group(2))) {
                sendJson(exchange, boxCall(method, box.group(1), box.group(2), null, body));
            } else if (method.equals("POST") && path.equals("/files")) {
                String id = keepFile(body, exchange.getRequestHeaders().getFirst("Content-Type"));
                sendJson(exchange, map("result", map("url", url + "files/" + id)));
            } else {
                Backend.User user = backend.user(exchange.getRequestHeaders().getFirst(SESSION_HEADER));
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                if (method.equals("POST") && path.equals("/login")) {
                    Number version = (Number) ((Map<?, ?>) json.fromJson(text(body))).get("clientVersion");
                    sendJson(exchange, backend.login(user, version == null ? 0 : version.intValue()));
                } else if (method.equals("GET") && path.equals("/profile")) {
                    sendJson(exchange, backend.profile(user));
                } else if (box.matches()) {
                    sendJson(exchange, boxCall(method, box.group(1), box.group(2), user, body));
                } else if (method.equals("GET") && path.equals("/openings")) {
                    sendJson(exchange, map("list", backend.openings(user, offset(query), limit(query))));
                } else if (method.equals("GET") && path.equals("/referrals")) {
                    sendJson(exchange, map("list", backend.referrals(user, offset(query), limit(query))));
                } else {
                    send(exchange, 404, "text/plain; charset=utf-8", text("Not found: " + method + " " + path));
                }
            }
        } catch (Backend.Refusal refusal) {
            Map<String, Object> exception = new LinkedHashMap<>();
            exception.put("type", refusal.type);
            exception.put("message", refusal.getMessage());
            send(exchange, refusal.status, "application/json", text(json.toJson(map("exception", exception))));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain; charset=utf-8", text("Bad request: " + e));
        }
    }

    private Map<String, Object> boxCall(String method, String id, String action, Backend.User user, byte[] body)
            throws Backend.Refusal, IOException {
        if (action == null && method.equals("GET")) {
            return backend.getBox(id);
        } else if ("/skins".equals(action) && method.equals("PUT")) {
            List<String> skinIds = new ArrayList<>();
            for (Object skin : (List<?>) ((Map<?, ?>) json.fromJson(text(body))).get("skins")) {
                skinIds.add((String) ((Map<?, ?>) skin).get("id"));
            }
            return backend.setSkins(id, skinIds);
        } else if ("/avatar".equals(action) && method.equals("PUT")) {
            return backend.setAvatar(id, (String) ((Map<?, ?>) json.fromJson(text(body))).get("avatarUrl"));
        } else if ("/open".equals(action) && method.equals("POST")) {
            return backend.open(user, id);
        }
        throw new Backend.Refusal(404, "UNKNOWN", "Not found: " + method + " /boxes/" + id + action);
    }

    private synchronized String keepFile(byte[] content, String type) {
        files.add(content);
        fileTypes.add(type == null ? "application/octet-stream" : type);
        return String.valueOf(files.size());
    }

    private void sendFile(HttpExchange exchange, int id) throws IOException {
        byte[] content;
        String type;
        synchronized (this) {
            if (id < 1 || id > files.size()) {
                content = null;
                type = null;
            } else {
                content = files.get(id - 1);
                type = fileTypes.get(id - 1);
            }
        }
        if (content == null) {
            send(exchange, 404, "text/plain; charset=utf-8", text("No file " + id));
        } else {
            send(exchange, 200, type, content);
        }
    }

    private synchronized String keepCrashReport(Map<String, String> report) {
        String id = String.valueOf(crashReports.size() + 1);
        crashReports.put(id, report);
        return id;
    }

    private static int offset(Map<String, String> query) {
        String offset = query.get("offset");
        return offset == null ? 0 : Integer.parseInt(offset);
    }

    private static int limit(Map<String, String> query) {
        String limit = query.get("limit");
        return limit == null ? Backend.DEFAULT_PAGE : Integer.parseInt(limit);
    }

    private byte[] page(String name) {
        String title = name.equals("agreement") ? "User agreement" : "Privacy policy";
        String text = name.equals("agreement")
                ? "By signing in you agree to use Skin Hero fairly: one account per person, coins have no cash value, and accounts that cheat may be banned."
                : "Skin Hero keeps your sign-in id, your device details, your boxes and openings, and crash reports, only to run the game.";
        return text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>");
    }

    private void sendJson(HttpExchange exchange, Object value) throws IOException {
        send(exchange, 200, "application/json", text(json.toJson(value)));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Decodes "a=1&b=2" (a query or a form body); null gives an empty map. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** A 64x32 skin picture (the Minecraft skin layout) in one colour "#rrggbb". */
    private static byte[] png(String color) throws IOException {
        int rgb = Integer.parseInt(color.substring(1), 16);
        int width = 64;
        int height = 32;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            pixels.write(0);
            for (int x = 0; x < width; x++) {
                pixels.write(rgb >> 16);
                pixels.write(rgb >> 8);
                pixels.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(pixels.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
