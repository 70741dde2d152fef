/*
 * Replacement for the phone-look-up API and the error-log service, which can't be had here: a small
 * working server on the JDK's HttpServer. It keeps users, claimed phones, comments and spam reports,
 * searches, conversations and error logs in memory, and answers from them and from the seed data file
 * phonelookup-data.txt beside it. Start it alone with: java -cp target/classes server.PhoneLookupServer [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PhoneLookupServer {

    private static final String API_KEY = "NG_APP_KEY:NG_APP_SECRET";
    private static final String TEST_KEY = "UNIT_TEST_USER:UNIT_TEST_PASSWORD";
    private static final String ERROR_LOG_KEY = "ERRORLOG_APP_KEY:ERRORLOG_APP_SECRET";

    /** A seeded number: caller_id, carrier, city, state, phone_type. */
    private final Map<String, String[]> numbers = new HashMap<>();
    private final Map<String, String> versions = new HashMap<>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    private final Map<String, Integer> searches = new HashMap<>();
    private final List<Map<String, String>> conversations = new ArrayList<>();
    private final List<Map<String, String>> errorLogs = new ArrayList<>();
    private final HttpServer http;

    public static void main(String[] args) throws IOException {
        PhoneLookupServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Phone look-up server on " + server.url());
    }

    /** Starts a server on 127.0.0.1 (port 0: a free one) with the seed data file. */
    public static PhoneLookupServer start(int port) throws IOException {
        return new PhoneLookupServer(port);
    }

    private PhoneLookupServer(int port) throws IOException {
        try (BufferedReader data = new BufferedReader(new InputStreamReader(
                PhoneLookupServer.class.getResourceAsStream("phonelookup-data.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = data.readLine()) != null;) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String key = line.substring(0, line.indexOf('='));
                String value = line.substring(line.indexOf('=') + 1);
                if (key.equals("number")) {
                    String[] fields = value.split("\\|", -1);
                    String[] record = new String[5];
                    for (int i = 0; i < 5; i++) {
                        record[i] = i + 1 < fields.length && !fields[i + 1].isEmpty() ? fields[i + 1] : null;
                    }
                    numbers.put(fields[0], record);
                } else {
                    versions.put(key, value);
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Sets the version lines of the data file: latest_version, lowest_version, market_url, market_text. */
    public synchronized void setVersion(String key, String value) {
        versions.put(key, value);
    }

    /** The conversations posted so far, each with the fields the app sent and its ngid. */
    public synchronized List<Map<String, String>> conversations() {
        return new ArrayList<>(conversations);
    }

    /** The error logs posted so far, each with the fields the app sent. */
    public synchronized List<Map<String, String>> errorLogs() {
        return new ArrayList<>(errorLogs);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> params = params(exchange);
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            String auth = auth(exchange);
            boolean errorLog = path.length == 2 && path[1].equals("error_logs");
            if (path.length == 2 && path[0].equals("photos")) {
                photo(exchange, path[1]);
                return;
            }
            if (errorLog ? !ERROR_LOG_KEY.equals(auth) : !API_KEY.equals(auth) && !TEST_KEY.equals(auth)) {
                throw new Refused(401, "Bad credentials");
            }
            if (errorLog) {
                body = errorLog(params);
            } else if (path.length == 2 && path[0].equals("V0_1") && path[1].equals("init")) {
                body = init(params);
            } else if (path.length == 4 && path[1].equals("json") && path[2].equals("comments")) {
                body = comments(path[3], params);
            } else if (path.length == 4 && path[1].equals("json") && path[2].equals("comment")) {
                body = comment(path[3], params);
            } else if (path.length == 2 && path[1].equals("user")) {
                body = createUser(params);
            } else if (path.length >= 3 && path[1].equals("user")) {
                Map<String, Object> user = user(path[2], params);
                String action = path.length == 4 ? path[3] : "";
                body = action.equals("edit") ? edit(user, params) : action.equals("convo") ? convo(user, params) : profile(user);
            } else if (path.length == 2 && path[0].equals("V1_0")) {
                body = lookUp(path[1], params);
            } else {
                throw new Refused(404, "Not found");
            }
        } catch (Refused e) {
            status = e.status;
            body = json("error", e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String init(Map<String, String> params) {
        String version = params.getOrDefault("app_version", "0");
        boolean required = compare(version, versions.getOrDefault("lowest_version", "0")) < 0;
        boolean optional = !required && compare(version, versions.getOrDefault("latest_version", "0")) < 0;
        return json("updates", object("market_url", versions.get("market_url"), "market_text", versions.get("market_text"),
                "optional", optional, "required", required));
    }

    private String lookUp(String phone, Map<String, String> params) {
        searches.merge(phone, 1, Integer::sum);
        Map<String, Object> searcher = users.get(params.get("ngid"));
        if (searcher != null) {
            searcher.merge("searches_count", 1L, (a, b) -> (Long) a + (Long) b);
        }
        String[] record = numbers.getOrDefault(phone, new String[5]);
        List<Map<String, Object>> list = comments.getOrDefault(phone, new ArrayList<>());
        long yes = list.stream().filter(c -> "yes".equals(c.get("spammer"))).count();
        long rated = list.stream().filter(c -> c.get("spammer") != null).count();
        Map<String, Object> owner = null;
        for (Map<String, Object> user : users.values()) {
            if (phone.equals(user.get("phone"))) {
                owner = object("name", user.get("name"), "location", user.get("location"), "photo", user.get("photo"),
                        "status", user.get("status"), "employer", user.get("employer"));
            }
        }
        return json("caller_id", record[0], "carrier", record[1], "city", record[2], "state", record[3], "phone_type", record[4],
                "comments_count", (long) list.size(), "spam_score", rated == 0 ? 0L : 100 * yes / rated, "spam_count", yes,
                "searches", (long) searches.get(phone), "user", owner);
    }

    private String comments(String phone, Map<String, String> params) {
        List<Map<String, Object>> list = comments.getOrDefault(phone, new ArrayList<>());
        int skip = Integer.parseInt(params.getOrDefault("skip", "0"));
        int max = Integer.parseInt(params.getOrDefault("max", "25"));
        List<Object> page = new ArrayList<>();
        for (int i = list.size() - 1 - skip; i >= 0 && page.size() < max; i--) {
            Map<String, Object> c = list.get(i);
            page.add(object("commenter_name", c.get("commenter_name"), "comment", c.get("comment"), "comment_time", c.get("time"),
                    "comment_source_type", "android", "comment_source_name", "Android"));
        }
        return json("comments", page);
    }

    private String comment(String phone, Map<String, String> params) {
        if (params.get("comment") == null) {
            throw new Refused(422, "Missing comment");
        }
        Map<String, Object> comment = object("commenter_name", params.get("commenter_name"), "comment", params.get("comment"),
                "spammer", params.get("spammer"), "contact_type", params.get("contact_type"), "time", System.currentTimeMillis() / 1000);
        comments.computeIfAbsent(phone, k -> new ArrayList<>()).add(comment);
        Map<String, Object> author = users.get(params.get("ngid"));
        if (author != null) {
            author.merge("comments_count", 1L, (a, b) -> (Long) a + (Long) b);
            if ("yes".equals(params.get("spammer"))) {
                author.merge("spam_reports", 1L, (a, b) -> (Long) a + (Long) b);
            }
        }
        return json("comments_count", (long) comments.get(phone).size());
    }

    private String createUser(Map<String, String> params) {
        String token = params.get("token");
        if (token == null) {
            throw new Refused(400, "Missing token");
        }
        for (Map<String, Object> user : users.values()) {
            if (token.equals(user.get("token"))) {
                return json("ngid", user.get("ngid"), "ngpw", user.get("ngpw"));
            }
        }
        String ngid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        Map<String, Object> user = object("ngid", ngid, "ngpw", UUID.randomUUID().toString(), "token", token,
                "name", "User " + ngid.substring(0, 6), "status", "New here", "photo", url() + "/photos/" + ngid + ".png",
                "searches_count", 0L, "comments_count", 0L, "convos_count", 0L, "spam_reports", 0L);
        users.put(ngid, user);
        return json("ngid", ngid, "ngpw", user.get("ngpw"));
    }

    private Map<String, Object> user(String ngid, Map<String, String> params) {
        Map<String, Object> user = users.get(ngid);
        if (user == null) {
            throw new Refused(404, "No such user");
        }
        if (!user.get("ngpw").equals(params.get("ngpw"))) {
            throw new Refused(401, "Bad password");
        }
        return user;
    }

    private String edit(Map<String, Object> user, Map<String, String> params) {
        String phone = params.get("phone_number");
        for (Map<String, Object> other : users.values()) {
            if (other != user && phone != null && phone.equals(other.get("phone"))) {
                throw new Refused(409, "Phone already claimed");
            }
        }
        if (phone != null) {
            user.put("phone", phone);
        }
        return json("ngid", user.get("ngid"), "phone_number", user.get("phone"));
    }

    private String profile(Map<String, Object> user) {
        return json("name", user.get("name"), "caller_id_alias", null, "photo", user.get("photo"), "status", user.get("status"),
                "location", user.get("location"), "employer", user.get("employer"), "searches_count", user.get("searches_count"),
                "comments_count", user.get("comments_count"), "convos_count", user.get("convos_count"),
                "spam_reports", user.get("spam_reports"), "fbid", user.get("token"));
    }

    private String convo(Map<String, Object> user, Map<String, String> params) {
        user.merge("convos_count", 1L, (a, b) -> (Long) a + (Long) b);
        conversations.add(new HashMap<>(params));
        return json("convo_id", (long) conversations.size());
    }

    private String errorLog(Map<String, String> params) {
        if (params.get("error[exception_class]") == null) {
            throw new Refused(422, "Missing exception class");
        }
        errorLogs.add(new HashMap<>(params));
        return json("error_log_id", (long) errorLogs.size());
    }

    /** Serves a user's photo: a small solid square. */
    private void photo(HttpExchange exchange, String name) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() | 0x404040;
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static String auth(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
    }

    /** The query and form parameters; "" and "null" count as absent. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form;
        try (InputStream in = exchange.getRequestBody()) {
            form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8);
                if (!value.isEmpty() && !value.equals("null")) {
                    params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), value);
                }
            }
        }
        return params;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static Map<String, Object> object(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String json(Object... pairs) {
        return write(object(pairs));
    }

    @SuppressWarnings("unchecked")
    private static String write(Object value) {
        if (value == null) {
            return "null";
        } else if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
            }
            return out.append('}').toString();
        } else if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<Object>) value) {
                out.append(out.length() > 1 ? "," : "").append(write(item));
            }
            return out.append(']').toString();
        } else if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
