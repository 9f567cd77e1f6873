package cn.aldevia.sdk.core.java.model.parse.model;

import cn.aldevia.sdk.core.model.XLinkSubDeviceHardwareStateChangeEvent;

import java.nio.ByteBuffer;

public class XLinkSubDeviceHardwareStateChangeEventPacketParser {

    /**
     * 解析 packet
     *
     * @param bytes 需要解析的数据
     * @return 如果解析成功, 返回对应的实体
     */
    public static final XLinkSubDeviceHardwareStateChangeEvent parse(byte[] bytes)  throws Exception  {
        XLinkSubDeviceHardwareStateChangeEvent packet = new XLinkSubDeviceHardwareStateChangeEvent();
        parse(bytes, packet);
        return packet;
    }

    /**
     * 获取 packet 的字节长度
     *
     * @param data packet 实例
     * @return 返回长度, 默认返回 `0`
     */
    public static int parseLen(XLinkSubDeviceHardwareStateChangeEvent data) {
        if (data == null) {
            return 0;
        }

        // Layout is macLen, mac, pidLen, pid, deviceState. With macLen 6 and pidLen 8: 1 + 6 + 1 +
        // 8 + 1 = 17.
        return 1 + data.macLen + 1 + data.pidLen + 1;
    }

    /**
     * 转换 packet 为字节数组
     *
     * @param data packet 实例
     * @return 如果不为 `null`, 返回字节数组
     */
    public static byte[] toBytes(XLinkSubDeviceHardwareStateChangeEvent data) throws Exception {
        if (data == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(parseLen(data));

        buffer.put(data.macLen);
        // bytes macLen
        if (data.mac != null && data.mac.length != 0) {
            buffer.put(data.mac);
        } else {
            // A null or empty mac becomes macLen zero bytes so the prefix still matches. Otherwise
            // mac must hold exactly macLen bytes.
            byte[] tmpArray = new byte[data.macLen];
            buffer.put(tmpArray);
        }
        buffer.put(data.pidLen);
        // bytes pidLen
        if (data.pid != null && data.pid.length != 0) {
            buffer.put(data.pid);
        } else {
            // The same rule applies to pid: it is zero-filled when absent, and otherwise must be
            // exactly pidLen bytes.
            byte[] tmpArray = new byte[data.pidLen];
            buffer.put(tmpArray);
        }
        buffer.put(data.deviceState);
        return buffer.array();
    }

    /**
     * 基础解析方法
     *
     * @param bytes   需要解析的数据
     * @param packet  解析后的实体
     * @return 本次解析使用的内存大小
     */
    public static int parse(byte[] bytes, XLinkSubDeviceHardwareStateChangeEvent packet) throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, bytes.length - 0);

        // Lengths are signed bytes, so above 127 they read negative and the array allocation
        // throws. A zero length leaves packet.mac or packet.pid unchanged. Short input throws
        // BufferUnderflowException.
        packet.macLen = buffer.get();
        // mac
        byte[] mac = new byte[packet.macLen];
        if (packet.macLen > 0) {
            buffer.get(mac);
            packet.mac = mac;
        }
        packet.pidLen = buffer.get();
        // pid
        byte[] pid = new byte[packet.pidLen];
        if (packet.pidLen > 0) {
            buffer.get(pid);
            packet.pid = pid;
        }
        packet.deviceState = buffer.get();
        // 输出 buffer 已经向前移动的字节数, 注意不要减当前结构体的便宜
        return buffer.position();
    }
}
