/*
 * Reads and writes the local device info result. After the header come a message id, the bound and
 * protocol version bytes, and the MAC and PID, each with a 1-byte length prefix. A run of optional
 * typed frames follows. packet writes all six frame fields in a fixed order, while parse accepts
 * frames in any order by switching on a type byte read before each one. Frames of unknown type are
 * read past and dropped, so they are not written back out.
 */
package cn.aldevia.sdk.core.java.model.gateway;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.TLVHeaderNewPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public class DeviceGatewayInfoResponsePacket extends TLVHeaderNewPacket {

    public short msgId;
    public byte bound;
    public byte protocolVersion;

    public byte macLen;
    public byte[] mac;
    public byte pidLen;
    public byte[] pid;

    public TLVFrameNewPacket keyExchangeMethod;
    public TLVFrameNewPacket keyExchangeMaxPParamLength;
    public TLVFrameNewPacket encryptionMethod;
    public ExtendedDeviceInfoFrame extendedInfo;
    public TLVFrameNewPacket gatewayInfo;
    public TLVFrameNewPacket supportFlags;

    @Override
    public short initPacketType() {
        return ProtocolConstant.PACKET_TYPE_LOCAL_DEVICE_INFO_GET_RESULT;
    }

    @Override
    public int getPayloadLength() {
        // The fixed part is 2 for msgId, 1 for bound, 1 for protocolVersion and 1 length byte for
        // each of MAC and PID. For example, a 6-byte MAC and an 8-byte PID give 2+1+1+7+9 = 20
        // bytes before the frames.
        return 2
                + 1
                + 1
                + this.macLen + 1
                + this.pidLen + 1
                + ModelActionManager.getPacketListLength(
                keyExchangeMethod
                , keyExchangeMaxPParamLength
                , encryptionMethod
                , extendedInfo
                , gatewayInfo
                , supportFlags
        );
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

        // Frames are written in type order 1 to 6, the same numbers parse switches on.
        ModelActionManager.packetModel2Buffer(buffer, this.keyExchangeMethod);
        ModelActionManager.packetModel2Buffer(buffer, this.keyExchangeMaxPParamLength);
        ModelActionManager.packetModel2Buffer(buffer, this.encryptionMethod);
        ModelActionManager.packetModel2Buffer(buffer, this.extendedInfo);
        ModelActionManager.packetModel2Buffer(buffer, this.gatewayInfo);
        ModelActionManager.packetModel2Buffer(buffer, this.supportFlags);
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

        // parse up to 6 optional frames, stopping at a zero frame type
        int index = 0;
        // frameType picks which field gets the next frame, and a value of 0 ends the loop.
        int frameType = ByteUtil.getByteWithResetIfBufferExist(buffer);
        // No more than six frames are parsed. A repeated type overwrites the earlier field; for
        // example, two type 3 frames leave only the second in encryptionMethod.
        while (index < 6 && frameType != 0) {
            switch (frameType) {
                case 1:
                    keyExchangeMethod = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case 2:
                    keyExchangeMaxPParamLength = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case 3:
                    encryptionMethod = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case 4:
                    // Type 4 is the only one parsed into a specialised frame class; the others
                    // stay generic TLV frames.
                    extendedInfo = ModelActionManager.parseBuffer(ExtendedDeviceInfoFrame.class, buffer);
                    break;
                case 5:
                    gatewayInfo = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                case 6:
                    supportFlags = ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
                default:
                    // The unknown frame is still parsed so the buffer moves past it, but the
                    // result is thrown away.
                    ModelActionManager.parseBuffer(TLVFrameNewPacket.class, buffer);
                    break;
            }
            frameType = ByteUtil.getByteWithResetIfBufferExist(buffer);
            index++;
        }
    }
}
