/*
 * Event notification on the 4-byte TLV header. Sender type, sender id, message type and flags take
 * 8 fixed bytes, which getPayloadLength counts with the body. parse gets the body length by
 * subtracting them from the header length. isString reads the flag's top bit, and matchSource and
 * getSource expose the sender type.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description: 事件通知消息体</p>
 * <p>
 * 0-1 消息类型
 * 2-3 消息 payload 长度
 * 4   发送方类型
 * 5-8 发送方标识
 * 9-10 消息类型
 * 11   消息标志 1byte【bit7=1 为字符串，=0 为二进制】
 * 12-x 消息体
 * </p>
 *
 * @see cn.aldevia.sdk.core.java.model.cloud.DeviceStatePacket
 */
public class EventNotifyPacket extends TLVHeaderNewPacket {

    /**
     * Sender-type values that matchSource compares with fromType.
     */
    public static final int FROM_TYPE_FROM_SERVER = 1;
    public static final int FROM_TYPE_FROM_DEVICE = 2;
    public static final int FROM_TYPE_FROM_APP = 3;
    /**
     * Values that isString compares against the flag's top bit.
     */
    public static final int DATA_TYPE_BINARY = 0;
    public static final int DATA_TYPE_STRING = 1;

    public byte fromType;
    public int fromId;
    public short msgType;
    public byte notifyFlags;
    public byte[] payload;

    @Override
    public int getPayloadLength() {
        // The 8 fixed bytes are 1 fromType + 4 fromId + 2 msgType + 1 notifyFlags.
        return ByteUtil.getBytesLength(payload) + 8;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.put(fromType)
                .putInt(fromId)
                .putShort(msgType)
                .put(notifyFlags);
        ByteUtil.putBytes(buffer, payload);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        fromType = buffer.get();
        fromId = buffer.getInt();
        msgType = buffer.getShort();
        notifyFlags = buffer.get();
        // Clearing payload first keeps a body from an earlier parse out of the length subtracted
        // on the next line.
        payload = null;
        // E.g. a header length of 20 leaves 20 - 8 = 12 body bytes; a header length below 8 gives
        // a negative count and BufferUnderflowException.
        payload = readBytes(buffer, (packetLen & 0xFFFF) - getPayloadLength());
    }

    private static byte[] readBytes(@NotNull ByteBuffer buffer, int length) {
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return ByteUtil.getBytes(buffer, length);
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_NOTIFY_EVENT;
    }

    public boolean matchSource(int formType){
        return fromType == formType;
    }

    /**
     * 是否是字符串数据
     * @return true:String ; false:Binary
     */
    public boolean isString(){
        // The flag is masked to unsigned before the shift, so 0x80 gives 1 (string) and 0x7F gives
        // 0 (binary).
        return ((notifyFlags & 0xFF) >>> 7) == DATA_TYPE_STRING;
    }

    /**
     * 消息来源
     * @return fromType
     */
    public int getSource(){
        return fromType;
    }

    @Override
    public String toString() {
        return "EventNotifyPacket{" +
                "fromType=" + fromType +
                ", fromId=" + fromId +
                ", msgType=" + msgType +
                ", notifyFlags=" + notifyFlags +
                ", payload=" + ByteUtil.bytesToHex(payload) +
                '}';
    }
}
