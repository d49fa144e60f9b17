// Stand-in for the Maz servers the app talks to (MazConnect API, Bloomberg-Connect API, print-subscriber, push, analytics, GA collect, feed/content CDN).
package core2.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Maz servers in memory: accounts and tokens, saved articles, reading progress/history, meters, purchase receipts,
 * print-subscriber and secret-code checks (which refuse every login and code), push registrations, analytics hits, and the app feed with the files it points to.
 * Every URL in the data files is written as {{server}}/... and served with this server's url().
 * Data files are read from the directory in system property core2.server.data (default stubs/server/data).
 */
public class MazServer {
    private static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern USER_PATH = Pattern.compile("/mazconnect/users/(\\d+)/([a-z_]+)(?:/([^/]+))?");
    private static final Pattern BCONNECT_SUBS = Pattern.compile("/bconnect/users/([^/]+)/subscriptions");

    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService executor;
    private final ExecutorService relays = Executors.newCachedThreadPool();
    private final Path dataDir;
    private final String url;
    private final Map<String, byte[]> media;
    private final JsonObject config;
    private final JsonObject feed;
    private final Map<String, JsonObject> feedItems = new LinkedHashMap<>();
    private final Map<String, JsonObject> feedParents = new LinkedHashMap<>(); // item identifier -> its menu

    // state, guarded by "this"
    private long nextUserId = 1;
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new LinkedHashMap<>();
    private final Map<String, BUser> bconnectUsers = new LinkedHashMap<>();
    private final List<Map<String, String>> gampHits = new ArrayList<>();
    private final List<String> analyticsHits = new ArrayList<>();
    private final Map<String, JsonObject> pushRegistrations = new LinkedHashMap<>();
    private int printSubChecks;
    private int searches;

    static final class User {
        long id;
        String email;
        String password;
        String displayName;
        String social; // "fb:token", "tw:token", "go:token"
        final Map<String, Long> saved = new LinkedHashMap<>(); // identifier -> time saved
        final Map<String, JsonObject> progress = new LinkedHashMap<>(); // identifier -> {p,t,type,tid,contentId}
        final Map<String, Long> progressTime = new LinkedHashMap<>();
        String meterStartDate;
        List<String> meterViews = new ArrayList<>();
        final Map<String, String> meterTime = new LinkedHashMap<>();
        final List<JsonObject> receipts = new ArrayList<>();
        JsonObject gdpr; // the consents ({partner, third_party}) sent with the last login / registration
    }

    static final class BUser {
        String id;
        String email;
        String password;
        String key;
        final List<JsonObject> subscriptions = new ArrayList<>();
    }

