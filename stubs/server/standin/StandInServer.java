/*
 * Stand-in for the app's REST backend (and, with ChatServer, its XMPP chat server), together with
 * the other outside services the app calls: the images its profiles and media point at, the
 * places autocomplete, the Facebook Graph "me" call and Mixpanel. It serves on 127.0.0.1:8089,
 * keeps its state in memory and reads only stubs/server/seed.json (Facebook accounts, feed media,
 * place names).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The stand-in program: start() brings up the HTTP side here and the chat side in ChatServer.
 * REST errors are a non-2xx status with {"error":{"code":"<number>","message":"..."}}.
 */
public final class StandInServer {

    static final String HOST = System.getProperty("standin.host", "127.0.0.1");
    static final int HTTP_PORT = 8089;
    static final String BASE = "http://" + HOST + ":" + HTTP_PORT;
    static final String DOMAIN = "chat.service.example";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static boolean started;
    private static JsonObject seed;
    private static final List<User> users = new ArrayList<>();
    private static final Map<String, User> sessions = new HashMap<>();
    private static final Map<String, String> outbox = new HashMap<>();
    private static final List<JsonElement> mixpanel = new ArrayList<>();

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in serving HTTP on " + BASE + " and XMPP (" + DOMAIN + ") on " + HOST + ":"
                + ChatServer.PORT);
    }

    /**
     * Starts both servers once per JVM; does nothing when they run already, here or in another
     * process on the same ports.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        try (Socket probe = new Socket()) {
            probe.connect(new InetSocketAddress(HOST, HTTP_PORT), 500);
            started = true;
            return;
        } catch (IOException free) {
            // nobody serves the port yet
        }
        if (System.getProperty("org.slf4j.simpleLogger.defaultLogLevel") == null) {
            System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        }
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                System.getProperty("standin.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();

        HttpServer http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        http.createContext("/", StandInServer::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        ChatServer.start();
        started = true;
    }

    /** An account of the backend. */
    static final class User {
        final String id;
        final String fullName;
        final String email;
        final String password;
        String facebookId;
        String phone;
        boolean verified;
        String pin;
        Double latitude;
        Double longitude;

        User(String id, String fullName, String email, String password) {
            this.id = id;
            this.fullName = fullName;
            this.email = email;
            this.password = password;
        }

        /** The chat user name: the email with its '@' escaped as "%_%", as the app's UserRequest does. */
        String local() {
            return email.toLowerCase(Locale.ROOT).replace("@", "%_%");
        }

        Map<String, Object> profile() {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", id);
            p.put("full_name", fullName);
            p.put("email", email);
            p.put("jid", local() + "@" + DOMAIN);
            p.put("profile_picture", BASE + "/images/user" + id + ".png");
            if (phone != null) {
                p.put("phone", map("phone_number", phone, "is_verified", verified));
            }
            if (latitude != null) {
                p.put("location", map("latitude", latitude, "longitude", longitude));
            }
            return p;
        }
    }

    /** A failed call: its HTTP status and the error code and message of the body. */
    static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One answer: status, content type, body and the session cookie to set, if any. */
    static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String session;
    }

    // ---- called by ChatServer ----

    /** True when password is a live session id of the user whose bare JID is jid. */
    static boolean sessionMatches(String password, String jid) {
        synchronized (LOCK) {
            User u = sessions.get(password);
            return u != null && (u.local() + "@" + DOMAIN).equalsIgnoreCase(jid);
        }
    }

    static boolean userExists(String local) {
        synchronized (LOCK) {
            return byLocal(local) != null;
        }
    }

    static void setLocation(String local, double latitude, double longitude) {
        synchronized (LOCK) {
            User u = byLocal(local);
            if (u != null) {
                u.latitude = latitude;
                u.longitude = longitude;
            }
        }
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            synchronized (LOCK) {
                r = route(ex);
            }
        } catch (Fail f) {
            r = json(f.status, map("error", map("code", f.code, "message", f.getMessage())));
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = json(500, map("error", map("code", "500", "message", String.valueOf(e))));
        }
        if (r.session != null) {
            ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + r.session + "; Path=/");
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    private static Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String call = method + " " + p;

        switch (call) {
            case "POST /v1/login":
                return login(object(body));
            case "POST /v1/signup":
                return signup(object(body));
            case "POST /v1/connect":
                return connect(object(body));
            case "PATCH /v1/phone":
                return setPhone(me(ex), object(body));
            case "POST /v1/verify":
                return verify(me(ex), object(body));
            case "GET /v1/resendpin":
                return resendPin(me(ex));
            case "POST /v1/lociutilities/phonebook":
                return phonebook(me(ex), object(body));
            case "GET /v1/socialcontent/media":
                return media(me(ex), q);
            case "GET /places/autocomplete/json":
                return places(q.get("input"));
            case "GET /graph/me":
                return graphMe(q.get("access_token"));
            case "GET /standin/outbox":
                return outbox(q.get("phone"));
            case "GET /standin/mixpanel":
                return json(200, mixpanel);
            default:
                break;
        }
        if (method.equals("GET") && (p.equals("/v1/profile") || p.startsWith("/v1/profile/"))) {
            return profiles(me(ex), p.substring("/v1/profile".length()));
        }
        if (method.equals("GET") && p.matches("/images/[A-Za-z0-9_-]+\\.png")) {
            Reply r = new Reply();
            r.type = "image/png";
            r.body = png(p.substring("/images/".length()));
            return r;
        }
        if (p.startsWith("/mixpanel/")) {
            return mixpanel(p.substring("/mixpanel/".length()), q, body);
        }
        throw new Fail(404, "404", "No such endpoint: " + method + " " + path);
    }

    // ---- REST ----

    private static Reply login(JsonObject req) {
        String token = string(req, "access_token");
        if (token == null) {
            User u = byEmail(string(req, "email"));
            if (u == null || u.password == null || !u.password.equals(string(req, "password"))) {
                throw new Fail(401, "701", "Wrong email address or password");
            }
            return session(u);
        }
        JsonObject fb = facebook(token);
        User linked = byFacebook(string(fb, "id"));
        if (linked != null) {
            return session(linked);
        }
        String email = facebookEmail(fb, req);
        if (byEmail(email) != null) {
            throw new Fail(400, "707", "An account with this email address exists: connect it to Facebook");
        }
        throw new Fail(404, "709", "No account for this Facebook account yet");
    }

    private static Reply signup(JsonObject req) {
        String token = string(req, "access_token");
        if (token != null) {
            JsonObject fb = facebook(token);
            if (byFacebook(string(fb, "id")) != null) {
                throw new Fail(400, "702", "This Facebook account is already registered");
            }
            String email = facebookEmail(fb, req);
            if (byEmail(email) != null) {
                throw new Fail(400, "707", "An account with this email address exists: connect it to Facebook");
            }
            User u = create(string(fb, "name"), email, null);
            u.facebookId = string(fb, "id");
            return session(u);
        }
        String name = string(req, "full_name");
        String email = string(req, "email");
        String password = string(req, "password");
        if (blank(name) || blank(email) || blank(password)) {
            throw new Fail(400, "703", "Name, email address and password are required");
        }
        if (byEmail(email) != null) {
            throw new Fail(400, "702", "This email address is already registered");
        }
        return session(create(name, email, password));
    }

    private static Reply connect(JsonObject req) {
        JsonObject fb = facebook(string(req, "access_token"));
        User u = byEmail(string(req, "email"));
        if (u == null || u.password == null || !u.password.equals(string(req, "password"))) {
            throw new Fail(401, "701", "Wrong email address or password");
        }
        u.facebookId = string(fb, "id");
        return session(u);
    }

    private static Reply profiles(User me, String rest) {
        List<Object> found = new ArrayList<>();
        if (rest.isEmpty()) {
            found.add(me.profile());
        } else {
            String names = rest.startsWith("/set/") ? rest.substring("/set/".length()) : rest.substring(1);
            for (String name : names.split(";")) {
                User u = byLocal(URLDecoder.decode(name, StandardCharsets.UTF_8));
                if (u == null) {
                    throw new Fail(404, "404", "User not found");
                }
                found.add(u.profile());
            }
        }
        // Only the set form answers a list; a single profile comes as the bare object.
        return json(200, rest.startsWith("/set/") ? map("profiles", found) : found.get(0));
    }

    private static Reply setPhone(User me, JsonObject req) {
        String number = string(req, "phone_number");
        if (blank(number)) {
            throw new Fail(400, "703", "A phone number is required");
        }
        me.phone = number;
        me.verified = false;
        sendPin(me);
        return json(200, me.profile());
    }

    private static Reply verify(User me, JsonObject req) {
        if (me.pin == null || !me.pin.equals(string(req, "pin"))) {
            throw new Fail(400, "704", "Wrong PIN");
        }
        me.verified = true;
        me.pin = null;
        return json(200, me.profile());
    }

    private static Reply resendPin(User me) {
        if (me.phone == null) {
            throw new Fail(400, "705", "No phone number to verify");
        }
        sendPin(me);
        return json(200, me.profile());
    }

    private static Reply phonebook(User me, JsonObject req) {
        List<String> numbers = new ArrayList<>();
        if (req.has("phonebook") && req.get("phonebook").isJsonArray()) {
            for (JsonElement n : req.getAsJsonArray("phonebook")) {
                numbers.add(n.getAsString().replaceAll("[ -]", ""));
            }
        }
        List<Object> found = new ArrayList<>();
        for (User u : users) {
            if (u != me && u.verified && numbers.contains(u.phone.replaceAll("[ -]", ""))) {
                found.add(u.profile());
            }
        }
        return json(200, map("objects", found));
    }

    private static Reply media(User me, Map<String, String> q) {
        double lat;
        double lng;
        double radius;
        try {
            lat = Double.parseDouble(q.get("lat"));
            lng = Double.parseDouble(q.get("lng"));
            radius = Double.parseDouble(q.get("radius"));
        } catch (RuntimeException e) {
            throw new Fail(400, "703", "lat, lng and radius are required");
        }
        List<Object> near = new ArrayList<>();
        for (User u : users) {
            if (u.latitude != null && metres(lat, lng, u.latitude, u.longitude) <= radius) {
                near.add(u.profile());
            }
        }
        List<Object> items = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("media")) {
            JsonObject m = e.getAsJsonObject();
            double mLat = m.get("latitude").getAsDouble();
            double mLng = m.get("longitude").getAsDouble();
            if (metres(lat, lng, mLat, mLng) > radius) {
                continue;
            }
            List<Object> comments = new ArrayList<>();
            for (JsonElement c : m.getAsJsonArray("comments")) {
                JsonObject co = c.getAsJsonObject();
                comments.add(map("from", person(co.getAsJsonObject("from")), "text", string(co, "text"),
                        "created_time", string(co, "created_time")));
            }
            String caption = string(m, "caption");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("location", map("latitude", mLat, "longitude", mLng));
            item.put("images", map("standard_resolution", map("url", image(string(m, "image")))));
            item.put("user", person(m.getAsJsonObject("user")));
            item.put("caption", caption == null ? null : map("text", caption));
            item.put("comments", map("data", comments));
            items.add(item);
        }
        return json(200, map("loci_users", near, "media", items));
    }

    // ---- the other services ----

    private static Reply places(String input) {
        // Google's autocomplete also weighs location and radius and needs a key; here every
        // parameter but input is ignored. Predictions carry only a description and no place ids.
        // Names that start with the typed text come first, then those that merely contain it, each
        // group in seed order. Blank input gives ZERO_RESULTS.
        String typed = input == null ? "" : input.trim().toLowerCase(Locale.ROOT);
        List<Object> first = new ArrayList<>();
        List<Object> then = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("places")) {
            String name = string(e.getAsJsonObject(), "name");
            String lower = name.toLowerCase(Locale.ROOT);
            if (!typed.isEmpty() && lower.contains(typed)) {
                (lower.startsWith(typed) ? first : then).add(map("description", name));
            }
        }
        first.addAll(then);
        return json(200, map("status", first.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", first));
    }

    /**
     * The Graph API sends only id and name unless fields are asked for. This ignores every
     * parameter but access_token and always adds first and last name, split at the first space ("A
     * B C" gives "A" and "B C"). It adds the email only when the seeded account has one.
     */
    private static Reply graphMe(String token) {
        JsonObject fb = facebookAccount(token);
        if (fb == null) {
            return json(400, map("error", map("message", "Invalid OAuth access token.", "type", "OAuthException",
                    "code", 190)));
        }
        String name = string(fb, "name");
        int space = name.indexOf(' ');
        Map<String, Object> me = map("id", string(fb, "id"), "name", name,
                "first_name", space < 0 ? name : name.substring(0, space),
                "last_name", space < 0 ? "" : name.substring(space + 1));
        if (string(fb, "email") != null) {
            me.put("email", string(fb, "email"));
        }
        return json(200, me);
    }

    /** Records what Mixpanel's library sends: form field data, base64 of a JSON list of records. */
    private static Reply mixpanel(String endpoint, Map<String, String> q, String body) {
        // decide always answers with no notifications and no surveys. Every other endpoint answers
        // 1, as Mixpanel does for an accepted batch. It appends each record of the data field,
        // taken from the query or the form body, to the list GET /standin/mixpanel returns.
        if (endpoint.startsWith("decide")) {
            return json(200, map("notifications", new ArrayList<>(), "surveys", new ArrayList<>()));
        }
        Map<String, String> fields = new HashMap<>(q);
        fields.putAll(form(body));
        String data = fields.get("data");
        if (data != null) {
            // A data field that is not base64 of JSON throws here, and handle turns that into a
            // 500 rather than Mixpanel's 0.
            JsonElement records = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(data),
                    StandardCharsets.UTF_8));
            if (records.isJsonArray()) {
                records.getAsJsonArray().forEach(mixpanel::add);
            } else {
                mixpanel.add(records);
            }
        }
        Reply r = new Reply();
        r.type = "text/plain";
        r.body = "1".getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** Stand-in only: the latest PIN texted to a number (digits compared). */
    private static Reply outbox(String phone) {
        String pin = phone == null ? null : outbox.get(phone.replaceAll("[^0-9]", ""));
        if (pin == null) {
            throw new Fail(404, "404", "No PIN sent to " + phone);
        }
        return json(200, map("pin", pin));
    }

    // ---- helpers ----

    private static User me(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sessionid") && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        throw new Fail(401, "100", "No valid session");
    }

    private static Reply session(User u) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b));
        }
        sessions.put(id.toString(), u);
        Reply r = json(200, map("profiles", List.of(u.profile())));
        r.session = id.toString();
        return r;
    }

    private static User create(String fullName, String email, String password) {
        User u = new User(String.valueOf(users.size() + 1), fullName, email, password);
        users.add(u);
        return u;
    }

    private static void sendPin(User u) {
        // No text message is sent. The PIN is printed and kept in outbox under the number's digits
        // only, replacing any earlier PIN, so the outbox call finds it whatever spacing or dashes
        // the number is written with. %04d keeps leading zeros: a draw of 42 becomes 0042.
        u.pin = String.format("%04d", RANDOM.nextInt(10000));
        outbox.put(u.phone.replaceAll("[^0-9]", ""), u.pin);
        System.out.println("[stand-in SMS to " + u.phone + "] Your PIN is " + u.pin);
    }

    private static User byEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private static User byLocal(String local) {
        for (User u : users) {
            if (u.local().equalsIgnoreCase(local)) {
                return u;
            }
        }
        return null;
    }

    private static User byFacebook(String facebookId) {
        for (User u : users) {
            if (facebookId.equals(u.facebookId)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject facebookAccount(String token) {
        for (JsonElement e : seed.getAsJsonArray("facebook")) {
            if (e.getAsJsonObject().get("token").getAsString().equals(token)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject facebook(String token) {
        JsonObject fb = facebookAccount(token);
        if (fb == null) {
            throw new Fail(401, "401", "Invalid Facebook access token");
        }
        return fb;
    }

    /** The Facebook account's email, else the one the app gave; 706 when neither is known. */
    private static String facebookEmail(JsonObject fb, JsonObject req) {
        String email = string(fb, "email") != null ? string(fb, "email") : string(req, "email");
        if (blank(email)) {
            throw new Fail(400, "706", "No email address known for this Facebook account");
        }
        return email;
    }

    private static Map<String, Object> person(JsonObject seeded) {
        return map("full_name", string(seeded, "full_name"), "username", string(seeded, "username"),
                "profile_picture", image(string(seeded, "picture")));
    }

    private static String image(String name) {
        return BASE + "/images/" + name + ".png";
    }

    /** A plain solid-colour square, its colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        int size = 128;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[size * size];
        // Nothing is fetched: each name gets one colour whose hue is the low byte of
        // name.hashCode() over 256. A hash ending in 0x80 gives hue 0.5, with saturation 0.5 and
        // brightness 0.85 fixed, so the same name always yields the same square.
        Arrays.fill(pixels, java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.5f, 0.85f));
        img.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static JsonObject object(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "400", "The body is not a JSON object");
        }
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Reply json(int status, Object body) {
        Reply r = new Reply();
        r.status = status;
        r.body = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        return r;
    }
}
