// Stand-in for the app's backend server (not available): serves the app's JSON from data.json on localhost.
package com.ixdetor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    static final int PAGE = 6;
    /** A 1x1 grey PNG, the poster of every movie. */
    static final byte[] POSTER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mN48uTJfwAIeQN/bfTqBgAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final String base;
    private final JSONObject data;
    private final List<JSONObject> movies = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final Map<String, Integer> views = new ConcurrentHashMap<>();
    private final Map<String, Integer> movieViews = new ConcurrentHashMap<>();
    private final Map<String, Integer> broken = new ConcurrentHashMap<>();
    private volatile String configOverride;
    private volatile boolean down;

    /** Data file: system property "standin.data", else stubs/server/data.json under the working directory. */
    private BackendServer(int port) throws IOException, JSONException {
        String path = System.getProperty("standin.data", "stubs/server/data.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        JSONArray list = data.getJSONArray("movies");
        for (int i = 0; i < list.length(); i++) {
            movies.add(list.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.server.start();
            return s;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] a) throws InterruptedException {
        System.out.println("stand-in server on " + start(a.length > 0 ? Integer.parseInt(a[0]) : 18080).base);
        Thread.currentThread().join();
    }

    /** Every request received: path + "?" + decoded query. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public int views(String link) {
        return views.getOrDefault(link, 0);
    }

    public int broken(String link) {
        return broken.getOrDefault(link, 0);
    }

    /** The msg texts of report? requests (feedback and movie requests), decoded. */
    public synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    /** Body served as-is for config? (may be any text, bad JSON included); null = built from the data. */
    public void setConfigOverride(String json) {
        configOverride = json;
    }

    /** When down, every request is answered 500 with an empty body. */
    public void setDown(boolean down) {
        this.down = down;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            requests.add(path + (query == null ? "" : "?" + decode(query)));
            if (down) {
                send(ex, 500, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> q = params(query);
            String name = path.substring(1);
            Object body = null;
            String type = "application/json";
            if (name.equals("config")) {
                body = configOverride != null ? configOverride : config();
            } else if (name.equals("about")) {
                body = new JSONObject().put("kalbe", new JSONArray().put(
                        new JSONObject().put("mayaprive", data.getString("about"))));
            } else if (name.equals("section")) {
                body = list(filter("cat", q.get("didi")), q.get("srt"), number(q.get("p"), 0));
            } else if (name.equals("category")) {
                body = list(filter("cat", q.get("id")), q.get("srt"), number(q.get("cd"), 1) - 1);
            } else if (name.equals("browse")) {
                String which = q.getOrDefault("which", "");
                boolean isCategory = data.getJSONArray("categories").toString().contains("\"idtext\":\"" + which + "\"");
                body = list(filter(isCategory ? "cat" : "words", which), q.get("srt"), number(q.get("p"), 0));
            } else if (name.equals("search")) {
                JSONArray found = list(filter("words", q.getOrDefault("q", "")), q.get("srt"), number(q.get("cd"), 1) - 1)
                        .getJSONArray("kalbe");
                body = new JSONObject().put("kalbe", new JSONObject()
                        .put("yhemi", new JSONArray().put(new JSONObject().put("SEARCHIKLAN",
                                data.getJSONObject("settings").optString("SEARCHIKLAN", "false"))))
                        .put("finesdata", found));
            } else if (name.equals("report")) {
                messages.add(q.getOrDefault("msg", ""));
                body = "OK";
            } else if (name.equals("view")) {
                String link = q.getOrDefault("link", "");
                views.merge(link, 1, Integer::sum);
                movieViews.merge(q.getOrDefault("mvid", ""), 1, Integer::sum);
                body = "OK";
            } else if (name.equals("broken")) {
                broken.merge(q.getOrDefault("link", ""), 1, Integer::sum);
                body = "OK";
            } else if (name.startsWith("hoster/")) {
                body = hosterPage(name);
                type = "text/html";
            } else if (name.startsWith("media/") && media(name.substring(6))) {
                send(ex, 200, "video/mp4", ("stand-in video " + name).getBytes(StandardCharsets.UTF_8));
                return;
            } else if (name.startsWith("poster/") && movie(name.substring(7).replace(".png", "")) != null) {
                send(ex, 200, "image/png", POSTER);
                return;
            } else if (name.equals("gdrive")) {
                body = qualities(q.getOrDefault("id", ""));
                type = "text/plain";
            } else if (name.equals("stream")) {
                String id = q.getOrDefault("id", "");
                String file = media(id + "_720.mp4") ? id + "_720.mp4" : media(id + "_360.mp4") ? id + "_360.mp4" : null;
                if (file != null && !q.containsKey("token") && !q.containsKey("alt")) {
                    body = token(id);
                    type = "text/plain";
                } else if (file != null && (q.containsKey("alt") || token(id).equals(q.get("token")))) {
                    send(ex, 200, "video/mp4", ("stand-in video " + file).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (body == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, type + "; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject config() throws JSONException {
        return new JSONObject().put("kalbe", new JSONObject()
                .put("yhemi", new JSONArray().put(data.getJSONObject("settings")))
                .put("beatpop", new JSONArray().put(data.getJSONObject("beatpop")))
                .put("community", new JSONArray().put(data.getJSONObject("community")))
                .put("nmtithme", data.getJSONArray("categories")));
    }

    /** Movies in data order: in category value ("cat"; none = all), or whose text holds every word ("words"). */
    private List<JSONObject> filter(String by, String value) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        String[] words = value == null ? new String[0] : value.toLowerCase(Locale.ROOT).trim().split("[*\\s]+");
        for (JSONObject m : movies) {
            boolean match = true;
            if (by.equals("cat")) {
                match = value == null || value.isEmpty() || m.getJSONArray("categories").toString().contains("\"" + value + "\"");
            } else {
                String text = (m.getString("title") + " " + m.getString("people") + " " + m.getString("description"))
                        .toLowerCase(Locale.ROOT);
                match = !String.join("", words).isEmpty();
                for (String w : words) {
                    match &= text.contains(w);
                }
            }
            if (match) {
                out.add(m);
            }
        }
        return out;
    }

    /** {"kalbe":[items]}: one page (0-based), sorted by srt (rating, viewed, years; else data order). */
    private JSONObject list(List<JSONObject> found, String srt, int page) throws JSONException {
        Comparator<JSONObject> order = null;
        if ("rating".equals(srt)) {
            order = Comparator.comparingDouble(m -> Double.parseDouble(m.optString("rating", "0")));
        } else if ("viewed".equals(srt)) {
            order = Comparator.comparingInt(m -> m.optInt("views") + movieViews.getOrDefault(m.optString("id"), 0));
        } else if ("years".equals(srt)) {
            order = Comparator.comparingInt(m -> Integer.parseInt(m.optString("year", "0")));
        }
        if (order != null) {
            found.sort(order.reversed());
        }
        JSONArray items = new JSONArray();
        for (int i = Math.max(page, 0) * PAGE; i < found.size() && i < (Math.max(page, 0) + 1) * PAGE; i++) {
            items.put(item(found.get(i)));
        }
        return new JSONObject().put("kalbe", items);
    }

    private JSONObject item(JSONObject m) throws JSONException {
        StringBuilder genres = new StringBuilder();
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            if (m.getJSONArray("categories").toString().contains("\"" + c.getString("idtext") + "\"")) {
                genres.append(genres.length() > 0 ? ", " : "").append(c.getString("nmes"));
            }
        }
        return new JSONObject()
                .put("unid", m.getString("id"))
                .put("unmee", m.getString("title"))
                .put("ratun", m.getString("rating"))
                .put("contun", genres.toString())
                .put("unthum", base + "poster/" + m.getString("id") + ".png")
                .put("descun", m.getString("description"))
                .put("detum", m.getJSONArray("servers").toString())
                .put("yago", m.getString("year"));
    }

    /** /hoster/<name>/<movieId>: a page with a source tag per media file of the movie; null when there is none. */
    private String hosterPage(String name) throws JSONException {
        String[] part = name.split("/");
        JSONObject m = part.length == 3 ? movie(part[2]) : null;
        if (m == null || !m.getJSONArray("servers").toString().replace("\\/", "/").contains("/" + name + "\"")) {
            return null;
        }
        StringBuilder page = new StringBuilder("<html><body><video>\n");
        JSONArray files = data.getJSONArray("media");
        for (int i = 0; i < files.length(); i++) {
            String f = files.getString(i);
            if (f.startsWith(part[2] + "_")) {
                page.append("<source src=\"").append(base).append("media/").append(f).append("\" label=\"")
                        .append(f.substring(part[2].length() + 1, f.indexOf('.'))).append("p\">\n");
            }
        }
        return page.indexOf("<source") < 0 ? null : page.append("</video></body></html>").toString();
    }

    /** gdrive list: "22|<720 url>,18|<360 url>" for the files that exist; null when none. */
    private String qualities(String id) {
        String out = (media(id + "_720.mp4") ? ",22|" + base + "media/" + id + "_720.mp4" : "")
                + (media(id + "_360.mp4") ? ",18|" + base + "media/" + id + "_360.mp4" : "");
        return out.isEmpty() ? null : out.substring(1);
    }

    private static String token(String id) {
        return "tk" + Integer.toHexString(("stand-in" + id).hashCode());
    }

    private boolean media(String file) {
        return data.optJSONArray("media").toString().contains("\"" + file + "\"");
    }

    private JSONObject movie(String id) {
        for (JSONObject m : movies) {
            if (m.optString("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** Query parameters, decoded; the first value of a repeated key counts. */
    private static Map<String, String> params(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            out.putIfAbsent(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static int number(String s, int fallback) {
        try {
            return s == null || s.isEmpty() ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
