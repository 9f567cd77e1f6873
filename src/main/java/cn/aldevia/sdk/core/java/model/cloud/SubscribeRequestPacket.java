/*
 * Builds and reads the cloud subscription request: message id, a length-prefixed MAC, a
 * length-prefixed pid and a ticket. A pairing id and a length-prefixed pairing key are appended
 * when the key length is above zero. The setters for mac, pid and pairingKey also fill the
 * matching length field from the array, which keeps lengths and arrays in step. The ticket has no
 * length field and is written as the array holds it.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class SubscribeRequestPacket extends TLVHeaderNewPacket {

    /**
     * 消息id
     */
    public short msgId;

    /**
     * mac地址长度
     */
    public short macLen;

    /**
     * mac地址
     */
    public byte[] mac;

    /**
     * 设备产品的pid
     */
    public short pidLen;

    public byte[] pid;

    /**
     * ticket
     */
    public byte[] ticket;

    /**
     * 配对对象的id
     *
     * 可以为0
     */
    public short pairingId;

    /**
     * 配对对象的密钥
     *
     * 可以为0
     */
    public short pairingKeyLen;

    public byte[] pairingKey;

    @Override
    public int getPayloadLength() {
        // The ticket is counted by its array length, while mac and pid are counted by their stored
        // length fields, so those fields must match the arrays.
        int length = 2 + 2 + macLen + 2 + pidLen + ByteUtil.getBytesLength(ticket);
        // A pairingKeyLen of zero or below drops both the pairing id and the key, so a pairing id
        // set without a key is not sent.
        if (pairingKeyLen > 0) {
            length += 2 + 2 + pairingKeyLen;
        }
        return length;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
            .putShort(macLen);
        ByteUtil.putBytes(buffer, mac);
        buffer.putShort(pidLen);
        ByteUtil.putBytes(buffer, pid);
        ByteUtil.putBytes(buffer, ticket);
        if (pairingKeyLen > 0) {
            buffer.putShort(pairingId)
                .putShort(pairingKeyLen);
            ByteUtil.putBytes(buffer, pairingKey);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        macLen = buffer.getShort();
        mac = ByteUtil.getBytes(buffer, macLen);
        pidLen = buffer.getShort();
        pid = ByteUtil.getBytes(buffer, pidLen);
        // The ticket is read as exactly 4 bytes because the frame carries no length for it.
        ticket = ByteUtil.getBytes(buffer, 4);
        // The pairing fields are read through getShortIfBufferExist because packet writes them
        // only when a key is present.
        pairingId = ByteUtil.getShortIfBufferExist(buffer);
        pairingKeyLen = ByteUtil.getShortIfBufferExist(buffer);
        pairingKey = ByteUtil.getBytes(buffer, pairingKeyLen);
    }

    public SubscribeRequestPacket setMac(byte[] mac) {
        this.mac = mac;
        macLen = ByteUtil.getBytesLengthForShort(mac);
        return this;
    }

    public SubscribeRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public SubscribeRequestPacket setPairingId(short pairingId) {
        this.pairingId = pairingId;
        return this;
    }

    public SubscribeRequestPacket setPairingKey(byte[] pairingKey) {
        this.pairingKey = pairingKey;
        pairingKeyLen = ByteUtil.getBytesLengthForShort(pairingKey);
        return this;
    }

    public SubscribeRequestPacket setPid(byte[] pid) {
        this.pid = pid;
        pidLen = ByteUtil.getBytesLengthForShort(pid);
        return this;
    }

    public SubscribeRequestPacket setTicket(byte[] ticket) {
        this.ticket = ticket;
        return this;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_SUBSCRIPTION;
    }
}
