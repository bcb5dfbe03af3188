/*
 * Stands in for the app's content API (the remote server behind every list, category, detail,
 * favourite and sign-in URL of the code, under all the host names it uses) and for the hosts that
 * serve the catalogue's pictures and files. Every answer is computed from the data files in
 * <dir>/data (catalogue, categories, reviews, users, favourites) and an in-memory store of users
 * and favourites; files are the placeholders in <dir>/media. Plain JDK, so it also runs alone:
 *   java -cp target/test-classes contentapi.ContentApiServer
 * System properties: contentapi.dir (default stubs/server), contentapi.keystore (default
 * target/stub-tls.jks, store and key password changeit).
 */
package contentapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentApiServer {
    /** Items per page of the ?st= lists and of the favourites. */
    public static final int PAGE_SIZE = 12;
    /** Items in the featured row of ?s=main and of each service of ?p=home. */
    static final int FEATURED = 10;
    static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "gif", "image/gif", "mp3", "audio/mpeg", "mp4", "video/mp4",
            "apk", "application/vnd.android.package-archive");

    static class Item {
        int id, srv, cat;
        String title, date, pix, dosya;
        int[] dl = new int[3], rate = new int[3];
        Map<String, Integer> countries = new HashMap<>();
        List<String> tags = new ArrayList<>();
    }

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static List<Item> items;
    private static Map<Integer, String[]> cats; // id -> id, srv, name, pix
    private static List<String[]> reviews;      // item id, author, text
    private static List<String[]> users;        // uid, name, pass, email, f_id
    private static List<String[]> favs;         // uid, item id
    private static int brokenStatus;
    private static String brokenBody;
    private static volatile CountDownLatch gate;

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Content API stand-in on http://127.0.0.1:80 and https://127.0.0.1:443 (data: "
                + dir() + "); Ctrl-C stops it");
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (http != null) return;
        reset();
        try {
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "content-api");
                t.setDaemon(true);
                return t;
            });
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", ContentApiServer::handle);
                s.setExecutor(pool);
                s.start();
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("content API stand-in cannot start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = https = null;
        pool = null;
    }

    /** Reloads catalogue, users and favourites from the data files and ends serveBroken. */
    public static synchronized void reset() {
        items = new ArrayList<>();
        for (String[] r : read("catalogue.tsv")) {
            Item i = new Item();
            i.id = Integer.parseInt(r[0]);
            i.srv = Integer.parseInt(r[1]);
            i.cat = Integer.parseInt(r[2]);
            i.title = r[3];
            i.date = r[4];
            for (int k = 0; k < 3; k++) {
                i.dl[k] = Integer.parseInt(r[5 + k]);
                i.rate[k] = Integer.parseInt(r[8 + k]);
            }
            for (String c : r[11].split(",")) {
                if (c.contains(":")) i.countries.put(c.split(":")[0], Integer.parseInt(c.split(":")[1]));
            }
            if (!r[12].equals("-")) i.tags.addAll(List.of(r[12].split(",")));
            i.pix = r[13];
            i.dosya = r[14];
            items.add(i);
        }
        cats = new LinkedHashMap<>();
        for (String[] r : read("categories.tsv")) cats.put(Integer.parseInt(r[0]), r);
        reviews = read("reviews.tsv");
        users = read("users.tsv");
        favs = read("favourites.tsv");
        brokenBody = null;
        release();
    }

    /** Requests that come from now on wait (at most 5 s) before they are answered, until release(). */
    public static void hold() {
        gate = new CountDownLatch(1);
    }

    public static void release() {
        if (gate != null) gate.countDown();
        gate = null;
    }

    /** From now until the next reset(), every request gets this status and body. */
    public static synchronized void serveBroken(int status, String body) {
        brokenStatus = status;
        brokenBody = body;
    }

    private static File dir() {
        return new File(System.getProperty("contentapi.dir", "stubs/server"));
    }

    private static List<String[]> read(String name) {
        try {
            List<String[]> rows = Files.readAllLines(new File(dir(), "data/" + name).toPath()).stream()
                    .filter(l -> !l.isEmpty() && !l.startsWith("#")).map(l -> l.split("\t", -1))
                    .collect(Collectors.toCollection(ArrayList::new));
            rows.remove(0); // header
            return rows;
        } catch (IOException e) {
            throw new IllegalStateException("content API stand-in cannot read " + name + ": " + e, e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance(
                new File(System.getProperty("contentapi.keystore", "target/stub-tls.jks")), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            CountDownLatch wait = gate;
            if (wait != null) wait.await(5, TimeUnit.SECONDS);
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).forEach(q::putIfAbsent);
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            Object answer = null;
            synchronized (ContentApiServer.class) {
                if (brokenBody != null) {
                    send(ex, brokenStatus, "application/json; charset=utf-8", brokenBody.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (path.startsWith("/api2/my/")) answer = account(q);
                else if (path.equals("/api2/")) answer = api(q);
            }
            File media = new File(dir(), "media/placeholder." + (ext.equals("jpeg") ? "jpg" : ext));
            if (answer != null) {
                StringBuilder b = new StringBuilder();
                json(b, answer);
                send(ex, 200, "application/json; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
            } else if (TYPES.containsKey(ext) && media.isFile()) {
                send(ex, 200, TYPES.get(ext), Files.readAllBytes(media.toPath()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            m.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** GET /api2/?...: lists, pages, categories, home, item detail, favourites. null = 404. */
    private static Object api(Map<String, String> q) {
        String p = q.get("p");
        int srv = q.containsKey("srv") ? num(q.get("srv")) : 0;
        if ("RemoveFav".equals(q.get("_DARGS"))) {
            String[] fav = favs.stream().filter(f -> f[0].equals(q.get("uid")) && f[1].equals(q.get("id"))
                    && (srv == 0 || item(num(f[1])).srv == srv)).findFirst().orElse(null);
            return map("status", favs.remove(fav) ? 1 : 0);
        }
        if (q.containsKey("v2")) {
            int page = Math.max(1, num(q.get("page")));
            return map("ringtones", favs.stream().filter(f -> f[0].equals(q.get("uid"))).map(f -> item(num(f[1])))
                    .filter(i -> srv == 0 || i.srv == srv).skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                    .map(ContentApiServer::json).collect(Collectors.toList()));
        }
        if (q.containsKey("id") && p == null) {
            Item i = item(num(q.get("id")));
            if (i == null) return null;
            List<Object> related = newest(items.stream().filter(o -> o.cat == i.cat && o != i), items.size());
            List<Object> revs = reviews.stream().filter(r -> num(r[0]) == i.id)
                    .map(r -> map("author", r[1], "text", r[2])).collect(Collectors.toList());
            return map("ringtones", map("ringtone", List.of(json(i))), "related", map("items", related),
                    "tags", map("tag", i.tags), "reviews", map("review", revs));
        }
        if ("home".equals(p)) {
            Map<String, Object> m = new LinkedHashMap<>();
            String[] keys = {"ringtones", "wallpapers", "animatedwallpapers", "androidthemes", "videos"};
            int[] services = {5, 6, 7, 4, 8};
            for (int k = 0; k < keys.length; k++) {
                int s = services[k];
                m.put(keys[k], map(keys[k], newest(items.stream().filter(i -> i.srv == s), FEATURED)));
            }
            return m;
        }
        List<Object> categories = cats.values().stream().filter(c -> num(c[1]) == srv)
                .map(c -> map("id", num(c[0]), "catx", c[2], "pix", c[3])).collect(Collectors.toList());
        if ("browse".equals(p)) return map("category", categories);
        if ("main".equals(q.get("s"))) {
            return map("ringtones", newest(items.stream().filter(i -> i.srv == srv), FEATURED), "category", categories);
        }
        int st = num(q.get("st"));
        if (p != null || !List.of(1, 2, 4, 5, 6, 7, 8, 9).contains(st)) return null;
        int cat = q.containsKey("cat") ? num(q.get("cat")) : 0;
        String cg = q.get("cg");
        int page = Math.max(1, num(q.get("page")));
        return map("ringtones", items.stream()
                .filter(i -> (srv == 0 || i.srv == srv) && (cat == 0 || i.cat == cat) && (st != 9 || i.countries.containsKey(cg)))
                .sorted(order(st, cg)).skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .map(ContentApiServer::json).collect(Collectors.toList()));
    }

    /** st 1 date, 2/7/8 downloads week/month/all, 4/5/6 rating week/month/all, 9 downloads in cg. */
    private static int score(Item i, int st, String cg) {
        switch (st) {
            case 1: return Integer.parseInt(i.date.replace("-", ""));
            case 2: return i.dl[0];
            case 7: return i.dl[1];
            case 8: return i.dl[2];
            case 4: return i.rate[0];
            case 5: return i.rate[1];
            case 6: return i.rate[2];
            default: return i.countries.getOrDefault(cg, 0); // 9
        }
    }

    private static Comparator<Item> order(int st, String cg) {
        return Comparator.comparingInt((Item i) -> -score(i, st, cg)).thenComparingInt(i -> i.id);
    }

    private static List<Object> newest(Stream<Item> s, int n) {
        return s.sorted(order(1, null)).limit(n).map(ContentApiServer::json).collect(Collectors.toList());
    }

    private static Item item(int id) {
        return items.stream().filter(i -> i.id == id).findFirst().orElse(null);
    }

    private static Object json(Item i) {
        return map("id", i.id, "title", i.title, "cat", i.cat, "catx", cats.get(i.cat)[2], "dosya", i.dosya,
                "pix", i.pix, "hit", i.rate[2], "rc", i.dl[2]);
    }

    /** POST /api2/my/?p=...: sign-in, sign-up and social sign-in against the user store. */
    private static Object account(Map<String, String> q) {
        String p = q.getOrDefault("p", "");
        if (p.equals("check")) {
            String[] u = users.stream().filter(r -> r[1].equalsIgnoreCase(q.get("un")) && !r[2].equals("-")
                    && r[2].equals(q.get("pass"))).findFirst().orElse(null);
            return map("login", List.of(u == null ? map("status", 0, "message", "Wrong user name or password")
                    : welcome(u)));
        }
        if (p.equals("signup")) {
            String name = q.getOrDefault("kname", "").trim();
            String pass = q.getOrDefault("kpass", "");
            Object r;
            if (name.isEmpty() || pass.isEmpty()) {
                r = map("status", 0, "message", "User name and password are required");
            } else if (users.stream().anyMatch(u -> u[1].equalsIgnoreCase(name))) {
                r = map("status", 0, "message", "This user name is taken");
            } else {
                r = welcome(addUser(name, pass, q.get("email"), "-"));
            }
            return map("register", List.of(r));
        }
        if (p.equals("face_login") || p.equals("gplus_login")) {
            String fid = q.getOrDefault("f_id", "").trim();
            if (fid.isEmpty()) return map("login", List.of(map("status", 0, "message", "No account id")));
            String[] u = users.stream().filter(r -> r[4].equals(fid)).findFirst().orElse(null);
            if (u == null) {
                String name = (q.getOrDefault("fname", "") + " " + q.getOrDefault("lname", "")).trim();
                u = addUser(name.isEmpty() ? fid : name, "-", q.get("email"), fid);
            }
            return map("login", List.of(welcome(u)));
        }
        return null;
    }

    private static String[] addUser(String name, String pass, String email, String fid) {
        int uid = users.stream().mapToInt(u -> num(u[0])).max().orElse(0) + 1;
        String[] u = {String.valueOf(uid), name, pass, email == null ? "" : email, fid};
        users.add(u);
        return u;
    }

    private static Object welcome(String[] u) {
        return map("status", 1, "message", "Welcome " + u[1], "uid", u[0]);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static void json(StringBuilder b, Object o) {
        if (o == null || o instanceof Number) {
            b.append(o);
        } else if (o instanceof Map || o instanceof List) {
            boolean isMap = o instanceof Map;
            b.append(isMap ? '{' : '[');
            String sep = "";
            for (Object e : isMap ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                b.append(sep);
                sep = ",";
                if (isMap) {
                    json(b, String.valueOf(((Map.Entry<?, ?>) e).getKey()));
                    b.append(':');
                    e = ((Map.Entry<?, ?>) e).getValue();
                }
                json(b, e);
            }
            b.append(isMap ? '}' : ']');
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
