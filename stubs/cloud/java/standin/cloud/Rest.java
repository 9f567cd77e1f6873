/*
 * Stand-in for the device cloud's REST API, its plug-in API (feedback), the vendor service and
 * the weather service, which command other machines and cannot be had here: a plain HTTP server
 * on 127.0.0.1 that answers the paths, methods, headers and JSON the app's Retrofit interfaces
 * and the SDK use, computed from the stand-in's State.
 */
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Routes each request by method and a path pattern to a handler, after reading the Access-Token
 * header, the query, and a JSON or form body into a Req. A path that matches with another method
 * gets 405, one matching nothing gets 404. Handlers run one at a time under the lock on State. An
 * ApiError becomes its status and error object, any other exception becomes 400, and a null result
 * becomes an empty body.
 */
class Rest {
    private static final Gson GSON = new Gson();
    private static final int ADMIN = 2;
    private static final int SUPER_ADMIN = 1;

    /**
     * The message type of a home member notice. The tree fixes none: the SDK's dispatcher hands
     * every type to the app's cloud listener, which reads only the payload, and its device listener
     * takes types 5 and 6 (device property and subscription changes); any other number would do.
     */
    private static final int HOME_MEMBER_NOTICE = 7;

    private final State state;
    private final Mqtt mqtt;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    Rest(State state, Mqtt mqtt) {
        this.state = state;
        this.mqtt = mqtt;
        accountRoutes();
        homeRoutes();
        deviceRoutes();
        sceneRoutes();
        otherRoutes();
    }

    void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "cloud-stand-in-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- the little framework ----

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    /** An error answer as the cloud gives it: the HTTP status and {"error":{"msg","code"}}. */
    static class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    /** A body that is not JSON. */
    private static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    class Req {
        Matcher path;
        Map<String, String> query = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        JsonElement json = JsonNull.INSTANCE;
        byte[] raw;
        String token;
        String base; // http://host:port as the client addressed us

        String p(int group) {
            return path.group(group);
        }

        int pi(int group) {
            return Integer.parseInt(path.group(group));
        }

        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String key) {
            String s = s(key);
            return s == null || s.isEmpty() ? 0 : (int) Double.parseDouble(s);
        }

        /** The user of the Access-Token header. */
        State.User user() {
            if (token == null || token.isEmpty()) {
                throw new ApiError(403, 4031002, "need Access-Token");
            }
            State.Token t = state.accessTokens.get(token);
            if (t == null || !state.users.containsKey(t.userId)) {
                throw new ApiError(403, 4031003, "invalid Access-Token");
            }
            if (System.currentTimeMillis() >= t.expiresAt) {
                throw new ApiError(403, 4031021, "Access-Token expired");
            }
            return state.users.get(t.userId);
        }

