/*
 * Stand-in for the gateways behind the device cloud (the Z-Wave gateways, which command other machines
 * and cannot be had here): what a gateway the stand-in holds answers to the SDK's gateway module packets
 * on $r/{gateway}, published on $s/{gateway}. Pass-through data (0x0068) is acknowledged (0x0067); the
 * JSON commands that report a result send it as pass-through data of their own (0x0066) in the JSON the
 * app's screens read: the firmware check and upgrade, from the gateway's data points 7 (current
 * version) and 9 (newest version), and the neighbour update of a node (node 1 is the gateway, node n
 * its (n-1)-th sub-device), reported a moment after the acknowledgement. The trigger module keeps each
 * gateway's triggers (scenes and timers) in the state: list (89/90), add (93/94), update (97/98), remove
 * (85/86), and a run (91/92) it acknowledges without changing any device.
 */
package standin.cloud;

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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class Gateway {
    /** A neighbour update is reported this long after the acknowledgement, as a gateway reports it once done. */
    private static final long UPDATE_MILLIS = 500;
    private static final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cloud-stand-in-gateway-results");
        t.setDaemon(true);
        return t;
    });
    private final State state;
    private final Mqtt mqtt;

    Gateway(State state, Mqtt mqtt) {
        this.state = state;
        this.mqtt = mqtt;
    }

    /**
     * The packets the gateway publishes on $s/{gateway} for a module packet of the type, whose body
     * (after the time and the message id every request starts with) is read from in.
     */
    List<byte[]> answer(State.Device gateway, int type, ByteBuffer in) {
        in.getInt(); // the app's time
        short msgId = in.getShort();
        List<byte[]> out = new ArrayList<>();
        synchronized (state) {
            Map<Integer, byte[]> triggers = state.gatewayTriggers.computeIfAbsent(gateway.id, g -> new LinkedHashMap<>());
            switch (type) {
                case 0x0068:
                    out.add(reply(0x0067, msgId, 0, new byte[0]));
                    in.get(); // payload type
                    byte[] data = new byte[in.getShort() & 0xFFFF];
                    in.get(data);
                    try {
                        String result = result(gateway, new String(data, StandardCharsets.UTF_8));
                        if (result != null) {
                            out.add(passThrough(result));
                        }
                    } catch (RuntimeException unreadable) {
                        // received, but not a command the gateway can carry out
                    }
                    break;
                case 89: {
                    ByteArrayOutputStream list = new ByteArrayOutputStream();
                    list.write(triggers.size());
                    triggers.forEach((id, trigger) -> list.writeBytes(ByteBuffer.allocate(6 + trigger.length)
                            .putShort((short) (6 + trigger.length)).putInt(id).put(trigger).array()));
                    out.add(reply(90, msgId, 0, list.toByteArray()));
                    break;
                }
                case 93: {
                    in.get(); // trigger type
                    int count = in.get() & 0xFF;
                    ByteBuffer ids = ByteBuffer.allocate(1 + 4 * count).put((byte) count);
                    for (int i = 0; i < count; i++) {
                        int id = state.nextTriggerId++;
                        triggers.put(id, frame(in));
                        ids.putInt(id);
                    }
                    out.add(reply(94, msgId, 0, ids.array()));
                    break;
                }
                case 97: {
                    int count = in.get() & 0xFF;
                    ByteBuffer codes = ByteBuffer.allocate(1 + count).put((byte) count);
                    boolean all = true;
                    for (int i = 0; i < count; i++) {
                        ByteBuffer trigger = ByteBuffer.wrap(frame(in));
                        int id = trigger.getInt();
                        boolean known = triggers.containsKey(id);
                        if (known) {
                            triggers.put(id, rest(trigger));
                        }
                        codes.put((byte) (known ? 0 : 1));
                        all &= known;
                    }
                    out.add(reply(98, msgId, all ? 0 : 1, all ? codes.array() : new byte[0]));
                    break;
                }
                case 85:
                    out.add(reply(86, msgId, triggers.remove(in.getInt()) != null ? 0 : 1, new byte[0]));
                    break;
                case 91:
                    out.add(reply(92, msgId, triggers.containsKey(in.getInt()) ? 0 : 1, new byte[0]));
                    break;
                default:
                    break;
            }
        }
        return out;
    }

    /** The value of a trigger's frame as the list packets carry it: type (1), length (2), value. */
    private static byte[] frame(ByteBuffer in) {
        in.get();
        byte[] value = new byte[in.getShort() & 0xFFFF];
        in.get(value);
        return value;
    }

    private static byte[] rest(ByteBuffer in) {
        byte[] rest = new byte[in.remaining()];
        in.get(rest);
        return rest;
    }

    /** The JSON result a pass-through command reports, or null for one that reports none (or reports it later). */
    private String result(State.Device gateway, String text) {
        JsonElement parsed = JsonParser.parseString(text);
        if (!parsed.isJsonObject()) {
            return null;
        }
        JsonObject command = parsed.getAsJsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("type", "resp");
        result.add("callid", command.get("callid"));
        State.DataPoint current = gateway.dataPoints.get(7);
        State.DataPoint newest = gateway.dataPoints.get(9);
        boolean newer = newest != null && !version(newest).equals(version(current));
        if (command.has("upgrade_check")) {
            result.addProperty("upgrade_check_result", "success");
            result.addProperty("curr_ver", version(current));
            result.addProperty("new_ver", version(newer ? newest : current));
        } else if (command.has("upgrade_do")) {
            if (newer) {
                state.takeValues(gateway, Map.of(7, newest));
                mqtt.reportDataPoints(gateway.id, Map.of(7, newest));
            }
            result.addProperty("fw_md5", newer ? "success" : "fail");
        } else if ("ZW.UpdateNeighbor".equals(text(command, "name"))) {
            long nodes = 1 + state.devices.values().stream().filter(d -> d.gateway == gateway.id).count();
            JsonObject params = command.getAsJsonObject("params");
            int node = params == null || !params.has("node_id") ? 0 : params.get("node_id").getAsInt();
            result.addProperty("name", "ZW.UpdateNeighbor");
            result.addProperty("msg", node >= 1 && node <= nodes ? "UPDATE_DONE" : "UPDATE_FAILED");
            later.schedule(() -> mqtt.publish("$s/" + gateway.id, passThrough(result.toString())), UPDATE_MILLIS, TimeUnit.MILLISECONDS);
            return null;
        } else {
            return null;
        }
        return result.toString();
    }

    private static String version(State.DataPoint dp) {
        return dp == null ? "" : String.valueOf(Mqtt.decode(dp));
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /** Pass-through data from the gateway (0x0066): time, message id, payload type 0, length and the text. */
    private static byte[] passThrough(String text) {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(13 + payload.length).putShort((short) 0x0066).putShort((short) (9 + payload.length))
                .putInt(now()).putShort((short) 0).put((byte) 0).putShort((short) payload.length).put(payload).array();
    }

    /** A module reply: type and length, then the time, the request's message id and the result (0 done), then the rest. */
    private static byte[] reply(int type, short msgId, int ret, byte[] rest) {
        return ByteBuffer.allocate(11 + rest.length).putShort((short) type).putShort((short) (7 + rest.length))
                .putInt(now()).putShort(msgId).put((byte) ret).put(rest).array();
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
