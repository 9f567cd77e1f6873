/*
 * Builds and reads the setup request that asks the cloud for a sub-code: message id, flag and a
 * length-prefixed pin code. A length-prefixed MAC and pid follow when flag bit 7 is set, and a
 * 4-byte expiry follows when bit 6 or bit 5 is set. The setters for MAC, product id and expiry
 * also set the matching flag bit, so calling them is what puts those fields on the wire.
 * getPayloadLength, packet and parse branch on the same two flag tests.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 配网请求包
 */
public class TlvRequestSubCodeCloud extends TLVHeaderNewPacket {

    /**
     * 消息标志位
     *  bit6-bit5 是否带到期时间
     *  bit7 是否带mac和pid
     */
    public byte flag;

    /**
     * 消息id
     */
    public short msgId;

    /**
     * pinCode长度
     */
    public short pinCodeLen;

    /**
     * 请求密钥字段
     */
    public byte[] pinCode;

    /**
     * 设备mac长度
     */
    public short macLen;

    /**
     * 设备mac地址
     */
    public byte[] mac;

    /**
     * 设备产品pid长度
     */
    public short pidLen;

    /**
     * 设备产品pid
     */
    public byte[] pid;

    /**
     * 到期时间戳
     */
    public int expiredTime;

    @Override
    public int getPayloadLength() {
        // A 6-byte pin code with flag 0xC0, a 12-byte MAC and a 4-byte pid gives 2 + 1 + 2 + 6 + 2
        // + 12 + 2 + 4 + 4 = 35.
        int length = 2 + 1 + 2 + pinCodeLen;
        if (hasMacAndPid()) {
            length += 2 + macLen + 2 + pidLen;
        }
        if (hasExpiredTime()) {
            length += 4;
        }
        return length;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // The message id goes out before the flag, the same order parse reads them back.
        buffer.putShort(msgId)
                .put(flag)
                .putShort(pinCodeLen);
        ByteUtil.putBytes(buffer, pinCode);

        if (hasMacAndPid()) {
            buffer.putShort(macLen);
            ByteUtil.putBytes(buffer, mac);
            buffer.putShort(pidLen);
            ByteUtil.putBytes(buffer, pid);
        }
        if (hasExpiredTime()) {
            buffer.putInt(expiredTime);
        }

    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        flag = buffer.get();
        pinCodeLen = buffer.getShort();
        pinCode = ByteUtil.getBytes(buffer, pinCodeLen);

        if (hasMacAndPid()) {
            macLen = buffer.getShort();
            mac = ByteUtil.getBytes(buffer, macLen);
            pidLen = buffer.getShort();
            pid = ByteUtil.getBytes(buffer, pidLen);
        }
        if (hasExpiredTime()) {
            expiredTime = buffer.getInt();
        }

    }

    private boolean hasMacAndPid() {
        // Masking after widening keeps only bit 7, so the test is positive even though such a flag
        // byte is negative.
        return (flag & 0x80) > 0;
    }

    private boolean hasExpiredTime() {
        // Either bit 6 or bit 5 marks an expiry, though setExpiredTime sets only bit 6.
        return (flag & 0x60) > 0;
    }

    public TlvRequestSubCodeCloud setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
        flag = ByteUtil.setBit(flag, 6, true);
        return this;
    }

    public TlvRequestSubCodeCloud setFlag(byte flag) {
        this.flag = flag;
        return this;
    }

    public TlvRequestSubCodeCloud setMac(@NotNull String mac) {
        // An empty MAC leaves both the field and the flag untouched.
        if (StringUtil.isEmpty(mac)) return this;
        this.mac = StringUtil.getBytes(mac);
        this.macLen = ByteUtil.getBytesLengthForShort(this.mac);
        // One bit covers MAC and pid together, so once it is set the pid goes out with whatever
        // pidLen and pid hold.
        flag = ByteUtil.setBit(flag, 7, true);
        return this;
    }

    public TlvRequestSubCodeCloud setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TlvRequestSubCodeCloud setPinCode(@NotNull byte[] pinCode) {
        this.pinCode = pinCode;
        this.pinCodeLen = ByteUtil.getBytesLengthForShort(pinCode);
        return this;
    }

    public TlvRequestSubCodeCloud setProductId(@NotNull String productId) {
        if (StringUtil.isEmpty(productId)) return this;
        this.pid = StringUtil.getBytes(productId);
        this.pidLen = ByteUtil.getBytesLengthForShort(this.pid);
        flag = ByteUtil.setBit(flag, 7, true);
        return this;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_REQUEST_SUBCODE;
    }
}
