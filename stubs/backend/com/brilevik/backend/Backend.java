/*
 * Backend stand-in: a small working replacement for the app's own backend server (the routes of
 * com.brilevik.Constant.API) and for Spotify's /v1/me, used only when running here (tests and the
 * start). It is an HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that keeps its data
 * in memory, answers in the envelope API_Call reads ({"status","message","code","data"}), stores
 * uploads and serves them back by URL, and writes the mail it would send to its mail log. Seed data
 * that no route creates (genres, report reasons, a festival and its line-up) comes from seed.json
 * beside this file; the seeded artists' clips are tones it makes itself.
 */
package com.brilevik.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Backend {
    /** System property read by Constant/API.java for the backend host ("http://127.0.0.1:PORT"). */
    public static final String SERVER_PROPERTY = "brilevik.server";
    /** System property read by Constant/API.java for Spotify's profile URL. */
    public static final String SPOTIFY_PROPERTY = "brilevik.spotify.me";
    /** Path of the seed file, relative to the working directory (Maven's basedir); a property overrides it. */
    public static final String SEED_PROPERTY = "brilevik.backend.seed";

    private static Backend running;

    /** Every mail the server would have sent, oldest first: "To: ...\nSubject: ...\n\nbody". */
    public final List<String> mail = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final String base;
    private final SecureRandom random = new SecureRandom();

    // ---- data, in memory ----
    static class Account {
        JsonObject f = new JsonObject();            // the public fields, as the app reads them
        String id, type, owner;                     // owner: the fan account id of the person (itself for "U")
        String password = "", deviceToken = "";     // password: SHA-256 hex, "" when none
        boolean verified;
        List<String> genres = new ArrayList<>();
        JsonArray gallery = new JsonArray();
    }
    static class Session { String fan, current; }
    static class Event {
        String id, title, description, image, venueId, creatorId, creatorType, clip, classifiedId;
        long time;
        String price = "0";
        int venueStatus = 1;                                      // 0 asked, 1 joined, 2 declined
        List<String> genres = new ArrayList<>();
        LinkedHashMap<String, Integer> artists = new LinkedHashMap<>(); // artist id -> 0 asked, 1 joined, 2 declined
    }
    static class Note { JsonObject f = new JsonObject(); String to; String invited; }
    static class Classified { JsonObject f = new JsonObject(); List<String[]> requests = new ArrayList<>(); }
    static class Upload { String name; byte[] data; Upload(String n, byte[] d) { name = n; data = d; } }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> verifyTokens = new HashMap<>(), resetTokens = new HashMap<>();
    private final Map<String, Event> events = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<String, Classified> classifieds = new LinkedHashMap<>();
    private final Set<String> favourites = new HashSet<>(), bookings = new HashSet<>();
    private final List<String[]> reports = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final LinkedHashMap<String, JsonObject> genres = new LinkedHashMap<>();
    private JsonArray reportReasons = new JsonArray();
    private JsonObject festival = new JsonObject();
    private final List<JsonObject> lineup = new ArrayList<>();
    private int minVersion, seq;

    /** Starts the one server of this JVM (or returns it) and points the app's settings at it. */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(SERVER_PROPERTY, running.base);
            System.setProperty(SPOTIFY_PROPERTY, running.base + "/v1/me");
        }
        return running;
    }

    /** Scheme, host and port, e.g. "http://127.0.0.1:40123" (the value of brilevik.server). */
    public String baseUrl() {
        return base;
    }

    /** The last link in the mail log (e.g. the verification link), or null. */
    public String lastLink() {
        String link = null;
        synchronized (mail) {
            for (String m : mail) {
                Matcher matcher = Pattern.compile("http://\\S+").matcher(m);
                while (matcher.find()) link = matcher.group();
            }
        }
        return link;
    }

    /** Sets the lowest app versionCode the version check accepts (seed.json gives the start value). */
    public synchronized void minVersionCode(int code) {
        minVersion = code;
    }

    /** Ends every session, as the server does when they time out: later calls with their secret_key get 401. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        seed();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void seed() throws IOException {
        String path = System.getProperty(SEED_PROPERTY, "stubs/backend/com/brilevik/backend/seed.json");
        JsonObject s = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        minVersion = s.get("minVersionCode").getAsInt();
        for (JsonElement e : s.getAsJsonArray("genres")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("image", base + "/app/" + str(g, "image"));
            genres.put(str(g, "id"), g);
        }
        reportReasons = s.getAsJsonArray("reportReasons");
        JsonObject fest = s.getAsJsonObject("festival");
        for (String k : new String[]{"id", "festivalName", "startDate", "endDate"}) festival.addProperty(k, str(fest, k));
        for (JsonElement e : fest.getAsJsonArray("lineup")) {
            JsonObject l = e.getAsJsonObject();
            Account a = newAccount("A", null, str(l, "artist"), "");
            a.verified = true;
            a.genres.addAll(csv(str(l, "genres")));
            a.f.addProperty("userImage", base + "/app/" + str(l, "image"));
            a.f.addProperty("about", str(l, "about"));
            if (!str(l, "clip").isEmpty()) {
                a.f.addProperty("audioClip", base + "/app/" + str(l, "clip"));
                files.put(str(l, "clip"), wav(20));
            }
            JsonObject entry = l.deepCopy();
            entry.addProperty("artistId", a.id);
            lineup.add(entry);
        }
    }

    /** A seeded artist's clip: a quiet 440 Hz tone of the given seconds, as an 8 kHz 8-bit mono WAV file. */
    static byte[] wav(int seconds) {
        int n = 8000 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 16 * Math.sin(i * 2 * Math.PI * 440 / 8000)));
        return b.array();
    }

    // ---- HTTP ----
    static class Req {
        String route, token;
        JsonObject in = new JsonObject();
        Map<String, Upload> uploads = new LinkedHashMap<>();
        Session ses;
        Map<String, String> headers = new HashMap<>();
    }
    static class Reply {
        int http = 200; String type = "application/json; charset=utf-8"; byte[] body;
        Reply(String json) { body = json.getBytes(StandardCharsets.UTF_8); }
    }
    /** Thrown by a route to answer with an envelope that is not "success". */
    static class Refuse extends RuntimeException {
        final String status, code;
        Refuse(String status, String code, String message) { super(message); this.status = status; this.code = code; }
    }
    static Refuse failed(String message) { return new Refuse("failed", "201", message); }
    static Refuse error(String code, String message) { return new Refuse("error", code, message); }

    /** Requests begun, and those not yet answered: the start waits until the app's calls are answered. */
    public final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger(),
            inFlight = new java.util.concurrent.atomic.AtomicInteger();

    private void handle(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            String path = ex.getRequestURI().getPath();
            r.route = path.startsWith("/app/") ? path.substring(5) : path;
            r.token = Optional.ofNullable(ex.getRequestHeaders().getFirst("secret_key")).orElse("").trim();
            r.headers.put("authorization", Optional.ofNullable(ex.getRequestHeaders().getFirst("Authorization")).orElse(""));
            parseForm(ex.getRequestURI().getRawQuery(), r.in);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("").toLowerCase(Locale.ROOT);
            if (type.startsWith("multipart/form-data")) parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
            else if (type.contains("json") || (body.length > 0 && body[0] == '{')) {
                if (body.length > 0) new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet().forEach(e -> r.in.add(e.getKey(), e.getValue()));
            } else parseForm(new String(body, StandardCharsets.UTF_8), r.in);
            synchronized (this) {
                reply = route(r);
            }
        } catch (Refuse e) {
            reply = new Reply(envelope(e.status, e.code, e.getMessage(), new JsonObject()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(envelope("error", "500", "Something went wrong on the server: " + e, new JsonObject()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.http, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static String envelope(String status, String code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("code", code);
        o.add("data", data);
        return o.toString();
    }
    static Reply ok(String message, JsonObject data) { return new Reply(envelope("success", "200", message, data)); }
    static Reply ok(String message) { return ok(message, new JsonObject()); }
    static Reply list(String key, List<JsonObject> rows, String message) {
        JsonObject d = new JsonObject();
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        d.add(key, a);
        return ok(rows.isEmpty() ? message : "", d);
    }
    static Reply text(int http, String text) {
        Reply r = new Reply("");
        r.http = http; r.type = "text/plain; charset=utf-8"; r.body = text.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static void parseForm(String s, JsonObject into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go to the fields; parts with a filename are kept as uploads. */
    static void parseMultipart(byte[] body, String contentType, Req r) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1), delimiter = "--" + m.group(1);
        for (String part : all.split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) r.uploads.put(name.group(1), new Upload(file.group(1), bytes));
            else r.in.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("user/login", "user/signup", "user/social_login",
            "user/forgot_password", "user/resend_verification_email", "user/check_app_version", "user/get_genre",
            "event/get_event_by_filter", "user/verify_email", "user/reset_password", "/v1/me"));

    private Reply route(Req r) {
        if (r.route.startsWith("uploads/")) {
            byte[] data = files.get(r.route);
            if (data == null) return text(404, "Not found");
            Reply reply = text(200, "");
            reply.type = Optional.ofNullable(URLConnection.guessContentTypeFromName(r.route)).orElse("application/octet-stream");
            reply.body = data;
            return reply;
        }
        if (!r.token.isEmpty()) {
            r.ses = sessions.get(r.token);
            if (r.ses == null) throw error("401", "Your session has expired. Please log in again.");
        } else if (!OPEN.contains(r.route)) throw error("401", "Please log in to continue.");
        JsonObject in = r.in;
        switch (r.route) {
            case "/v1/me": return spotifyMe(r);
            case "user/login": return login(in);
            case "user/signup": return signup(in);
            case "user/social_login": return socialLogin(in);
            case "user/verify_email": return verifyEmail(in);
            case "user/forgot_password": return forgotPassword(in);
            case "user/reset_password": return resetPassword(in);
            case "user/resend_verification_email": return resendVerification(in);
            case "user/check_app_version":
                if (num(in, "version_code", 0) < minVersion) throw error("400", "A new version of the app is available. Please update to continue.");
                return ok("The app is up to date.");
            case "user/get_genre": return list("genre_list", new ArrayList<>(genres.values()), "No genres found.");
            case "user/change_password": return changePassword(r);
            case "user/update_user_location_genre_account": return updateAccount(r);
            case "user/get_profile_detail": return profileDetail(r);
            case "user/getOwnProfileDetail": return ok("", obj(own(r, str(in, "id")), r.ses));
            case "user/update_user_profile": return updateUserProfile(r);
            case "user/add_edit_artist_profile": return editProfile(r, "A");
            case "user/add_edit_venue_profile": return editProfile(r, "V");
            case "user/add_gallary_image": return addGallery(r);
            case "user/delete_gallary_image": return deleteGallery(r);
            case "user/chat_user_list": return chatUsers(r);
            case "user/on_off_chat_setting": {
                String status = str(in, "status");
                if (!status.equals("Y") && !status.equals("N")) throw failed("Unknown chat setting.");
                accounts.get(r.ses.fan).f.addProperty("chatStatus", status);
                return ok(status.equals("Y") ? "Showbuds turned on." : "Showbuds turned off.");
            }
            case "user/notification_list": return notificationList(r);
            case "user/update_settings": {
                String status = str(in, "notificationStatus");
                if (!status.equals("Y") && !status.equals("N")) throw failed("Unknown notification setting.");
                own(r, str(in, "id")).f.addProperty("notificationStatus", status);
                return ok("Settings updated.");
            }
            case "event/get_artist_list_with_search": return search(r, "A", "artist_list", "artistName", "artistImage", "No artist found.");
            case "event/get_venue_list_with_search": return search(r, "V", "venue_list", "venueName", "venueImage", "No venue found.");
            case "event/get_event_report_content": {
                JsonObject d = new JsonObject();
                d.add("reportContent", reportReasons.deepCopy());
                return ok(reportReasons.size() == 0 ? "No report reasons found." : "", d);
            }
            case "event/report_event": {
                Event e = event(str(in, "eventId"));
                List<String> reasons = csv(str(in, "reportContentId"));
                if (reasons.isEmpty()) throw failed("Select a reason for the report.");
                reports.add(new String[]{r.ses.current, e.id, String.join(",", reasons)});
                return ok("Thank you. The event has been reported.");
            }
            case "event/get_event_by_filter": return eventsByFilter(r);
            case "event/create_event": return createEvent(r);
            case "event/accept_reject_event_request": return acceptReject(r);
            case "event/get_upcoming_and_past_event": return upcomingPast(r);
            case "event/get_event_by_id": return ok("", eventJson(event(str(in, "eventId")), r.ses));
            case "event/switch_user_profile": {
                Account a = own(r, str(in, "id"));
                if (!a.type.equals(str(in, "accountType"))) throw failed("This account is not of that type.");
                r.ses.current = a.id;
                return ok("Switched to " + str(a.f, "name") + ".", obj(a, r.ses));
            }
            case "event/add_remove_favourite_event": {
                Event e = event(str(in, "eventId"));
                flag(favourites, r.ses.current + ":E:" + e.id, num(in, "isFavourite", 0) == 1);
                return ok(num(in, "isFavourite", 0) == 1 ? "Added to favourites." : "Removed from favourites.");
            }
            case "event/book_event": return book(r);
            case "festival/festival_detail": return festivalDetail(r);
            case "festival/add_remove_favourite_artist": {
                Account a = byIdOrHash(str(in, "artistId"));
                if (a == null || a.type.equals("U")) throw failed("Artist not found.");
                flag(favourites, r.ses.current + ":P:" + a.id, num(in, "isFavourite", 0) == 1);
                return ok(num(in, "isFavourite", 0) == 1 ? "Added to favourites." : "Removed from favourites.");
            }
            case "classified/create_classified": return createClassified(r);
            case "classified/get_classified_list": return classifiedList(r, false);
            case "classified/my_classified": return classifiedList(r, true);
            case "classified/request_on_classified": return requestClassified(r);
            case "classified/get_classified_request": return classifiedsRequested(r);
            case "classified/my_classified_request_list": return requestsOnClassified(r);
            case "classified/active_inactive_classified": {
                Classified c = classifieds.get(str(in, "classifiedId"));
                if (c == null || !owns(r.ses, str(c.f, "createdById"))) throw failed("Classified not found.");
                String status = str(in, "status").equals("1") ? "1" : "0";
                c.f.addProperty("isActive", status);
                return ok(status.equals("1") ? "Classified activated." : "Classified deactivated.");
            }
            default:
                return text(404, "No route " + r.route);
        }
    }

    // ---- accounts ----
    private Account newAccount(String type, Account owner, String name, String email) {
        Account a = new Account();
        a.id = String.valueOf(++seq);
        a.type = type;
        a.owner = owner == null ? (type.equals("U") ? a.id : null) : owner.id;
        String hash;
        do {
            hash = randomText(11);
        } while (findByHash(hash) != null);
        for (String k : new String[]{"userName", "userImage", "coverImage", "userLocation", "userLat", "userLng", "about", "audioClip",
                "spotify", "facebook", "tweeter", "soundcloud", "instagram", "website", "venueRegion", "gender"}) a.f.addProperty(k, "");
        a.f.addProperty("id", a.id);
        a.f.addProperty("name", name);
        a.f.addProperty("email", email);
        a.f.addProperty("accountType", type);
        a.f.addProperty("notificationStatus", "Y");
        a.f.addProperty("chatStatus", "N");
        a.f.addProperty("hashValue", hash);
        a.f.addProperty("slug", name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
        if (owner != null) {
            a.genres.addAll(owner.genres);
            for (String k : new String[]{"userLocation", "userLat", "userLng"}) a.f.add(k, owner.f.get(k));
        }
        accounts.put(a.id, a);
        return a;
    }

    /** The whole account object as the app keeps it (USER_INFORMATION). */
    private JsonObject obj(Account a, Session viewer) {
        JsonObject o = a.f.deepCopy();
        Account fan = a.owner == null ? null : accounts.get(a.owner);
        o.addProperty("email", fan == null ? "" : str(fan.f, "email"));
        o.addProperty("is_password_added", fan == null || fan.password.isEmpty() ? "0" : "1");
        o.add("userGenre", genreArray(a.genres));
        o.add("gallaryImages", a.gallery.deepCopy());
        JsonArray others = new JsonArray();
        for (Account b : accounts.values()) {
            if (b != a && b.owner != null && b.owner.equals(a.owner)) {
                JsonObject p = new JsonObject();
                p.addProperty("id", b.id);
                p.addProperty("name", str(b.f, "name"));
                p.addProperty("image", str(b.f, "userImage"));
                p.addProperty("type", b.type);
                others.add(p);
            }
        }
        o.add("userProfile", others);
        o.addProperty("isFavourite", viewer != null && favourites.contains(viewer.current + ":P:" + a.id) ? "1" : "0");
        return o;
    }

    private JsonObject signedIn(Account fan) {
        Session s = new Session();
        s.fan = s.current = fan.id;
        String token = randomText(32);
        sessions.put(token, s);
        JsonObject o = obj(fan, s);
        o.addProperty("userToken", token);
        return o;
    }

    private Account fanByLogin(String login) {
        for (Account a : accounts.values())
            if (a.type.equals("U") && !login.isEmpty() && (str(a.f, "email").equalsIgnoreCase(login) || str(a.f, "userName").equalsIgnoreCase(login))) return a;
        return null;
    }

    private Reply login(JsonObject in) {
        Account a = fanByLogin(str(in, "email").trim());
        if (a == null || a.password.isEmpty() || !a.password.equals(sha(str(in, "password")))) throw failed("Incorrect e-mail or password.");
        if (!a.verified) throw error("1000", "Please verify your e-mail address first. We sent a link to " + str(a.f, "email") + ".");
        a.deviceToken = str(in, "deviceToken");
        return ok("Welcome back, " + str(a.f, "name") + ".", signedIn(a));
    }

    private Reply signup(JsonObject in) {
        String name = str(in, "name").trim(), userName = str(in, "userName").trim(), email = str(in, "email").trim(), password = str(in, "password");
        if (name.isEmpty() || userName.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.length() < 6)
            throw failed("Please fill in your name, user name, a valid e-mail and a password of at least 6 characters.");
        if (fanByLogin(email) != null) throw failed("An account with this e-mail already exists.");
        if (fanByLogin(userName) != null) throw failed("This user name is already taken.");
        Account a = newAccount("U", null, name, email);
        a.f.addProperty("userName", userName);
        a.password = sha(password);
        a.deviceToken = str(in, "deviceToken");
        sendVerification(a);
        return ok("Your account has been created. Please verify your e-mail address with the link we sent to " + email + ".", signedIn(a));
    }

    private Reply socialLogin(JsonObject in) {
        String email = str(in, "email").trim();
        if (email.isEmpty()) throw failed("Your social account did not share an e-mail address.");
        Account a = fanByLogin(email);
        if (a == null) {
            a = newAccount("U", null, str(in, "name"), email);
            a.f.addProperty("userImage", str(in, "userImage"));
            a.f.addProperty("gender", str(in, "gender"));
        }
        a.verified = true;                                        // the provider vouches for the e-mail
        a.deviceToken = str(in, "deviceToken");
        return ok("Welcome, " + str(a.f, "name") + ".", signedIn(a));
    }

    private void sendMail(String to, String subject, String body) {
        String m = "To: " + to + "\nSubject: " + subject + "\n\n" + body;
        mail.add(m);
    }

    private void sendVerification(Account a) {
        String token = randomText(24);
        verifyTokens.put(token, a.id);
        sendMail(str(a.f, "email"), "Verify your e-mail address", "Hi " + str(a.f, "name") + ",\nfollow this link to verify your account:\n"
                + base + "/app/user/verify_email?token=" + token);
    }

    private Reply verifyEmail(JsonObject in) {
        Account a = accounts.get(verifyTokens.remove(str(in, "token")));
        if (a == null) return text(404, "This verification link is not valid (any more).");
        a.verified = true;
        return text(200, "Your e-mail address " + str(a.f, "email") + " is verified. You can log in now.");
    }

    private Reply resendVerification(JsonObject in) {
        Account a = fanByLogin(str(in, "email").trim());
        if (a == null) throw failed("No account found with this e-mail.");
        if (a.verified) throw failed("This e-mail address is already verified.");
        sendVerification(a);
        return ok("We sent a new verification link to " + str(a.f, "email") + ".");
    }

    private Reply forgotPassword(JsonObject in) {
        Account a = fanByLogin(str(in, "email").trim());
        if (a == null) throw failed("No account found with this e-mail.");
        String token = randomText(24);
        resetTokens.put(token, a.id);
        sendMail(str(a.f, "email"), "Reset your password", "Hi " + str(a.f, "name") + ",\nfollow this link to get a new password:\n"
                + base + "/app/user/reset_password?token=" + token);
        return ok("We sent a link to reset your password to " + str(a.f, "email") + ".");
    }

    private Reply resetPassword(JsonObject in) {
        Account a = accounts.get(resetTokens.remove(str(in, "token")));
        if (a == null) return text(404, "This reset link is not valid (any more).");
        String password = randomText(10);
        a.password = sha(password);
        a.verified = true;                                        // the link proves the mailbox
        return text(200, "Your new password is: " + password + "\nYou can change it in the app's settings.");
    }

    private Reply changePassword(Req r) {
        Account fan = accounts.get(r.ses.fan);
        if (!fan.password.isEmpty() && !fan.password.equals(sha(str(r.in, "current_password")))) throw failed("The current password is not correct.");
        if (str(r.in, "new_password").length() < 6) throw failed("The new password must have at least 6 characters.");
        fan.password = sha(str(r.in, "new_password"));
        return ok("Your password has been changed.");
    }

    private boolean owns(Session s, String accountId) {
        Account a = accounts.get(accountId);
        return a != null && s.fan.equals(a.owner);
    }

    /** The caller's own account with that id ("0" or "" = the caller's fan account). */
    private Account own(Req r, String id) {
        if (id.isEmpty() || id.equals("0")) return accounts.get(r.ses.fan);
        if (!owns(r.ses, id)) throw failed("This account does not belong to you.");
        return accounts.get(id);
    }

    private Reply updateAccount(Req r) {
        JsonObject in = r.in;
        String type = str(in, "type");
        Account a = own(r, str(in, "id"));
        if (type.equals("2")) {
            JsonObject p = in.has("userProfile") && in.get("userProfile").isJsonObject() ? in.getAsJsonObject("userProfile") : new JsonObject();
            String newType = str(p, "artistProfile").equals("1") ? "A" : str(p, "venueProfile").equals("1") ? "V" : "";
            if (newType.isEmpty()) throw failed("Choose an artist or a venue profile.");
            Account fan = accounts.get(r.ses.fan);
            return ok("Your " + (newType.equals("A") ? "artist" : "venue") + " profile has been created.", obj(newAccount(newType, fan, str(fan.f, "name"), ""), r.ses));
        }
        if (type.equals("1") || type.equals("4")) {
            List<String> ids = csv(str(in, "userGenre"));
            ids.removeIf(id -> !genres.containsKey(id));
            if (ids.isEmpty()) throw failed("Select at least one genre.");
            a.genres.clear();
            a.genres.addAll(ids);
        }
        if (type.equals("3") || type.equals("4")) {
            JsonObject l = in.has("userLocation") && in.get("userLocation").isJsonObject() ? in.getAsJsonObject("userLocation") : new JsonObject();
            if (str(l, "city").isEmpty()) throw failed("Choose a location.");
            a.f.addProperty("userLocation", str(l, "city"));
            a.f.addProperty("userLat", str(l, "userLat"));
            a.f.addProperty("userLng", str(l, "userLng"));
        }
        if (type.equals("4") && in.has("userProfile") && in.get("userProfile").isJsonObject()) {
            JsonObject p = in.getAsJsonObject("userProfile");
            if (str(p, "artistProfile").equals("1")) newAccount("A", a, str(a.f, "name"), "");
            if (str(p, "venueProfile").equals("1")) newAccount("V", a, str(a.f, "name"), "");
        }
        if (!Arrays.asList("1", "3", "4").contains(type)) throw failed("Unknown update type.");
        return ok("Your account has been updated.", obj(a, r.ses));
    }

    private Account findByHash(String hash) {
        for (Account a : accounts.values()) if (str(a.f, "hashValue").equals(hash)) return a;
        return null;
    }

    /** A profile by its id, or by the hash a shared profile link carries (the page opened from it sends that on). */
    private Account byIdOrHash(String id) {
        Account a = accounts.get(id);
        return a != null ? a : findByHash(id.length() > 11 ? id.substring(0, 11) : id);
    }

    private Reply profileDetail(Req r) {
        Account a = byIdOrHash(str(r.in, "id"));
        if (a == null || a.type.equals("U")) return ok("This profile is not available.");
        return ok("", obj(a, r.ses));
    }

    /** Stores an upload and returns its URL: the name after the last "/" is a 15-character stamp plus the file's name. */
    private String save(String folder, String field, Upload u) {
        String name = u.name == null || u.name.isEmpty() ? field : u.name;
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (!name.contains(".") && !folder.equals("audio")) name += ".jpg";
        String path = "uploads/" + folder + "/" + String.format("%014d_", ++seq) + name;
        files.put(path, u.data);
        return base + "/app/" + path;
    }

    private Reply updateUserProfile(Req r) {
        Account fan = accounts.get(r.ses.fan);
        String name = str(r.in, "name").trim(), userName = str(r.in, "userName").trim();
        if (name.isEmpty()) throw failed("Please enter your name.");
        if (!userName.isEmpty()) {
            if (!str(fan.f, "userName").isEmpty() && !str(fan.f, "userName").equals(userName)) throw failed("Your user name cannot be changed.");
            Account other = fanByLogin(userName);
            if (other != null && other != fan) throw failed("This user name is already taken.");
            fan.f.addProperty("userName", userName);
        }
        fan.f.addProperty("name", name);
        if (r.uploads.containsKey("userImage")) fan.f.addProperty("userImage", save("user", "userImage", r.uploads.get("userImage")));
        if (r.uploads.containsKey("coverImage")) fan.f.addProperty("coverImage", save("user", "coverImage", r.uploads.get("coverImage")));
        return ok("Your profile has been updated.", obj(fan, r.ses));
    }

    private Reply editProfile(Req r, String type) {
        JsonObject in = r.in;
        Account a = own(r, str(in, "id"));
        if (!a.type.equals(type)) throw failed("This is not your " + (type.equals("A") ? "artist" : "venue") + " profile.");
        String p = type.equals("A") ? "artist" : "venue";
        String name = str(in, p + "Name").trim();
        if (name.isEmpty()) throw failed("Please enter a name.");
        a.f.addProperty("name", name);
        a.f.addProperty("slug", name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
        for (String k : new String[]{"about", "spotify", "facebook", "tweeter", "soundcloud", "instagram", "website"})
            if (in.has(k)) a.f.addProperty(k, str(in, k));
        if (type.equals("V")) {
            a.f.addProperty("venueRegion", str(in, "venueRegion"));
            a.f.addProperty("userLocation", str(in, "venueAddress"));
            a.f.addProperty("userLat", str(in, "venueLat"));
            a.f.addProperty("userLng", str(in, "venueLng"));
        }
        if (r.uploads.containsKey(p + "Image")) a.f.addProperty("userImage", save(p, p + "Image", r.uploads.get(p + "Image")));
        if (r.uploads.containsKey(p + "CoverImage")) a.f.addProperty("coverImage", save(p, p + "CoverImage", r.uploads.get(p + "CoverImage")));
        if (r.uploads.containsKey("audioClip")) a.f.addProperty("audioClip", save("audio", "audioClip", r.uploads.get("audioClip")));
        JsonObject o = obj(a, r.ses);
        o.addProperty(p + "Name", name);
        o.addProperty(p + "Image", str(a.f, "userImage"));
        o.addProperty(p + "CoverImage", str(a.f, "coverImage"));
        if (type.equals("V")) {
            o.addProperty("venueAddress", str(a.f, "userLocation"));
            o.addProperty("venueLat", str(a.f, "userLat"));
            o.addProperty("venueLng", str(a.f, "userLng"));
        }
        return ok("Your profile has been saved.", o);
    }

    private Account galleryOwner(Req r) {
        Account a = own(r, str(r.in, "id"));
        if (!a.type.equals(str(r.in, "type"))) throw failed("This profile is not of that type.");
        return a;
    }

    private Reply addGallery(Req r) {
        Account a = galleryOwner(r);
        if (r.uploads.isEmpty()) throw failed("Choose at least one image.");
        for (Map.Entry<String, Upload> e : r.uploads.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("id", String.valueOf(++seq));
            g.addProperty("images", save("gallery", "image", e.getValue()));
            a.gallery.add(g);
        }
        JsonObject d = new JsonObject();
        d.add("gallaryImages", a.gallery.deepCopy());
        return ok("Images uploaded.", d);
    }

    private Reply deleteGallery(Req r) {
        Account a = galleryOwner(r);
        String id = str(r.in, "imageId");
        JsonArray kept = new JsonArray();
        for (JsonElement e : a.gallery) if (!str(e.getAsJsonObject(), "id").equals(id)) kept.add(e);
        if (kept.size() == a.gallery.size()) throw failed("Image not found.");
        a.gallery = kept;
        JsonObject d = new JsonObject();
        d.add("gallaryImages", kept.deepCopy());
        return ok("Image deleted.", d);
    }

    private Reply search(Req r, String type, String key, String nameKey, String imageKey, String none) {
        String q = str(r.in, "search_key").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (!a.type.equals(type) || a.id.equals(str(r.in, "id")) || !str(a.f, "name").toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty(nameKey, str(a.f, "name"));
            o.addProperty(imageKey, str(a.f, "userImage"));
            rows.add(o);
        }
        rows.sort(Comparator.comparing(o -> str(o, nameKey).toLowerCase(Locale.ROOT)));
        rows = page(rows, r.in);
        if (rows.isEmpty()) throw failed(none);
        return list(key, rows, none);
    }

    private Reply chatUsers(Req r) {
        Account me = accounts.get(r.ses.fan);
        if (!str(me.f, "chatStatus").equals("Y")) throw failed("Turn on showbuds to meet friends interested in the same shows as you.");
        List<JsonObject> rows = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Account a : accounts.values()) {
            if (!a.type.equals("U") || a == me || !str(a.f, "chatStatus").equals("Y") || Collections.disjoint(a.genres, me.genres)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("userName", str(a.f, "userName").isEmpty() ? str(a.f, "name") : str(a.f, "userName"));
            o.addProperty("userImage", str(a.f, "userImage"));
            o.addProperty("email", str(a.f, "email"));
            String next = "";
            long best = Long.MAX_VALUE;
            for (Event e : events.values())
                if (e.time >= now && e.time < best && bookings.contains(a.id + ":" + e.id)) { best = e.time; next = e.title; }
            o.addProperty("upcomingEvent", next);
            JsonArray g = new JsonArray();
            a.genres.stream().filter(genres::containsKey).forEach(id -> g.add(str(genres.get(id), "name")));
            o.add("genre", g);
            rows.add(o);
        }
        if (rows.isEmpty()) throw failed("No showbuds with your music taste yet.");
        return list("chatUserList", rows, "");
    }

    // ---- notifications ----
    private Note notify(Account to, Account from, String type, String tableId, String msg) {
        Note n = new Note();
        n.to = to.id;
        n.f.addProperty("notificationId", String.valueOf(++seq));
        n.f.addProperty("senderId", from.id);
        n.f.addProperty("notificationType", type);
        n.f.addProperty("tableId", tableId);
        n.f.addProperty("msg", msg);
        n.f.addProperty("status", "0");
        n.f.addProperty("isEventAdded", "0");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        n.f.addProperty("created_at", utc.format(new Date()));
        n.f.addProperty("userImage", str(from.f, "userImage"));
        notes.add(n);
        return n;
    }

    private Reply notificationList(Req r) {
        Account a = own(r, str(r.in, "id"));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = notes.size() - 1; i >= 0; i--) {
            Note n = notes.get(i);
            if (n.to.equals(a.id) && !(str(n.f, "notificationType").equals("1") && !str(n.f, "status").equals("0"))) rows.add(n.f.deepCopy());
        }
        return list("notificationList", page(rows, r.in), "You have no notifications.");
    }

    // ---- events ----
    private Event event(String id) {
        Event e = events.get(id);
        if (e == null) throw failed("This event is not available.");
        return e;
    }

    private Reply createEvent(Req r) {
        JsonObject in = r.in;
        Account creator = own(r, str(in, "createdById"));
        if (creator.type.equals("U") || !creator.type.equals(str(in, "createdBy"))) throw failed("Only artists and venues can create events.");
        Event e = new Event();
        e.title = str(in, "eventTitle").trim();
        e.description = str(in, "description").trim();
        if (e.title.isEmpty() || e.description.isEmpty()) throw failed("Please enter a title and a description.");
        try {
            e.time = Long.parseLong(str(in, "eventDateTime").trim());
        } catch (NumberFormatException x) {
            throw failed("Please choose the date and time of the event.");
        }
        Account venue = accounts.get(str(in, "venueId"));
        if (venue == null || !venue.type.equals("V")) throw failed("Please choose a venue.");
        for (String id : csv(str(in, "artistId"))) {
            Account a = accounts.get(id);
            if (a == null || !a.type.equals("A")) throw failed("Unknown artist " + id + ".");
            e.artists.put(id, id.equals(creator.id) || owns(r.ses, id) ? 1 : 0);
        }
        e.genres.addAll(csv(str(in, "genre")));
        e.genres.removeIf(id -> !genres.containsKey(id));
        if (!r.uploads.containsKey("eventImage")) throw failed("Please choose an event image.");
        e.id = String.valueOf(++seq);
        e.image = save("event", "eventImage", r.uploads.get("eventImage"));
        e.venueId = venue.id;
        e.venueStatus = owns(r.ses, venue.id) ? 1 : 0;
        e.creatorId = creator.id;
        e.creatorType = creator.type;
        e.clip = str(in, "audioClip");
        e.classifiedId = str(in, "classifiedId");
        events.put(e.id, e);
        if (e.venueStatus == 0) {
            Note n = notify(venue, creator, "1", e.id, str(creator.f, "name") + " wants to hold \"" + e.title + "\" at " + str(venue.f, "name") + ".");
            n.invited = venue.id;
        }
        for (Map.Entry<String, Integer> a : e.artists.entrySet())
            if (a.getValue() == 0) notify(accounts.get(a.getKey()), creator, "1", e.id, str(creator.f, "name") + " invited you to perform at \"" + e.title + "\".").invited = a.getKey();
        return ok("Your event has been created.");
    }

    private Reply acceptReject(Req r) {
        Note n = null;
        for (Note x : notes) if (str(x.f, "notificationId").equals(str(r.in, "notificationId"))) n = x;
        if (n == null || n.invited == null || !owns(r.ses, n.to)) throw failed("Request not found.");
        if (!str(n.f, "status").equals("0")) throw failed("You already answered this request.");
        int status = num(r.in, "status", 0);
        if (status != 1 && status != 2) throw failed("Unknown answer.");
        Event e = event(str(n.f, "tableId"));
        if (n.invited.equals(e.venueId)) e.venueStatus = status;
        else e.artists.put(n.invited, status);
        n.f.addProperty("status", String.valueOf(status));
        n.f.addProperty("isEventAdded", status == 1 ? "1" : "0");
        Account me = accounts.get(n.invited);
        notify(accounts.get(e.creatorId), me, "2", e.id, str(me.f, "name") + (status == 1 ? " accepted" : " declined") + " your request for \"" + e.title + "\".");
        return ok(status == 1 ? "Request accepted." : "Request declined.");
    }

    private Reply book(Req r) {
        Event e = event(str(r.in, "eventId"));
        if (!bookings.add(r.ses.current + ":" + e.id)) throw failed("You have already booked this event.");
        Account me = accounts.get(r.ses.current);
        notify(accounts.get(e.creatorId), me, "3", e.id, str(me.f, "name") + " booked \"" + e.title + "\".");
        return ok("Your booking for \"" + e.title + "\" is confirmed.");
    }

    private String genreNames(List<String> ids) {
        return ids.stream().filter(genres::containsKey).map(id -> str(genres.get(id), "name")).collect(Collectors.joining(", "));
    }

    private JsonArray genreArray(List<String> ids) {
        JsonArray a = new JsonArray();
        ids.stream().filter(genres::containsKey).forEach(id -> a.add(genres.get(id).deepCopy()));
        return a;
    }

    private JsonObject eventJson(Event e, Session viewer) {
        Account venue = accounts.get(e.venueId);
        String me = viewer == null ? "" : viewer.current;
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("eventTitle", e.title);
        o.addProperty("description", e.description);
        o.addProperty("eventDate", new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a", Locale.US).format(new Date(e.time)));
        o.addProperty("eventDateTime", String.valueOf(e.time));
        o.addProperty("eventImage", e.image);
        o.addProperty("eventPrice", e.price);
        o.addProperty("isEventFree", Double.parseDouble(e.price) == 0 ? "1" : "0");
        o.addProperty("genreName", genreNames(e.genres));
        o.addProperty("audioClip", e.clip);
        o.addProperty("venueId", venue.id);
        o.addProperty("venueName", str(venue.f, "name"));
        o.addProperty("venueAddress", str(venue.f, "userLocation"));
        o.addProperty("venueLat", str(venue.f, "userLat"));
        o.addProperty("venueLng", str(venue.f, "userLng"));
        o.addProperty("venueImage", str(venue.f, "userImage"));
        String distance = "";
        Account viewerAccount = viewer == null ? null : accounts.get(viewer.current);
        try {
            if (viewerAccount != null)
                distance = String.format(Locale.US, "%.1f", miles(Double.parseDouble(str(viewerAccount.f, "userLat")), Double.parseDouble(str(viewerAccount.f, "userLng")),
                        Double.parseDouble(str(venue.f, "userLat")), Double.parseDouble(str(venue.f, "userLng"))));
        } catch (NumberFormatException ignored) {
        }
        o.addProperty("distance", distance);
        o.addProperty("isFavourite", favourites.contains(me + ":E:" + e.id) ? "1" : "0");
        o.addProperty("isBooked", bookings.contains(me + ":" + e.id) ? "1" : "0");
        JsonArray artists = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Integer> x : e.artists.entrySet()) {
            if (x.getValue() != 1) continue;
            Account a = accounts.get(x.getKey());
            JsonObject d = new JsonObject();
            d.addProperty("id", a.id);
            d.addProperty("artistName", str(a.f, "name"));
            d.addProperty("artistImage", str(a.f, "userImage"));
            d.addProperty("genreName", genreNames(a.genres));
            d.addProperty("audioClip", str(a.f, "audioClip"));
            artists.add(d);
            ids.add(a.id);
        }
        o.addProperty("artistId", String.join(",", ids));
        o.add("artistDetail", artists);
        return o;
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(h));
    }

    private Reply eventsByFilter(Req r) {
        JsonObject in = r.in;
        long now = number(str(in, "currentTime"), System.currentTimeMillis());
        String title = str(in, "eventTitle").trim().toLowerCase(Locale.ROOT);
        List<String> wanted = null;
        if (in.has("genre") && !in.get("genre").isJsonNull()) {
            wanted = csv(str(in, "genre"));
            if (wanted.isEmpty() && r.ses != null) wanted = accounts.get(r.ses.current).genres;   // "" = recommended: the caller's genres
        }
        int region = num(in, "venueRegion", 0);
        boolean week = num(in, "currentWeek", 0) == 1, month = num(in, "currentMonth", 0) == 1, night = num(in, "nightTime", 0) == 1;
        double min = dbl(str(in, "minPrice")), max = dbl(str(in, "maxPrice"));
        boolean freeOnly = str(in, "isEventFree").equals("1");
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        List<Event> found = new ArrayList<>();
        for (Event e : events.values()) {
            if (e.time < now || e.venueStatus == 2 || !e.artists.containsValue(1)) continue;   // a fan's card is its line-up: none yet, no card
            if (!title.isEmpty() && !e.title.toLowerCase(Locale.ROOT).contains(title)) continue;
            if (wanted != null && !wanted.isEmpty() && Collections.disjoint(wanted, e.genres)) continue;
            String venueRegion = str(accounts.get(e.venueId).f, "venueRegion");
            if (region != 0 && !venueRegion.isEmpty() && !venueRegion.equals(String.valueOf(region))) continue;
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(e.time);
            if (week && e.time >= now + 7L * 24 * 3600 * 1000) continue;
            if (month && (at.get(Calendar.MONTH) != today.get(Calendar.MONTH) || at.get(Calendar.YEAR) != today.get(Calendar.YEAR))) continue;
            int hour = at.get(Calendar.HOUR_OF_DAY);
            if (night && hour >= 6 && hour < 18) continue;
            double price = dbl(e.price);
            if (freeOnly && price != 0) continue;
            if (max > 0 && (price < min || price > max)) continue;
            found.add(e);
        }
        found.sort(Comparator.comparingLong((Event e) -> e.time));
        List<JsonObject> rows = found.stream().map(e -> eventJson(e, r.ses)).collect(Collectors.toList());
        return list("event_list", page(rows, in), "No events found.");
    }

    private Reply upcomingPast(Req r) {
        JsonObject in = r.in;
        String id = str(in, "id");
        Account a = id.isEmpty() || id.equals("0") ? accounts.get(r.ses.current) : byIdOrHash(id);
        if (a == null) throw failed("This profile is not available.");
        boolean upcoming = !str(in, "eventType").equals("2");
        long now = number(str(in, "currentTime"), System.currentTimeMillis());
        List<Event> found = new ArrayList<>();
        for (Event e : events.values()) {
            if (upcoming != (e.time >= now)) continue;
            boolean linked = a.type.equals("U")
                    ? bookings.contains(a.id + ":" + e.id) || favourites.contains(a.id + ":E:" + e.id)
                    : e.creatorId.equals(a.id) || (e.venueId.equals(a.id) && e.venueStatus == 1) || Integer.valueOf(1).equals(e.artists.get(a.id));
            if (linked) found.add(e);
        }
        found.sort(Comparator.comparingLong((Event e) -> upcoming ? e.time : -e.time));
        List<JsonObject> rows = found.stream().map(e -> eventJson(e, r.ses)).collect(Collectors.toList());
        return list("event_list", page(rows, in), upcoming ? "No upcoming events." : "No past events.");
    }

    // ---- festival ----
    private Reply festivalDetail(Req r) {
        JsonObject in = r.in;
        if (!str(in, "id").equals(str(festival, "id"))) throw failed("Festival not found.");
        List<String> wanted = csv(str(in, "genre"));
        String name = str(in, "name").trim().toLowerCase(Locale.ROOT), day = str(in, "dateFilter").trim(), listType = str(in, "listType");
        boolean favouritesOnly = str(in, "isFavourite").equals("1");
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject l : lineup) {
            Account a = accounts.get(str(l, "artistId"));
            if (!wanted.isEmpty() && Collections.disjoint(wanted, a.genres)) continue;
            if (!name.isEmpty() && !str(a.f, "name").toLowerCase(Locale.ROOT).contains(name) && !str(l, "stage").toLowerCase(Locale.ROOT).contains(name)) continue;
            if (!day.isEmpty() && !str(l, "date").equals(day)) continue;
            boolean fav = favourites.contains(r.ses.current + ":P:" + a.id);
            if (favouritesOnly && !fav) continue;
            JsonObject o = new JsonObject();
            o.addProperty("artistId", a.id);
            o.addProperty("artistImage", str(a.f, "userImage"));
            o.addProperty("artistName", str(a.f, "name"));
            o.addProperty("audioClip", str(a.f, "audioClip"));
            o.addProperty("isFavourite", fav ? "1" : "0");
            String when = "";
            try {
                Date at = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(str(l, "date") + " " + str(l, "time"));
                when = new SimpleDateFormat("EEE, MMM dd hh:mm a", Locale.US).format(at);
            } catch (Exception ignored) {
            }
            o.addProperty("schduled", when);
            o.addProperty("stageName", str(l, "stage"));
            o.addProperty("festivalId", str(festival, "id"));
            o.addProperty("festivalName", str(festival, "festivalName"));
            o.addProperty("sortTime", str(l, "date") + " " + str(l, "time"));
            entries.add(o);
        }
        Comparator<JsonObject> byName = Comparator.comparing(o -> str(o, "artistName").toLowerCase(Locale.ROOT));
        Comparator<JsonObject> byTime = Comparator.comparing(o -> str(o, "sortTime"));
        entries.sort(listType.equals("2") ? byTime.thenComparing(byName)
                : listType.equals("3") ? Comparator.comparing((JsonObject o) -> str(o, "stageName")).thenComparing(byTime) : byName);
        entries.forEach(o -> o.remove("sortTime"));
        JsonObject d = festival.deepCopy();
        JsonArray a = new JsonArray();
        entries.forEach(a::add);
        d.add("festival_artist_list", a);
        return ok(entries.isEmpty() ? "No artists match your selection." : "", d);
    }

    // ---- classifieds ----
    private Reply createClassified(Req r) {
        JsonObject in = r.in;
        Account owner = own(r, str(in, "createdById"));
        if (owner.type.equals("U") || !owner.type.equals(str(in, "createdBy"))) throw failed("Only artists and venues can post classifieds.");
        if (str(in, "title").trim().isEmpty() || str(in, "description").trim().isEmpty()) throw failed("Please enter a title and a description.");
        if (number(str(in, "endDateTimeUtc"), 0) <= number(str(in, "startDateTimeUtc"), 0)) throw failed("The end time must be after the start time.");
        if (!r.uploads.containsKey("coverImage")) throw failed("Please choose a cover image.");
        Classified c = new Classified();
        c.f.addProperty("classifiedId", String.valueOf(++seq));
        for (String k : new String[]{"title", "description", "startDateTimeUtc", "endDateTimeUtc", "startDateTime", "endDateTime", "genre", "genreId", "createdBy", "createdById"})
            c.f.addProperty(k, str(in, k).trim());
        c.f.addProperty("coverImage", save("classified", "coverImage", r.uploads.get("coverImage")));
        c.f.addProperty("isActive", "1");
        classifieds.put(str(c.f, "classifiedId"), c);
        return ok("Your classified has been posted.");
    }

    private JsonObject classifiedJson(Classified c, String viewerId, String viewerType, long now) {
        JsonObject o = c.f.deepCopy();
        Account owner = accounts.get(str(c.f, "createdById"));
        o.addProperty("name", str(owner.f, "name"));
        boolean requested = c.requests.stream().anyMatch(q -> q[0].equals(viewerId) && q[1].equals(viewerType));
        o.addProperty("requestId", requested ? "1" : "0");
        o.addProperty("isExpired", number(str(c.f, "endDateTimeUtc"), 0) <= now ? "1" : "0");
        o.addProperty("id", owner.id);
        o.addProperty("accountType", owner.type);
        o.addProperty("email", "");
        return o;
    }

    private long now(JsonObject in) {
        return number(str(in, "currentDateTime").isEmpty() ? str(in, "currentTime") : str(in, "currentDateTime"), System.currentTimeMillis());
    }

    private Reply classifiedList(Req r, boolean mine) {
        JsonObject in = r.in;
        String id = str(in, "id"), type = str(in, "accountType");
        if (mine) own(r, id);
        long now = now(in);
        List<JsonObject> rows = new ArrayList<>();
        List<Classified> all = new ArrayList<>(classifieds.values());
        Collections.reverse(all);
        for (Classified c : all) {
            boolean own = str(c.f, "createdById").equals(id) && str(c.f, "createdBy").equals(type);
            if (mine != own) continue;
            if (!mine && (!str(c.f, "isActive").equals("1") || number(str(c.f, "endDateTimeUtc"), 0) <= now)) continue;
            rows.add(classifiedJson(c, id, type, now));
        }
        return list("classified_list", page(rows, in), mine ? "You have not posted any classifieds." : "No classifieds right now.");
    }

    private Reply requestClassified(Req r) {
        JsonObject in = r.in;
        Account me = own(r, str(in, "id"));
        Classified c = classifieds.get(str(in, "classifiedId"));
        if (c == null || !str(c.f, "isActive").equals("1") || number(str(c.f, "endDateTimeUtc"), 0) <= now(in)) throw error("404", "Classified not available.");
        if (str(c.f, "createdById").equals(me.id)) throw failed("This is your own classified.");
        if (c.requests.stream().anyMatch(q -> q[0].equals(me.id))) throw failed("You already sent a request.");
        c.requests.add(new String[]{me.id, me.type, String.valueOf(now(in))});
        notify(accounts.get(str(c.f, "createdById")), me, "4", str(c.f, "classifiedId"), str(me.f, "name") + " is interested in your classified \"" + str(c.f, "title") + "\".");
        return ok("Your request has been sent. " + str(accounts.get(str(c.f, "createdById")).f, "name") + " will contact you by e-mail.");
    }

    /** Classifieds the caller asked for. */
    private Reply classifiedsRequested(Req r) {
        JsonObject in = r.in;
        Account me = own(r, str(in, "id"));
        long now = now(in);
        List<JsonObject> rows = new ArrayList<>();
        for (Classified c : classifieds.values())
            if (c.requests.stream().anyMatch(q -> q[0].equals(me.id))) rows.add(classifiedJson(c, me.id, me.type, now));
        return list("classified_list", page(rows, in), "You have not requested any classifieds.");
    }

    /** The requests on one of the caller's classifieds, each row describing the requester. */
    private Reply requestsOnClassified(Req r) {
        JsonObject in = r.in;
        Classified c = classifieds.get(str(in, "classifiedId"));
        if (c == null || !owns(r.ses, str(c.f, "createdById"))) throw failed("Classified not found.");
        List<JsonObject> rows = new ArrayList<>();
        for (String[] q : c.requests) {
            Account a = accounts.get(q[0]);
            JsonObject o = classifiedJson(c, q[0], q[1], now(in));
            o.addProperty("title", str(a.f, "name"));
            o.addProperty("coverImage", str(a.f, "userImage"));
            o.addProperty("genre", genreNames(a.genres));
            o.addProperty("email", str(accounts.get(a.owner).f, "email"));
            o.addProperty("id", a.id);
            o.addProperty("accountType", a.type);
            rows.add(o);
        }
        return list("classified_list", page(rows, in), "No requests yet.");
    }

    // ---- Spotify's /v1/me, for the token the Spotify sign-in stand-in issues: "spotify-<id>" ----
    private Reply spotifyMe(Req r) {
        String auth = r.headers.get("authorization");
        String token = auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        // Unlike Spotify's real /v1/me, which accepts only access tokens from its own
        // authorization server, this stub accepts any bearer token of the form "spotify-" followed
        // by a non-empty id. A bare "spotify-" or any other token gets the 401 error body.
        if (!token.startsWith("spotify-") || token.length() == 8) {
            Reply reply = new Reply("{\"error\":{\"status\":401,\"message\":\"Invalid access token\"}}");
            reply.http = 401;
            return reply;
        }
        String id = token.substring(8);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("display_name", id);
        o.addProperty("email", id.contains("@") ? id : id + "@spotify.example");
        return new Reply(o.toString());
    }

    // ---- small helpers ----
    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static int num(JsonObject o, String k, int d) {
        try {
            return (int) Double.parseDouble(str(o, k).trim());
        } catch (NumberFormatException e) {
            return d;
        }
    }
    static long number(String s, long d) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return d;
        }
    }
    static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }
    static <T> List<T> page(List<T> all, JsonObject in) {
        int offset = Math.max(0, num(in, "offset", 0)), limit = num(in, "data_limit", 10);
        if (limit <= 0) limit = 10;
        return new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit)));
    }
    static void flag(Set<String> set, String key, boolean on) {
        if (on) set.add(key);
        else set.remove(key);
    }
    private String randomText(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }
    static String sha(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