        /** The token's user, who must be the one the path names. */
        State.User self(int group) {
            State.User user = user();
            if (user.id != pi(group)) {
                throw new ApiError(403, 4031001, "no access to another user");
            }
            return user;
        }
    }

    private void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        try {
            Req r = new Req();
            r.token = exchange.getRequestHeaders().getFirst("Access-Token");
            String host = exchange.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                parseForm(q, r.query);
            }
            r.raw = exchange.getRequestBody().readAllBytes();
            parseBody(exchange.getRequestHeaders().getFirst("Content-Type"), r);
            result = dispatch(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), r);
        } catch (ApiError e) {
            status = e.status;
            result = o("error", o("msg", e.getMessage(), "code", e.code));
        } catch (Exception e) {
            status = 400;
            result = o("error", o("msg", String.valueOf(e), "code", 4001001));
        }
        byte[] bytes;
        String type;
        if (result instanceof Raw) {
            bytes = ((Raw) result).bytes;
            type = ((Raw) result).type;
        } else if (result instanceof String) {
            bytes = ((String) result).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else {
            bytes = GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(String method, String path, Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (m.matches()) {
                pathKnown = true;
                if (route.method.equals(method)) {
                    r.path = m;
                    synchronized (state) {
                        Object result = route.handler.handle(r);
                        return result == null ? "" : result;
                    }
                }
            }
        }
        throw new ApiError(pathKnown ? 405 : 404, 4041001, "url not found: " + method + " " + path);
    }

    /** JSON bodies, and the form fields the SDK's own HTTP client posts. */
    private static void parseBody(String contentType, Req r) {
        if (r.raw.length == 0) {
            return;
        }
        String text = new String(r.raw, StandardCharsets.UTF_8);
        if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(text, form);
            form.forEach(r.body::addProperty);
        } else if (contentType == null || contentType.contains("json")) {
            r.json = JsonParser.parseString(text);
            if (r.json.isJsonObject()) {
                r.body = r.json.getAsJsonObject();
            }
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    private static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonObject page(List<? extends JsonElement> items) {
        return o("count", items.size(), "list", array(items));
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    // ---- accounts: login, tokens, registration, codes, password, profile ----

    private void accountRoutes() {
        route("POST", "/v2/user_auth", r -> {
            State.User user = known(state.findAccount(first(r.s("phone"), r.s("email"))));
            if (!user.password.equals(r.s("password"))) {
                throw new ApiError(400, 4001007, "account or password error");
            }
            State.Token t = state.issueToken(user);
            return o("access_token", t.access, "refresh_token", t.refresh, "expire_in", State.TOKEN_LIFE_SECONDS,
                    "user_id", user.id, "authorize", user.authorize);
        });
        route("POST", "/v2/user/token/refresh", r -> {
            State.Token old = state.refreshTokens.remove(String.valueOf(r.s("refresh_token")));
            if (old == null || !state.users.containsKey(old.userId)) {
                throw new ApiError(400, 4001010, "refresh token error");
            }
            state.accessTokens.remove(old.access);
            State.Token t = state.issueToken(state.users.get(old.userId));
            return o("access_token", t.access, "refresh_token", t.refresh, "expire_in", State.TOKEN_LIFE_SECONDS);
        });

        // captchas: the image a person reads, then the code it unlocks
        Handler captcha = r -> o("url", r.base + "/captcha/" + state.newCaptcha(first(r.s("phone"), r.s("email"))) + ".png");
        route("POST", "/v2/user_register/captcha", captcha);
        route("POST", "/v2/user/password/captcha", captcha);
        route("POST", "/v2/user/(\\d+)/phone/sms_captcha", r -> {
            r.self(1);
            return captcha.handle(r);
        });
        route("GET", "/captcha/(\\w+)\\.png", r -> {
            String text = state.captchaImages.get(r.p(1));
            if (text == null) {
                throw new ApiError(404, 4041001, "no such captcha");
            }
            return new Raw("image/png", digitsPng(text));
        });

        route("POST", "/v2/user_register/verifycode", r -> {
            String phone = r.s("phone");
            if (state.findAccount(phone) != null) {
                throw new ApiError(400, 4001005, "phone registered");
            }
            checkCaptcha(phone, r.s("captcha"));
            state.sendCode(phone, "register code");
            return "";
        });
        route("POST", "/v2/user/verifycode/verify", r -> {
            String account = first(r.s("phone"), r.s("email"));
            checkCode(account, r.s("verifycode"), false);
            return o("verifycode", r.s("verifycode"));
        });
        route("POST", "/v2/user_register", r -> {
            String phone = r.s("phone");
            String email = r.s("email");
            if (phone != null && state.findAccount(phone) != null) {
                throw new ApiError(400, 4001005, "phone registered");
            }
            if (email != null && state.findAccount(email) != null) {
                throw new ApiError(400, 4001006, "email registered");
            }
            if (r.s("password") == null || r.s("password").isEmpty() || (phone == null && email == null)) {
                throw new ApiError(400, 4001002, "account and password needed");
            }
            if (phone != null || r.s("verifycode") != null) {
                checkCode(first(phone, email), r.s("verifycode"), true);
            }
            State.User user = state.createUser(phone, email, r.s("password"), r.s("nickname"));
            return phone != null ? o("phone", user.phone) : o("email", user.email);
        });

        // forgotten password: the code goes to the account's phone or mailbox
        route("POST", "/v2/user/password/forgot", r -> {
            String account = first(r.s("phone"), r.s("email"));
            known(state.findAccount(account));
            checkCaptcha(account, r.s("captcha"));
            state.sendCode(account, "password reset code");
            return "";
        });
        route("POST", "/v2/user/password/foundback", r -> {
            String account = first(r.s("phone"), r.s("email"));
            State.User user = known(state.findAccount(account));
            checkCode(account, r.s("verifycode"), true);
            user.password = r.s("new_password");
            return "";
        });
        route("PUT", "/v2/user/password/reset", r -> {
            State.User user = r.user();
            if (!user.password.equals(r.s("old_password"))) {
                throw new ApiError(400, 4001007, "password error");
            }
            user.password = r.s("new_password");
            return "";
        });

        // profile
        route("GET", "/v2/user/(\\d+)", r -> userInfo(r.self(1)));
        route("PUT", "/v2/user/(\\d+)", r -> {
            State.User user = r.self(1);
            if (r.body.has("nickname")) {
                user.nickname = r.s("nickname");
            }
            if (r.body.has("avatar")) {
                user.avatar = r.s("avatar");
            }
            if (r.body.has("certificate_no")) {
                user.certificateNo = r.s("certificate_no");
            }
            if (r.body.has("gender")) {
                user.gender = r.i("gender");
            }
            if (r.body.has("age")) {
                user.age = r.i("age");
            }
            if (r.body.has("tags")) {
                user.tags = new ArrayList<>();
                r.body.getAsJsonArray("tags").forEach(e -> user.tags.add(e.getAsString()));
            }
            return "";
        });
        route("GET", "/v2/user/(\\d+)/open_info", r -> {
            State.User user = known(state.users.get(r.pi(1)));
            return o("user_id", user.id, "nickname", user.nickname, "avatar", user.avatar);
        });
        // the user's own properties (the SDK looks for pairing info there); none are kept here
        route("GET", "/v2/user/(\\d+)/property", r -> {
            r.self(1);
            return o();
        });
        route("POST", "/v2/user/avatar/upload", r -> {
            State.User user = r.user();
            String path = "/avatar/" + user.id + "-" + state.hex(4) + "." + r.query.getOrDefault("avatarType", "jpg");
            state.files.put(path, r.raw);
            user.avatar = r.base + path;
            return o("url", user.avatar);
        });
        route("DELETE", "/v2/user-cancelled", r -> {
            state.removeUser(r.user());
            return "";
        });
        route("POST", "/v2/user/(\\d+)/messages", r -> window(r, r.self(1).messages));
        route("POST", "/v2/user/(\\d+)/message_delete", r -> {
            List<JsonObject> messages = r.self(1).messages;
            if (r.json != null && r.json.isJsonArray()) {
                r.json.getAsJsonArray().forEach(id -> messages.removeIf(m -> m.get("id").getAsString().equals(id.getAsString())));
            }
            return "";
        });

        // third-party accounts: the open id of each source kept on the user, and the password set for one
        route("POST", "/v2/user/(\\d+)/bind_third", r -> {
            r.self(1).openIds.put(r.s("source"), r.s("open_id"));
            return "";
        });
        route("POST", "/v2/user/(\\d+)/unbind_third", r -> {
            r.self(1).openIds.remove(r.s("source"));
            return "";
        });
        route("POST", "/v2/user/third/register_check", r -> o("is_register",
                state.users.values().stream().anyMatch(u -> u.openIds.containsValue(r.s("open_id")))));
        route("POST", "/v2/user/(\\d+)/init_pwd", r -> {
            r.self(1).password = r.s("password");
            return "";
        });

        // phone and e-mail of a logged-in user
        route("POST", "/v2/user/(\\d+)/phone/sms_verifycode", r -> changeCode(r, "phone", 4001005, "phone"));
        route("PUT", "/v2/user/(\\d+)/phone", r -> {
            State.User user = r.self(1);
            if (r.s("password") != null && !user.password.equals(r.s("password"))) {
                throw new ApiError(400, 4001007, "password error");
            }
            checkCode(r.s("phone"), r.s("verifycode"), true);
            user.phone = r.s("phone");
            return "";
        });
        route("POST", "/v2/user/(\\d+)/email_verifycode", r -> changeCode(r, "email", 4001006, "e-mail"));
        route("PUT", "/v2/user/(\\d+)/email", r -> {
            State.User user = r.self(1);
            if (r.s("password") != null && !user.password.equals(r.s("password"))) {
                throw new ApiError(400, 4001007, "password error");
            }
            String code = state.verifyCodes.get(r.s("email"));
            if (code == null || !code.equals(r.s("verifycode"))) {
                throw new ApiError(400, code == null ? 4001028 : 4001029, "e-mail code error");
            }
            state.verifyCodes.remove(r.s("email"));
            user.email = r.s("email");
            return "";
        });
    }

    private static State.User known(State.User user) {
        if (user == null) {
            throw new ApiError(404, 4041011, "user not exists");
        }
        return user;
    }

    /** A code to the phone or e-mail address (body field key) the user moves to, which no other account has. */
    private String changeCode(Req r, String key, int takenCode, String what) {
        State.User user = r.self(1);
        String account = r.s(key);
        State.User owner = state.findAccount(account);
        if (owner != null && owner != user) {
            throw new ApiError(400, takenCode, key + " registered");
        }
        checkCaptcha(account, r.s("captcha"));
        state.sendCode(account, what + " change code");
        return "";
    }

    private void checkCaptcha(String account, String captcha) {
        if (!state.passCaptcha(account, captcha)) {
            boolean missing = captcha == null || captcha.isEmpty();
            throw new ApiError(400, missing ? 4001154 : 4001156, missing ? "captcha needed" : "wrong captcha");
        }
    }

    private void checkCode(String account, String code, boolean useUp) {
        String sent = account == null ? null : state.verifyCodes.get(account);
        if (sent == null) {
            throw new ApiError(400, 4001003, "verify code not exists");
        }
        if (!sent.equals(code)) {
            throw new ApiError(400, 4001004, "verify code error");
        }
        if (useUp) {
            state.verifyCodes.remove(account);
        }
    }

    private JsonObject userInfo(State.User user) {
        return o("id", user.id, "account", user.account(), "nickname", user.nickname, "avatar", user.avatar,
                "phone", user.phone, "email", user.email, "gender", user.gender, "age", user.age,
                "certificate_no", user.certificateNo, "create_date", user.createDate, "is_vaild", true,
                "passwd_inited", true, "source", 2, "status", 1, "tags", user.tags,
                "wx_open_id", user.openIds.get("4")); // the open id bound for WeChat (source 4)
    }

    // ---- homes: members, invitations, properties, rooms, zones, devices ----

    private State.Home home(String id, State.User user, int neededRole) {
        State.Home home = state.homes.get(id);
        if (home == null) {
            throw new ApiError(404, 4041036, "home not exists");
        }
        Integer role = home.members.get(user.id);
        if (role == null) {
            throw new ApiError(403, 4031001, "not a member of the home");
        }
        if (role > neededRole) {
            throw neededRole == SUPER_ADMIN ? new ApiError(403, 4031017, "needs the home's super administrator")
                    : new ApiError(403, 4031014, "needs the home's administrator");
        }
        return home;
    }

    private JsonObject homeJson(State.Home home) {
        List<JsonObject> users = new ArrayList<>();
        home.members.forEach((id, role) -> {
            State.User u = state.users.get(id);
            users.add(o("user_id", id, "role", role, "nickname", u.nickname, "phone", u.phone, "email", u.email, "avatar", u.avatar));
        });
        List<JsonObject> rooms = new ArrayList<>();
        home.rooms.values().forEach(room -> rooms.add(o("id", room.id, "name", room.name, "device_ids", room.deviceIds)));
        List<JsonObject> zones = new ArrayList<>();
        home.zones.values().forEach(zone -> zones.add(o("id", zone.id, "name", zone.name, "room_ids", zone.roomIds)));
        return o("id", home.id, "name", home.name, "type", 1, "creator", home.creator, "create_time", home.createTime,
                "update_time", home.updateTime, "user_list", array(users), "rooms", array(rooms), "zones", array(zones));
    }

    private JsonObject invitationJson(State.Invitation inv) {
        State.Home home = state.homes.get(inv.homeId);
        return o("id", inv.id, "invitee", inv.invitee, "inviter", inv.inviter, "home_id", inv.homeId,
                "home_name", home == null ? null : home.name, "role", inv.role, "authority", inv.authority,
                "status", inv.status, "expire_time", inv.expireTime, "create_time", inv.createTime,
                "end_time", inv.endTime, "invitee_account", inv.inviteeAccount);
    }

    private JsonObject invitations(Predicate<State.Invitation> filter) {
        List<JsonObject> list = new ArrayList<>();
        state.invitations.values().stream().filter(filter).forEach(i -> list.add(invitationJson(i)));
        return page(list);
    }

    /** The user's pending invitation to the path's home, now answered with the status. */
    private State.Invitation answer(Req r, State.User user, int status) {
        if (!state.homes.containsKey(r.p(1))) {
            throw new ApiError(404, 4041036, "home not exists");
        }
        State.Invitation inv = state.invitations.get(r.s("invite_id"));
        if (inv == null || !inv.homeId.equals(r.p(1))) {
            throw new ApiError(404, 4041042, "invitation not exists");
        }
        if (inv.status != 0) {
            throw new ApiError(400, 4001131, "invitation already handled");
        }
        if (inv.invitee != user.id) {
            throw new ApiError(403, 4031001, "not the invitee");
        }
        inv.status = status;
        inv.endTime = State.now();
        return inv;
    }

    private String nickname(int userId) {
        State.User u = state.users.get(userId);
        return u == null ? String.valueOf(userId) : first(u.nickname, u.account());
    }

    private void homeRoutes() {
        route("GET", "/v2/homes", r -> {
            State.User user = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (State.Home home : state.homes.values()) {
                if (home.members.containsKey(user.id)) {
                    list.add(homeJson(home));
                }
            }
            return page(list);
        });
        route("POST", "/v2/home", r -> {
            State.User user = r.user();
            if (r.s("name") == null || r.s("name").trim().isEmpty()) {
                throw new ApiError(400, 4001002, "name needed");
            }
            State.Home home = state.createHome(user, r.s("name"));
            return o("id", home.id, "name", home.name, "creator", home.creator, "create_time", home.createTime,
                    "user_list", array(List.of(o("user_id", user.id, "role", SUPER_ADMIN))));
        });
        route("PUT", "/v2/home/(\\w+)", r -> {
            State.Home home = home(r.p(1), r.user(), ADMIN);
            home.name = first(r.s("name"), home.name);
            home.updateTime = State.now();
            return "";
        });
        route("DELETE", "/v2/home/(\\w+)", r -> {
            State.Home home = home(r.p(1), r.user(), SUPER_ADMIN);
            state.removeHome(home);
            for (int member : home.members.keySet()) {
                if (member != home.creator) {
                    state.addMessage(member, "home " + home.name + " was deleted");
                }
            }
            return "";
        });
        route("GET", "/v2/home/(\\w+)/property", r -> home(r.p(1), r.user(), 4).properties);
        route("POST", "/v2/home/(\\w+)/property", r -> {
            State.Home home = home(r.p(1), r.user(), ADMIN);
            r.body.entrySet().forEach(e -> home.properties.add(e.getKey(), e.getValue()));
            return "";
        });

        // members and invitations
        route("POST", "/v2/home/(\\w+)/user_invite", r -> {
            State.User user = r.user();
            State.Home home = home(r.p(1), user, ADMIN);
            String account = r.s("account");
            State.User invitee = state.findAccount(account);
            if (invitee == null && account != null && account.matches("\\d{1,9}")) {
                invitee = state.users.get(Integer.parseInt(account));
            }
            if (home.members.containsKey(known(invitee).id)) {
                throw new ApiError(400, 4001134, "user is a member already");
            }
            State.Invitation inv = new State.Invitation();
            inv.id = state.hex(12);
            inv.homeId = home.id;
            inv.inviter = user.id;
            inv.invitee = invitee.id;
            inv.inviteeAccount = account;
            inv.role = r.body.has("role") ? r.i("role") : 3;
            inv.authority = first(r.s("authority"), "RW");
            inv.expireTime = r.s("expire_time");
            inv.createTime = State.now();
            state.invitations.put(inv.id, inv);
            state.addMessage(invitee.id, nickname(user.id) + " invited you to home " + home.name);
            mqtt.notifyUser(invitee.id, HOME_MEMBER_NOTICE, o("home_id", home.id, "from_id", user.id,
                    "from_name", nickname(user.id), "to_id", invitee.id, "to_name", nickname(invitee.id),
                    "invite_id", inv.id, "opt", "invite", "home_name", home.name).toString());
            return o("invite_id", inv.id);
        });
        route("GET", "/v2/homes/invitee_list", r -> {
            State.User user = r.user();
            return invitations(i -> i.invitee == user.id && !i.deletedByInvitee);
        });
        route("GET", "/v2/homes/inviter_list", r -> {
            State.User user = r.user();
            return invitations(i -> i.inviter == user.id && !i.deletedByInviter);
        });
        route("POST", "/v2/home/(\\w+)/user_accept", r -> {
            State.User user = r.user();
            State.Invitation inv = answer(r, user, 1);
            State.Home home = state.homes.get(inv.homeId);
            home.members.put(user.id, inv.role);
            state.addMessage(inv.inviter, nickname(user.id) + " joined home " + home.name);
            return "";
        });
        route("POST", "/v2/home/(\\w+)/user_deny", r -> {
            State.User user = r.user();
            State.Invitation inv = answer(r, user, 2);
            state.addMessage(inv.inviter, nickname(user.id) + " declined to join home " + state.homes.get(inv.homeId).name);
            return "";
        });
        route("DELETE", "/v2/homes/invitation/delete", r -> {
            State.User user = r.user();
            if (r.body.has("id_list")) {
                r.body.getAsJsonArray("id_list").forEach(e -> {
                    State.Invitation inv = state.invitations.get(e.getAsString());
                    if (inv != null) {
                        inv.deletedByInvitee |= inv.invitee == user.id;
                        inv.deletedByInviter |= inv.inviter == user.id;
                    }
                });
            }
            return "";
        });
        route("DELETE", "/v2/home/(\\w+)/user/(\\d+)", r -> {
            State.User user = r.user();
            int target = r.pi(2);
            State.Home home = home(r.p(1), user, target == user.id ? 4 : ADMIN);
            if (!home.members.containsKey(target)) {
                throw new ApiError(404, 4041035, "not a member");
            }
            if (target == home.creator) {
                throw new ApiError(400, target == user.id ? 4001133 : 4001132, "the super administrator stays");
            }
            home.members.remove(target);
            if (target != user.id) {
                state.addMessage(target, "you were removed from home " + home.name);
            }
            return "";
        });
        route("POST", "/v2/home/(\\w+)/superadmin_switch", r -> {
            State.User user = r.user();
            State.Home home = home(r.p(1), user, SUPER_ADMIN);
            State.User target = state.findAccount(r.s("account"));
            if (target == null || !home.members.containsKey(target.id)) {
                throw new ApiError(404, 4041035, "not a member of the home");
            }
            home.members.put(user.id, ADMIN);
            home.members.put(target.id, SUPER_ADMIN);
            home.creator = target.id;
            state.addMessage(target.id, nickname(user.id) + " handed home " + home.name + " over to you");
            return o();
        });

        // rooms and zones
        route("POST", "/v2/home/(\\w+)/room", r -> {
            State.Home home = home(r.p(1), r.user(), ADMIN);
            for (State.Room room : home.rooms.values()) {
                if (room.name.equals(r.s("name"))) {
                    throw new ApiError(400, 4001198, "room name taken");
                }
            }
            return place(add(home.rooms, new State.Room(), r.s("name")));
        });
        route("PUT", "/v2/home/(\\w+)/room/(\\w+)", r -> rename(room(home(r.p(1), r.user(), ADMIN), r.p(2)), r));
        route("DELETE", "/v2/home/(\\w+)/room/(\\w+)", r -> {
            State.Home home = home(r.p(1), r.user(), ADMIN);
            State.Room room = room(home, r.p(2));
            home.rooms.remove(room.id);
            home.zones.values().forEach(z -> z.roomIds.remove(room.id));
            return place(room);
        });
        route("POST", "/v2/home/(\\w+)/room/(\\w+)/device_add", r -> {
            State.Home home = home(r.p(1), r.user(), ADMIN);
            int deviceId = r.i("device_id");
            if (!home.devices.containsKey(deviceId)) {
                throw new ApiError(400, 4001140, "device not in home");
            }
            home.rooms.values().forEach(room -> room.deviceIds.remove((Integer) deviceId));
            room(home, r.p(2)).deviceIds.add(deviceId);
            return o();
        });
        route("POST", "/v2/home/(\\w+)/room/(\\w+)/device_remove", r -> {
            State.Room room = room(home(r.p(1), r.user(), ADMIN), r.p(2));
            if (!room.deviceIds.remove((Integer) r.i("device_id"))) {
                throw new ApiError(400, 4001203, "device not in room");
            }
            return o();
        });
        route("POST", "/v2/home/(\\w+)/zone", r -> place(add(home(r.p(1), r.user(), ADMIN).zones, new State.Zone(), r.s("name"))));
        route("PUT", "/v2/home/(\\w+)/zone/(\\w+)", r -> rename(zone(home(r.p(1), r.user(), ADMIN), r.p(2)), r));
        route("DELETE", "/v2/home/(\\w+)/zone/(\\w+)", r -> {
            State.Home home = home(r.p(1), r.user(), ADMIN);
            State.Zone zone = zone(home, r.p(2));
            home.zones.remove(zone.id);
            return place(zone);
        });
        route("POST", "/v2/home/(\\w+)/zone/(\\w+)/room_add", r -> {
            State.Home home = home(r.p(1), r.user(), ADMIN);
            State.Room room = room(home, r.s("room_id"));
            State.Zone zone = zone(home, r.p(2));
            home.zones.values().forEach(z -> z.roomIds.remove(room.id));
            zone.roomIds.add(room.id);
            return "";
        });

        // the home's devices
        route("GET", "/v2/home/(\\w+)/devices", r -> {
            State.User user = r.user();
            State.Home home = home(r.p(1), user, 4);
            List<JsonObject> list = new ArrayList<>();
            home.devices.forEach((id, grant) -> {
                State.Device d = state.devices.get(id);
                if (d != null) {
                    list.add(o("id", d.id, "name", d.name, "mac", d.mac, "product_id", d.productId, "is_active", true,
                            "active_date", d.activeDate, "is_online", d.online, "authority", grant.get("authority"),
                            "role", grant.get("sub_role"), "source", 0, "firmware_version", 1, "mcu_version", 1));
                }
            });
            return page(list);
        });
        route("POST", "/v2/home/(\\w+)/device_add", r -> {
            State.User user = r.user();
            State.Home home = home(r.p(1), user, ADMIN);
            int deviceId = r.i("device_id");
            State.Device device = state.devices.get(deviceId);
            if (device == null) {
                throw new ApiError(404, 4041008, "device not exists");
            }
            if (!user.subscriptions.containsKey(deviceId)) {
                throw new ApiError(400, 4001034, "subscribe the device first");
            }
            for (State.Home other : state.homes.values()) {
                if (other != home && other.devices.containsKey(deviceId)) {
                    throw new ApiError(400, 4001191, "device belongs to another home");
                }
            }
            home.devices.put(deviceId, o("authority", first(r.s("authority"), "RW"), "sub_role", r.body.has("sub_role") ? r.i("sub_role") : 0));
            return "";
        });
        route("DELETE", "/v2/home/(\\w+)/device/(\\d+)", r -> {
            State.Home home = home(r.p(1), r.user(), ADMIN);
            if (home.devices.remove(r.pi(2)) == null) {
                throw new ApiError(400, 4001140, "device not in home");
            }
            home.rooms.values().forEach(room -> room.deviceIds.remove((Integer) r.pi(2)));
            return "";
        });
    }

    private static State.Room room(State.Home home, String id) {
        return find(home.rooms, id, 4041052, "room");
    }

    private static State.Zone zone(State.Home home, String id) {
        return find(home.zones, id, 4041053, "zone");
    }

    private static <P extends State.Place> P find(Map<String, P> places, String id, int code, String what) {
        P place = places.get(id);
        if (place == null) {
            throw new ApiError(404, code, what + " not exists");
        }
        return place;
    }

    private <P extends State.Place> P add(Map<String, P> places, P place, String name) {
        place.id = state.hex(8);
        place.name = name;
        places.put(place.id, place);
        return place;
    }

    private static JsonObject rename(State.Place place, Req r) {
        place.name = first(r.s("name"), place.name);
        return place(place);
    }

    private static JsonObject place(State.Place place) {
        return o("id", place.id, "name", place.name);
    }

    // ---- devices: subscriptions, pairing, online state, products ----

    private State.Device device(int id) {
        State.Device device = state.devices.get(id);
        if (device == null) {
            throw new ApiError(404, 4041008, "device not exists");
        }
        return device;
    }

    private State.Device reachable(State.User user, int id) {
        State.Device device = device(id);
        if (!state.canReach(user.id, id)) {
            throw new ApiError(403, 4031001, "no access to the device");
        }
        return device;
    }

    private JsonObject pairingJson(State.Device d) {
        return o("device_id", String.valueOf(d.id), "info", o("pairing", o("id", d.pairingId, "key", d.pairingKey)));
    }

    private void deviceRoutes() {
        route("GET", "/v2/user/(\\d+)/subscribe/devices", r -> {
            State.User user = r.self(1);
            List<JsonObject> list = new ArrayList<>();
            user.subscriptions.forEach((id, role) -> {
                State.Device d = state.devices.get(id);
                if (d != null) {
                    list.add(o("id", d.id, "mac", d.mac, "name", d.name, "product_id", d.productId, "is_online", d.online,
                            "authority", "RW", "role", role, "source", 0, "firmware_version", 1, "mcu_version", 1,
                            "gateway_id", 0, "has_pairing", true, "pairing_id", d.pairingId, "pairing_key", d.pairingKey));
                }
            });
            return o("list", array(list));
        });
        route("POST", "/v2/user/(\\d+)/subscribe/infos", r -> {
            State.User user = r.self(1);
            List<JsonObject> list = new ArrayList<>();
            if (r.body.has("device_list")) {
                r.body.getAsJsonArray("device_list").forEach(e -> {
                    State.Device d = state.devices.get(e.getAsInt());
                    if (d != null && user.subscriptions.containsKey(d.id)) {
                        list.add(pairingJson(d));
                    }
                });
            }
            return o("list", array(list));
        });
        route("GET", "/v2/user/(\\d+)/subscribe/info/(\\d+)", r -> pairingJson(reachable(r.self(1), r.pi(2))));
        route("POST", "/v2/user/(\\d+)/subscribe/info/(\\d+)", r -> {
            State.Device d = reachable(r.self(1), r.pi(2));
            if (r.body.has("pairing")) {
                JsonObject pairing = r.body.getAsJsonObject("pairing");
                d.pairingId = pairing.get("id").getAsString();
                d.pairingKey = pairing.get("key").getAsString();
            }
            return pairingJson(d);
        });
        route("PUT", "/v2/user/(\\d+)/subscribe/info/(\\d+)", r -> {
            State.Device d = reachable(r.self(1), r.pi(2));
            if (r.json.toString().contains("pairing")) {
                d.pairingId = null;
                d.pairingKey = null;
            }
            return "";
        });
        route("POST", "/v2/user/(\\d+)/devices_online", r -> {
            State.User user = r.self(1);
            List<JsonObject> list = new ArrayList<>();
            if (r.body.has("devices")) {
                r.body.getAsJsonArray("devices").forEach(e -> {
                    State.Device d = state.devices.get(e.getAsInt());
                    if (d != null && state.canReach(user.id, d.id)) {
                        list.add(o("id", d.id, "is_online", d.online));
                    }
                });
            }
            return o("devices", array(list));
        });
        route("POST", "/v2/user/(\\d+)/unsubscribe", r -> {
            State.User user = r.self(1);
            if (user.subscriptions.remove(r.i("device_id")) == null) {
                throw new ApiError(400, 4001034, "device not subscribed");
            }
            return "";
        });
        route("POST", "/v2/user/(\\d+)/sn_subscribe", r -> {
            State.User user = r.self(1);
            for (State.Device d : state.devices.values()) {
                if (d.productId.equals(r.s("product_id")) && (d.sn.equalsIgnoreCase(String.valueOf(r.s("sn"))))) {
                    user.subscriptions.putIfAbsent(d.id, 0);
                    return o("id", d.id, "mac", d.mac, "pid", d.productId, "sn", d.sn);
                }
            }
            throw new ApiError(404, 4041008, "device not exists");
        });
        // Unlike a product's defined data points, these are collected from the values that devices
        // of the product have taken. So a product whose devices took none has none, and each one
        // is named dp plus its index and marked readable and writable.
        route("GET", "/v2/product/(\\w+)/datapoints", r -> {
            r.user();
            Map<Integer, Integer> types = new LinkedHashMap<>();
            for (State.Device d : state.devices.values()) {
                if (d.productId.equals(r.p(1))) {
                    d.dataPoints.forEach((index, dp) -> types.putIfAbsent(index, dp.type));
                }
            }
            List<JsonObject> list = new ArrayList<>();
            types.forEach((index, type) -> list.add(o("index", index, "id", index, "name", "dp" + index, "type", type,
                    "is_read", true, "is_write", true, "is_collect", false, "is_system", false, "source", 1)));
            return array(list);
        });
        route("GET", "/v2/product/(\\w+)/device/(\\d+)", r -> o("name", reachable(r.user(), r.pi(2)).name));
        route("PUT", "/v2/product/(\\w+)/device/(\\d+)", r -> {
            State.Device d = reachable(r.user(), r.pi(2));
            d.name = first(r.s("name"), d.name);
            return o("name", d.name);
        });
        route("POST", "/v2/product/(\\w+)/device/(\\d+)/snapshot", r -> snapshots(r, reachable(r.user(), r.pi(2))));
        route("GET", "/v2/product/(\\w+)/v_device/(\\d+)", r -> {
            JsonObject values = new JsonObject();
            reachable(r.user(), r.pi(2)).dataPoints.forEach((index, dp) -> values.add(String.valueOf(index), snapshotValue(dp)));
            return values;
        });
        // every device runs firmware 1 (firmware_version above), the newest there is
        route("POST", "/v2/upgrade/device/newest_version", r -> {
            reachable(r.user(), r.i("device_id"));
            return o("current", "1", "newest", "1");
        });
        route("GET", "/v2/product/(\\w+)/device/(\\d+)/property", r -> reachable(r.user(), r.pi(2)).property);
        route("POST", "/v2/product/(\\w+)/device/(\\d+)/property", r -> {
            State.Device d = reachable(r.user(), r.pi(2));
            r.body.entrySet().forEach(e -> d.property.add(e.getKey(), e.getValue()));
            return d.property;
        });
    }

    // ---- a device's history: snapshots and statistics of the values it took ----

    /**
     * The device's snapshots in the request's date window (epoch milliseconds), sorted by date and
     * paged: one per time it took values, with every data point's value as of then.
     */
    private static JsonObject snapshots(Req r, State.Device device) {
        JsonObject date = r.body.has("date") ? r.body.getAsJsonObject("date") : new JsonObject();
        long begin = date.has("begin") ? date.get("begin").getAsLong() : 0;
        long end = date.has("end") ? date.get("end").getAsLong() : Long.MAX_VALUE;
        Map<Integer, State.DataPoint> values = new LinkedHashMap<>();
        List<JsonObject> list = new ArrayList<>();
        for (State.Record record : device.history) {
            values.putAll(record.points);
            if (record.time >= begin && record.time <= end) {
                JsonObject snapshot = o("snapshot_date", format("yyyy-MM-dd'T'HH:mm:ss", record.time));
                values.forEach((index, dp) -> snapshot.add(String.valueOf(index), snapshotValue(dp)));
                list.add(snapshot);
            }
        }
        if ("desc".equals(r.s("sort_by_date"))) {
            Collections.reverse(list);
        }
        return window(r, list);
    }

    /**
     * One entry per hour, day, week (from Monday) or month of the last "range" ones, the current
     * one included, newest first when "desc": its start as snapshot_date (yyyy-MM-dd-HH for hours,
     * else yyyy-MM-ddTHH:mm:ss, as the charts read them) and, for each of "indexs", the values the
     * data point took in it, summed ("sum"), their largest ("max") or their largest less their
     * smallest ("maxDiffer"); 0 when it took none.
     */
    private static JsonArray statistics(JsonObject request, State.Device device) {
        String unit = request.get("unit").getAsString();
        int field = unit.equals("hour") ? Calendar.HOUR_OF_DAY : unit.equals("day") ? Calendar.DAY_OF_MONTH
                : unit.equals("week") ? Calendar.WEEK_OF_YEAR : unit.equals("month") ? Calendar.MONTH : -1;
        String rule = request.get("mark1").getAsString();
        if (field < 0 || !rule.matches("sum|max|maxDiffer")) {
            throw new ApiError(400, 4001001, "unit or mark1 not supported");
        }
        Calendar start = Calendar.getInstance();
        start.setFirstDayOfWeek(Calendar.MONDAY);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (field != Calendar.HOUR_OF_DAY) {
            start.set(Calendar.HOUR_OF_DAY, 0);
        }
        if (field == Calendar.WEEK_OF_YEAR) {
            start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if (field == Calendar.MONTH) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        List<JsonObject> list = new ArrayList<>();
        long end = Long.MAX_VALUE;
        for (int i = 0; i < request.get("range").getAsInt(); i++, start.add(field, -1)) {
            JsonObject entry = o("snapshot_date", format(field == Calendar.HOUR_OF_DAY ? "yyyy-MM-dd-HH" : "yyyy-MM-dd'T'HH:mm:ss",
                    start.getTimeInMillis()));
            for (JsonElement index : request.getAsJsonArray("indexs")) {
                List<Double> taken = new ArrayList<>();
                for (State.Record record : device.history) {
                    State.DataPoint dp = record.points.get(index.getAsInt());
                    Double value = dp == null || record.time < start.getTimeInMillis() || record.time >= end ? null : number(dp);
                    if (value != null) {
                        taken.add(value);
                    }
                }
                double result = taken.isEmpty() ? 0 : rule.equals("sum") ? taken.stream().mapToDouble(Double::doubleValue).sum()
                        : rule.equals("max") ? Collections.max(taken) : Collections.max(taken) - Collections.min(taken);
                entry.add(index.getAsString(), jsonNumber(result));
            }
            list.add(entry);
            end = start.getTimeInMillis();
        }
        if (!request.get("desc").getAsBoolean()) {
            Collections.reverse(list);
        }
        return array(list);
    }

    /**
     * A data point's reading as a number: a number or a boolean (1, 0) as it is, a text that is a
     * number or JSON whose "value" is one (as the Z-Wave devices' data points are); else null.
     */
    private static Double number(State.DataPoint dp) {
        Object value = Mqtt.decode(dp);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1.0 : 0.0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            try {
                if (text.startsWith("{")) {
                    JsonElement reading = JsonParser.parseString(text).getAsJsonObject().get("value");
                    text = reading != null && reading.isJsonPrimitive() ? reading.getAsString() : "";
                }
                return Double.parseDouble(text);
            } catch (RuntimeException e) {
                return null; // no number
            }
        }
        return null;
    }

    /** A data point in a snapshot: its reading when it has one (see number), a boolean as it is, else its text. */
    private static JsonElement snapshotValue(State.DataPoint dp) {
        Object value = Mqtt.decode(dp);
        Double number = value instanceof Boolean ? null : number(dp);
        return number != null ? jsonNumber(number) : value instanceof byte[] ? GSON.toJsonTree(State.toHex((byte[]) value))
                : GSON.toJsonTree(value);
    }

    /** A whole number without a fraction, e.g. 265 rather than 265.0. */
    private static JsonElement jsonNumber(double number) {
        return GSON.toJsonTree(number == Math.rint(number) && Math.abs(number) < 1e15 ? (Object) (long) number : (Object) number);
    }

    /** A time in the JVM's zone, as the app reads the dates of the device history. */
    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(time));
    }

    // ---- scenes of a home and timers of a user, kept as they are sent ----

    private JsonObject scene(State.User user, String homeId, String sceneId) {
        String sceneHome = state.sceneHomes.get(sceneId);
        if (sceneHome == null || homeId != null && !homeId.equals(sceneHome)) {
            throw new ApiError(404, 4041001, "scene not exists");
        }
        home(sceneHome, user, 4);
        return state.scenes.get(sceneId);
    }

    /**
     * A scene's device action (service device_attribute_set_service): the device takes each input value at the data
     * point that its product's template names by the input's field name, and reports them to the apps.
     */
    private void runDeviceAction(JsonObject action) {
        JsonElement service = action.get("service");
        if (service == null || !service.isJsonPrimitive() || !service.getAsString().equals("device_attribute_set_service")) {
            return;
        }
        State.Device device = state.devices.get(action.get("thing_id").getAsInt());
        if (device == null || !device.online) {
            return; // no device answers
        }
        Map<String, State.Field> fields = state.fields.getOrDefault(device.productId, Collections.emptyMap());
        Map<Integer, State.DataPoint> changed = new LinkedHashMap<>();
        action.getAsJsonObject("input").entrySet().forEach(e -> {
            State.Field field = fields.get(e.getKey());
            JsonElement v = e.getValue();
            if (field != null) {
                Object value = field.type == 6 ? (v.isJsonPrimitive() ? v.getAsString() : v.toString())
                        : v.getAsJsonPrimitive().isBoolean() ? (Object) v.getAsBoolean() : v.getAsNumber();
                changed.put(field.index, new State.DataPoint(field.type, Mqtt.encode(field.type, value)));
            }
        });
        if (!changed.isEmpty()) {
            state.takeValues(device, changed);
            mqtt.reportDataPoints(device.id, changed);
        }
    }

    private JsonObject timer(State.User user, String id) {
        JsonObject timer = state.timers.get(id);
        if (timer == null || !timer.get("owner_id").getAsString().equals(String.valueOf(user.id))) {
            throw new ApiError(404, 4041001, "timer not exists");
        }
        return timer;
    }

    /** The cloud keeps the data point values of a timer's actions as text, and gives them back so. */
    private static void textValues(JsonObject timer) {
        if (timer.get("actions") == null || !timer.get("actions").isJsonArray()) {
            return;
        }
        for (JsonElement action : timer.getAsJsonArray("actions")) {
            JsonElement config = action.isJsonObject() ? action.getAsJsonObject().get("config") : null;
            JsonElement points = config != null && config.isJsonObject() ? config.getAsJsonObject().get("datapoint") : null;
            if (points != null && points.isJsonArray()) {
                for (JsonElement point : points.getAsJsonArray()) {
                    JsonElement value = point.isJsonObject() ? point.getAsJsonObject().get("value") : null;
                    if (value != null && value.isJsonPrimitive() && !value.getAsJsonPrimitive().isString()) {
                        point.getAsJsonObject().addProperty("value", value.getAsString());
                    }
                }
            }
        }
    }

    private static JsonObject window(Req r, List<JsonObject> items) {
        int offset = Math.min(r.i("offset"), items.size());
        int limit = r.body.has("limit") && r.i("limit") > 0 ? r.i("limit") : items.size();
        return o("count", items.size(), "list", array(items.subList(offset, Math.min(offset + limit, items.size()))));
    }

    private void sceneRoutes() {
        route("POST", "/v2/homes/(\\w+)/scenes/scene_list", r -> {
            home(r.p(1), r.user(), 4);
            List<JsonObject> list = new ArrayList<>();
            state.sceneHomes.forEach((id, homeId) -> {
                if (homeId.equals(r.p(1))) {
                    list.add(state.scenes.get(id));
                }
            });
            return window(r, list);
        });
        // the account's scenes of the older kind, kept in no home (the scene list offers to delete them)
        route("POST", "/v2/scenes/scene_list", r -> {
            r.user();
            List<JsonObject> list = new ArrayList<>();
            state.scenes.forEach((id, scene) -> {
                if (!state.sceneHomes.containsKey(id)) {
                    list.add(scene);
                }
            });
            return window(r, list);
        });
        route("POST", "/v2/homes/(\\w+)/scenes/scene", r -> {
            home(r.p(1), r.user(), ADMIN);
            JsonObject scene = r.body.deepCopy();
            scene.addProperty("id", state.hex(12));
            scene.addProperty("create_time", State.now());
            if (!scene.has("status")) {
                scene.addProperty("status", 1);
            }
            state.scenes.put(scene.get("id").getAsString(), scene);
            state.sceneHomes.put(scene.get("id").getAsString(), r.p(1));
            return "";
        });
        route("PUT", "/v2/homes/(\\w+)/scenes/scene/(\\w+)", r -> {
            JsonObject scene = scene(r.user(), r.p(1), r.p(2));
            r.body.entrySet().forEach(e -> {
                if (!e.getKey().equals("id")) {
                    scene.add(e.getKey(), e.getValue());
                }
            });
            return scene;
        });
        Handler deleteScene = r -> {
            scene(r.user(), r.path.groupCount() > 1 ? r.p(1) : null, r.p(r.path.groupCount()));
            state.scenes.remove(r.p(r.path.groupCount()));
            state.sceneHomes.remove(r.p(r.path.groupCount()));
            return "";
        };
        route("DELETE", "/v2/homes/(\\w+)/scenes/scene/(\\w+)", deleteScene);
        route("DELETE", "/v2/scenes/scene/(\\w+)", deleteScene);
        route("POST", "/v2/homes/(\\w+)/scenes/execute", r -> {
            JsonObject actions = scene(r.user(), r.p(1), r.s("scene_id")).getAsJsonObject("actions");
            if (actions != null && actions.has("list")) {
                actions.getAsJsonArray("list").forEach(action -> runDeviceAction(action.getAsJsonObject()));
            }
            return "";
        });

        route("POST", "/v2/timer/tasks", r -> {
            State.User user = r.user();
            List<JsonObject> list = new ArrayList<>();
            state.timers.values().stream().filter(t -> t.get("owner_id").getAsString().equals(String.valueOf(user.id)))
                    .forEach(list::add);
            return window(r, list);
        });
        route("POST", "/v2/timer/task", r -> {
            State.User user = r.user();
            JsonObject timer = r.body.deepCopy();
            timer.addProperty("id", state.hex(12));
            timer.addProperty("create_time", State.now());
            timer.addProperty("owner_id", String.valueOf(user.id));
            timer.addProperty("owner_type", 1);
            if (!timer.has("status") || timer.get("status").isJsonNull()) {
                timer.addProperty("status", "2"); // a new task runs: 1 stopped, 2 running
            }
            textValues(timer);
            state.timers.put(timer.get("id").getAsString(), timer);
            return timer;
        });
        route("PUT", "/v2/timer/task/(\\w+)", r -> {
            JsonObject timer = timer(r.user(), r.p(1));
            r.body.entrySet().forEach(e -> {
                if (!e.getKey().matches("id|owner_id|owner_type")) {
                    timer.add(e.getKey(), e.getValue());
                }
            });
            textValues(timer);
            return timer;
        });
        route("DELETE", "/v2/timer/task/(\\w+)", r -> {
            state.timers.remove(timer(r.user(), r.p(1)).get("id").getAsString());
            return "";
        });
    }

    // ---- plug-in API, app version, vendor service, weather, served files ----

    private void otherRoutes() {
        route("POST", "/v2/plugin/apply_token", r -> {
            r.user();
            String token = state.hex(16);
            state.pluginTokens.put(token, r.s("app_id"));
            return o("app_id", r.s("app_id"), "access_token", token);
        });
        route("POST", "/module/feedback/(\\w+)/api/feedback/save", r -> {
            if (!r.p(1).equals(state.pluginTokens.get(r.token))) {
                throw new ApiError(403, 4031003, "invalid plug-in Access-Token");
            }
            JsonObject saved = r.body.deepCopy();
            saved.addProperty("_id", state.hex(12));
            saved.addProperty("create_time", State.now());
            state.feedback.add(saved);
            return o("_id", saved.get("_id"));
        });

        route("GET", "/v2/app_manage/apk/latest", r -> {
            State.AppVersion v = state.appVersion;
            JsonObject md5 = o("md5", State.md5(v.apk), "min", v.min, "vn", v.name);
            return o("version", String.valueOf(v.code), "md5", md5.toString(), "url", r.base + "/apk/app-" + v.name + ".apk",
                    "illustration", v.illustration);
        });
        route("GET", "/apk/[^/]+\\.apk", r -> new Raw("application/vnd.android.package-archive", state.appVersion.apk));
        route("GET", "/avatar/[^/]+", r -> {
            byte[] bytes = state.files.get(r.path.group());
            if (bytes == null) {
                throw new ApiError(404, 4041001, "no such file");
            }
            return new Raw("image/jpeg", bytes);
        });

        // the vendor service keeps one record of each kind per user and home, and answers
        // {"status":0,"msg":...,"data":...}; an update names the record by its id and gets no data
        // back (the app reads the data of a new record alone, and types an update's as a string)
        for (String kind : new String[]{"homeFloor", "commonlyUsedDevice"}) {
            route("POST", "/zwave/" + kind + "/getByUserIdAndHomeId\\.do",
                    r -> vendor(state.vendorRecords.get(kind + "/" + r.i("userId") + "/" + r.s("homeId"))));
            route("POST", "/zwave/" + kind + "/addOrUpdate\\.do", r -> {
                String key = kind + "/" + r.i("userId") + "/" + r.s("homeId");
                JsonObject record = state.vendorRecords.get(key);
                if (record == null) {
                    record = o("id", state.nextVendorId(), "userId", r.i("userId"), "userid", r.i("userId"),
                            "homeId", r.s("homeId"), "gmtCreate", State.now());
                    state.vendorRecords.put(key, record);
                }
                record.addProperty("information", r.s("information"));
                record.addProperty("gmtModified", State.now());
                return vendor(r.body.has("id") ? null : record);
            });
            route("POST", "/zwave/" + kind + "/deleteByUserIdAndHomeId\\.do", r -> {
                state.vendorRecords.remove(kind + "/" + r.i("userId") + "/" + r.s("homeId"));
                return vendor("");
            });
            route("POST", "/zwave/" + kind + "/deleteByHomeId\\.do", r -> {
                state.vendorRecords.keySet().removeIf(k -> k.startsWith(kind + "/") && k.endsWith("/" + r.s("homeId")));
                return vendor("");
            });
        }
        // the vendor service's cloud linkage groups of a home: {"homeXlinkId", "groupName", "deviceList", ...}
        route("POST", "/zwave/home/queryValveHome\\.do", r -> {
            State.Home home = state.homes.get(r.s("homeXlinkId"));
            List<JsonObject> groups = new ArrayList<>();
            state.linkageGroups.values().stream().filter(g -> g.get("homeXlinkId").getAsString().equals(r.s("homeXlinkId")))
                    .forEach(groups::add);
            return vendor(o("homeXlinkId", r.s("homeXlinkId"), "homeId", r.s("homeXlinkId"),
                    "homeName", home == null ? "" : home.name, "groupDtoList", array(groups)));
        });
        route("POST", "/zwave/home/addValveGroup\\.do", r -> {
            JsonObject group = r.body.deepCopy();
            int id = state.nextVendorId();
            group.addProperty("groupId", id);
            state.linkageGroups.put(id, group);
            return vendor(String.valueOf(id));
        });
        route("POST", "/zwave/home/updateValveGroup\\.do", r -> {
            JsonObject group = state.linkageGroups.get(r.i("groupId"));
            if (group == null) {
                throw new ApiError(404, 4041001, "group not exists");
            }
            group.addProperty("groupName", r.s("groupName"));
            group.add("deviceList", r.body.get("deviceList"));
            group.addProperty("parentId", r.i("parentId"));
            return vendor("");
        });
        route("POST", "/zwave/home/deleteValveGroup\\.do", r -> {
            state.linkageGroups.remove(r.i("groupId"));
            return vendor(o("status", 0, "msg", "ok"));
        });
        route("POST", "/zwave/home/deleteValveHome\\.do", r -> {
            state.linkageGroups.values().removeIf(g -> g.get("homeXlinkId").getAsString().equals(r.s("homeXlinkId")));
            return vendor("");
        });

        // the vendor service's link groups of a Z-Wave gateway, by the gateway's MAC: {"gwMac", "groupName",
        // "groupType", "xlinkId", "deviceList", "groupId"}
        route("PUT", "/zwave/gateway/v2/gateGroupDeviceTree\\.do", r -> {
            List<JsonObject> groups = new ArrayList<>();
            state.gatewayGroups.values().stream().filter(g -> g.get("gwMac").getAsString().equals(r.s("gwMac"))).forEach(groups::add);
            Integer xlinkId = state.devices.values().stream().filter(d -> d.mac.equals(r.s("gwMac"))).map(d -> d.id).findFirst().orElse(0);
            return vendor(o("gwId", xlinkId, "xlinkId", xlinkId, "gwMac", r.s("gwMac"), "groupDtoList", array(groups)));
        });
        route("POST", "/zwave/group/v2/insertGroupDevices\\.do", r -> {
            JsonObject group = r.body.deepCopy();
            int id = state.nextVendorId();
            group.addProperty("groupId", id);
            group.addProperty("gwId", r.i("xlinkId"));
            state.gatewayGroups.put(id, group);
            return vendor(String.valueOf(id));
        });
        route("POST", "/zwave/group/v2/updateGroupDevices\\.do", r -> {
            JsonObject group = state.gatewayGroups.get(r.i("groupId"));
            if (group == null) {
                throw new ApiError(404, 4041001, "group not exists");
            }
            group.addProperty("groupName", r.s("groupName"));
            group.add("deviceList", r.body.get("deviceList"));
            return vendor(o("status", 0, "msg", "ok"));
        });
        route("POST", "/zwave/group/deleteByPrimaryKey\\.do", r -> {
            state.gatewayGroups.remove(r.i("groupId"));
            return vendor(o("status", 0, "msg", "ok"));
        });
        route("POST", "/zwave/device/deleteByDevMac\\.do", r -> {
            for (JsonObject group : state.gatewayGroups.values()) {
                JsonArray kept = new JsonArray();
                group.getAsJsonArray("deviceList").forEach(d -> {
                    if (!r.s("devMac").equals(d.getAsJsonObject().get("devMac").getAsString())) {
                        kept.add(d);
                    }
                });
                group.add("deviceList", kept);
            }
            return vendor("");
        });
        route("POST", "/zwave/gateway/deleteByPrimaryKey\\.do", r -> {
            state.gatewayGroups.values().removeIf(g -> g.get("gwMac").getAsString().equals(r.s("gwMac")));
            return vendor("");
        });
        // what a gateway (by its MAC) reported of its Z-Wave network: its associations, each node's routes and health
        route("POST", "/zwave/associationRealGroup/getGatewayGroup\\.do", r -> gatewayRecords(r, "associationRealGroupList"));
        route("POST", "/zwave/imaInformation/getGatewayIma\\.do", r -> gatewayRecords(r, "imaInformationList"));
        // the vendor service's statistics of a device's history, {"status":0,"msg":...,"data":[...]}
        route("POST", "/zwave/snapshot/proxy\\.do", r -> vendor(statistics(r.body, device(r.i("deviceId")))));

        route("GET", "/WeatherApi", r -> new Raw("text/xml; charset=utf-8", weather(r.query.get("city")).getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject vendor(Object data) {
        return o("status", 0, "msg", "ok", "data", data);
    }

    /** The records of the list that the request's gateway (gwMac) reported, as {list: [...]}. */
    private JsonObject gatewayRecords(Req r, String list) {
        return vendor(o(list, array(state.gatewayRecords.getOrDefault(list + "/" + r.s("gwMac"), Collections.emptyList()))));
    }

    /** Three days of weather for the city, the same for the same city and day. */
    private static String weather(String city) {
        if (city == null || city.isEmpty()) {
            return "<error>city needed</error>";
        }
        String[] types = {"晴", "多云", "阴", "小雨"};
        String[] qualities = {"优", "良", "轻度污染"};
        Calendar day = Calendar.getInstance();
        // Unlike a real weather service, nothing here is observed: a seed from the city's hash and
        // the day of the year picks the air quality and each day's sky and high. The low is always
        // the high less 8, and day and night share one sky.
        int seed = Math.abs(city.hashCode() + day.get(Calendar.DAY_OF_YEAR));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resp><city>")
                .append(city).append("</city><quality>").append(qualities[seed % 3]).append("</quality><forecast>");
        for (int i = 0; i < 3; i++) {
            int high = 15 + (seed + i * 7) % 15;
            String type = types[(seed + i) % types.length];
            xml.append("<weather><date>").append(day.get(Calendar.DAY_OF_MONTH)).append("日</date>")
                    .append("<high>高温 ").append(high).append("℃</high><low>低温 ").append(high - 8).append("℃</low>")
                    .append("<day><type>").append(type).append("</type></day><night><type>").append(type)
                    .append("</type></night></weather>");
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return xml.append("</forecast></resp>").toString();
    }

    /** The captcha's digits drawn from a 5 by 7 pixel font, scaled up, as a PNG. */
    private static byte[] digitsPng(String digits) throws IOException {
        int[][] font = {{14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31},
                {31, 2, 4, 2, 1, 17, 14}, {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14}, {6, 8, 16, 30, 17, 17, 14},
                {31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14}, {14, 17, 17, 15, 1, 2, 12}};
        int scale = 4;
        BufferedImage image = new BufferedImage((digits.length() * 6 + 1) * scale, 9 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int col = x / scale - 1;
                int row = y / scale - 1;
                int c = col / 6;
                boolean ink = col >= 0 && col % 6 < 5 && c < digits.length() && row >= 0 && row < 7
                        && (font[digits.charAt(c) - '0'][row] >> (4 - col % 6) & 1) != 0;
                image.setRGB(x, y, ink ? 0x202080 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
