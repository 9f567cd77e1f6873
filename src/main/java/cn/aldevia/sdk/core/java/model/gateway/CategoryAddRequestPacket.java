/*
 * Builds the request, packet type 0x35, that creates a category under parentCategoryId. It carries
 * a length-prefixed name, length-prefixed extension data and an optional
 * CategoryDeviceInfoListFrame of devices. Each byte array goes on the wire as its short length
 * followed by its bytes, and setName and setExtendData derive those lengths from the arrays so the
 * prefixes match. packet, parse and getPayloadLength all follow one field order, so any layout
 * change has to be made in all three.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CategoryAddRequestPacket extends TLVHeaderNewPacket {
    public int timestamp;
    public short msgId;
    public int parentCategoryId;
    public byte categoryType;
    public short nameLen;
    public byte[] name;
    public short extendDataLen;
    public byte[] extendData;
    public CategoryDeviceInfoListFrame devicesFrame;

    @Override
    public int getPayloadLength() {
        // Fixed 15 bytes (4+2+4+1+2+2) plus both array lengths plus the device frame. For example,
        // a 6-byte name and no extension data give 21 plus the frame's length.
        return 4 + 2 + 4 + 1 + 2 + nameLen + 2 + extendDataLen + ModelActionManager.getPacketListLength(this.devicesFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(timestamp).putShort(msgId).putInt(parentCategoryId).put(categoryType).putShort(nameLen);
        ByteUtil.putBytes(buffer,name);
        buffer.putShort(extendDataLen);
        ByteUtil.putBytes(buffer,extendData);
        ModelActionManager.packetModel2Buffer(buffer,this.devicesFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        this.parentCategoryId = buffer.getInt();
        this.categoryType = buffer.get();
        this.nameLen = buffer.getShort();
        this.name = ByteUtil.getBytes(buffer, nameLen);
        this.extendDataLen = buffer.getShort();
        this.extendData = ByteUtil.getBytes(buffer, extendDataLen);
        // The device frame is read last, after both length-prefixed arrays have advanced the
        // buffer position.
        this.devicesFrame = ModelActionManager.parseBuffer(CategoryDeviceInfoListFrame.class,buffer);
    }

    public CategoryAddRequestPacket setCategoryDevicesListFrame(@Nullable CategoryDeviceInfoListFrame categoryDevicesListFrame) {
        this.devicesFrame = categoryDevicesListFrame;
        return this;
    }

    public CategoryAddRequestPacket setCategoryType(byte categoryType) {
        this.categoryType = categoryType;
        return this;
    }

    public CategoryAddRequestPacket setExtendData(@Nullable byte[] extendData) {
        this.extendData = extendData;
        this.extendDataLen = ByteUtil.getBytesLengthForShort(extendData);
        return this;
    }

    public CategoryAddRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public CategoryAddRequestPacket setName(byte[] name) {
        this.name = name;
        this.nameLen = ByteUtil.getBytesLengthForShort(name);
        return this;
    }

    public CategoryAddRequestPacket setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
        return this;
    }

    public CategoryAddRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public short initPacketType() {
        return 0x35;
    }

}
