/*
 * Response to a device info request. It holds msgId, bound and protocolVersion, then a MAC and a
 * pid that each follow a one-byte length, then optional TLV frames. packet writes them in that
 * order and parse reads them back, telling the frames apart by their type byte. getPayloadLength
 * must agree with what packet writes.
 */
package cn.aldevia.sdk.core.java.model.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * PackageName : cn.aldevia.sdk.core.java.model.local
 * PacketType : 0x02
 */
public class DeviceInfoResponsePacket extends TLVHeaderNewPacket {

    public short msgId;
    public byte bound;
    public byte protocolVersion;

    /**
     * Byte count of mac: parse reads this many bytes, and getPayloadLength adds this value rather
     * than mac's real length, so keep the two equal when packing.
     */
    public byte macLen;
    public byte[] mac;

    public byte pidLen;
    public byte[] pid;

    /**
     * Optional frames that parse fills only when their type appears, so a frame that is absent
     * leaves its field as it was.
     */
    public TLVFrameNewPacket keyExchangeMethod;
    public TLVFrameNewPacket keyExchangeMaxPParamLength;
    public TLVFrameNewPacket encryptionMethod;
    public TLVFrameNewPacket supportFlags;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_DEVICE_INFO_GET_RESULT;
    }

    @Override
    public void packet(@NotNull ByteBuffer buffer) {
        super.packet(buffer);
        buffer.putShort(msgId)
                .put(bound)
                .put(protocolVersion)
                .put(macLen);

        ByteUtil.putBytes(buffer, mac);
        buffer.put(pidLen);
        ByteUtil.putBytes(buffer, pid);

        ModelActionManager.packetModel2Buffer(buffer, keyExchangeMethod);
        ModelActionManager.packetModel2Buffer(buffer, keyExchangeMaxPParamLength);
        ModelActionManager.packetModel2Buffer(buffer, encryptionMethod);
        ModelActionManager.packetModel2Buffer(buffer, supportFlags);
    }

    @Override
    public void parse(@NotNull ByteBuffer buffer) {
        super.parse(buffer);

        msgId = buffer.getShort();
        bound = buffer.get();
        protocolVersion = buffer.get();

        macLen = buffer.get();
        mac = ByteUtil.getBytes(buffer, macLen);

        pidLen = buffer.get();
        pid = ByteUtil.getBytes(buffer, pidLen);

        int frameType;
        byte frameCount = 0;
        // Reads trailing frames one at a time and stops at a type byte of 0 or once six frames
        // have been handled.
        do {
            frameType = ByteUtil.getByteWithResetIfBufferExist(buffer);
            // The limit is checked after the type byte is read, so no more than six frames are
            // parsed whatever follows.
            if (frameCount >= 6) {
                break;
            }
            if (frameType == 0) {
                break;
            }
            switch (frameType) {
                case ProtocolConstant.FRAME_TYPE_KEY_EXCAHNGE_METHOD:
                    keyExchangeMethod = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case ProtocolConstant.FRAME_TYPE_KEY_EXCHANGE_P_PARAM_LENGTH:
                    keyExchangeMaxPParamLength = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case ProtocolConstant.FRAME_TYPE_ENCYPTION:
                    encryptionMethod = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case ProtocolConstant.FRAME_TYPE_SUPPROT_FLAGS:
                    supportFlags = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                // A frame of any other type is still parsed but its result is dropped, and it
                // counts toward the six-frame limit.
                default:
                    ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
            }
            frameCount++;
        } while (true);
    }

    @Override
    public int getPayloadLength() {
        // 4 covers msgId (2), bound (1) and protocolVersion (1), and each length byte adds 1 plus
        // the count it holds. Example: a 6-byte MAC and an 8-byte pid give 4 + 7 + 9 = 20 before
        // the frames.
        int payloadLength = 4;
        payloadLength += 1 + macLen;
        payloadLength += 1 + pidLen;
        payloadLength += ModelActionManager.getPacketListLength(keyExchangeMethod,
                keyExchangeMaxPParamLength, encryptionMethod, supportFlags);
        return payloadLength;
    }
}
