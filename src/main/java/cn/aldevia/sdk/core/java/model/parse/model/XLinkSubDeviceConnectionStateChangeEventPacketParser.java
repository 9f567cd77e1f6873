package cn.aldevia.sdk.core.java.model.parse.model;

import cn.aldevia.sdk.core.model.XLinkSubDeviceConnectionStateChangeEvent;

import java.nio.ByteBuffer;

public class XLinkSubDeviceConnectionStateChangeEventPacketParser {

    /**
     * 解析 packet
     *
     * @param bytes 需要解析的数据
     * @return 如果解析成功, 返回对应的实体
     */
    public static final XLinkSubDeviceConnectionStateChangeEvent parse(byte[] bytes)  throws Exception  {
        XLinkSubDeviceConnectionStateChangeEvent packet = new XLinkSubDeviceConnectionStateChangeEvent();
        parse(bytes, packet);
        return packet;
    }

    /**
     * 获取 packet 的字节长度
     *
     * @param data packet 实例
     * @return 返回长度, 默认返回 `0`
     */
    public static int parseLen(XLinkSubDeviceConnectionStateChangeEvent data) {
        if (data == null) {
            return 0;
        }

        // Layout is macLen byte, mac bytes, connectionState byte. With macLen 6: 1 + 6 + 1 = 8.
        return 1 + data.macLen + 1;
    }

    /**
     * 转换 packet 为字节数组
     *
     * @param data packet 实例
     * @return 如果不为 `null`, 返回字节数组
     */
    public static byte[] toBytes(XLinkSubDeviceConnectionStateChangeEvent data) throws Exception {
        if (data == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(parseLen(data));

        buffer.put(data.macLen);
        // bytes macLen
        if (data.mac != null && data.mac.length != 0) {
            buffer.put(data.mac);
        } else {
            // A null or empty mac is written as macLen zero bytes so the length prefix still
            // matches. A non-empty mac must hold exactly macLen bytes.
            byte[] tmpArray = new byte[data.macLen];
            buffer.put(tmpArray);
        }
        buffer.put(data.connectionState);
        return buffer.array();
    }

    /**
     * 基础解析方法
     *
     * @param bytes   需要解析的数据
     * @param packet  解析后的实体
     * @return 本次解析使用的内存大小
     */
    public static int parse(byte[] bytes, XLinkSubDeviceConnectionStateChangeEvent packet) throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, bytes.length - 0);

        // Length prefixes are signed bytes, so a value above 127 reads negative and new byte[]
        // throws NegativeArraySizeException. With macLen 0, packet.mac is left as it was. Too few
        // input bytes throw BufferUnderflowException.
        packet.macLen = buffer.get();
        // mac
        byte[] mac = new byte[packet.macLen];
        if (packet.macLen > 0) {
            buffer.get(mac);
            packet.mac = mac;
        }
        packet.connectionState = buffer.get();
        // 输出 buffer 已经向前移动的字节数, 注意不要减当前结构体的便宜
        return buffer.position();
    }
}
