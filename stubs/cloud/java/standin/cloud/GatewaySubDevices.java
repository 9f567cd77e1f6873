/*
 * Stand-in for what a Z-Wave gateway does with its sub-devices and sub-gateways, which a gateway
 * device does and cannot be had here, from the devices the stand-in holds under it
 * (State.Device.gateway): the JSON commands the app writes to its data points 15 and 30
 * ({"action":...}), answered with the pass-through notice 0x0066 on $s/{gateway}; a new role on
 * data point 14, after which it reboots and reports on data point 31; the Z-Wave exclusion and
 * inclusion of a device waiting to be included, reported on data point 11; and the sub-device
 * search, pairing and ticket requests on $q/{gateway}, in the SDK's packet layouts.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class GatewaySubDevices {
    /** The gateway product (the app's Configs.GATEWAYPID); sub-gateways are of it too. */
    static final String PRODUCT = "160fa2b4cf9f03e9160fa2b4cf9fee01";
    /** A reboot, a search of the network or the sync of a sub-gateway's device database takes this long. */
    private static final long WORK_MILLIS = 3000;
    /** The commands a gateway answers as the main host ("mainhost.x"); it answers the others as itself ("common.x"). */
    private static final Set<String> MAINHOST = Set.of("scan_subhost", "add_subhost", "query_subhost", "sync_coredb",
            "query_gateway_device", "query_all_gateway_device", "query_cascade_device");
    private static final int STRING = 6;

    private final State state;
    private final Mqtt mqtt;
    /** gateway id -> devices waiting to be included by it, {product id, MAC}. */
    private final Map<Integer, List<String[]>> waiting = new LinkedHashMap<>();
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cloud-stand-in-gateways");
        t.setDaemon(true);
        return t;
    });
    private short msgIds;

    GatewaySubDevices(State state, Mqtt mqtt) {
        this.state = state;
        this.mqtt = mqtt;
    }

    /** A device of the product waits to be included by the gateway (its button pressed, as it were). */
    void awaitInclusion(int gatewayId, String productId, String mac) {
        synchronized (state) {
            waiting.computeIfAbsent(gatewayId, k -> new ArrayList<>()).add(new String[]{productId, mac});
        }
    }

    // ---- data points the app writes ----

    void takeValues(State.Device gateway, Map<Integer, State.DataPoint> values) {
        if (!gateway.productId.equals(PRODUCT)) {
            return;
        }
        values.forEach((index, dp) -> {
            if ((index == 15 || index == 30) && dp.type == STRING) {
                command(gateway, new String(dp.value, StandardCharsets.UTF_8));
            } else if (index == 14) {
                reboot(gateway);
            }
        });
    }

    /** XLinkGatewayPassthroughTask's 0x0068 on $r/, once Gateway.java has taken it: the command is run. */
    void passThrough(State.Device gateway, ByteBuffer in) {
        if (!gateway.productId.equals(PRODUCT)) {
            return;
        }
        in.getInt(); // the app's time
        in.getShort(); // message id
        in.get(); // payload type
        byte[] payload = new byte[in.getShort() & 0xFFFF];
        in.get(payload);
        command(gateway, new String(payload, StandardCharsets.UTF_8));
    }

    /** A JSON command: {"action":...} written to data point 15 or 30, or a Z-Wave {"name":"ZW...."}. */
    void command(State.Device gateway, String json) {
        JsonObject c;
        try {
            c = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String action = text(c, "action");
        JsonObject params = c.has("params") && c.get("params").isJsonObject() ? c.getAsJsonObject("params") : new JsonObject();
        if (text(c, "name").startsWith("ZW.") && action.isEmpty()) {
            zwave(gateway, gateway, text(c, "name"));
            return;
        }
        List<JsonObject> replies = new ArrayList<>();
        List<JsonObject> slow = new ArrayList<>();
        List<Runnable> forwarded = new ArrayList<>();
        synchronized (state) {
            switch (action) {
                case "query_device":
                    replies.add(o("mac", gateway.mac, "packages", 0, "index", 0, "params", o("devices", macs(subDevices(gateway)))));
                    break;
                case "query_gateway_device":
                case "query_all_gateway_device": {
                    State.Device target = gatewayOf(gateway, text(params, "mac"));
                    List<State.Device> devices = target == null ? new ArrayList<>()
                            : action.equals("query_gateway_device") ? subDevices(target) : allDevices(target);
                    replies.add(o("mac", text(params, "mac"), "packages", 0, "index", 0, "params", o("devices", macs(devices))));
                    break;
                }
                case "query_cascade_device": {
                    List<State.Device> gateways = new ArrayList<>();
                    gateways.add(gateway);
                    gateways.addAll(subGateways(gateway, true));
                    for (int i = 0; i < gateways.size(); i++) {
                        replies.add(o("gwmac", gateways.get(i).mac, "packages", gateways.size(), "index", i,
                                "params", o("devices", macs(subDevices(gateways.get(i))))));
                    }
                    break;
                }
                case "query_subhost":
                    replies.add(o("params", o("code", 0, "subhosts", hosts(subGateways(gateway, false), gateway))));
                    break;
                case "scan_subhost": {
                    List<State.Device> others = lan(gateway);
                    others.remove(gateway);
                    slow.add(o("params", o("code", 0, "subhosts", hosts(others, gateway))));
                    break;
                }
                case "mdns_query":
                    slow.add(o("params", o("code", 0, "subhosts", hosts(lan(gateway), null))));
                    break;
                case "add_subhost":
                    for (JsonElement uid : array(params, "subhosts")) {
                        State.Device sub = null;
                        for (State.Device g : lan(gateway)) {
                            if (g != gateway && uid(g).equals(uid.getAsString())) {
                                sub = g;
                            }
                        }
                        if (sub != null) {
                            sub.gateway = gateway.id;
                        }
                        replies.add(o("params", sub == null ? o("uid", uid.getAsString(), "code", -1, "msg", "no such gateway")
                                : o("uid", uid.getAsString(), "mac", sub.mac, "code", 0, "msg", "ok")));
                    }
                    break;
                case "sync_coredb":
                    for (JsonElement uid : array(params, "subhosts")) {
                        State.Device sub = null;
                        for (State.Device g : subGateways(gateway, true)) {
                            if (uid(g).equals(uid.getAsString())) {
                                sub = g;
                            }
                        }
                        slow.add(o("params", sub == null ? o("uid", uid.getAsString(), "code", -1, "msg", "not bound")
                                : o("uid", uid.getAsString(), "code", 0, "msg", "ok", "devices", macs(subDevices(sub)))));
                    }
                    break;
                case "send_to_subhost": {
                    JsonElement payload = params.get("payload");
                    for (State.Device sub : subGateways(gateway, true)) {
                        if (uid(sub).equals(text(params, "uuid")) && payload != null && payload.isJsonObject()) {
                            String name = text(payload.getAsJsonObject(), "name");
                            forwarded.add(() -> zwave(gateway, sub, name));
                        }
                    }
                    break;
                }
                default:
                    return;
            }
        }
        forwarded.forEach(Runnable::run);
        String name = (MAINHOST.contains(action) ? "mainhost." : "common.") + action;
        for (JsonObject reply : replies) {
            notice(gateway, c, name, reply);
        }
        if (!slow.isEmpty()) {
            later.schedule(() -> slow.forEach(reply -> notice(gateway, c, name, reply)), WORK_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    /** The answer to a command, as gateway-to-server pass-through data 0x0066 {timestamp, msgId, type 0, length, JSON}. */
    private void notice(State.Device gateway, JsonObject command, String name, JsonObject reply) {
        reply.addProperty("type", "resp");
        reply.addProperty("name", name);
        reply.add("source", command.get("source"));
        reply.add("callid", command.get("callid"));
        byte[] json = reply.toString().getBytes(StandardCharsets.UTF_8);
        short msgId;
        synchronized (this) {
            msgId = ++msgIds;
        }
        mqtt.publish("$s/" + gateway.id, Mqtt.packet(0x0066, ByteBuffer.allocate(9 + json.length)
                .putInt((int) (System.currentTimeMillis() / 1000)).putShort(msgId).put((byte) 0).putShort((short) json.length).put(json)));
    }

    // ---- what the gateway does on its own ----

    /**
     * Z-Wave exclusion and inclusion by target (itself or a sub-gateway), reported on the reporter's
     * data point 11: a waiting device is reset by an exclusion and joins the target by an inclusion.
     */
    private void zwave(State.Device reporter, State.Device target, String name) {
        List<String> reports = new ArrayList<>();
        synchronized (state) {
            List<String[]> devices = waiting.getOrDefault(target.id, new ArrayList<>());
            if (name.equals("ZW.StartExclude")) {
                reports.add("excluding");
                if (!devices.isEmpty()) {
                    reports.add("ZW.DeviceExcluded");
                }
            } else if (name.equals("ZW.StartInclude")) {
                reports.add("including");
                if (!devices.isEmpty()) {
                    String[] included = devices.remove(0);
                    state.createDevice(included[0], included[1], included[1]).gateway = target.id;
                    reports.add("discovered");
                    reports.add("querying");
                    reports.add("ZW.DeviceMac-" + included[1]);
                }
            }
        }
        reports.forEach(report -> report(reporter, 11, report));
    }

    /** A new role: the gateway restarts, then tells on data point 31 how it runs (a main host binds and syncs its sub-gateways). */
    private void reboot(State.Device gateway) {
        setOnline(gateway, false);
        later.schedule(() -> {
            setOnline(gateway, true);
            List<String> reports = new ArrayList<>();
            synchronized (state) {
                State.DataPoint role = gateway.dataPoints.get(14);
                if (role != null && new String(role.value, StandardCharsets.UTF_8).trim().equals("main")) {
                    JsonArray bound = new JsonArray();
                    JsonArray synced = new JsonArray();
                    for (State.Device sub : subGateways(gateway, false)) {
                        bound.add(o("mac", sub.mac, "uid", uid(sub), "code", 0));
                        synced.add(o("uid", uid(sub), "code", 0));
                    }
                    reports.add(o("action", "binding").toString());
                    reports.add(o("action", "bindrpt", "code", 0, "params", bound).toString());
                    reports.add(o("action", "syncdb").toString());
                    reports.add(o("action", "syncdbrpt", "code", 0, "params", synced).toString());
                } else {
                    reports.add(o("action", "running").toString());
                }
            }
            reports.forEach(report -> report(gateway, 31, report));
        }, WORK_MILLIS, TimeUnit.MILLISECONDS);
    }

    private void setOnline(State.Device gateway, boolean online) {
        synchronized (state) {
            gateway.online = online;
        }
        mqtt.reportOnline(gateway.id, online);
    }

    private void report(State.Device device, int index, String value) {
        Map<Integer, State.DataPoint> point = Map.of(index, new State.DataPoint(STRING, value.getBytes(StandardCharsets.UTF_8)));
        synchronized (state) {
            state.takeValues(device, point);
        }
        mqtt.reportDataPoints(device.id, point);
    }

    // ---- $q/{gateway}: sub-device search 0x12, pairing 0x14, tickets 0x23, answered on $s/{gateway} ----

    void query(State.Device gateway, int type, ByteBuffer in) {
        if (!gateway.productId.equals(PRODUCT)) {
            return;
        }
        int timestamp = in.getInt();
        short msgId = in.getShort();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int reply;
        synchronized (state) {
            if (type == 0x12) {
                List<String> pids = new ArrayList<>();
                while (in.remaining() >= 3) {
                    byte frame = in.get();
                    byte[] value = new byte[in.getShort() & 0xFFFF];
                    in.get(value);
                    if (frame == 3 && value.length > 2) { // {"pids":[...], "sgw_macs":[...]}
                        JsonObject filter = JsonParser.parseString(new String(value, 2, value.length - 2, StandardCharsets.UTF_8)).getAsJsonObject();
                        array(filter, "pids").forEach(pid -> pids.add(pid.getAsString()));
                    }
                }
                List<State.Device> found = new ArrayList<>();
                for (State.Device d : under(gateway, true)) {
                    if (pids.isEmpty() || pids.contains(d.productId)) {
                        found.add(d);
                    }
                }
                body.writeBytes(ByteBuffer.allocate(3).put((byte) 0).putShort((short) found.size()).array());
                found.forEach(d -> body.writeBytes(deviceInfo(d, d.productId.equals(PRODUCT))));
                reply = 0x13;
            } else if (type == 0x14) {
                State.Device d = find(gateway, in);
                body.writeBytes(d == null ? new byte[]{1} : ByteBuffer.allocate(5).put((byte) 0).putInt(d.id).array());
                reply = 0x15;
            } else if (type == 0x23) {
                in.get(); // ticket type
                int count = in.get() & 0xFF;
                ByteArrayOutputStream tickets = new ByteArrayOutputStream();
                int n = 0;
                for (int i = 0; i < count; i++) {
                    in.get(); // frame type 1
                    in.getShort();
                    int start = in.position();
                    State.Device d = find(gateway, in);
                    if (d != null) {
                        byte[] id = new byte[in.position() - start];
                        in.get(start, id);
                        byte[] ticket = new byte[4]; // as SubscribeRequestPacket carries it
                        state.random.nextBytes(ticket);
                        tickets.writeBytes(ByteBuffer.allocate(3 + id.length + 1 + 4).put((byte) 1).putShort((short) (id.length + 5))
                                .put(id).put((byte) 4).put(ticket).array());
                        n++;
                    }
                }
                body.write(0);
                body.write(n);
                body.writeBytes(tickets.toByteArray());
                reply = 0x24;
            } else {
                return;
            }
        }
        byte[] b = body.toByteArray();
        mqtt.publish("$s/" + gateway.id, Mqtt.packet(reply, ByteBuffer.allocate(6 + b.length).putInt(timestamp).putShort(msgId).put(b)));
    }

    /** DeviceGatewayInfoResponsePacket (type 2): state and bound flag, protocol, MAC, pid, then frames 1-4 (frame 4: id, type 2 sub-device or 3 sub-gateway). */
    private static byte[] deviceInfo(State.Device d, boolean subGateway) {
        byte[] mac = macBytes(d.mac);
        byte[] pid = d.productId.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(4 + 2 + 1 + 1 + 1 + mac.length + 1 + pid.length + 4 + 5 + 4 + 9);
        b.putShort((short) 2).putShort((short) (b.capacity() - 4)).putShort((short) 0)
                .put((byte) ((d.online ? 1 : 2) << 4 | 1)).put((byte) 6)
                .put((byte) mac.length).put(mac).put((byte) pid.length).put(pid)
                .put((byte) 1).putShort((short) 1).put((byte) 0)
                .put((byte) 2).putShort((short) 2).putShort((short) 0)
                .put((byte) 3).putShort((short) 1).put((byte) 0)
                .put((byte) 4).putShort((short) 6).putInt(d.id).put((byte) (subGateway ? 3 : 2)).put((byte) 0);
        return b.array();
    }

    /** The device a DeviceIdentifier (MAC and pid, each after a length byte) names under the gateway, or null. */
    private State.Device find(State.Device gateway, ByteBuffer in) {
        byte[] mac = new byte[in.get() & 0xFF];
        in.get(mac);
        byte[] pid = new byte[in.get() & 0xFF];
        in.get(pid);
        for (State.Device d : under(gateway, true)) {
            if (d.productId.equals(new String(pid, StandardCharsets.UTF_8)) && d.mac.replace(":", "").equalsIgnoreCase(State.toHex(mac))) {
                return d;
            }
        }
        return null;
    }

    // ---- what is under a gateway (the caller holds the state's lock) ----

    /** The devices and sub-gateways under the gateway, and with deep those under its sub-gateways too. */
    private List<State.Device> under(State.Device gateway, boolean deep) {
        List<State.Device> list = new ArrayList<>();
        collect(gateway, deep, list);
        list.remove(gateway);
        return list;
    }

    private void collect(State.Device gateway, boolean deep, List<State.Device> list) {
        for (State.Device d : state.devices.values()) {
            if (d.gateway == gateway.id && !list.contains(d)) {
                list.add(d);
                if (deep && d.productId.equals(PRODUCT)) {
                    collect(d, true, list);
                }
            }
        }
    }

    private List<State.Device> subDevices(State.Device gateway) {
        List<State.Device> list = under(gateway, false);
        list.removeIf(d -> d.productId.equals(PRODUCT));
        return list;
    }

    private List<State.Device> subGateways(State.Device gateway, boolean deep) {
        List<State.Device> list = under(gateway, deep);
        list.removeIf(d -> !d.productId.equals(PRODUCT));
        return list;
    }

    private List<State.Device> allDevices(State.Device gateway) {
        List<State.Device> list = under(gateway, true);
        list.removeIf(d -> d.productId.equals(PRODUCT));
        return list;
    }

    /** The gateway itself or one of its sub-gateways, by MAC. */
    private State.Device gatewayOf(State.Device gateway, String mac) {
        if (gateway.mac.equals(mac)) {
            return gateway;
        }
        for (State.Device sub : subGateways(gateway, true)) {
            if (sub.mac.equals(mac)) {
                return sub;
            }
        }
        return null;
    }

    /** The gateways on the gateway's network: those of the homes it is in, itself first. */
    private List<State.Device> lan(State.Device gateway) {
        List<State.Device> list = new ArrayList<>();
        list.add(gateway);
        for (State.Home home : state.homes.values()) {
            if (home.devices.containsKey(gateway.id)) {
                for (int id : home.devices.keySet()) {
                    State.Device d = state.devices.get(id);
                    if (d != null && d.productId.equals(PRODUCT) && !list.contains(d)) {
                        list.add(d);
                    }
                }
            }
        }
        return list;
    }

    /** Gateways as the subhost lists name them; with a main host, whether each is bound to it. */
    private JsonArray hosts(List<State.Device> gateways, State.Device main) {
        JsonArray list = new JsonArray();
        for (State.Device g : gateways) {
            JsonObject host = o("uid", uid(g), "mac", g.mac);
            if (main != null) {
                host.addProperty("isbind", g.gateway == main.id ? 1 : 0);
            }
            list.add(host);
        }
        return list;
    }

    /** A gateway's UUID, its data point 8. */
    private static String uid(State.Device gateway) {
        State.DataPoint dp = gateway.dataPoints.get(8);
        return dp == null ? "" : String.valueOf(Mqtt.decode(dp));
    }

    private static JsonArray macs(List<State.Device> devices) {
        JsonArray list = new JsonArray();
        devices.forEach(d -> list.add(d.mac));
        return list;
    }

    private static byte[] macBytes(String mac) {
        String hex = mac.replace(":", "");
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject o(Object... keysAndValues) {
        return Rest.o(keysAndValues);
    }
}
