/*
 * Holds one group record and converts it to and from its byte layout, used as a list element
 * inside group replies. parse reads three length-prefixed sections in the order packet writes
 * them, and getPayloadLength adds up the same fields, so the stored lengths must match the arrays.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 互动分组信息
 * categoryId: int	互动分组ID
 * categoryType: byte	互动分组类型
 * nameLen: short	互动分组名称的长度
 * name: byte[]	互动分组名称
 * parentCategoryId: int	父分组ID
 * childrenCategoryIdArraySize: short	下一级子分组ID列表size
 * childrenCategoryIdArray: int[]	下一级子分组ID列表
 * extendDataLen: short	扩展字段的长度
 * extendData: byte[]	扩展字段
 */
public class CategoryInfo implements ParseAction, PacketAction {
    public int categoryId;
    public byte categoryType;
    public short nameLen;
    public byte[] name;
    public int parentCategoryId;
    public short childrenCategoryIdArraySize;
    /**
     * Kept as raw bytes, four per child id, not as decoded ints.
     */
    public byte[] childrenCategoryIdArray;
    public short extendDataLen;
    public byte[] extendData;

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.putInt(categoryId)
                .put(categoryType)
                .putShort(nameLen);
        ByteUtil.putBytes(buffer, name);
        buffer.putInt(parentCategoryId)
                .putShort(childrenCategoryIdArraySize);
        // The short length fields are written as set and are not derived from the arrays here.
        ByteUtil.putBytes(buffer, childrenCategoryIdArray);
        buffer.putShort(extendDataLen);
        ByteUtil.putBytes(buffer, extendData);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        categoryId = buffer.getInt();
        categoryType = buffer.get();
        nameLen = buffer.getShort();
        name = ByteUtil.getBytes(buffer, nameLen);
        parentCategoryId = buffer.getInt();
        childrenCategoryIdArraySize = buffer.getShort();
        // The stored size counts ids, so the byte count is four times it; 3 children read 12
        // bytes.
        childrenCategoryIdArray = ByteUtil.getBytes(buffer, childrenCategoryIdArraySize * 4);
        extendDataLen = buffer.getShort();
        extendData = ByteUtil.getBytes(buffer, extendDataLen);
    }

    @Override
    public int getPacketLength() {
        return getPayloadLength();
    }

    @Override
    public int getPayloadLength() {
        // Example: a 5-byte name, 2 children and no extend data give 4+1+2+5+4+2+8+2+0 = 28 bytes.
        int length = 4   // categoryId
                + 1      // categoryType
                + 2      // nameLen
                + nameLen       // name
                + 4      // parentCategoryId
                + 2      // childrenCategoryIdArraySize
                + 4 * childrenCategoryIdArraySize    // childrenCategoryIdArray
                + 2      // extendDataLen
                + extendDataLen; // extendData
        return length;
    }
}
