/**
 * Stand-in for the maker's game server (JDK HttpServer on 127.0.0.1): answers the SDK's
 * /light-game-api paths with {"code","msg","data"} computed from the request and config.json
 * beside this folder, checks the sign, keeps uids and game data in memory, serves /media files
 * and logs every request to standard output. In config strings, "/..." becomes a URL on this
 * server and "rc4:..." becomes Base64(RC4(secret, ...)).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GameServer implements HttpHandler {
    static final String DIR = System.getProperty("bn.server.dir", "stubs/server");
    /** The config, changeable at run time (or through set). */
    public JsonObject config;
    private final HttpServer http;
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, String> saved = new HashMap<>();

    private GameServer(int port) throws IOException {
        config = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "config.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println("SERVER> " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Sets the config value at a dotted path, e.g. set("init.update.state", "\"1\""); null json removes it. */
    public synchronized void set(String path, String json) {
        String[] keys = path.split("\\.");
        JsonObject o = config;
        for (int i = 0; i < keys.length - 1; i++) {
            o = o.getAsJsonObject(keys[i]);
        }
        if (json == null) {
            o.remove(keys[keys.length - 1]);
        } else {
            o.add(keys[keys.length - 1], JsonParser.parseString(json));
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            if (path.startsWith("/media/")) {
                System.out.println("SERVER> " + method + " " + path);
                media(ex, new File(DIR + "/media", path.substring(7)));
                return;
            }
            String q = ex.getRequestURI().getRawQuery();
            if ("POST".equals(method)) {
                q = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
            }
            Map<String, String> p = new TreeMap<>();
            if (q != null && q.length() > 0) {
                for (String kv : q.split("&")) {
                    String[] s = kv.split("=", 2);
                    p.put(URLDecoder.decode(s[0], "UTF-8"), s.length > 1 ? URLDecoder.decode(s[1], "UTF-8") : "");
                }
            }
            String sign = p.remove("sign");
            String api = path.replaceFirst("^/light-game-api", "");
            boolean stat = api.equals("/statistics") || api.equals("/monitor");
            System.out.println("SERVER> " + (stat ? "STAT " : "") + method + " " + path + " " + p);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            if (!config.get("app_id").getAsString().equals(p.get("app_id"))) {
                reply(ex, 0, "unknown app_id", new JsonObject());
                return;
            }
            if (!md5(sb + config.get("secret").getAsString()).equals(sign)) {
                reply(ex, 0, "sign error", new JsonObject());
                return;
            }
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject data = new JsonObject();
            if (stat) {
                reply(ex, 1, "reported", data);
                return;
            }
            if (api.equals("/initial")) {
                String dev = p.get("device_id");
                if (!uids.containsKey(dev)) {
                    uids.put(dev, "u" + (100001 + uids.size()));
                }
                data = (JsonObject) expand(config.get("init"));
                data.addProperty("uid", uids.get(dev));
                data.addProperty("time", now);
            } else if (api.equals("/service-time")) {
                data.addProperty("service_time", rc4(now));
            } else if (api.equals("/date-persistence")) {
                String key = p.get("app_id") + "/" + p.get("uid");
                if ("POST".equals(method)) {
                    saved.put(key, p.get("data"));
                    reply(ex, 1, "saved", data);
                    return;
                }
                data.addProperty("data", saved.containsKey(key) ? saved.get(key) : "");
            } else if (api.equals("/ads/obtain")) {
                JsonElement ad = config.getAsJsonObject("ads").get(p.get("adpos_id"));
                if (ad == null) {
                    reply(ex, 0, "no ad", data);
                    return;
                }
                data = (JsonObject) expand(ad);
            } else if (api.equals("/share/info")) {
                data = (JsonObject) expand(config.get("share"));
            } else {
                reply(ex, 0, "unknown path", data);
                return;
            }
            reply(ex, 1, "ok", data);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    // config values: "/path" -> this server's URL, "rc4:text" -> Base64(RC4(secret, text))
    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), expand(en.getValue()));
            }
            return o;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("rc4:")) {
                return new JsonPrimitive(rc4(expand(new JsonPrimitive(s.substring(4))).getAsString()));
            }
            if (s.startsWith("/")) {
                return new JsonPrimitive(baseUrl() + s);
            }
        }
        return e;
    }

    private void reply(HttpExchange ex, int code, String msg, JsonObject data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
    }

    // a file from media/, from the byte a "Range: bytes=N-" header asks for
    private void media(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] b = Files.readAllBytes(f.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6).split("-")[0]) : 0;
        String type = URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, b.length > from ? b.length - from : -1);
        ex.getResponseBody().write(b, from, b.length - from);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    // Base64(RC4(secret, text))
    String rc4(String text) {
        byte[] key = config.get("secret").getAsString().getBytes(StandardCharsets.UTF_8);
        byte[] d = text.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0, t; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 255)) & 255;
            t = s[i]; s[i] = s[j]; s[j] = t;
        }
        for (int k = 0, i = 0, j = 0, t; k < d.length; k++) {
            i = (i + 1) & 255;
            j = (j + s[i]) & 255;
            t = s[i]; s[i] = s[j]; s[j] = t;
            d[k] ^= s[(s[i] + s[j]) & 255];
        }
        return Base64.getEncoder().encodeToString(d);
    }
}
