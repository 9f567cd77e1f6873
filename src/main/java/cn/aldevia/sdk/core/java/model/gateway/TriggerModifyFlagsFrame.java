/*
 * Frame of frame type 1 whose single payload byte tells whether the trigger content is replaced;
 * the two setters choose between 0x00 and FLAG_REPLACE_TRIGGER_CONTENT.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * des: 更新联动标志
 */
public class TriggerModifyFlagsFrame extends TLVFrameHeaderNewPacket {

    public static final byte FLAG_REPLACE_TRIGGER_CONTENT = (byte) 0x01;//替换触发联动内容

    public byte replaceFlag;

    @Override
    public byte initFrameType() {
        return 1;
    }

    @Override
    public int getPayloadLength() {
        return 1;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        // The header written by the superclass comes first, then the flag byte, which is the one
        // byte getPayloadLength reports.
        buffer.put(replaceFlag);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        replaceFlag = buffer.get();
    }

    public TriggerModifyFlagsFrame setNotReplaceFlag() {
        this.replaceFlag = 0x00;
        return this;
    }

    public TriggerModifyFlagsFrame setReplaceFlag() {
        this.replaceFlag = FLAG_REPLACE_TRIGGER_CONTENT;
        return this;
    }
}
