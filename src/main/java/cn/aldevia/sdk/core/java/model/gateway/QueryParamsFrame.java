/*
 * Encodes a frame under the frame-header base that carries a 2-byte length and that many query
 * bytes, with frame type -1.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVFrameHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class QueryParamsFrame extends TLVFrameHeaderNewPacket {
    public short queryLen;
    public byte[] queryParams;
    @Override
    public byte initFrameType() {
        return -1;
    }

    @Override
    public int getPayloadLength() {
        // This measures the array directly while packet writes queryLen, so the two agree only
        // when queryParams is set through setQueryParams.
        return 2 + ByteUtil.getBytesLength(queryParams);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(queryLen);
        ByteUtil.putBytes(buffer, queryParams);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        queryLen = buffer.getShort();
        // Reads exactly queryLen bytes after the parent's parse has consumed its part.
        queryParams = ByteUtil.getBytes(buffer, queryLen);
    }

    public QueryParamsFrame setQueryParams(byte[] queryParams) {
        this.queryParams = queryParams;
        this.queryLen = ByteUtil.getBytesLengthForShort(queryParams);
        return this;
    }
}
