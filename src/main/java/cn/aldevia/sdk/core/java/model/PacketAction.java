package cn.aldevia.sdk.core.java.model;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description: Model通用构造型</p>
 */
public interface PacketAction {
    /**
     * 数据包总长度
     * @return int
     */
    int getPacketLength();

    /**
     * 数据包包含的有效数据长度
     *
     * @return int
     */
    int getPayloadLength();

    /**
     * Must write exactly getPacketLength() bytes, because packetModel2Bytes sizes its buffer from
     * that value.
     */
    void packet(@NotNull ByteBuffer buffer);
}
