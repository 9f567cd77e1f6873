/*
 * Static helpers built around the device tag "[mac:pid]" and the per-tag session state held by
 * XLinkCoreDeviceManager. The tag builder and parser convert between mac/pid and tag. Session
 * accessors look up the pairing or plain session for a tag and return null, 0 or EMPTY_BYTES when
 * it is absent, with the handshake and session-id getters also requiring validity. Flag helpers
 * read single bytes of a device's supported-flag array, and parseDeviceInfo maps a device-info
 * response packet into an XLinkCoreDevice.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.local.DeviceInfoResponsePacket;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CoreDeviceHelper {

    /**
     * One shared array is returned to every caller of a failed parse, so callers must not modify
     * it.
     */
    private static final String[] EMPTY_MAC_PID = new String[]{"", ""};

    /**
     * "deviceTag" = "[mac:pid]"
     * 根据设备的macAddress,productID生成新的deviceTag
     *
     * @param mac MacAddress
     * @param pid ProductID
     * @return @NotNull deviceTag 成功生成返回非空deviceTag， mac或pid为空，生成失败返回空字符串
     */
    @NotNull
    public static String generateDeviceTag(String mac, String pid) {
        // For example, mac "AABB" and pid "123" give "[AABB:123]"; a null or empty part gives ""
        // instead of a half-built tag.
        if (StringUtil.isEmpty(mac) || StringUtil.isEmpty(pid)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(mac);
        builder.append(":");
        builder.append(pid);
        builder.append("]");
        return builder.toString();

    }

    @Nullable
    public static String getHandshakeSessionId(String deviceTag) {
        // The id is returned only when the handshake session is valid; otherwise null.
        PairingReadable pairingSession = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(deviceTag);
        if (pairingSession != null && pairingSession.isHandshakeSessionValid()) {
            return pairingSession.getHandshakeSession().getSessionId();
        }
        return null;
    }

    @NotNull
    public static byte[] getHandshakeSessionKey(String deviceTag) {
        PairingReadable pairingSession = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(deviceTag);
        if (pairingSession != null && pairingSession.isHandshakeSessionValid()) {
            return pairingSession.getHandshakeSession().getSessionSecretKey();
        }
        return ByteUtil.EMPTY_BYTES;
    }

    /**
     * Returns 0 when no pairing session exists; unlike the handshake getters, no validity check is
     * made.
     */
    public static short getPairingSessionId(String deviceTag) {
        PairingReadable pairingSession = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(deviceTag);
        return pairingSession != null ? pairingSession.getPairingId() : 0;
    }

    @NotNull
    public static byte[] getPairingSessionKey(String deviceTag) {
        PairingReadable pairingSession = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(deviceTag);
        return pairingSession != null ? pairingSession.getPairingSignature() : ByteUtil.EMPTY_BYTES;
    }

    @Nullable
    public static String getSessionId(String deviceTag) {
        // Null when the session is missing or its id is empty.
        SessionReadable session = XLinkCoreDeviceManager.getInstance().getReadableSession(deviceTag);
        if (session != null && session.isSessionIdValid()) {
            return session.getSessionId();
        }
        return null;
    }

    @NotNull
    public static byte[] getSessionKey(String deviceTag) {
        SessionReadable session = XLinkCoreDeviceManager.getInstance().getReadableSession(deviceTag);
        // The key is returned without checking session validity, so it may be EMPTY_BYTES from an
        // existing session.
        return session != null ? session.getSessionSecretKey() : ByteUtil.EMPTY_BYTES;
    }

    public static byte getSupportedFlag4DataEncode(byte[] supportedFlag) {
        // Reads the third flag byte; a null array or one shorter than 3 bytes yields 0.
        return supportedFlag != null && supportedFlag.length >= 3 ? supportedFlag[2] : 0;
    }

    /**
     * 判断标志位上面的订阅是否需要编码
     *
     * @param supportedFlag 标志位
     * @return 订阅编码类型
     */
    public static byte getSupportedFlag4Subscription(byte[] supportedFlag) {
        // Reads the first flag byte, and any value other than 0 or 1 (for example 2) is forced to
        // 0.
        byte result = supportedFlag != null && supportedFlag.length > 0 ? supportedFlag[0] : 0;
        if (result != 0 && result != 1) {
            result = 0;
        }
        return result;
    }

    public static boolean isHandshakeSessionValid(String deviceTag) {
        PairingReadable pairingSession = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(deviceTag);
        return pairingSession != null && pairingSession.isHandshakeSessionValid();
    }


    public static boolean isPairingSessionValid(String deviceTag) {
        PairingReadable pairingSession = XLinkCoreDeviceManager.getInstance().getReadablePairingSession(deviceTag);
        return pairingSession != null && pairingSession.isPairingSessionValid();
    }

    public static boolean isSessionValid(String deviceTag) {
        SessionReadable session = XLinkCoreDeviceManager.getInstance().getReadableSession(deviceTag);
        return session != null && session.isSessionValid();
    }

    @NotNull
    public static XLinkCoreDevice parseDeviceInfo(@NotNull DeviceInfoResponsePacket deviceInfoResponsePacket) {
        XLinkCoreDevice coreDevice = new XLinkCoreDevice();
        // Any non-zero bound byte means bound, and the MAC is stored as hex.
        coreDevice.setBound(deviceInfoResponsePacket.bound != 0);
        coreDevice.setMacAddress(ByteUtil.bytesToHex(deviceInfoResponsePacket.mac));
        coreDevice.setProductId(StringUtil.getStringEmptyDefault(deviceInfoResponsePacket.pid));
        coreDevice.setProtocolVersion(deviceInfoResponsePacket.protocolVersion);
        // The encryption and key-exchange packets are read at index 0, so both must be present
        // with at least one byte; only supportFlags is optional.
        coreDevice.setMaxKeyExchangeParamLength(ByteUtil.byteToShort(deviceInfoResponsePacket.keyExchangeMaxPParamLength.packetValue));
        coreDevice.setSuppertedEncryptType(deviceInfoResponsePacket.encryptionMethod.packetValue[0]);
        coreDevice.setDHType(deviceInfoResponsePacket.keyExchangeMethod.packetValue[0]);
        TLVFrameNewPacket supportFlags = deviceInfoResponsePacket.supportFlags;
        if (supportFlags != null) {
            coreDevice.setSupportedFlag(supportFlags.packetValue);
        }
        return coreDevice;
    }

    public static void printPairingSession(@NotNull String TAG, String deviceTag) {
        // Logs the pairing session's own string form, or null when none exists for the tag.
        XLog.d(TAG, "device " + deviceTag + ",pairing session:" + XLinkCoreDeviceManager.getInstance().getReadablePairingSession(deviceTag));
    }

    /**
     * 从deviceTag分离出mac,pid
     */
    @NotNull
    public static String[] separateMacAndPidFromDeviceTag(String deviceTag) {
        //[]:? 格式最短长度
        if (StringUtil.isEmpty(deviceTag) || deviceTag.length() <= 3) {
            // Tags of three characters or fewer cannot hold brackets, a colon and both parts, so
            // they give the empty pair.
            return EMPTY_MAC_PID;
        }
        if (!(deviceTag.charAt(0) == '[' && deviceTag.charAt(deviceTag.length() - 1) == ']')) {
            return EMPTY_MAC_PID;
        }
        String mac = "";
        String pid = "";
        char[] chars = deviceTag.toCharArray();
        for (int i = 1; i < chars.length - 1; i++) {
            // The first colon with at least one character before it and two after it splits the
            // tag: "[AB:CD]" gives "AB" and "CD", "[A:B:CD]" gives "A" and "B:CD", while "[AB:C]"
            // has no qualifying colon and gives two empty strings.
            if (chars[i] == ':' && i != 1 && i + 2 < chars.length - 1) {
                mac = new String(chars, 1, i - 1);
                pid = new String(chars, i + 1, chars.length - 2 - i);
                break;
            }
        }
        return new String[]{mac, pid};
    }

    /**
     * 判断标识中是否含有标识位
     *
     * @param supportFlag 标志位
     * @param flag        需要判断的标志位
     * @return true 如果有相应标志位。反之false
     */
    public static boolean checkFlagMaskExist(byte supportFlag, byte flag) {
        // True when any bit of flag is set in supportFlag, for example 0x05 with 0x04 gives true.
        return (supportFlag & flag) != 0;
    }

    /**
     * 设备的ID是否无效
     */
    public static boolean isInvalidDeviceId(int deviceId) {
        // Only 0 counts as invalid; negative ids pass.
        return deviceId == 0;
    }
}
