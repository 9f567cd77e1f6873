/*
 * Stand-in for the servers the app talks to (the device cloud's REST API and MQTT broker with the
 * devices behind it, its plug-in API, the vendor service and the weather service), which command
 * other machines and cannot be had here. One process on 127.0.0.1; see README.md.
 */
package standin.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud replacement: start() opens the HTTP server and the MQTT broker on 127.0.0.1, shared()
 * also points the app's host settings (the system properties Configs reads) at them; the other
 * methods set up and read what it keeps, for tests and the start command.
 */
public final class CloudStandIn {
    private static CloudStandIn shared;

    private final State state = new State();
    private final Mqtt mqtt = new Mqtt(state);
    private final Rest rest = new Rest(state, mqtt);
    private final LanScan lanScan = new LanScan(state, mqtt);
    private boolean started;

    /** Starts the replacement on the given ports (0: any free one) and prints where it listens. */
    public static void main(String[] args) throws Exception {
        CloudStandIn cloud = new CloudStandIn();
        cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? Integer.parseInt(args[1]) : 11883);
        int user = cloud.createAccount("13800000000", "123456", "Demo");
        String home = cloud.createHome(user, "Home");
        int device = cloud.addDevice("160fa8b5470d03e9160fa8b5470d5601", "ACCF23000001", "Thermostat");
        cloud.subscribe(user, device);
        cloud.addHomeDevice(home, device);
        cloud.setDataPoint(device, 1, 1, true);
        cloud.setDataPoint(device, 2, 3, 22);
        // a gateway with a light under it (README: what a gateway answers)
        int gateway = cloud.addDevice("160fa2b4cf9f03e9160fa2b4cf9fee01", "40D63C030001", "Gateway");
        int light = cloud.addDevice("160042bb729403e9160042bb72949601", "00124B0001000001", "Light");
        for (int d : new int[]{gateway, light}) {
            cloud.subscribe(user, d);
            cloud.addHomeDevice(home, d);
        }
        cloud.putUnderGateway(gateway, light);
        System.out.println("REST API, plug-in API, vendor and weather service: " + cloud.httpUrl());
        System.out.println("MQTT broker: tcp://127.0.0.1:" + cloud.mqttPort());
        System.out.println("account 13800000000, password 123456, home " + home + ", devices " + device + ", " + gateway + " (gateway), " + light);
        System.out.println("app settings (system properties):");
        for (Map.Entry<String, String> e : cloud.settings().entrySet()) {
            System.out.println("  -D" + e.getKey() + "=" + e.getValue());
        }
        System.out.println("verify codes sent by SMS or e-mail are printed here; Ctrl-C stops");
        Thread.currentThread().join();
    }

    /**
     * One replacement for the whole class loader (a Robolectric sandbox has its own), started on free
     * ports at the first call and never stopped; each call points the host settings at it again, as
     * another class loader's may have taken them over.
     */
    public static synchronized CloudStandIn shared() throws IOException {
        if (shared == null) {
            shared = new CloudStandIn();
            shared.start();
        }
        shared.settings().forEach(System::setProperty);
        return shared;
    }

    public void start() throws IOException {
        start(0, 0);
    }

    public void start(int httpPort, int mqttPort) throws IOException {
        mqtt.start(mqttPort);
        rest.start(httpPort);
        lanScan.start();
        started = true;
    }

    public void stop() {
        started = false;
        rest.stop();
        mqtt.stop();
        lanScan.stop();
    }

    public int httpPort() {
        return rest.port();
    }

    public int mqttPort() {
        return mqtt.port();
    }

    /** The base URL of the REST API, e.g. http://127.0.0.1:18080 (no trailing slash). */
    public String httpUrl() {
        return "http://127.0.0.1:" + httpPort();
    }

    /** The host settings of Configs, as system property names and values, that point the app here. */
    public Map<String, String> settings() {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("homecontroller.XLINK_HOST", httpUrl());
        s.put("homecontroller.XLINK_PLUS_HOST", httpUrl());
        s.put("homecontroller.PHINX_SERVICE_47", httpUrl());
        s.put("homecontroller.WEATHER_HOST", httpUrl() + "/");
        s.put("homecontroller.SNAPSHOT_HOST", httpUrl() + "/");
        s.put("homecontroller.XLINK_API_SERVER", "http://127.0.0.1");
        s.put("homecontroller.XLINK_API_PORT", String.valueOf(httpPort()));
        s.put("homecontroller.XLINK_CLOUD_SERVER", "127.0.0.1");
        s.put("homecontroller.XLINK_CLOUD_PORT", String.valueOf(mqttPort()));
        s.put("homecontroller.XLINK_CLOUD_SSL", "false");
        s.put("homecontroller.LAN_BROADCAST", lanScan.address());
        return s;
    }

    // ---- what it keeps ----

    /** A new user; an account with '@' is an e-mail address, any other a phone number. Returns the user id. */
    public int createAccount(String account, String password, String nickname) {
        synchronized (state) {
            boolean email = account.contains("@");
            return state.createUser(email ? null : account, email ? account : null, password, nickname).id;
        }
    }

    /** A new home whose super administrator is the user. Returns the home id. */
    public String createHome(int userId, String name) {
        synchronized (state) {
            return state.createHome(state.users.get(userId), name).id;
        }
    }

    /** A new device of the product, online, with no data points and no subscriber. Returns the device id. */
    public int addDevice(String productId, String mac, String name) {
        synchronized (state) {
            return state.createDevice(productId, mac, name).id;
        }
    }

    /** The user subscribes to the device as its administrator. */
    public void subscribe(int userId, int deviceId) {
        synchronized (state) {
            state.users.get(userId).subscriptions.put(deviceId, 0);
        }
    }

    /** The device goes under the gateway, as one of its sub-devices (or a sub-gateway). */
    public void putUnderGateway(int gatewayId, int deviceId) {
        synchronized (state) {
            state.devices.get(deviceId).gateway = gatewayId;
        }
    }

    /** A Z-Wave device of the product waits to be included: the gateway's next inclusion puts it under the gateway. */
    public void awaitInclusion(int gatewayId, String productId, String mac) {
        mqtt.gateways.awaitInclusion(gatewayId, productId, mac);
    }

    public void addHomeDevice(String homeId, int deviceId) {
        synchronized (state) {
            state.homes.get(homeId).devices.put(deviceId, Rest.o("authority", "RW", "sub_role", 0));
        }
    }

    /**
     * The device takes the value and reports it to the apps that watch it.
     *
     * @param type the SDK's type code: 1 bool, 2 byte, 3 short, 4 int, 5 float, 6 string, 7 bytes, 8 ushort, 9 uint
     */
    public void setDataPoint(int deviceId, int index, int type, Object value) {
        State.DataPoint dp = new State.DataPoint(type, Mqtt.encode(type, value));
        synchronized (state) {
            state.takeValues(state.devices.get(deviceId), Map.of(index, dp));
        }
        if (started) {
            mqtt.reportDataPoints(deviceId, Map.of(index, dp));
        }
    }

    /** The product's data point of the index and type (as setDataPoint) has the field name that scene actions set it by. */
    public void nameDataPoint(String productId, int index, int type, String fieldName) {
        synchronized (state) {
            state.fields.computeIfAbsent(productId, p -> new LinkedHashMap<>()).put(fieldName, new State.Field(index, type));
        }
    }

    /**
     * A record that the gateway of the MAC reports of its Z-Wave network to the vendor service, as JSON: one of its
     * "imaInformationList" (a node: nodeId, devMac, routes, health) or "associationRealGroupList" (masterDev, slaveDev,
     * endPoint). Returns the record's id.
     */
    public int addGatewayRecord(String gatewayMac, String list, String json) {
        synchronized (state) {
            JsonObject record = JsonParser.parseString(json).getAsJsonObject();
            record.addProperty("id", state.nextVendorId());
            state.gatewayRecords.computeIfAbsent(list + "/" + gatewayMac, k -> new ArrayList<>()).add(record);
            return record.get("id").getAsInt();
        }
    }

    /** The device's value of the data point (see Mqtt.decode), or null when it has none. */
    public Object dataPoint(int deviceId, int index) {
        synchronized (state) {
            State.DataPoint dp = state.devices.get(deviceId).dataPoints.get(index);
            return dp == null ? null : Mqtt.decode(dp);
        }
    }

    /** An offline device answers nothing. */
    public void setOnline(int deviceId, boolean online) {
        synchronized (state) {
            state.devices.get(deviceId).online = online;
        }
        if (started) {
            mqtt.reportOnlineInTurn(deviceId, online);
        }
    }

    /** The user's access tokens expire now; their refresh tokens stay good. */
    public void expireTokens(int userId) {
        synchronized (state) {
            state.accessTokens.values().stream().filter(t -> t.userId == userId).forEach(t -> t.expiresAt = 0);
        }
    }

    /** The last verify code sent to the phone number or e-mail address, or null. */
    public String lastCode(String account) {
        synchronized (state) {
            return state.verifyCodes.get(account);
        }
    }

    /** The text of the captcha image last shown for the account, or null. */
    public String captcha(String account) {
        synchronized (state) {
            return state.captchas.get(account);
        }
    }

    /** A message in the user's message list. */
    public void addMessage(int userId, String content) {
        synchronized (state) {
            state.addMessage(userId, content);
        }
    }

    /** The feedback received, as JSON texts. */
    public List<String> feedback() {
        synchronized (state) {
            List<String> list = new ArrayList<>();
            state.feedback.forEach(f -> list.add(f.toString()));
            return list;
        }
    }

    /** The app version offered by the update check, and the package file served for it. */
    public void setAppVersion(int code, String name, int min, String illustration, byte[] apk) {
        synchronized (state) {
            state.appVersion.code = code;
            state.appVersion.name = name;
            state.appVersion.min = min;
            state.appVersion.illustration = illustration;
            state.appVersion.apk = apk;
        }
    }
}
