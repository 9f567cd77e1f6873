/*
 * Stand-in for the device cloud, its plug-in API and the vendor service, which command other
 * machines and cannot be had here: what the replacement keeps. Nothing is stored on disk.
 */
package standin.cloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Users with passwords and tokens, homes with members, rooms, zones, properties and devices,
 * invitations, devices with their data points and history, subscriptions, scenes and timers, messages,
 * feedback, the vendor service's records and the app version. Every access holds the instance's lock.
 */
class State {
    static final long TOKEN_LIFE_SECONDS = 7200;

    final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Token> accessTokens = new LinkedHashMap<>();
    final Map<String, Token> refreshTokens = new LinkedHashMap<>();
    final Map<String, String> pluginTokens = new LinkedHashMap<>(); // token -> plug-in app id
    final Map<String, Home> homes = new LinkedHashMap<>();
    final Map<String, Invitation> invitations = new LinkedHashMap<>();
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final Map<String, String> verifyCodes = new LinkedHashMap<>(); // account -> code sent
    final Map<String, String> captchas = new LinkedHashMap<>(); // account -> captcha shown
    final Map<String, String> captchaImages = new LinkedHashMap<>(); // image id -> captcha
    final Map<String, byte[]> files = new LinkedHashMap<>(); // path -> served bytes
    final Map<String, JsonObject> scenes = new LinkedHashMap<>(); // id -> scene as sent, with id and create_time
    final Map<String, String> sceneHomes = new LinkedHashMap<>(); // scene id -> home id
    final Map<String, JsonObject> timers = new LinkedHashMap<>(); // id -> timer as sent, with id and owner_id
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, JsonObject> vendorRecords = new LinkedHashMap<>(); // kind/user/home -> record
    final Map<Integer, JsonObject> linkageGroups = new LinkedHashMap<>(); // group id -> cloud linkage group as sent, with groupId
    final Map<Integer, JsonObject> gatewayGroups = new LinkedHashMap<>(); // group id -> a gateway's link group as sent, with groupId
    final Map<Integer, Map<Integer, byte[]>> gatewayTriggers = new LinkedHashMap<>(); // gateway id -> trigger id -> trigger as sent (enable flag onwards)
    int nextTriggerId = 1;
    final Map<String, List<JsonObject>> gatewayRecords = new LinkedHashMap<>(); // list name/gateway MAC -> what the gateway reported
    final Map<String, Map<String, Field>> fields = new LinkedHashMap<>(); // product id -> data point field name -> data point
    final AppVersion appVersion = new AppVersion();
    private int nextUserId = 1000;
    private int nextDeviceId = 100000;
    private int nextVendorId = 1;

    static class User {
        int id;
        String phone;
        String email;
        String password;
        String nickname;
        String avatar;
        String authorize;
        String certificateNo;
        int gender;
        int age;
        List<String> tags = new ArrayList<>();
        String createDate;
        final List<JsonObject> messages = new ArrayList<>();
        final Map<Integer, Integer> subscriptions = new LinkedHashMap<>(); // device id -> role
        final Map<String, String> openIds = new LinkedHashMap<>(); // third-party source (UserSource's number) -> open id

        String account() {
            return phone != null ? phone : email;
        }
    }

    static class Token {
        int userId;
        String access;
        String refresh;
        long expiresAt;
    }

    static class Home {
        String id;
        String name;
        int creator;
        String createTime;
        String updateTime;
        final Map<Integer, Integer> members = new LinkedHashMap<>(); // user id -> role
        final Map<Integer, JsonObject> devices = new LinkedHashMap<>(); // device id -> authority, sub_role
        final JsonObject properties = new JsonObject();
        final Map<String, Room> rooms = new LinkedHashMap<>();
        final Map<String, Zone> zones = new LinkedHashMap<>();
    }

    /** A room or a zone (floor) of a home. */
    static class Place {
        String id;
        String name;
    }

    static class Room extends Place {
        final List<Integer> deviceIds = new ArrayList<>();
    }

    static class Zone extends Place {
        final List<String> roomIds = new ArrayList<>();
    }

    static class Invitation {
        String id;
        String homeId;
        int inviter;
        int invitee;
        String inviteeAccount;
        int role;
        String authority;
        int status; // 0 pending, 1 accepted, 2 denied
        String createTime;
        String endTime;
        String expireTime;
        boolean deletedByInvitee;
        boolean deletedByInviter;
    }

    static class Device {
        int id;
        String productId;
        String mac;
        String sn;
        String name;
        boolean online = true;
        String pairingId;
        String pairingKey;
        String activeDate;
        /** The gateway this device is under (a sub-device or sub-gateway), 0 for none. */
        int gateway;
        final JsonObject property = new JsonObject();
        /** index -> {type, value bytes}, in the order first set. */
        final Map<Integer, DataPoint> dataPoints = new LinkedHashMap<>();
        /** Every value the device took (set by an app or reported), oldest first. */
        final List<Record> history = new ArrayList<>();
    }

    /** A data point of a product's template: its index and type, named by the field name that scene actions set. */
    static class Field {
        final int index;
        final int type;

        Field(int index, int type) {
            this.index = index;
            this.type = type;
        }
    }

    /** Data point values a device took at one time (epoch milliseconds). */
    static class Record {
        final long time;
        final Map<Integer, DataPoint> points;

