/*
 * Stand-in for the device cloud's MQTT broker and for the devices behind it, which command other
 * machines and cannot be had here: a Moquette broker on 127.0.0.1 that lets in the users the
 * stand-in knows, and a device replacement that answers the SDK's cloud messages (data point
 * set, get and probe, subscription, online state) in the SDK's packet layouts for the devices
 * the stand-in holds, keeping the values it is sent; it also brings the cloud's event notices
 * to the users' apps.
 */
package standin.cloud;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class Mqtt {
    private static final String PUBLISHER = "cloud-stand-in";
    private static final int MAX_VALUE_LENGTH = 0x0FFF;

    private final State state;
    final GatewaySubDevices gateways;
    private Server server;
    private int port;
    private ExecutorService devices;
    /** device id -> {user id, sub code}: the sub codes issued and not yet handed back by the device. */
    private final Map<Integer, Object[]> subCodes = new LinkedHashMap<>();

    Mqtt(State state) {
        this.state = state;
        this.gateways = new GatewaySubDevices(state, this);
    }

    void start(int port) throws IOException {
        if (port == 0) {
            // the broker would record a free port's number on its own thread after startServer returns
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                port = free.getLocalPort();
            }
        }
        this.port = port;
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("allow_anonymous", "false");
        devices = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "cloud-stand-in-devices");
            t.setDaemon(true);
            return t;
        });
        server = new Server();
        server.startServer(new MemoryConfig(p), Collections.singletonList(new DeviceReplacement()), null,
                new CloudLogin(), new OpenTopics());
    }

    int port() {
        return port;
    }

    void stop() {
        server.stopServer();
        devices.shutdownNow();
    }

    /** The SDK logs in with its user id and the hex MD5 of the user id followed by its authorize code. */
    private class CloudLogin implements IAuthenticator {
        @Override
        public boolean checkValid(String clientId, String username, byte[] password) {
            synchronized (state) {
                State.User user = username == null || !username.matches("\\d{1,9}") ? null : state.users.get(Integer.parseInt(username));
                return user != null && password != null
                        && State.md5((user.id + user.authorize).getBytes(StandardCharsets.UTF_8))
                        .equalsIgnoreCase(new String(password, StandardCharsets.UTF_8));
            }
        }
    }

    /** Who may reach a device is checked by the device replacement, which answers "unauthorised". */
    private static class OpenTopics implements IAuthorizatorPolicy {
        @Override
        public boolean canWrite(Topic topic, String user, String client) {
            return true;
        }

        @Override
        public boolean canRead(Topic topic, String user, String client) {
            return true;
        }
    }

    // ---- what the devices do ----

    /** A device reports its data points to every app that watches it ($6, packet type 6, data flag bit 6). */
    void reportDataPoints(int deviceId, Map<Integer, State.DataPoint> changed) {
        byte[] points = pack(changed);
        publish("$6/" + deviceId, packet(6, ByteBuffer.allocate(1 + points.length).put((byte) 0x40).put(points)));
    }

    /** A device tells whether it is online ($y, packet type 34: state 1 online, 2 offline). */
    void reportOnline(int deviceId, boolean online) {
        publish("$y/" + deviceId, packet(34, ByteBuffer.allocate(4).putShort((short) (online ? 1 : 2)).putShort((short) 0)));
    }

    /** The same, on the devices' thread, after the state that a subscription there read, so the newest comes last. */
    void reportOnlineInTurn(int deviceId, boolean online) {
        devices.execute(() -> reportOnline(deviceId, online));
    }

    // ---- what the cloud tells a user ----

    /**
     * An event notice to the user's apps ($d/{user id}, packet type 13): from the server (1, id 0),
     * the message type, flags with bit 7 set for text, then the payload as the SDK's notify parser
     * reads it, a 2-byte length and the JSON text.
     */
    void notifyUser(int userId, int messageType, String json) {
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        publish("$d/" + userId, packet(13, ByteBuffer.allocate(10 + text.length).put((byte) 1).putInt(0)
                .putShort((short) messageType).put((byte) 0x80).putShort((short) text.length).put(text)));
    }

    private class DeviceReplacement extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "cloud-stand-in-devices";
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            if (PUBLISHER.equals(msg.getClientID())) {
                return;
            }
            String topic = msg.getTopicName();
            byte[] payload = ByteBufUtil.getBytes(msg.getPayload());
            String user = msg.getUsername();
            devices.execute(() -> {
                try {
                    answer(topic, payload, user == null ? -1 : Integer.parseInt(user));
                } catch (RuntimeException e) {
                    System.out.println("[cloud stand-in] unreadable message on " + topic + ": " + e);
                }
            });
        }

        @Override
        public void onSubscribe(InterceptSubscribeMessage msg) {
            String topic = msg.getTopicFilter();
            if (topic.startsWith("$y/")) {
                // the state follows the subscription, once the broker has stored it
                devices.execute(() -> {
                    sleep();
                    State.Device device;
                    synchronized (state) {
                        device = state.devices.get(deviceId(topic));
                    }
                    if (device != null) {
                        reportOnline(device.id, device.online);
                    }
                });
            }
        }
    }

    private void answer(String topic, byte[] payload, int userId) {
        ByteBuffer in = ByteBuffer.wrap(payload);
        int type = in.getShort() & 0xFFFF;
        int length = in.getShort() & 0xFFFF;
        if (topic.equals("$f") && type == 15) {
            subscribe(in, userId);
            return;
        }
        if (topic.startsWith("$a1/") && type == 38) {
            issueSubCode(in, userId);
            return;
        }
        int deviceId = deviceId(topic);
        State.Device device;
        boolean allowed;
        synchronized (state) {
            device = state.devices.get(deviceId);
            allowed = device != null && state.canReach(userId, deviceId);
        }
        if (device == null || !device.online) {
            return; // no device answers
        }
        if (topic.startsWith("$7/") && type == 7) {
            short msgId = in.getShort();
            byte flag = in.get();
            int used = 3;
            if ((flag & 0x80) != 0) {
                int nameLength = in.getShort() & 0xFFFF;
                in.position(in.position() + nameLength);
                used += 2 + nameLength;
            }
            byte[] points = new byte[length - used];
            in.get(points);
            Map<Integer, State.DataPoint> changed = Collections.emptyMap();
            if (allowed) {
                changed = unpack(points);
                synchronized (state) {
                    state.takeValues(device, changed);
                }
            }
            publish("$8/" + deviceId, packet(8, ByteBuffer.allocate(3).putShort(msgId).put((byte) (allowed ? 0 : 2))));
            if (!changed.isEmpty()) {
                reportDataPoints(deviceId, changed);
                gateways.takeValues(device, changed);
            }
        } else if (topic.startsWith("$9/") && type == 9) {
            short msgId = in.getShort();
            if (!allowed) {
                publish("$a/" + deviceId, packet(10, ByteBuffer.allocate(3).putShort(msgId).put((byte) 2)));
                return;
            }
            byte[] points;
            synchronized (state) {
                points = pack(device.dataPoints);
            }
            publish("$a/" + deviceId, packet(10, ByteBuffer.allocate(4 + points.length).putShort(msgId).put((byte) 0)
                    .put((byte) (points.length > 0 ? 0x40 : 0)).put(points)));
        } else if (topic.startsWith("$w/") && type == 32 && allowed) {
            short msgId = in.getShort();
            in.get(); // flag
            int count = in.get() & 0xFF;
            Map<Integer, State.DataPoint> chosen = new LinkedHashMap<>();
            synchronized (state) {
                if (count == 0) {
                    chosen.putAll(device.dataPoints);
                }
                for (int i = 0; i < count; i++) {
                    int index = in.get() & 0xFF;
                    if (device.dataPoints.containsKey(index)) {
                        chosen.put(index, device.dataPoints.get(index));
                    }
                }
            }
            byte[] points = pack(chosen);
            publish("$x/" + deviceId, packet(33, ByteBuffer.allocate(3 + points.length).putShort(msgId).put((byte) 0x40).put(points)));
        } else if (topic.startsWith("$q/") && allowed) {
            gateways.query(device, type, in);
        } else if (topic.startsWith("$r/") && allowed) {
            ByteBuffer command = in.duplicate();
            for (byte[] reply : new Gateway(state, this).answer(device, type, in)) {
                publish("$s/" + deviceId, reply);
            }
            if (type == 0x0068) {
                gateways.passThrough(device, command);
            }
        }
    }

    /** $f: the app subscribes to a device by its MAC and product id; the answer goes to $g/{user id}. */
    private void subscribe(ByteBuffer in, int userId) {
        short msgId = in.getShort();
        byte[] mac = new byte[in.getShort()];
        in.get(mac);
        byte[] pid = new byte[in.getShort()];
        in.get(pid);
        byte[] ticket = new byte[4];
        in.get(ticket);
        State.Device found = null;
        synchronized (state) {
            State.User user = state.users.get(userId);
            String macText = State.toHex(mac);
            String pidText = new String(pid, StandardCharsets.UTF_8);
            for (State.Device device : state.devices.values()) {
                if (user != null && device.productId.equals(pidText)
                        && device.mac.replace(":", "").equalsIgnoreCase(macText)) {
                    found = device;
                    user.subscriptions.putIfAbsent(device.id, 0);
                }
            }
        }
        publish("$g/" + userId, packet(16, ByteBuffer.allocate(15).putShort(msgId).put((byte) (found != null ? 1 : 0))
                .putInt(found != null ? found.id : 0).put(ticket).putShort((short) 0).putShort((short) 0)));
    }

    /**
     * $a1: the app asks a sub code for a device it found on its LAN (packet type 38: message id, flag,
     * pin code; with flag bit 7 the MAC and product id as text; with bit 5 or 6 an expiry time); the
     * answer goes to $a2/{user id} (type 39: message id, result 1 with the sub code and expiry, else 0).
     */
    private void issueSubCode(ByteBuffer in, int userId) {
        short msgId = in.getShort();
        byte flag = in.get();
        int pinLength = in.getShort();
        in.position(in.position() + pinLength);
        byte[] mac = new byte[0];
        byte[] pid = new byte[0];
        if ((flag & 0x80) != 0) {
            mac = new byte[in.getShort()];
            in.get(mac);
            pid = new byte[in.getShort()];
            in.get(pid);
        }
        int expiry = (flag & 0x60) != 0 ? in.getInt() : 0;
        byte[] subCode = null;
        synchronized (state) {
            for (State.Device device : state.devices.values()) {
                if (device.productId.equals(new String(pid, StandardCharsets.UTF_8))
                        && device.mac.replace(":", "").equalsIgnoreCase(new String(mac, StandardCharsets.UTF_8))) {
                    subCode = new byte[8];
                    state.random.nextBytes(subCode);
                    subCodes.put(device.id, new Object[]{userId, subCode});
                }
            }
        }
        publish("$a2/" + userId, subCode == null ? packet(39, ByteBuffer.allocate(3).putShort(msgId).put((byte) 0))
                : packet(39, ByteBuffer.allocate(9 + subCode.length).putShort(msgId).put((byte) 1)
                .putShort((short) subCode.length).put(subCode).putInt(expiry)));
    }

    /**
     * The device hands the cloud the sub code an app sent it: the user who asked for the code
     * subscribes to the device, and the user's apps are told on $a4/{user id} (packet type 41: result
     * 1, device id, the sub code, then the pairing id and key).
     */
    void activate(int deviceId) {
        Object[] issued;
        State.Device device;
        synchronized (state) {
            issued = subCodes.remove(deviceId);
            device = state.devices.get(deviceId);
            if (issued == null || state.users.get((Integer) issued[0]) == null) {
                return;
            }
            state.users.get((Integer) issued[0]).subscriptions.putIfAbsent(deviceId, 0);
        }
        byte[] subCode = (byte[]) issued[1];
        byte[] key = State.fromHex(device.pairingKey);
        publish("$a4/" + issued[0], packet(41, ByteBuffer.allocate(13 + subCode.length + key.length).put((byte) 1).putInt(deviceId)
                .putShort((short) subCode.length).put(subCode).putShort(Short.parseShort(device.pairingId))
                .putShort((short) key.length).put(key)));
    }

    /**
     * Sent at QoS 0, so the broker keeps no message in flight for an app. Moquette 0.17 releases the
     * in-flight messages of a clean session when the app disconnects, and again when a PUBACK the app
     * sent just before comes in after that; the second release throws and ends the broker's session
     * loop of the client id, so every later login with that id (the SDK always uses one) hangs.
     */
    void publish(String topic, byte[] bytes) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.wrappedBuffer(bytes)).build(), PUBLISHER);
    }

    /** A cloud packet: type and body length as two big-endian shorts, then the body. */
    static byte[] packet(int type, ByteBuffer body) {
        byte[] b = body.array();
        return ByteBuffer.allocate(4 + b.length).putShort((short) type).putShort((short) b.length).put(b).array();
    }

    private static int deviceId(String topic) {
        String[] parts = topic.split("/");
        return parts.length > 1 && parts[1].matches("\\d{1,9}") ? Integer.parseInt(parts[1]) : -1;
    }

    private static void sleep() {
        try {
            TimeUnit.MILLISECONDS.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- data points as the SDK packs them: index (1 byte), type << 12 | length (2 bytes), value ----

    static byte[] pack(Map<Integer, State.DataPoint> points) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        points.forEach((index, dp) -> {
            int typeAndLength = dp.type << 12 | dp.value.length;
            out.write(index);
            out.write(typeAndLength >> 8);
            out.write(typeAndLength);
            out.write(dp.value, 0, dp.value.length);
        });
        return out.toByteArray();
    }

    static Map<Integer, State.DataPoint> unpack(byte[] bytes) {
        Map<Integer, State.DataPoint> points = new LinkedHashMap<>();
        ByteBuffer in = ByteBuffer.wrap(bytes);
        while (in.remaining() >= 3) {
            int index = in.get() & 0xFF;
            int typeAndLength = in.getShort() & 0xFFFF;
            byte[] value = new byte[Math.min(typeAndLength & MAX_VALUE_LENGTH, in.remaining())];
            in.get(value);
            points.put(index, new State.DataPoint(typeAndLength >>> 12, value));
        }
        return points;
    }

    /** A value as a data point of the SDK's type code: 1 bool, 2 byte, 3 short, 4 int, 5 float, 6 string, 7 bytes, 8 ushort, 9 uint. */
    static byte[] encode(int type, Object value) {
        switch (type) {
            case 1:
                return new byte[]{(byte) (Boolean.TRUE.equals(value) || value instanceof Number && ((Number) value).intValue() != 0 ? 1 : 0)};
            case 2:
                return new byte[]{((Number) value).byteValue()};
            case 3:
            case 8:
                return ByteBuffer.allocate(2).putShort(((Number) value).shortValue()).array();
            case 4:
            case 9:
                return ByteBuffer.allocate(4).putInt((int) ((Number) value).longValue()).array();
            case 5:
                return ByteBuffer.allocate(4).putFloat(((Number) value).floatValue()).array();
            case 6:
                return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
            case 7:
                return (byte[]) value;
            default:
                throw new IllegalArgumentException("data point type " + type);
        }
    }

    /** The value of a data point: Boolean, Integer (byte, short, ushort, int), Long (uint), Float, String or byte[]. */
    static Object decode(State.DataPoint dp) {
        ByteBuffer v = ByteBuffer.wrap(dp.value);
        switch (dp.type) {
            case 1:
                return dp.value.length > 0 && dp.value[0] != 0;
            case 2:
                return (int) v.get();
            case 3:
                return (int) v.getShort();
            case 8:
                return v.getShort() & 0xFFFF;
            case 4:
                return v.getInt();
            case 9:
                return v.getInt() & 0xFFFFFFFFL;
            case 5:
                return v.getFloat();
            case 6:
                return new String(dp.value, StandardCharsets.UTF_8);
            default:
                return dp.value.clone();
        }
    }
}
