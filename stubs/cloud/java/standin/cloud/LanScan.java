/*
 * Stand-in for a device on the phone's LAN, which cannot be had here: the device waiting to be
 * added answers the SDK's LAN scan (UDP) for its product and takes the sub code the app sends it,
 * as a device does, from a loopback address; see README.md.
 */
package standin.cloud;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The device waiting on the LAN is the setting homecontroller.WAITING_DEVICE (its MAC), when the
 * stand-in holds a device with that MAC. It answers the SDK's scan, which goes to port 10000 of
 * homecontroller.LAN_BROADCAST, when it is of the scanned product (and has the scanned MAC, when the
 * scan names one), and takes a sub code: it confirms it, then hands it to the cloud (Mqtt.activate),
 * which subscribes the user who asked for it.
 * <p>
 * Packets: "xlink", version (1 byte), option length (2), option, then a TLV of type (2), length (2):
 * <ul>
 * <li>1, the scan: message id (2), protocol version (1), reserved (2), then a device frame: type
 * (1: 0x01 with a MAC, 0x02 without), length (2), product id length (2) and text, MAC length (2)
 * and bytes;</li>
 * <li>2, the answer (the device notice): the scan's message id and protocol version, bound (1),
 * reserved (2: bit 0, the device takes a sub code), then the device's frame with its MAC;</li>
 * <li>5, a sub code: message id (2), the code encrypted with the pin code; 6, its receipt: the
 * message id, result 1.</li>
 * </ul>
 * The SDK sends to that port only, so the port is fixed; the address is not. It takes 127.0.0.1,
 * and when another run on this machine holds that port there, the next loopback address (127.0.0.2,
 * ...), which CloudStandIn's settings then name as homecontroller.LAN_BROADCAST.
 */
final class LanScan {
    static final int PORT = 10000;

    private final State state;
    private final Mqtt mqtt;
    private DatagramSocket socket;

    LanScan(State state, Mqtt mqtt) {
        this.state = state;
        this.mqtt = mqtt;
    }

    void start() {
        for (int i = 1; socket == null && i < 32; i++) {
            try {
                socket = new DatagramSocket(new InetSocketAddress("127.0.0." + i, PORT));
            } catch (SocketException taken) {
                // taken by another run, or no such loopback address here: the next one
            }
        }
        if (socket == null) {
            System.out.println("[cloud stand-in] UDP port " + PORT + " is taken: no device answers the LAN scan");
            return;
        }
        DatagramSocket s = socket;
        Thread thread = new Thread(() -> receive(s), "LanScan-" + address());
        thread.setDaemon(true);
        thread.start();
    }

    void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /** The loopback address the scan is to go to. */
    String address() {
        return socket == null ? "127.0.0.1" : socket.getLocalAddress().getHostAddress();
    }

    private void receive(DatagramSocket s) {
        byte[] buffer = new byte[2048];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
                answer(s, packet);
            } catch (SocketException closed) {
                return;
            } catch (IOException | RuntimeException e) {
                // a packet the device does not read (or a short one): no answer
            }
        }
    }

    private void answer(DatagramSocket s, DatagramPacket packet) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
        byte[] tag = new byte[5];
        in.get(tag);
        byte version = in.get();
        int option = in.getShort() & 0xFFFF;
        in.position(in.position() + option);
        short type = in.getShort();
        in.getShort();
        short msgId = in.getShort();
        State.Device device = waiting();
        if (!new String(tag, StandardCharsets.US_ASCII).equals("xlink") || device == null) {
            return;
        }
        byte[] reply;
        if (type == 1) {
            byte protocol = in.get();
            in.getShort();
            byte frame = in.get();
            in.getShort();
            byte[] pid = new byte[in.getShort()];
            in.get(pid);
            byte[] mac = new byte[frame == 0x01 ? in.getShort() : 0];
            in.get(mac);
            byte[] deviceMac = State.fromHex(device.mac.replace(":", ""));
            if (!device.productId.equals(new String(pid, StandardCharsets.UTF_8))
                    || mac.length > 0 && !Arrays.equals(mac, deviceMac)) {
                return;
            }
            int frameLength = 2 + pid.length + 2 + deviceMac.length;
            reply = tlv(tag, version, 2, ByteBuffer.allocate(6 + 3 + frameLength).putShort(msgId).put(protocol).put((byte) 0)
                    .putShort((short) 1).put((byte) 0x01).putShort((short) frameLength)
                    .putShort((short) pid.length).put(pid).putShort((short) deviceMac.length).put(deviceMac));
        } else if (type == 5) {
            reply = tlv(tag, version, 6, ByteBuffer.allocate(3).putShort(msgId).put((byte) 1));
        } else {
            return;
        }
        s.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
        if (type == 5) {
            mqtt.activate(device.id);
        }
    }

    /** The device the stand-in holds with the MAC of the setting, or null. */
    private State.Device waiting() {
        String mac = System.getProperty("homecontroller.WAITING_DEVICE");
        synchronized (state) {
            for (State.Device device : state.devices.values()) {
                if (device.mac.equalsIgnoreCase(mac)) {
                    return device;
                }
            }
        }
        return null;
    }

    private static byte[] tlv(byte[] tag, byte version, int type, ByteBuffer body) {
        byte[] b = body.array();
        return ByteBuffer.allocate(5 + 1 + 2 + 4 + b.length).put(tag).put(version).putShort((short) 0)
                .putShort((short) type).putShort((short) b.length).put(b).array();
    }
}
