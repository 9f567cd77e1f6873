/*
 * Shared body for thing-model cloud packets: a flag byte whose bit 7 marks Gzip compression, a
 * message id, a 2-byte body length and the body bytes. Subclasses supply only the packet type. The
 * generic T lets the chained setters return the subclass.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * 物模型协议云端编解码
 */
public abstract class ThingModelCloudPacket<T extends ThingModelCloudPacket> extends TLVHeaderNewPacket<T> {

  /** 数据标志位
   *     Bit7 是否使用Gzip压缩算法
   */
  public byte flag;

  /**
   * 消息Id
   */
  public short msgId;

  /**
   * 数据包体长度
   */
  public short dataLength;

  /**
   * 数据包体
   */
  public byte[] dataPayload;

  public byte[] getDataPayload() {
    return dataPayload;
  }

  @Override
  public int getPayloadLength() {
    // dataLength is read as unsigned, so bodies of 32768 to 65535 bytes still count as positive.
    // For example, 0xFFFF counts as 65535, giving 65540.
    return 1 + 2 + 2 + ByteUtil.unshortToInt(dataLength);
  }

  /**
   * flag 中第7bit表示是否使用Gzip算法进行压缩
   */
  public boolean isGzipCompactionAlgorithm() {
    return ByteUtil.getBit(flag, 7);
  }

  @Override
  public void packet(@NotNull ByteBuffer buffer) {
    super.packet(buffer);
    buffer.put(flag).putShort(msgId).putShort(dataLength);
    ByteUtil.putBytes(buffer, dataPayload);
  }

  @Override
  public void parse(@NotNull ByteBuffer buffer) {
    super.parse(buffer);
    this.flag = buffer.get();
    this.msgId = buffer.getShort();
    this.dataLength = buffer.getShort();
    this.dataPayload = ByteUtil.getBytes(buffer, ByteUtil.unshortToInt(this.dataLength));
  }

  public T setDataPayload(byte[] dataPayload) {
    // Sets dataLength from the array so the header matches the body. Assigning dataPayload
    // directly leaves dataLength stale.
    this.dataLength = ByteUtil.getBytesLengthForShort(dataPayload);
    this.dataPayload = dataPayload;
    return (T)this;
  }

  public T setFlag(byte flag) {
    this.flag = flag;
    return (T)this;
  }

  public T setGzipCompactionAlgorithm(boolean enable) {
    this.flag = ByteUtil.setBit(this.flag, 7, enable);
    return (T)this;
  }

  public T setMsgId(short msgId) {
    this.msgId = msgId;
    return (T)this;
  }
}
