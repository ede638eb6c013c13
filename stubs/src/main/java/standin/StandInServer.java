// Stand-in server (plain JDK HttpServer on this machine) for the servers the SDKs talk to, which
// can't be had here: the HyAdX ADX server (the ad configured for a slot, every URL pointing back
// here; 204 for a slot with none), its tracking and trace endpoints, the files ads link to (image,
// video, APK, landing page), the mini-game CPS server and the download dialog's report endpoint.
// Every request is recorded; answers come from the data file standin/data.json. Start it from a
// test, or with main(port).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Each request is recorded as a Hit before it is routed, so hits(prefix) lists even requests that
 * later fail with a 500 carrying the exception text. Because url() reads the port actually bound,
 * construct the server first and then call pointSdksHere. adx is synchronized so that each
 * answer's searchId counter is unique: two requests for slot "s" give "s-1" and "s-2". A CPS
 * request is checked only if it carries sign: whichever of openid, gid, os and ts are present are
 * sorted, joined as "gid=7&ts=9", appKey is appended, and the result must match the lowercase MD5
 * hex, otherwise code 0 is returned.
 */
public class StandInServer {

    /** One request the server received. */
    public static class Hit {
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Hit(String path, Map<String, String> query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + query + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** Parameters the CPS client signs (those present when it signs). */
    private static final String[] CPS_SIGNED = {"openid", "gid", "os", "ts"};

    public final List<Hit> hits = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final JSONObject data;

    public StandInServer(int port) throws Exception {
        data = new JSONObject(read(StandInServer.class.getResourceAsStream("/standin/data.json")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the SDKs' URL settings (JVM system properties) at this server. */
    public StandInServer pointSdksHere() {
        System.setProperty("minigame.cps.url", url() + "/sdk");
        System.setProperty("hyadx.adx.url", url() + "/adx");
        System.setProperty("hyadx.trace.url", url() + "/trace?");
        System.setProperty("fox.report.url", url() + "/report");
        System.setProperty("standin.url", url());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received on paths starting with the prefix, in order. */
    public List<Hit> hits(String prefix) {
        List<Hit> out = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.path.startsWith(prefix)) out.add(hit);
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
            String body = read(ex.getRequestBody());
            hits.add(new Hit(path, query, body));
            if (path.startsWith("/sdk/")) {
                reply(ex, 200, "application/json", cps(path.substring(4), query).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/adx")) {
                String ad = adx(new JSONObject(body).optString("adslotId"));
                reply(ex, ad == null ? 204 : 200, "application/json", ad == null ? new byte[0] : ad.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") && StandInServer.class.getResource("/standin/" + path.substring(7)) != null) {
                byte[] file = bytes(StandInServer.class.getResourceAsStream("/standin/" + path.substring(7)));
                if (ex.getRequestMethod().equals("HEAD")) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
                    ex.sendResponseHeaders(200, -1);
                    ex.close();
                } else {
                    reply(ex, 200, "application/octet-stream", file);
                }
            } else if (path.equals("/landing")) {
                reply(ex, 200, "text/html", ("<html><body><h1>Landing page of " + query.get("slot")
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/track/") || path.equals("/trace") || path.equals("/report")) {
                reply(ex, 200, "application/json", "{\"code\":1}".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private int searchIds;

    /** The ad answer for a slot, with its URLs pointing back here, or null for a slot with none. */
    private synchronized String adx(String slot) throws Exception {
        JSONObject adx = data.getJSONObject("adx");
        String name = adx.getJSONObject("slots").optString(slot, null);
        if (name == null) return null;
        String ads = adx.getJSONObject("ads").getJSONArray(name).toString()
                .replace("${base}", url()).replace("${slot}", slot);
        return "{\"searchId\":\"" + slot + "-" + (++searchIds) + "\",\"exptags\":[\"standin\"],\"ads\":" + ads + "}";
    }

    private String cps(String api, Map<String, String> query) throws Exception {
        JSONObject cps = data.getJSONObject("cps");
        if (query.containsKey("sign")) {
            Map<String, String> signed = new TreeMap<>();
            for (String key : CPS_SIGNED) {
                if (query.containsKey(key)) signed.put(key, query.get(key));
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : signed.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
            if (!md5(sb + cps.getString("appKey")).equals(query.get("sign"))) {
                return new JSONObject().put("code", 0).put("msg", "sign error").toString();
            }
        }
        JSONObject answer = new JSONObject().put("code", 1);
        if (api.equals("/config")) {
            answer.put("media-reg-report", cps.getString("media-reg-report"));
            answer.put("media-behavior-report", cps.getString("media-behavior-report"));
        }
        return answer.toString();
    }

    /** Sends the body; an APK goes out in 8 KiB pieces 20 ms apart, as over a slow line. */
    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean paced = ex.getRequestURI().getPath().endsWith(".apk");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            for (int at = 0; at < body.length; at += 8192) {
                out.write(body, at, Math.min(8192, body.length - at));
                out.flush();
                if (paced) Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Map<String, String> parse(String raw) throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server at " + server.url());
    }
}