    /** An error answer: HTTP status + {"success":false,"error":message}. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private MazServer(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("core2.server.data", "stubs/server/data")).toAbsolutePath().normalize();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        front = new ServerSocket(port, 50, loopback);
        url = "http://" + loopback.getHostAddress() + ":" + front.getLocalPort();
        media = MazMedia.build(dataDir);
        config = parse(readText(dataDir.resolve("server.json")));
        feed = parse(readText(dataDir.resolve("app.json")));
        indexItems(feed.getAsJsonArray("sections"), null);
        try (java.util.stream.Stream<Path> modules = Files.list(dataDir.resolve("modules"))) {
            for (Path file : (Iterable<Path>) modules::iterator) {
                for (JsonElement module : new JsonParser().parse(readText(file)).getAsJsonArray()) {
                    indexItems(module.getAsJsonObject().getAsJsonArray("stories"), null);
                }
            }
        }
        executor = Executors.newFixedThreadPool(8);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        relays.execute(this::acceptClients);
    }

    public static MazServer start(int port) {
        try {
            return new MazServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Maz stand-in server did not start: " + e, e);
        }
    }

    public String url() {
        return url;
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        relays.shutdownNow();
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        MazServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Maz stand-in server on " + server.url() + " (data " + server.dataDir + ")");
    }

    // ---- accessors for tests

    public synchronized List<Map<String, String>> gampHits() {
        return new ArrayList<>(gampHits);
    }

    public synchronized List<String> analyticsHits() {
        return new ArrayList<>(analyticsHits);
    }

    public synchronized Map<String, JsonObject> pushRegistrations() {
        return new LinkedHashMap<>(pushRegistrations);
    }

    // ---- the front door

    /**
     * Clients reach the JDK's HttpServer through this relay, because that server answers 400 to a request line that
     * java.net.URI refuses, such as a GA hit with a raw '|', or a '%' that starts no escape ("ea=0%&"), in its query,
     * which the real servers take. The relay percent-encodes such characters in the request line, asks for the
     * connection to be closed after the answer (so each connection holds one request line), and passes all else through.
     */
    private void acceptClients() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                relays.execute(() -> relay(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket(front.getInetAddress(), http.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            StringBuilder line = new StringBuilder();
            for (int b; (b = in.read()) != -1 && b != '\n'; ) {
                boolean plain = b == ' ' || b > ' ' && b < 127 && "\"<>\\^`{|}".indexOf(b) < 0;
                line.append(b == '\r' ? "" : plain ? String.valueOf((char) b) : String.format("%%%02X", b));
            }
            OutputStream toServer = back.getOutputStream();
            String request = line.toString().replaceAll("%(?![0-9A-Fa-f]{2})", "%25");
            toServer.write((request + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            relays.execute(() -> pipe(in, toServer));
            pipe(back.getInputStream(), c.getOutputStream());
        } catch (IOException e) {
            // a side closed the connection
        }
    }

    private static void pipe(InputStream in, OutputStream out) {
        try {
            in.transferTo(out);
        } catch (IOException e) {
            // a side closed the connection
        }
    }

    // ---- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/mazconnect/") || path.startsWith("/bconnect/") || path.startsWith("/debug/")
                    || path.equals("/printsub/validate") || path.equals("/push/register") || path.equals("/analytics")
                    || path.equals("/collect")) {
                JsonObject body = "POST".equals(method) ? parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)) : new JsonObject();
                JsonElement answer;
                synchronized (this) {
                    answer = api(ex, method, path, query, body);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                serveFile(ex, path);
            } else {
                throw new ApiError(405, "Method not allowed");
            }
        } catch (ApiError e) {
            JsonObject error = new JsonObject();
            error.addProperty("success", false);
            error.addProperty("error", e.getMessage());
            send(ex, e.status, "application/json; charset=utf-8", GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement api(HttpExchange ex, String method, String path, Map<String, String> q, JsonObject body) {
        String route = method + " " + path;
        switch (route) {
            case "POST /mazconnect/users/sign_in":
                return signIn(body);
            case "POST /mazconnect/users":
                return register(body.getAsJsonObject("app_user"), body);
            case "POST /mazconnect/facebook_signup":
                return register(body.getAsJsonObject("app_user"), body);
            case "DELETE /mazconnect/users/sign_out":
                return signOut(q.get("auth_token"));
            case "POST /mazconnect/users/saved/save_all":
                return saveAll(body);
            case "DELETE /mazconnect/users/saved":
                return unsave(auth(Long.parseLong(first(q.get("user_id"), "0")), q.get("auth_token")), q.get("identifier"));
            case "POST /mazconnect/secret_unlock":
                return success(false); // no code is known here: every secret code is wrong
            case "POST /printsub/validate":
                return validatePrintSub(body);
            case "GET /mazconnect/search":
                return search(first(q.get("q"), ""));
            case "POST /push/register":
                return registerPush(body);
            case "POST /analytics":
                return analytics(body);
            case "GET /collect":
            case "POST /collect":
                return gampHit(path, ex.getRequestURI().getRawQuery(), q);
            case "GET /debug/stats":
                return stats();
            case "GET /debug/gamp":
                return GSON.toJsonTree(gampHits);
            case "GET /debug/analytics":
                return GSON.toJsonTree(analyticsHits);
            case "GET /debug/users":
                return debugUsers();
            case "GET /debug/push":
                return GSON.toJsonTree(pushRegistrations);
            case "POST /bconnect/users":
                return bconnectCreate(info(body));
            case "POST /bconnect/users/login/email":
                return bconnectLogin(info(body));
            case "POST /bconnect/users/login/twitter":
                return bconnectSocial(info(body), "tw:", true);
            case "POST /bconnect/users/login/facebook":
                return bconnectSocial(info(body), "fb:", false);
            default:
                break;
        }
        Matcher m = USER_PATH.matcher(path);
        if (m.matches()) {
            return userApi(method, Long.parseLong(m.group(1)), m.group(2), m.group(3), q, body);
        }
        m = BCONNECT_SUBS.matcher(path);
        if (m.matches()) {
            return bconnectSubscriptions(method, m.group(1), ex.getRequestHeaders().getFirst("X-User-Key"), q, body);
        }
        throw new ApiError(404, "No such API: " + route);
    }

    private JsonElement userApi(String method, long userId, String what, String arg, Map<String, String> q, JsonObject body) {
        String credential = first(q.get("auth_token"), str(body, "auth_token"), q.get("token"), str(body, "token"));
        switch (method + " " + what + (arg == null ? "" : " *")) {
            case "GET saved":
                return contents(savedItems(auth(userId, credential)), null);
            case "POST saved *":
                return save(auth(userId, credential), arg);
            case "POST progress":
                return saveProgress(auth(userId, credential), body.getAsJsonObject("progress"));
            case "GET progress":
                return progress(auth(userId, credential));
            case "GET feeds *":
                return progressFeed(auth(userId, credential), arg);
            case "GET feeds":
                return progressFeed(auth(userId, credential), q.get("feed"));
            case "GET meters":
                return meters(auth(userId, credential));
            case "POST meters":
                return saveMeters(auth(userId, credential), body.getAsJsonObject("meters"));
            case "POST receipts":
                // the receipt body carries no token: the user must exist and any token given must be his
                return saveReceipt(credential == null ? existing(userId) : auth(userId, credential), body);
            case "POST purchases":
                return purchases(auth(userId, credential));
            case "POST print_subscription":
                if (credential == null) {
                    existing(userId);
                } else {
                    auth(userId, credential);
                }
                return validatePrintSub(body.getAsJsonObject("credentials"));
            default:
                throw new ApiError(404, "No such API: " + method + " users/" + userId + "/" + what);
        }
    }

    // ---- accounts

    private JsonObject signIn(JsonObject body) {
        JsonObject appUser = body.getAsJsonObject("app_user");
        if (appUser == null) {
            return loginError("Missing app_user.");
        }
        if (social(appUser) != null) {
            return register(appUser, body);
        }
        String email = str(appUser, "email");
        String password = str(appUser, "password");
        if (isEmpty(email) || isEmpty(password)) {
            return loginError("Email and password are required.");
        }
        User user = byEmail(email);
        if (user == null) {
            return loginError("No account exists for this email.");
        }
        if (!password.equals(user.password)) {
            return loginError("Invalid email or password.");
        }
        return loginAnswer(consent(user, appUser), true);
    }

    private JsonObject register(JsonObject appUser, JsonObject body) {
        if (appUser == null) {
            return loginError("Missing app_user.");
        }
        if (appUser.has("temp_user") && appUser.get("temp_user").getAsBoolean()) {
            User user = newUser(null, null, str(appUser, "temp_username"));
            return loginAnswer(user, false);
        }
        String email = str(appUser, "email");
        String social = social(appUser);
        if (social != null) {
            User user = null;
            for (User u : users.values()) {
                if (social.equals(u.social)) {
                    user = u;
                }
            }
            if (user == null && !isEmpty(email)) {
                user = byEmail(email);
            }
            boolean exists = user != null;
            if (user == null) {
                user = newUser(email, null, first(str(appUser, "display_name"), email));
            }
            user.social = social;
            return loginAnswer(user, exists);
        }
        String password = str(appUser, "password");
        boolean keyLogin = isEmpty(password) && config.get("apiKey").getAsString().equals(str(appUser, "key"));
        if (isEmpty(email) || (isEmpty(password) && !keyLogin)) {
            return loginError("Email and password are required.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return loginError("Please enter a valid email address.");
        }
        User user = byEmail(email);
        if (user != null) {
            if (keyLogin || password.equals(user.password)) {
                return loginAnswer(consent(user, appUser), true);
            }
            return loginError("An account already exists for this email.");
        }
        return loginAnswer(consent(newUser(email, password, first(str(appUser, "display_name"), email)), appUser), false);
    }

    private static User consent(User user, JsonObject appUser) {
        if (appUser.has("gdpr") && appUser.get("gdpr").isJsonObject()) {
            user.gdpr = appUser.getAsJsonObject("gdpr");
        }
        return user;
    }

    /** The accounts (id, email, recorded consents), for tests. */
    private JsonArray debugUsers() {
        JsonArray list = new JsonArray();
        for (User u : users.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("email", u.email);
            o.add("gdpr", u.gdpr);
            list.add(o);
        }
        return list;
    }

    private JsonObject signOut(String token) {
        User user = users.get(tokens.get(token == null ? "" : token));
        if (user == null) {
            throw new ApiError(401, "Invalid auth token.");
        }
        tokens.remove(token);
        // the app goes on as a temporary anonymous user
        User temp = newUser(null, null, null);
        JsonObject answer = success(true);
        answer.addProperty("auth_token", issueToken(temp));
        answer.addProperty("user_id", temp.id);
        return answer;
    }

    private User newUser(String email, String password, String displayName) {
        User user = new User();
        user.id = nextUserId++;
        user.email = email;
        user.password = password;
        user.displayName = displayName;
        users.put(user.id, user);
        return user;
    }

    private String issueToken(User user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    private JsonObject loginAnswer(User user, boolean alreadyExists) {
        JsonObject answer = success(true);
        answer.addProperty("user_id", user.id);
        answer.addProperty("auth_token", issueToken(user));
        answer.addProperty("display_name", user.displayName);
        answer.addProperty("already_exists", alreadyExists);
        answer.addProperty("unified_login", false);
        return answer;
    }

    /** Login errors come back as 200 {success:false, error} (LoginPresenter shows getError()). */
    private static JsonObject loginError(String message) {
        JsonObject answer = success(false);
        answer.addProperty("error", message);
        return answer;
    }

    private static String social(JsonObject appUser) {
        if (!isEmpty(str(appUser, "fb_oauth_token"))) {
            return "fb:" + str(appUser, "fb_oauth_token");
        }
        if (!isEmpty(str(appUser, "tw_oauth_token"))) {
            return "tw:" + str(appUser, "tw_oauth_token");
        }
        if (!isEmpty(str(appUser, "go_oauth_token"))) {
            return "go:" + str(appUser, "go_oauth_token");
        }
        return null;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private User auth(long userId, String token) {
        if (isEmpty(token)) {
            throw new ApiError(401, "Missing auth token.");
        }
        Long owner = tokens.get(token);
        if (owner == null || owner != userId) {
            throw new ApiError(401, "Invalid auth token.");
        }
        return users.get(userId);
    }

    private User existing(long userId) {
        User user = users.get(userId);
        if (user == null) {
            throw new ApiError(404, "Unknown user.");
        }
        return user;
    }

    // ---- saved articles, progress, history

    private JsonObject save(User user, String identifier) {
        if (!feedItems.containsKey(identifier)) {
            throw new ApiError(404, "Unknown item: " + identifier);
        }
        user.saved.remove(identifier);
        user.saved.put(identifier, System.currentTimeMillis());
        return success(true);
    }

    private JsonObject saveAll(JsonObject body) {
        long userId;
        try {
            userId = Long.parseLong(str(body, "user_id"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Missing user_id.");
        }
        User user = auth(userId, str(body, "auth_token"));
        String identifiers = str(body, "identifiers");
        for (String id : identifiers == null ? new String[0] : identifiers.split(",")) {
            if (feedItems.containsKey(id.trim()) && !user.saved.containsKey(id.trim())) {
                user.saved.put(id.trim(), System.currentTimeMillis());
            }
        }
        return success(true);
    }

    private JsonObject unsave(User user, String identifier) {
        if (user.saved.remove(identifier) == null) {
            throw new ApiError(404, "Item is not saved: " + identifier);
        }
        return success(true);
    }

    private List<String> savedItems(User user) {
        List<String> ids = new ArrayList<>(user.saved.keySet());
        Collections.reverse(ids); // latest first
        return ids;
    }

    private JsonObject saveProgress(User user, JsonObject progress) {
        if (progress == null) {
            throw new ApiError(400, "Missing progress.");
        }
        for (Map.Entry<String, JsonElement> entry : progress.entrySet()) {
            user.progress.put(entry.getKey(), entry.getValue().getAsJsonObject());
            user.progressTime.remove(entry.getKey());
            user.progressTime.put(entry.getKey(), System.currentTimeMillis());
        }
        return success(true);
    }

    private JsonObject progress(User user) {
        JsonObject map = new JsonObject();
        user.progress.forEach(map::add);
        JsonObject answer = new JsonObject();
        answer.add("progress", map);
        return answer;
    }

    /** "progress": items started and not finished; "history": every item read; latest first. */
    private JsonObject progressFeed(User user, String feedName) {
        if (!"progress".equals(feedName) && !"history".equals(feedName)) {
            throw new ApiError(404, "Unknown feed: " + feedName);
        }
        List<String> ids = new ArrayList<>();
        for (String id : user.progressTime.keySet()) {
            JsonObject p = user.progress.get(id);
            double pos = num(str(p, "p"));
            double total = num(str(p, "t"));
            boolean finished = total > 0 ? pos >= total : pos >= 1;
            if ("history".equals(feedName) || !finished) {
                ids.add(id);
            }
        }
        Collections.reverse(ids);
        return contents(ids, feedName);
    }

    /** {"contents": [feed items]} shaped as SaveArticleResponseModel (access also as menuAccessModel). */
    private JsonObject contents(List<String> identifiers, String sectionType) {
        JsonArray array = new JsonArray();
        for (String id : identifiers) {
            JsonObject item = feedItems.get(id);
            if (item != null) {
                JsonObject copy = item.deepCopy();
                if (copy.has("access")) {
                    copy.add("menuAccessModel", copy.get("access"));
                }
                if (sectionType != null) {
                    copy.addProperty("mazIDSectionType", sectionType);
                }
                array.add(copy);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("contents", withServer(array));
        return answer;
    }

    /** Search results (SearchItemResponseModel): the feed items whose title or summary holds the term, with their feed. */
    private JsonArray search(String term) {
        String needle = term.trim().toLowerCase(Locale.US);
        if (needle.isEmpty()) {
            throw new ApiError(400, "Missing search term.");
        }
        searches++;
        JsonArray results = new JsonArray();
        feedItems.forEach((id, item) -> {
            if (String.valueOf(str(item, "title")).toLowerCase(Locale.US).contains(needle)
                    || String.valueOf(str(item, "summary")).toLowerCase(Locale.US).contains(needle)) {
                JsonObject result = item.deepCopy();
                JsonObject parent = feedParents.get(id);
                if (parent != null) {
                    JsonObject parentMenu = parent.deepCopy();
                    parentMenu.remove("contentArray");
                    result.addProperty("feedTitle", str(parent, "title"));
                    result.add("parentMenu", parentMenu);
                }
                results.add(result);
            }
        });
        return withServer(results).getAsJsonArray();
    }

    // ---- meters

    private JsonObject meters(User user) {
        JsonObject meters = new JsonObject();
        if (user.meterStartDate != null) {
            meters.addProperty("meterStartDate", user.meterStartDate);
        }
        meters.add("views", GSON.toJsonTree(user.meterViews));
        JsonArray time = new JsonArray();
        user.meterTime.forEach((feedId, seconds) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty(feedId, seconds);
            time.add(entry);
        });
        meters.add("time", time);
        JsonObject answer = new JsonObject();
        answer.add("meters", meters);
        return answer;
    }

    private JsonObject saveMeters(User user, JsonObject meters) {
        if (meters == null) {
            throw new ApiError(400, "Missing meters.");
        }
        String type = str(meters, "type");
        if ("app_views".equals(type)) {
            user.meterStartDate = str(meters, "meterStartDate");
            user.meterViews = new ArrayList<>();
            if (meters.has("views") && meters.get("views").isJsonArray()) {
                meters.getAsJsonArray("views").forEach(v -> user.meterViews.add(v.getAsString()));
            }
        } else if ("feed_time".equals(type)) {
            if (meters.has("time") && meters.get("time").isJsonArray()) {
                for (JsonElement e : meters.getAsJsonArray("time")) {
                    e.getAsJsonObject().entrySet().forEach(t -> user.meterTime.put(t.getKey(), t.getValue().getAsString()));
                }
            }
        } else {
            throw new ApiError(400, "Unknown meter type: " + type);
        }
        return success(true);
    }

    // ---- purchases and print subscriptions

    private JsonObject saveReceipt(User user, JsonObject body) {
        String type = str(body, "product_type");
        if (isEmpty(str(body, "product_id")) || isEmpty(str(body, "purchase_token"))
                || !("content".equals(type) || "subscription".equals(type))) {
            throw new ApiError(400, "A receipt needs product_id, purchase_token and product_type content or subscription.");
        }
        JsonObject receipt = body.deepCopy();
        receipt.remove("auth_token");
        receipt.addProperty("received", System.currentTimeMillis());
        user.receipts.add(receipt);
        return success(true);
    }

    private JsonObject purchases(User user) {
        JsonArray content = new JsonArray();
        JsonArray subscriptions = new JsonArray();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        boolean allAccess = feed.has("subscriptionAllAccess") && feed.get("subscriptionAllAccess").getAsBoolean();
        JsonObject days = config.getAsJsonObject("subscriptionDays");
        for (JsonObject receipt : user.receipts) {
            String product = str(receipt, "product_id");
            if ("content".equals(str(receipt, "product_type"))) {
                content.add(product);
                continue;
            }
            long start = receipt.get("received").getAsLong();
            long end = start + (days.has(product) ? days.get(product).getAsLong() : 30) * 24L * 3600 * 1000;
            subscriptions.add(subscription(product, "google", end > System.currentTimeMillis(),
                    iso.format(new Date(start)), iso.format(new Date(end)), allAccess));
        }
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        answer.add("subscriptions", subscriptions);
        return answer;
    }

    private static JsonObject subscription(String product, String provider, boolean active, String start, String end, boolean allAccess) {
        JsonObject duration = new JsonObject();
        duration.addProperty("start_date", start);
        duration.addProperty("end_date", end);
        duration.addProperty("allAccess", allAccess);
        JsonArray durations = new JsonArray();
        durations.add(duration);
        JsonObject sub = new JsonObject();
        sub.addProperty("product_id", product);
        sub.addProperty("provider", provider);
        sub.addProperty("is_active", active);
        sub.add("durations", durations);
        return sub;
    }

    /**
     * Checks print-subscriber credentials {combo, publisherid, subscriberdata:{type,username,password}}. No subscriber
     * is known here: every login is refused (401), as the real server refuses unknown credentials.
     */
    private JsonObject validatePrintSub(JsonObject credentials) {
        printSubChecks++;
        JsonObject data = credentials == null ? null : credentials.getAsJsonObject("subscriberdata");
        if (data == null || isEmpty(str(data, "username")) || isEmpty(str(data, "password"))) {
            throw new ApiError(400, "Subscriber credentials are required.");
        }
        throw new ApiError(401, "Invalid subscriber credentials.");
    }

    // ---- push and analytics

    private JsonObject registerPush(JsonObject body) {
        if (!config.get("pushKey").getAsString().equals(str(body, "key"))) {
            throw new ApiError(401, "Invalid push app key.");
        }
        if (isEmpty(str(body, "token"))) {
            throw new ApiError(400, "Missing device token.");
        }
        JsonObject registration = new JsonObject();
        registration.addProperty("app_id", str(body, "app_id"));
        if (body.has("country")) {
            registration.addProperty("country", str(body, "country"));
        } else if (pushRegistrations.containsKey(str(body, "token"))) {
            registration.add("country", pushRegistrations.get(str(body, "token")).get("country"));
        }
        pushRegistrations.put(str(body, "token"), registration);
        return success(true);
    }

    private JsonObject analytics(JsonObject body) {
        if (!config.get("apiKey").getAsString().equals(str(body, "key"))) {
            throw new ApiError(401, "Invalid API key.");
        }
        if (isEmpty(str(body, "url"))) {
            throw new ApiError(400, "Missing url.");
        }
        analyticsHits.add(str(body, "url"));
        return success(true);
    }

    /** A GA Measurement Protocol hit; answered like GA's /debug/collect. */
    private JsonObject gampHit(String path, String rawQuery, Map<String, String> q) {
        List<String> problems = new ArrayList<>();
        if (!"1".equals(q.get("v"))) {
            problems.add("v must be 1");
        }
        // cid is demanded outright; the Measurement Protocol also takes a hit that carries uid
        // instead of cid.
        for (String required : new String[]{"tid", "cid", "t"}) {
            if (isEmpty(q.get(required))) {
                problems.add("missing " + required);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("valid", problems.isEmpty());
        result.add("parserMessage", GSON.toJsonTree(problems));
        result.addProperty("hit", path + "?" + rawQuery);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = new JsonObject();
        answer.add("hitParsingResult", results);
        if (!problems.isEmpty()) {
            throw new ApiError(400, String.join(", ", problems));
        }
        gampHits.add(q);
        return answer;
    }

    private JsonObject stats() {
        JsonObject stats = new JsonObject();
        stats.addProperty("users", users.size());
        stats.addProperty("activeTokens", tokens.size());
        stats.addProperty("gampHits", gampHits.size());
        stats.addProperty("analyticsHits", analyticsHits.size());
        stats.addProperty("pushRegistrations", pushRegistrations.size());
        stats.addProperty("bconnectUsers", bconnectUsers.size());
        stats.addProperty("printSubChecks", printSubChecks);
        stats.addProperty("searches", searches);
        return stats;
    }

    // ---- Bloomberg Connect

    private static JsonObject info(JsonObject body) {
        JsonObject info = body.getAsJsonObject("info");
        if (info == null) {
            throw new ApiError(400, "Missing info.");
        }
        return info;
    }

    private JsonObject bconnectCreate(JsonObject info) {
        String email = str(info, "email");
        if (isEmpty(email) || isEmpty(str(info, "password"))) {
            throw new ApiError(400, "Email and password are required.");
        }
        if (bconnectUsers.containsKey("email:" + email.toLowerCase(Locale.US))) {
            throw new ApiError(409, "A user with this email already exists.");
        }
        return bconnectAnswer(newBUser("email:" + email.toLowerCase(Locale.US), email, str(info, "password")));
    }

    private JsonObject bconnectLogin(JsonObject info) {
        BUser user = bconnectUsers.get("email:" + String.valueOf(str(info, "email")).toLowerCase(Locale.US));
        if (user == null || !user.password.equals(str(info, "password"))) {
            throw new ApiError(401, "Invalid email or password.");
        }
        return bconnectAnswer(user);
    }

    private JsonObject bconnectSocial(JsonObject info, String prefix, boolean needsSecret) {
        if (isEmpty(str(info, "token")) || (needsSecret && isEmpty(str(info, "twitterSecret")))) {
            throw new ApiError(400, "Missing social login token.");
        }
        BUser user = bconnectUsers.get(prefix + str(info, "token"));
        return bconnectAnswer(user != null ? user : newBUser(prefix + str(info, "token"), str(info, "email"), null));
    }

    private BUser newBUser(String login, String email, String password) {
        BUser user = new BUser();
        user.id = "bb" + (bconnectUsers.size() + 1);
        user.email = email;
        user.password = password;
        bconnectUsers.put(login, user);
        return user;
    }

    private static JsonObject bconnectAnswer(BUser user) {
        user.key = java.util.UUID.randomUUID().toString();
        JsonObject answer = new JsonObject();
        answer.addProperty("id", user.id);
        answer.addProperty("email", user.email);
        answer.addProperty("key", user.key);
        return answer;
    }

    private JsonElement bconnectSubscriptions(String method, String userId, String key, Map<String, String> q, JsonObject body) {
        BUser user = null;
        for (BUser u : bconnectUsers.values()) {
            if (u.id.equals(userId)) {
                user = u;
            }
        }
        if (user == null || key == null || !key.equals(user.key)) {
            throw new ApiError(401, "Invalid user key.");
        }
        if ("POST".equals(method)) {
            JsonObject google = body.has("additionalProviderData") ? body.getAsJsonObject("additionalProviderData").getAsJsonObject("google") : null;
            if (isEmpty(str(body, "subscriptionId")) || google == null) {
                throw new ApiError(400, "Missing subscriptionId or Google product.");
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("id", str(body, "subscriptionId"));
            sub.addProperty("productId", str(google, "productId"));
            sub.addProperty("active", true);
            user.subscriptions.removeIf(s -> s.get("id").equals(sub.get("id"))); // the same purchase sent again
            user.subscriptions.add(sub);
            return sub;
        }
        if (!"GET".equals(method)) {
            throw new ApiError(405, "Method not allowed");
        }
        JsonArray list = new JsonArray();
        boolean activeOnly = "true".equals(q.get("active"));
        for (JsonObject sub : user.subscriptions) {
            if (!activeOnly || sub.get("active").getAsBoolean()) {
                list.add(sub);
            }
        }
        return list;
    }

    // ---- files: the feed, data files with {{server}} replaced, generated media, article JSON for offline saving

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.equals("/feed/app.json")) {
            path = "/app.json";
        }
        byte[] bytes = media.get(path.replaceFirst("-\\d+(\\.\\w+)$", "$1")); // a size variant (name-SIZE.ext) of a media image
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path file = dataDir.resolve(path.substring(1)).normalize();
        if (bytes == null) {
            if (!file.startsWith(dataDir) || file.equals(dataDir.resolve("server.json"))) { // server.json holds the secrets
                throw new ApiError(404, "Not found");
            }
            if (!Files.isRegularFile(file) && name.endsWith(".json")) {
                Path html = file.resolveSibling(name.substring(0, name.length() - 5) + ".html");
                if (Files.isRegularFile(html)) {
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(articleContainer(html)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (!Files.isRegularFile(file)) {
                throw new ApiError(404, "Not found: " + path);
            }
            bytes = Files.readAllBytes(file);
        }
        String type = contentType(name);
        if (type.startsWith("text/") || type.startsWith("application/json") || type.startsWith("application/xml")) {
            bytes = withServer(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches() && Integer.parseInt(m.group(1)) < bytes.length) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            send(ex, 206, type, java.util.Arrays.copyOfRange(bytes, from, to + 1));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    /** SaveHtmlResponseContainer of an article page: its html and the image / style / script URLs it uses. */
    private JsonObject articleContainer(Path htmlFile) throws IOException {
        String html = withServer(readText(htmlFile));
        JsonArray images = new JsonArray();
        JsonArray resources = new JsonArray();
        Matcher img = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"").matcher(html);
        while (img.find()) {
            images.add(img.group(1));
        }
        Matcher res = Pattern.compile("<link[^>]*\\shref=\"([^\"]+)\"|<script[^>]*\\ssrc=\"([^\"]+)\"").matcher(html);
        while (res.find()) {
            resources.add(res.group(1) != null ? res.group(1) : res.group(2));
        }
        JsonObject container = new JsonObject();
        container.addProperty("html", html);
        container.add("images", images);
        container.add("resources", resources);
        return container;
    }

    private static final Map<String, String> TYPES = Map.ofEntries(Map.entry("html", "text/html; charset=utf-8"),
            Map.entry("css", "text/css; charset=utf-8"), Map.entry("json", "application/json; charset=utf-8"),
            Map.entry("xml", "application/xml; charset=utf-8"), Map.entry("srt", "text/plain; charset=utf-8"),
            Map.entry("png", "image/png"), Map.entry("wav", "audio/wav"), Map.entry("mp4", "video/mp4"),
            Map.entry("pdf", "application/pdf"), Map.entry("ttf", "font/ttf"), Map.entry("hpub", "application/zip"));

    private static String contentType(String name) {
        return TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US), "application/octet-stream");
    }

    // ---- helpers

    private void indexItems(JsonArray items, JsonObject parent) {
        if (items == null) {
            return;
        }
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("identifier") && !"menu".equals(str(item, "type"))) {
                feedItems.put(str(item, "identifier"), item);
                if (parent != null) {
                    feedParents.put(str(item, "identifier"), parent);
                }
            }
            indexItems(item.getAsJsonArray("contentArray"), item);
        }
    }

    private String withServer(String text) {
        return text.replace("{{server}}", url);
    }

    private JsonElement withServer(JsonElement json) {
        return new JsonParser().parse(withServer(json.toString()));
    }

    private static JsonObject success(boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        return answer;
    }

    private static JsonObject parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement json = new JsonParser().parse(text);
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // falls through
        }
        throw new ApiError(400, "The body must be a JSON object.");
    }

    private static String str(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        JsonElement value = object.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static double num(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String first(String... values) {
        for (String v : values) {
            if (!isEmpty(v)) {
                return v;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String readText(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close"); // the relay closes it
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
