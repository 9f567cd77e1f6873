/*
 * Reads and writes a fixed six-byte packet: one flag byte, a four-byte id, then one reason byte,
 * in the buffer's current byte order.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.ParseAction;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class KickOffPacket implements ParseAction, PacketAction {

    public static final int FLAG_ID_SOURCE_APP = 0x40;
    public static final int FLAG_ID_SOURCE_DEVICE = 0x80;
    public static final int REASON_SINGLE_LOGIN = 0x01;

    public byte	flag;
    public int	id;
    public byte	reason;

    @Override
    public int	getPacketLength()
    {
        return getPayloadLength();
    }

    public boolean matchReason(int reason)
    {
        // The stored byte is sign-extended before comparison, so a reason byte of 0x01 equals
        // REASON_SINGLE_LOGIN.
        return reason == this.reason;
    }

    public boolean	matchSource(int flag)
    {
        // Any shared bit counts as a match, so a flag of 0xC0 matches both FLAG_ID_SOURCE_APP and
        // FLAG_ID_SOURCE_DEVICE.
        return (this.flag & flag) != 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        buffer.put(flag)
                .putInt(id)
                .put(reason);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        flag = buffer.get();
        id = buffer.getInt();
        reason = buffer.get();
    }

    @Override
    public int getPayloadLength() {
        return 6;
    }

}