        Record(long time, Map<Integer, DataPoint> points) {
            this.time = time;
            this.points = points;
        }
    }

    static class DataPoint {
        final int type;
        final byte[] value;

        DataPoint(int type, byte[] value) {
            this.type = type;
            this.value = value;
        }
    }

    static class AppVersion {
        int code = 245;
        String name = "2.4.6";
        int min = 0;
        String illustration = "";
        byte[] apk = "stand-in package 2.4.6".getBytes(StandardCharsets.UTF_8);
    }

    // ---- accounts ----

    User createUser(String phone, String email, String password, String nickname) {
        User user = new User();
        user.id = nextUserId++;
        user.phone = phone;
        user.email = email;
        user.password = password;
        user.nickname = nickname;
        user.authorize = hex(16);
        user.createDate = now();
        users.put(user.id, user);
        return user;
    }

    User findAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (account.equals(user.phone) || account.equalsIgnoreCase(String.valueOf(user.email))) {
                return user;
            }
        }
        return null;
    }

    Token issueToken(User user) {
        Token token = new Token();
        token.userId = user.id;
        token.access = hex(16);
        token.refresh = hex(16);
        token.expiresAt = System.currentTimeMillis() + TOKEN_LIFE_SECONDS * 1000;
        accessTokens.put(token.access, token);
        refreshTokens.put(token.refresh, token);
        return token;
    }

    void removeUser(User user) {
        users.remove(user.id);
        accessTokens.values().removeIf(t -> t.userId == user.id);
        refreshTokens.values().removeIf(t -> t.userId == user.id);
        timers.values().removeIf(t -> t.get("owner_id").getAsString().equals(String.valueOf(user.id)));
        for (Home home : new ArrayList<>(homes.values())) {
            home.members.remove(user.id);
            if (home.members.isEmpty()) {
                removeHome(home);
            } else if (home.creator == user.id) {
                // the home passes to the longest standing member
                home.creator = home.members.keySet().iterator().next();
                home.members.put(home.creator, 1);
            }
        }
    }

    void removeHome(Home home) {
        homes.remove(home.id);
        sceneHomes.values().removeIf(home.id::equals);
        scenes.keySet().retainAll(sceneHomes.keySet());
    }

    /** "Sends" a new six-digit code to the phone or mailbox: keeps it and prints it. */
    String sendCode(String account, String what) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        verifyCodes.put(account, code);
        System.out.println("[cloud stand-in] message to " + account + ": " + what + ": " + code);
        return code;
    }

    /** A new captcha for the account, shown by the image served at the returned id. */
    String newCaptcha(String account) {
        String text = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        String imageId = hex(8);
        captchas.put(account, text);
        captchaImages.put(imageId, text);
        return imageId;
    }

    /** True when no captcha is outstanding for the account or the given one matches (it is then used up). */
    boolean passCaptcha(String account, String captcha) {
        String expected = captchas.get(account);
        if (expected == null) {
            return true;
        }
        if (expected.equalsIgnoreCase(captcha)) {
            captchas.remove(account);
            return true;
        }
        return false;
    }

    void addMessage(int userId, String content) {
        User user = users.get(userId);
        if (user == null) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", hex(12));
        message.addProperty("type", 1);
        message.addProperty("content", content);
        message.addProperty("is_read", false);
        message.addProperty("is_push", true);
        message.addProperty("notify_type", 1);
        message.addProperty("from", "0");
        message.addProperty("to", String.valueOf(userId));
        message.addProperty("create_date", now());
        user.messages.add(0, message);
    }

    // ---- homes and devices ----

    Home createHome(User creator, String name) {
        Home home = new Home();
        home.id = hex(12);
        home.name = name;
        home.creator = creator.id;
        home.createTime = now();
        home.updateTime = home.createTime;
        home.members.put(creator.id, 1);
        homes.put(home.id, home);
        return home;
    }

    Device createDevice(String productId, String mac, String name) {
        Device device = new Device();
        device.id = nextDeviceId++;
        device.productId = productId;
        device.mac = mac;
        device.sn = mac;
        device.name = name;
        device.pairingId = String.valueOf(1 + random.nextInt(30000));
        device.pairingKey = hex(16);
        device.activeDate = now();
        devices.put(device.id, device);
        return device;
    }

    /** The device takes the values now, and keeps them in its history. */
    void takeValues(Device device, Map<Integer, DataPoint> values) {
        device.dataPoints.putAll(values);
        device.history.add(new Record(System.currentTimeMillis(), new LinkedHashMap<>(values)));
    }

    /** Whether the user may read and write the device: subscribed, or a member of a home that has it. */
    boolean canReach(int userId, int deviceId) {
        User user = users.get(userId);
        if (user == null) {
            return false;
        }
        if (user.subscriptions.containsKey(deviceId)) {
            return true;
        }
        for (Home home : homes.values()) {
            if (home.members.containsKey(userId) && home.devices.containsKey(deviceId)) {
                return true;
            }
        }
        return false;
    }

    int nextVendorId() {
        return nextVendorId++;
    }

    // ---- helpers ----

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    static String toHex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b & 0xFF));
        }
        return s.toString();
    }

    static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String md5(byte[] bytes) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The time as the cloud writes it, e.g. 2024-05-01T12:00:00.000Z. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
