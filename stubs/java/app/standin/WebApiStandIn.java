/*
 * An HTTP server on the loopback address, at a port the system picks, that answers the app's web
 * requests from in-memory maps. handle sorts each request by path into short-url creation under
 * /dwz/, short-link redirects, share-page redirects and the operations under /storage/api/, which
 * route dispatches by name. Device registration and login hand out bearer tokens, which the other
 * user/ and data/ operations check. Backups pass through store, store_file and complete_store,
 * then restore and restore_file, each step using the token or password the one before returned.
 * Every map lasts only as long as the process.
 */
package app.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's web service (the real one is an outside server): a small HTTP server on
 * 127.0.0.1 with the endpoints the app calls (user/..., data/..., store/restore for backups,
 * short-urls, file downloads, the sound QR's share page). It keeps what is registered and
 * uploaded and answers from it.
 * {@link #start()} points the app at it through the settings "weldevik.api.baseUrl" and
 * "weldevik.shortlink.baseUrl"; start it before the app first uses ApiClient.
 */
public final class WebApiStandIn {
    private static final String API = "/storage/api/";
    private static final String SHORT = "/dwz/";
    private static WebApiStandIn running;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** deviceId → hashed password; token → deviceId. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** cameraId → the last registerCamera body; smartphoneId → the last analytics status. */
    public final Map<String, JsonObject> cameras = new ConcurrentHashMap<>();
    public final Map<String, Boolean> analytics = new ConcurrentHashMap<>();
    /** uid → uploaded files by kind ("image", "audio", "text"); uid → download count. */
    public final Map<String, Map<String, byte[]>> uploads = new ConcurrentHashMap<>();
    public final Map<String, Integer> downloadCounts = new ConcurrentHashMap<>();
    /** storeToken → files by key while a backup runs; mail address → finished backup. */
    public final Map<String, Map<String, byte[]>> openStores = new ConcurrentHashMap<>();
    public final Map<String, Backup> backups = new ConcurrentHashMap<>();
    /** restoreToken → mail address. */
    public final Map<String, String> restoreTokens = new ConcurrentHashMap<>();
    /** short code → long URL. */
    public final Map<String, String> shortLinks = new ConcurrentHashMap<>();

    public static final class Backup {
        public final String password;
        public final Map<String, byte[]> files;

        Backup(String password, Map<String, byte[]> files) {
            this.password = password;
            this.files = files;
        }
    }

    private WebApiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server once per process and points the app's settings at it. */
    public static synchronized WebApiStandIn start() throws IOException {
        if (running == null) {
            running = new WebApiStandIn();
            running.server.start();
        }
        System.setProperty("weldevik.api.baseUrl", running.baseUrl() + API);
        System.setProperty("weldevik.shortlink.baseUrl", running.baseUrl() + SHORT);
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        WebApiStandIn s = start();
        System.out.println("Web API stand-in at " + s.baseUrl() + API);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith(SHORT)) {
                shortUrls(ex, body);
            } else if (path.startsWith("/s/")) {
                String url = shortLinks.get(path.substring(3));
                if (url == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    ex.getResponseHeaders().add("Location", url);
                    send(ex, 302, "text/plain", new byte[0]);
                }
            } else if (path.startsWith("/share/") || path.startsWith("/share-cn/")) {
                sharePage(ex, path);
            } else if (path.startsWith(API)) {
                route(ex, path.substring(API.length()), body);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String op, byte[] body) throws IOException {
        switch (op) {
            case "user/registerDevice": {
                JsonObject req = json(body);
                String id = str(req, "deviceId");
                if (devices.containsKey(id)) { status(ex, 5004, null); return; }
                devices.put(id, str(req, "hashedPassword"));
                status(ex, 0, newToken(id));
                return;
            }
            case "user/login": {
                JsonObject req = json(body);
                String id = str(req, "deviceId");
                String password = devices.get(id);
                if (password == null) { status(ex, 6003, null); return; }
                if (!password.equals(str(req, "hashedPassword"))) { status(ex, 6002, null); return; }
                status(ex, 0, newToken(id));
                return;
            }
            case "user/registerCamera": {
                if (auth(ex) == null) { status(ex, 1017, null); return; }
                JsonObject req = json(body);
                if (str(req, "cameraId") == null) { status(ex, 5002, null); return; }
                cameras.put(str(req, "cameraId"), req);
                status(ex, 0, null);
                return;
            }
            case "user/addAnalyticsStatus": {
                if (auth(ex) == null) { status(ex, 1017, null); return; }
                JsonObject req = json(body);
                if (str(req, "smartphoneId") == null) { status(ex, 5002, null); return; }
                analytics.put(str(req, "smartphoneId"), req.has("analyticsStatus") && req.get("analyticsStatus").getAsBoolean());
                status(ex, 0, null);
                return;
            }
            case "data/uploadImages":
            case "data/uploadAudio":
            case "data/UploadTextFile": {
                if (auth(ex) == null) { status(ex, 1017, null); return; }
                Map<String, Part> parts = multipart(ex, body);
                if (parts.isEmpty()) { status(ex, 5002, null); return; }
                Part part = parts.values().iterator().next();
                if (!md5(part.data).equalsIgnoreCase(header(ex, "Checksum"))) { status(ex, 4, null); return; }
                String kind = op.equals("data/uploadImages") ? "image" : op.equals("data/uploadAudio") ? "audio" : "text";
                uploads.computeIfAbsent(header(ex, "Uid"), k -> new ConcurrentHashMap<>()).put(kind, part.data);
                status(ex, 0, date(Calendar.YEAR, 2));
                return;
            }
            case "data/deleteUserData": {
                if (auth(ex) == null) { status(ex, 1017, null); return; }
                status(ex, uploads.remove(header(ex, "Uid")) != null ? 0 : 8008, null);
                return;
            }
            case "data/updateVideoDownloadCount": {
                if (auth(ex) == null) { status(ex, 1017, null); return; }
                String uid = str(json(body), "uid");
                if (!uploads.containsKey(uid)) { status(ex, 8008, null); return; }
                downloadCounts.merge(uid, 1, Integer::sum);
                status(ex, 0, null);
                return;
            }
            case "store": {
                String token = randomId();
                openStores.put(token, new ConcurrentHashMap<>());
                JsonObject res = new JsonObject();
                res.addProperty("storeToken", token);
                sendJson(ex, 200, res);
                return;
            }
            case "store_file": {
                Map<String, Part> parts = multipart(ex, body);
                Map<String, byte[]> files = openStores.get(text(parts.get("storeToken")));
                if (files == null) { send(ex, 401, "text/plain", new byte[0]); return; }
                Part file = parts.get("formFile");
                if (file == null || !md5(file.data).equalsIgnoreCase(text(parts.get("checkSum")))) {
                    send(ex, 400, "text/plain", new byte[0]);
                    return;
                }
                files.put(text(parts.get("key")), file.data);
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            case "complete_store": {
                JsonObject req = json(body);
                Map<String, byte[]> files = openStores.remove(str(req, "storeToken"));
                if (files == null) { send(ex, 401, "text/plain", new byte[0]); return; }
                String password = String.format(Locale.US, "%08d", random.nextInt(100_000_000));
                backups.put(str(req, "mailAddress"), new Backup(password, files));
                JsonObject res = new JsonObject();
                res.addProperty("restorePassword", password);
                res.addProperty("expiredDateTime", date(Calendar.DAY_OF_MONTH, 2));
                sendJson(ex, 200, res);
                return;
            }
            case "restore": {
                JsonObject req = json(body);
                String mail = str(req, "mailAddress");
                Backup backup = backups.get(mail);
                if (backup == null) { send(ex, 404, "text/plain", new byte[0]); return; }
                if (!backup.password.equals(str(req, "restorePassword"))) { send(ex, 401, "text/plain", new byte[0]); return; }
                String token = randomId();
                restoreTokens.put(token, mail);
                JsonObject res = new JsonObject();
                res.addProperty("restoreToken", token);
                sendJson(ex, 200, res);
                return;
            }
            case "restore_file": {
                JsonObject req = json(body);
                String mail = restoreTokens.get(str(req, "restoreToken"));
                if (mail == null) { send(ex, 401, "text/plain", new byte[0]); return; }
                byte[] data = backups.get(mail).files.get(str(req, "key"));
                if (data == null) { send(ex, 404, "text/plain", new byte[0]); return; }
                send(ex, 200, "application/octet-stream", data);
                return;
            }
            default:
                if (op.startsWith("files/")) {
                    // files/<uid>/<image|audio|text>: what was uploaded under that uid
                    String[] p = op.split("/");
                    Map<String, byte[]> files = p.length == 3 ? uploads.get(p[1]) : null;
                    byte[] data = files == null ? null : files.get(p[2]);
                    if (data == null) { send(ex, 404, "text/plain", new byte[0]); return; }
                    send(ex, 200, "application/octet-stream", data);
                    return;
                }
                send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * The page a sound QR's code opens (share.example/&lt;uid&gt;, here /share/&lt;uid&gt; or /share-cn/&lt;uid&gt;):
     * it hands on to the app's link com.example.printapp://download with the uid, the uploaded
     * image's and audio's download URLs (Base64) and the region; 404 until both were uploaded.
     */
    private void sharePage(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        String uid = p.length == 3 ? p[2] : null;
        Map<String, byte[]> files = uid == null ? null : uploads.get(uid);
        if (files == null || !files.containsKey("image") || !files.containsKey("audio")) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String filesUrl = baseUrl() + API + "files/" + uid + "/";
        String link = "com.example.printapp://download?uid=" + uid
                + "&imageUrl=" + base64Param(filesUrl + "image")
                + "&audioUrl=" + base64Param(filesUrl + "audio")
                + "&isChina=" + p[1].equals("share-cn");
        ex.getResponseHeaders().add("Location", link);
        send(ex, 302, "text/plain", new byte[0]);
    }

    private static String base64Param(String url) {
        try {
            return java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void shortUrls(HttpExchange ex, byte[] body) throws IOException {
        JsonObject res = new JsonObject();
        JsonArray out = new JsonArray();
        for (JsonElement e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
            String longUrl = str(e.getAsJsonObject(), "LongUrl");
            String code = Integer.toString(shortLinks.size() + 1, 36);
            shortLinks.put(code, longUrl);
            JsonObject item = new JsonObject();
            item.addProperty("ShortUrl", baseUrl() + "/s/" + code);
            item.addProperty("LongUrl", longUrl);
            out.add(item);
        }
        res.addProperty("Code", 0);
        res.addProperty("ErrMsg", "");
        res.add("ShortUrls", out);
        sendJson(ex, 200, res);
    }

    private String newToken(String deviceId) {
        String token = randomId();
        tokens.put(token, deviceId);
        return token;
    }

    private String auth(HttpExchange ex) {
        String value = header(ex, "Authorization");
        if (value == null || !value.startsWith("Bearer ")) return null;
        return tokens.get(value.substring(7));
    }

    private String randomId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String date(int field, int amount) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.add(field, amount);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(c.getTime());
    }

    private void status(HttpExchange ex, int status, String data) throws IOException {
        JsonObject res = new JsonObject();
        res.addProperty("message", status == 0 ? "success" : "error");
        res.addProperty("status", status);
        res.addProperty("data", data);
        sendJson(ex, 200, res);
    }

    private void sendJson(HttpExchange ex, int code, JsonObject res) throws IOException {
        send(ex, code, "application/json", gson.toJson(res).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static String header(HttpExchange ex, String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String text(Part p) {
        return p == null ? null : new String(p.data, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static final class Part {
        final String name;
        final byte[] data;

        Part(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** The parts of a multipart/form-data body by their form name. */
    private static Map<String, Part> multipart(HttpExchange ex, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        String type = header(ex, "Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            String name = n < 0 ? "" : headers.substring(n + 6, headers.indexOf('"', n + 6));
            int dataStart = headersEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            parts.put(name, new Part(name, data));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
