/*
 * Builds and reads the body of a category update request, packet type 59, which follows the header
 * handled by the superclass. The body holds a timestamp, message id, category and parent category
 * ids, a name and extension data each with a 2-byte length prefix, then a device list frame.
 * getPayloadLength, packet and parse must stay in step field by field, because the wire format
 * carries no field tags. The name and extension setters also set their length fields, so they keep
 * the prefix in step with the array.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class CategoryUpdateRequestPacket extends TLVHeaderNewPacket {

    public int timestamp;
    public short msgId;
    public int categoryId;
    public int parentCategoryId;
    public short nameLen;
    public byte[] name;
    public short extendDataLen;
    public byte[] extendData;
    public CategoryDeviceInfoListFrame devicesFrame;

    @Override
    public short initPacketType() {
        return 59;
    }

    @Override
    public int getPayloadLength() {
        // Fixed widths are 4 for timestamp, 2 for msgId, 4 for categoryId, 4 for parentCategoryId
        // and 2 for each of the two length prefixes. For example, a 5-byte name and no extension
        // data give 18 + 5 = 23 bytes plus the device frame.
        return 4 + 2 + 4 + 4 + 2 + nameLen + 2 + extendDataLen + ModelActionManager.getPacketListLength(devicesFrame);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        // The header goes first, and the fields follow in the exact order parse reads them back.
        super.packet(buffer);
        buffer.putInt(timestamp)
                .putShort(msgId)
                .putInt(categoryId)
                .putInt(parentCategoryId)
                .putShort(nameLen);
        // Only nameLen is written as the prefix, so it must match the array's length or the reader
        // will misalign.
        ByteUtil.putBytes(buffer, name);
        buffer.putShort(extendDataLen);
        ByteUtil.putBytes(buffer, extendData);
        ModelActionManager.packetModel2Buffer(buffer, devicesFrame);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        timestamp = buffer.getInt();
        msgId = buffer.getShort();
        categoryId = buffer.getInt();
        parentCategoryId = buffer.getInt();
        nameLen = buffer.getShort();
        // The name is read using the prefix just parsed, so the prefix has to be read first.
        name = ByteUtil.getBytes(buffer, nameLen);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);
        devicesFrame = ModelActionManager.parseBuffer(CategoryDeviceInfoListFrame.class, buffer);
    }

    public CategoryUpdateRequestPacket setTimestamp(int timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public CategoryUpdateRequestPacket setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public CategoryUpdateRequestPacket setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CategoryUpdateRequestPacket setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
        return this;
    }

    public CategoryUpdateRequestPacket setName(byte[] name) {
        this.name = name;
        // The length comes from the array through ByteUtil, so callers never set nameLen by hand.
        this.nameLen = ByteUtil.getBytesLengthForShort(name);
        return this;
    }

    public CategoryUpdateRequestPacket setExtendData(byte[] extendData) {
        this.extendData = extendData;
        this.extendDataLen = ByteUtil.getBytesLengthForShort(extendData);
        return this;
    }

    public CategoryUpdateRequestPacket setCategoryDevicesListFrame(@NotNull CategoryDeviceInfoListFrame devicesFrame) {
        this.devicesFrame = devicesFrame;
        return this;
    }
}
