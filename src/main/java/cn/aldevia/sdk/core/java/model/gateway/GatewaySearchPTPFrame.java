/*
 * Frame carrying a length-prefixed byte parameter, usually built from a JSON string through
 * setJsonParam. packet writes paramLen and then the bytes, parse reads them in that order, and
 * getPayloadLength counts 2 plus the bytes held in param.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GatewaySearchPTPFrame extends TLVFrameHeaderNewPacket {

    public short paramLen;
    public byte[] param;

    @Override
    public int getPayloadLength() {
        // Derived from param rather than paramLen, so the two must agree; a 5-byte param gives 2 +
        // 5 = 7.
        return 2 + ByteUtil.getBytesLength(this.param);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(this.paramLen);
        ByteUtil.putBytes(buffer, this.param);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.paramLen = buffer.getShort();
        // paramLen, read just before, is what tells ByteUtil.getBytes how many bytes to take.
        this.param = ByteUtil.getBytes(buffer, this.paramLen);
    }

    @Override
    public byte initFrameType() {
        return 0x03;
    }

    /**
     * Sets param and paramLen together, which keeps the written length prefix in step with the
     * bytes written.
     */
    public GatewaySearchPTPFrame setJsonParam(String param) {
        this.param = StringUtil.getBytes(param);
        this.paramLen = ByteUtil.getBytesLengthForShort(this.param);
        return this;
    }
}
