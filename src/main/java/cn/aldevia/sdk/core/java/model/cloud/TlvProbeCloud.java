/*
 * Builds and reads the request asking the cloud for the latest data-point values: message id,
 * flag, a one-byte index count and that many one-byte indexes. A count of 0 asks for all values.
 * Flag bit 7 clear means template indexes and set means device indexes, and bit 6 is the
 * unit-time-zone option. setDpIndexs keeps count and indexs in step.
 */
package cn.aldevia.sdk.core.java.model.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 物模型协议获取最新值
 */
public class TlvProbeCloud extends TLVHeaderNewPacket {

    /**
     * 消息id
     */
    public short msgId;

    /** 标志位
     * 第七位：表示dpIndexs字段是物模型模板的dp序号还是表示设备返回的dp序号
     *     =0:从物模型模板中读取的dp对应的index
     *     =1:从设备中获取的dp对应的index
     *
     * 第六位：单位时区
     */
    public byte flag;

    /**
     * dp index数量
     * 0表示获取全部
     */
    public byte count;

    /**
     * dp 对应的序号
     * 是否表示模板的序号还是表示设备得到的序号，根据flag确定，默认表示模板的序号
     */
    public byte[] indexs;

    @Override
    public int getPayloadLength() {
        // The length comes from the indexs array, not from count. For example, three indexes give
        // 2 + 1 + 1 + 3 = 7.
        return 2 + 1 + 1 + ByteUtil.getBytesLength(indexs);
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(flag)
                .put(count);
        ByteUtil.putBytes(buffer, indexs);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        msgId = buffer.getShort();
        flag = buffer.get();
        count = buffer.get();
        // count is read as a signed byte and passed straight on as the number of index bytes.
        indexs = ByteUtil.getBytes(buffer, count);
    }

    /**
     * 设置dp index数组，设备请求一些属性的最新值返回。如果 dpIndexs == null 则表示probe所有dp
     */
    public TlvProbeCloud setDpIndexs(@Nullable int... dpIndexs) {
        // Count and each index are cut to one byte. A null or empty array gives count 0, and
        // indexs is then cleared.
        this.count = ByteUtil.intSubLastByte(dpIndexs != null ? dpIndexs.length : 0);
        if (dpIndexs != null && dpIndexs.length > 0) {
            indexs = new byte[dpIndexs.length];
            for (int i = 0 ; i < dpIndexs.length ; i++) {
                indexs[i] = ByteUtil.intSubLastByte(dpIndexs[i]);
            }
        } else {
            indexs = null;
        }
        return this;
    }

    /**
     * 设置是否为物模型模板的index，true=表示物模型模板的index
     */
    public TlvProbeCloud setDpTemplate(boolean enable) {
        // The bit is inverted: true clears bit 7 for template indexes, and false sets it for
        // device indexes.
        flag = ByteUtil.setBit(flag, 7, !enable);
        return this;
    }

    public TlvProbeCloud setMsgId(short msgId) {
        this.msgId = msgId;
        return this;
    }

    public TlvProbeCloud setUnitTimeZone(boolean enable) {
        // Touches only bit 6 and leaves the template bit as it was.
        flag = ByteUtil.setBit(flag, 6, enable);
        return this;
    }

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_CLOUD_PROBE;
    }
}
