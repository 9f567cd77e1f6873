/*
 * Status response: a timestamp, a message id and a result byte after the header, followed on
 * success by mode, connectionState and pairedClient. The CONNECTION_STATE constants name values
 * for connectionState, though this code never checks the byte against them. packet, parse and
 * getPayloadLength each branch on isSuccess, so ret fixes the layout.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class GetStatusResponsePacket extends TLVHeaderNewPacket {

    public static final int CONNECTION_STATE_DISCONNECTED = 0;
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;

    public int timestamp;
    public short msgId;
    /**
     * 0 = success
     */
    public byte ret;

    public byte mode;
    public byte connectionState;
    public short pairedClient;

    public boolean isSuccess() {
        return this.ret == 0;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putInt(this.timestamp)
                .putShort(this.msgId)
                .put(this.ret);
        if (isSuccess()) {
            buffer.put(this.mode)
                    .put(this.connectionState)
                    .putShort(this.pairedClient);
        }
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);
        this.timestamp = buffer.getInt();
        this.msgId = buffer.getShort();
        // On failure parse stops here, leaving mode, connectionState and pairedClient as they
        // were.
        this.ret = buffer.get();
        if (isSuccess()) {
            this.mode = buffer.get();
            this.connectionState = buffer.get();
            this.pairedClient = buffer.getShort();
        }
    }

    @Override
    public int getPayloadLength() {
        int length = 4/*timestamp*/ + 2/*msgId*/;
        length += 1/*ret*/;
        if (isSuccess()) {
            // Success gives 7 + 1 + 1 + 2 = 11 bytes; failure gives 7.
            length += 1/*mode*/ + 1/*connectionState*/ + 2/*pairedClient*/;
        }
        return length;
    }

    @Override
    public short initPacketType() {
        return 0x001F;
    }
}
