/*
 * Stand-in for the app's backend (https://server-one.example and https://server-two.example, same data),
 * which is not available here. Used by the start command (standin.AppStart) and by the tests: an HTTPS
 * server (com.sun.net.httpserver, JDK only) on 127.0.0.1:443 that reads the data text files in stubs/data
 * and answers every request the app makes by filtering and counting them:
 *   GET /config<suffix>?uid=..                      -> {"CONFIG":{..config.tsv..},"TODAY":[..],"TODAY_ALL":[..]}
 *   GET /api.php?api=1&cat_id=ID&ctype=P|M&vip&auto  -> {"ITEMS":[items of that category and type]}
 *   GET /api.php?api=1&latest&ctype=P|M              -> {"ITEMS":[newest first by id, at most 30]}
 *   GET /api.php?api=1&cat_list=GROUP&ctype=P|M      -> {"ITEMS":[categories of that drawer group and type]}
 *   GET /api.php?api=1&4k&list                       -> {"4K_WALLPAPER":[wallpapers with their counts]}
 *   GET /api.php?api=1&4k&act=count_view|count_set|count_share|count_download&id=ID
 *                                                    -> counts one up (in memory) and answers the four counts
 *   GET /images/.., /auto/.., /wall4k/..             -> the files under stubs/data/files
 * Anything else answers 404. Hosts are told apart only by setFailHost (tests of the fallback path).
 * System properties: standin.data (data folder, default stubs/data) and standin.keystore (PKCS12 key store,
 * password changeit, default target/net/server.p12); see NETWORK-NOTES.md for the key store and hosts file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Set<String> INT_KEYS = Set.of("vip", "pattern", "highlightColor", "bodyColor", "premium");
    private static final List<String> COUNTS = List.of("view_count", "download_count", "set_count", "share_count");

    private static Path dataDir;
    private static List<Map<String, String>> config, items, categories, walls;
    /** Kept for the whole JVM: each Robolectric sandbox loads its own copy of this class. */
    @SuppressWarnings("unchecked")
    private static final Map<String, Object> SHARED = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("standin.backend", k -> new ConcurrentHashMap<String, Object>());
    /** One entry per request received: "host path?query" (the host without a port). */
    @SuppressWarnings("unchecked")
    private static final Queue<String> requests = (Queue<String>) SHARED.computeIfAbsent("requests",
            k -> new ConcurrentLinkedQueue<String>());

    private Backend() {
    }

    /** Loads the data files and starts the server; later calls in the same JVM do nothing. */
    public static synchronized void start() {
        if (SHARED.putIfAbsent("started", Boolean.TRUE) != null) {
            return;
        }
        try {
            dataDir = Paths.get(System.getProperty("standin.data", "stubs/data")).toAbsolutePath().normalize();
            config = readTsv("config.tsv");
            items = readTsv("items.tsv");
            categories = readTsv("categories.tsv");
            walls = readTsv("wall4k.tsv");
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/net/server.p12"))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-backend");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", Backend::handle);
            s.start();
        } catch (Exception e) {
            SHARED.remove("started");
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    /** When true, every request answers 503 (the servers are down). */
    public static void setDown(boolean value) {
        SHARED.put("down", value);
    }

    /** Requests whose Host header is this name answer 503; null lets every host answer again. */
    public static void setFailHost(String host) {
        if (host == null) {
            SHARED.remove("failHost");
        } else {
            SHARED.put("failHost", host);
        }
    }

    /** Number of requests so far (on any host, whatever the answer) whose "path?query" starts with the prefix. */
    public static int requestCount(String pathPrefix) {
        return (int) requests.stream().filter(r -> r.substring(r.indexOf(' ') + 1).startsWith(pathPrefix)).count();
    }

    /** Number of requests so far to that host (e.g. "server-two.example") whose "path?query" starts with the prefix. */
    public static int requestCount(String host, String pathPrefix) {
        return (int) requests.stream().filter(r -> r.startsWith(host + " " + pathPrefix)).count();
    }

    private static List<Map<String, String>> readTsv(String name) throws IOException {
        List<String> lines = Files.readAllLines(dataDir.resolve(name), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], i < cells.length ? cells[i] : "");
            }
            rows.add(row);
        }
        return rows;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "")
                    .toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(host + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            if (Boolean.TRUE.equals(SHARED.get("down")) || host.equalsIgnoreCase(String.valueOf(SHARED.get("failHost")))) {
                send(ex, 503, "text/plain; charset=utf-8", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 405, "text/plain; charset=utf-8", "GET only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = null;
            if (path.equals("/config") || path.startsWith("/config.")) {
                json = config();
            } else if (path.equals("/" + configValue("urlPath"))) {
                json = api(query(rawQuery));
            } else {
                Path file = dataDir.resolve("files").resolve(path.substring(1)).normalize();
                if (file.startsWith(dataDir.resolve("files")) && Files.isRegularFile(file)) {
                    String n = file.getFileName().toString().toLowerCase(Locale.ROOT);
                    String type = n.endsWith(".gif") ? "image/gif" : n.endsWith(".png") ? "image/png"
                            : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(file));
                    return;
                }
            }
            if (json == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Parameters of the query; bare ones ("&vip", "&4k") map to "". */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                if (!part.isEmpty()) {
                    int eq = part.indexOf('=');
                    q.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String configValue(String key) {
        return config.stream().filter(r -> r.get("key").equals(key)).map(r -> r.get("value")).findFirst().orElse("");
    }

    private static String config() {
        StringBuilder sb = new StringBuilder("{\"CONFIG\":{");
        for (Map<String, String> r : config) {
            String t = r.get("type");
            String v = r.get("value");
            sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ",").append(str(r.get("key"))).append(':')
                    .append(t.equals("i") ? String.valueOf(Long.parseLong(v))
                            : t.equals("b") ? String.valueOf(Boolean.parseBoolean(v)) : str(v));
        }
        List<Map<String, String>> today = items.stream().filter(r -> r.get("today").equals("1"))
                .collect(Collectors.toList());
        List<Map<String, String>> todayAll = today.isEmpty() ? List.of() : items.stream()
                .filter(r -> r.get("categoryId").equals(today.get(0).get("categoryId"))
                        && r.get("contentType").equals("P"))
                .collect(Collectors.toList());
        return sb.append("},\"TODAY\":").append(array(today, "today"))
                .append(",\"TODAY_ALL\":").append(array(todayAll, "today")).append('}').toString();
    }

    private static String api(Map<String, String> q) {
        String ctype = q.get("ctype");
        if (q.containsKey("4k")) {
            if (q.containsKey("list")) {
                List<Map<String, String>> copy = new ArrayList<>();
                for (Map<String, String> w : walls) {
                    synchronized (w) {
                        copy.add(new LinkedHashMap<>(w));
                    }
                }
                return "{\"4K_WALLPAPER\":" + array(copy) + "}";
            }
            String act = q.getOrDefault("act", "");
            String counter = act.startsWith("count_") ? act.substring(6) + "_count" : "";
            Map<String, String> w = walls.stream().filter(r -> r.get("id").equals(q.get("id"))).findFirst().orElse(null);
            if (w == null || !COUNTS.contains(counter)) {
                return null;
            }
            StringBuilder sb = new StringBuilder("{\"4K_WALLPAPER\":[{\"id\":").append(str(w.get("id")));
            synchronized (w) {
                w.put(counter, String.valueOf(Long.parseLong(w.get(counter)) + 1));
                for (String c : COUNTS) {
                    sb.append(',').append(str(c)).append(':').append(str(w.get(c)));
                }
            }
            return sb.append("}]}").toString();
        }
        if (ctype == null) {
            return null;
        }
        List<Map<String, String>> list;
        if (q.containsKey("latest")) {
            list = items.stream().filter(r -> r.get("contentType").equals(ctype))
                    .sorted(Comparator.comparingLong((Map<String, String> r) -> Long.parseLong(r.get("id"))).reversed())
                    .limit(30).collect(Collectors.toList());
        } else if (q.containsKey("cat_list")) {
            list = categories.stream().filter(r -> r.get("group").equals(q.get("cat_list"))
                    && r.get("contentType").equals(ctype)).collect(Collectors.toList());
            return "{\"ITEMS\":" + array(list, "contentType") + "}";
        } else if (q.containsKey("cat_id")) {
            list = items.stream().filter(r -> r.get("categoryId").equals(q.get("cat_id"))
                    && r.get("contentType").equals(ctype)).collect(Collectors.toList());
        } else {
            return null;
        }
        return "{\"ITEMS\":" + array(list, "today") + "}";
    }

    /** JSON array of the rows without the skipped columns; INT_KEYS as numbers, all else as strings. */
    private static String array(List<Map<String, String>> rows, String... skip) {
        List<String> skipped = Arrays.asList(skip);
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            boolean first = true;
            for (Map.Entry<String, String> e : row.entrySet()) {
                if (skipped.contains(e.getKey())) {
                    continue;
                }
                sb.append(first ? "" : ",").append(str(e.getKey())).append(':')
                        .append(INT_KEYS.contains(e.getKey()) ? String.valueOf(Long.parseLong(e.getValue())) : str(e.getValue()));
                first = false;
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    /** JSON string literal; anything outside printable ASCII is written as \\uXXXX, so any decoding reads it. */
    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
