/*
 * Encodes and decodes the cloud's reply to a subscription: message id, result byte, 4-byte device
 * id, ticket, pairing id and a length-prefixed pairing key. Unlike the request, the pairing fields
 * are always written and always counted, whatever ret holds. Only isSuccess interprets ret, and 1
 * means success.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 订阅返回
 */
public class SubscribeResponsePacket extends TLVHeaderNewPacket {

    /**
     * 消息id
     */
    public short msgId;

    /**
     * 1表示成功
     */
    public byte ret;

    /**
     * 设备id
     */
    public int deviceId;

    /**
     * ticket
     */
    public byte[] ticket;

    /**
     * 配对对象的id
     */
    public short pairingId;

    /**
     * 配对对象的密钥
     */
    public short pairingKeyLen;

    public byte[] pairingKey;

    @Override
    public int getPayloadLength() {
        // A 4-byte ticket and an 8-byte key give 2 + 1 + 4 + 4 + 2 + 2 + 8 = 23.
        return 2 + 1 + 4 + ByteUtil.getBytesLength(ticket)
                + 2 + 2 + pairingKeyLen;
    }

    public boolean isSuccess() {
        return ret == 0x01;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(ret)
                .putInt(deviceId);
        ByteUtil.putBytes(buffer, ticket);
        buffer.putShort(pairingId)
                .putShort(pairingKeyLen);
        ByteUtil.putBytes(buffer, pairingKey);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        ret = buffer.get();
        deviceId = buffer.getInt();
        // The ticket is read as a fixed 4 bytes, while packet writes whatever length the ticket
        // array has.
        ticket = ByteUtil.getBytes(buffer, 4);
        pairingId = ByteUtil.getShortIfBufferExist(buffer);
        pairingKeyLen = ByteUtil.getShortIfBufferExist(buffer);
        pairingKey = ByteUtil.getBytes(buffer, pairingKeyLen);
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_SUBSCRIPTION_RESULT;
    }
}
