/*
 * Converts between bytes and an XLinkSubDeviceOperationResultEvent laid out as a mac length byte,
 * mac bytes, pid length byte, pid bytes, operation type, code, desc length byte and desc bytes.
 * parseLen sizes the buffer that toBytes fills, and parse reads the same fields in the same order,
 * so the three methods must change together.
 */
package cn.aldevia.sdk.core.java.model.parse.model;

import cn.aldevia.sdk.core.model.XLinkSubDeviceOperationResultEvent;

import java.nio.ByteBuffer;

public class XLinkSubDeviceOperationResultEventPacketParser {

    /**
     * 解析 packet
     *
     * @param bytes 需要解析的数据
     * @return 如果解析成功, 返回对应的实体
     */
    public static final XLinkSubDeviceOperationResultEvent parse(byte[] bytes)  throws Exception  {
        XLinkSubDeviceOperationResultEvent packet = new XLinkSubDeviceOperationResultEvent();
        parse(bytes, packet);
        return packet;
    }

    /**
     * 获取 packet 的字节长度
     *
     * @param data packet 实例
     * @return 返回长度, 默认返回 `0`
     */
    public static int parseLen(XLinkSubDeviceOperationResultEvent data) {
        if (data == null) {
            return 0;
        }

        // Three length bytes plus operationType and code make 5 fixed bytes; for example, macLen
        // 6, pidLen 4 and descLen 0 give 5 + 6 + 4 + 0 = 15.
        return 1 + data.macLen + 1 + data.pidLen + 1 + 1 + 1 + data.descLen;
    }

    /**
     * 转换 packet 为字节数组
     *
     * @param data packet 实例
     * @return 如果不为 `null`, 返回字节数组
     */
    public static byte[] toBytes(XLinkSubDeviceOperationResultEvent data) throws Exception {
        if (data == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(parseLen(data));

        buffer.put(data.macLen);
        // bytes macLen
        if (data.mac != null && data.mac.length != 0) {
            buffer.put(data.mac);
        } else {
            // A missing or empty mac is padded with macLen zero bytes so the output still fills
            // the size parseLen gave; a non-empty mac must be exactly macLen bytes long.
            byte[] tmpArray = new byte[data.macLen];
            buffer.put(tmpArray);
        }
        buffer.put(data.pidLen);
        // bytes pidLen
        if (data.pid != null && data.pid.length != 0) {
            buffer.put(data.pid);
        } else {
            byte[] tmpArray = new byte[data.pidLen];
            buffer.put(tmpArray);
        }
        buffer.put(data.operationType);
        buffer.put(data.code);
        buffer.put(data.descLen);
        // bytes descLen
        if (data.desc != null && data.desc.length != 0) {
            buffer.put(data.desc);
        } else {
            byte[] tmpArray = new byte[data.descLen];
            buffer.put(tmpArray);
        }
        return buffer.array();
    }

    /**
     * 基础解析方法
     *
     * @param bytes   需要解析的数据
     * @param packet  解析后的实体
     * @return 本次解析使用的内存大小
     */
    public static int parse(byte[] bytes, XLinkSubDeviceOperationResultEvent packet) throws Exception {
        // The buffer starts at offset 0, so position() counts the bytes consumed; an array shorter
        // than its declared lengths makes get throw BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, bytes.length - 0);

        // Length bytes are read as signed, so they must be 0 to 127; a negative value makes the
        // array allocation below throw.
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
        packet.operationType = buffer.get();
        packet.code = buffer.get();
        packet.descLen = buffer.get();
        // desc
        byte[] desc = new byte[packet.descLen];
        if (packet.descLen > 0) {
            buffer.get(desc);
            packet.desc = desc;
        }
        // 输出 buffer 已经向前移动的字节数, 注意不要减当前结构体的便宜
        return buffer.position();
    }
}
