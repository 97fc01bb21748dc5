// Stand-in for the app's backend server: serves the app's API on loopback (127.0.0.1, a free port)
// for runs and tests, doing the real work (prayer times, categories, search, competition, forms)
// from data.json. Reached directly or as an HTTP proxy; requests are routed by path only.
package org.solnovex.mearajasalat.stubs;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.*;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {
    private static final String BASE = "/competitions/";
    private static final String API = BASE + "api/";
    private static final String IMAGE = "images/thumb.png";
    private static final int PAGE = 10;
    private static final Locale AR = new Locale("ar");
    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter HIJRI = DateTimeFormatter.ofPattern("d MMMM yyyy", AR);

    private record Reply(int status, JsonElement body) { }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final byte[] thumb;
    private final Coordinates coordinates;
    private final CalculationParameters params;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Map<String, String>> tokens = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> entries = new CopyOnWriteArrayList<>();

    private ApiServer(JsonObject data, byte[] thumb) throws IOException {
        this.data = data;
        this.thumb = thumb;
        JsonObject place = data.getAsJsonObject("place");
        coordinates = new Coordinates(place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
        params = CalculationMethod.valueOf(place.get("method").getAsString()).getParameters();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Loads data.json, binds 127.0.0.1 on a free port and starts serving. */
    public static ApiServer start() throws IOException {
        JsonObject data;
        try (InputStream in = resource("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        byte[] png;
        try (InputStream in = resource("thumb.png")) {
            png = in.readAllBytes();
        }
        ApiServer s = new ApiServer(data, png);
        // The dispatcher thread inherits daemon status from the thread that starts it.
        Thread starter = new Thread(s.server::start, "api-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            s.stop();
            throw new InterruptedIOException("interrupted while starting");
        }
        return s;
    }

    /** Base URL: "http://127.0.0.1:&lt;port&gt;/competitions/". */
    public String url() { return "http://127.0.0.1:" + port() + BASE; }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Every POSTed tokeninsert form, in order. */
    public List<Map<String, String>> tokens() { return tokens; }

    /** Every accepted POSTed submit_information_android form, in order. */
    public List<Map<String, String>> entries() { return entries; }

    private static InputStream resource(String name) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream(name);
        if (in == null) throw new FileNotFoundException("class-path resource missing: " + name);
        return in;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "";
            if (path.equals(BASE + IMAGE)) {
                send(ex, 200, "image/png", thumb);
                return;
            }
            Reply r = path.startsWith(API) ? route(ex, path.substring(API.length())) : null;
            if (r == null) r = new Reply(404, error("not found: " + path));
            send(ex, r.status(), "application/json; charset=utf-8", gson.toJson(r.body()).getBytes(UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(error(String.valueOf(e))).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, String name) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        switch (name) {
            case "aya.php": return ok(aya());
            case "prayerTime.php": return ok(prayerTime());
            case "allPrayerTime.php": return ok(allPrayerTimes(toInt(q.get("limit"), 10, 1)));
            case "category_article_list.php": return ok(categoryList(toInt(q.get("parent_id"), 0, 0)));
            case "articles_search.php": return ok(search(q.get("term"), toInt(q.get("limit"), 0, 0)));
            case "competition.php": return ok(data.get("competition"));
            case "competition_questions.php": return ok(questions(q.get("id")));
            case "aboutus.php": return ok(data.get("aboutus"));
            case "guides.php": return ok(arr(obj("guides", data.get("guides"))));
            case "locations.php": return ok(data.get("locations"));
            case "tokeninsert.php":
                return post ? tokenInsert(form(body(ex))) : new Reply(405, error("POST only"));
            case "submit_information_android.php":
                return post ? submit(form(body(ex))) : new Reply(405, error("POST only"));
            default: return null;
        }
    }

    private static Reply ok(JsonElement body) { return new Reply(200, body); }

    private static JsonObject error(String message) { return obj("error", message); }

    /** Builds a JSON object from key/value pairs (values: JsonElement, Number or String). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /** Parses application/x-www-form-urlencoded text (UTF-8); the last of repeated keys wins. */
    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return m;
    }

    private static int toInt(String s, int fallback, int min) {
        try {
            int v = Integer.parseInt(s == null ? "" : s.trim());
            return v < min ? fallback : v;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- prayer times

    private static LocalDate today() { return LocalDate.now(ZoneId.systemDefault()); }

    private PrayerTimes adhan(LocalDate d) {
        return new PrayerTimes(coordinates, new DateComponents(d.getYear(), d.getMonthValue(), d.getDayOfMonth()), params);
    }

    /** Imsek, Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha, midnight for the given local date. */
    private Map<String, Instant> times(LocalDate d) {
        PrayerTimes p = adhan(d);
        Instant fajr = p.fajr.toInstant();
        Instant maghrib = p.maghrib.toInstant();
        Instant nextFajr = adhan(d.plusDays(1)).fajr.toInstant();
        Map<String, Instant> m = new LinkedHashMap<>();
        m.put("Imsek", fajr.minus(Duration.ofMinutes(data.get("imsekMinutes").getAsLong())));
        m.put("Fajr", fajr);
        m.put("Sunrise", p.sunrise.toInstant());
        m.put("Dhuhr", p.dhuhr.toInstant());
        m.put("Asr", p.asr.toInstant());
        m.put("Maghrib", maghrib);
        m.put("Isha", p.isha.toInstant());
        m.put("midnight", maghrib.plus(Duration.between(maghrib, nextFajr).dividedBy(2)));
        return m;
    }

    private static String fmt(DateTimeFormatter f, Instant t) {
        return f.format(t.atZone(ZoneId.systemDefault()));
    }

    private JsonObject aya() {
        JsonArray ayat = data.getAsJsonArray("ayat");
        JsonObject o = new JsonObject();
        o.add("aya", ayat.get(today().getDayOfYear() % ayat.size()));
        times(today()).forEach((k, v) -> o.addProperty(k, fmt(FULL, v)));
        return o;
    }

    private JsonObject prayerTime() {
        LocalDate d = today();
        JsonObject o = new JsonObject();
        o.addProperty("Dname", d.getDayOfWeek().getDisplayName(TextStyle.FULL, AR));
        o.addProperty("day", String.valueOf(d.getDayOfMonth()));
        o.addProperty("month", d.getMonth().getDisplayName(TextStyle.FULL, AR));
        String hijri;
        try {
            hijri = HIJRI.format(HijrahDate.from(d));
        } catch (DateTimeException e) {
            hijri = "";
        }
        o.addProperty("Hdate", hijri);
        times(d).forEach((k, v) -> o.addProperty(k, fmt(HM, v)));
        return o;
    }

    private JsonArray allPrayerTimes(int limit) {
        JsonArray a = new JsonArray();
        LocalDate start = today();
        for (int i = 0; i < Math.min(limit, 400); i++) {
            Map<String, Instant> t = times(start.plusDays(i));
            JsonObject o = new JsonObject();
            for (String k : new String[] {"Imsek", "Fajr", "Sunrise", "Dhuhr", "Maghrib"}) {
                o.addProperty(k, fmt(FULL, t.get(k)));
            }
            o.addProperty("MidNight", fmt(FULL, t.get("midnight")));
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- categories and articles

    private boolean hasChildCategories(int id) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("parent_id").getAsInt() == id) return true;
        }
        return false;
    }

    private JsonObject article(JsonElement a) {
        JsonObject o = a.getAsJsonObject().deepCopy();
        o.addProperty("image", url() + IMAGE);
        return o;
    }

    private JsonObject categoryList(int parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("parent_id").getAsInt() != parent) continue;
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("name", c.get("name"));
            o.add("parent_id", c.get("parent_id"));
            o.addProperty("Contain", hasChildCategories(c.get("id").getAsInt()) ? "category" : "article");
            out.add(o);
        }
        String type = "category";
        if (out.size() == 0) {
            for (JsonElement a : data.getAsJsonArray("articles")) {
                if (a.getAsJsonObject().get("category_id").getAsInt() == parent) out.add(article(a));
            }
            if (out.size() > 0) type = "article";
        }
        return obj("type", type, "data", out);
    }

    private JsonObject search(String term, int offset) {
        JsonArray matches = new JsonArray();
        String t = term == null ? "" : term.trim().toLowerCase(Locale.ROOT);
        if (!t.isEmpty()) {
            for (JsonElement e : data.getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject();
                for (String f : new String[] {"title", "summary", "content"}) {
                    if (a.get(f).getAsString().toLowerCase(Locale.ROOT).contains(t)) {
                        matches.add(article(a));
                        break;
                    }
                }
            }
        }
        JsonArray page = new JsonArray();
        int end = (int) Math.min(matches.size(), (long) offset + PAGE);
        for (int i = offset; i < end; i++) page.add(matches.get(i));
        return obj("type", "article", "nbofitems", matches.size(), "data", page);
    }

    // ---------------------------------------------------------------- competition and forms

    private JsonObject questions(String id) {
        JsonElement found = id == null ? null : data.getAsJsonObject("questions").get(id.trim());
        JsonArray labels = found == null ? new JsonArray() : found.getAsJsonArray().deepCopy();
        int n = 0;
        for (JsonElement l : labels) n += l.getAsJsonObject().getAsJsonArray("questions").size();
        return obj("nodes", obj("nbOfQuestions", n, "labels", labels));
    }

    private Reply tokenInsert(Map<String, String> f) {
        String answer;
        synchronized (tokens) {
            answer = "inserted";
            for (Map<String, String> old : tokens) {
                if (String.valueOf(old.get("token")).equals(f.get("token"))) answer = "exists";
            }
            tokens.add(Collections.unmodifiableMap(f));
        }
        return ok(arr(obj("request", answer)));
    }

    private Reply submit(Map<String, String> f) {
        String first = f.get("first_name");
        if (first == null || first.trim().isEmpty()) return new Reply(400, obj("success", 0));
        entries.add(Collections.unmodifiableMap(f));
        return ok(obj("success", 1));
    }
}
