/*
 * Filters incoming UDP frames down to device discovery responses and hands the matching devices to
 * a subclass through onDeviceDiscover. A listener built with no MAC and no pid reports every
 * discovered device; otherwise both the MAC and the pid must match.
 */
package cn.aldevia.sdk.core.advertiser;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.model.local.FrameDeviceInfo;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceNotify;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpDataListener;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbsDeviceDiscoverListener implements XLinkUdpDataListener {
    private String targetMac;
    private String targetPid;

    public AbsDeviceDiscoverListener(@Nullable String targetMac, @Nullable String targetPid) {
        this.targetMac = targetMac;
        this.targetPid = targetPid;
    }

    @Override
    public boolean handleUdpData(short frameType, @NotNull String dstIP, int dstPort, @NotNull Object frame) {
        // Frames of any other type, and discovery frames without device info, leave this false.
        boolean stop = false;
        switch (frameType) {
            case ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_DISCOVER_DEVICE_RESPONSE:  // 设备主动发现
                TlvDeviceNotify deviceNotify = (TlvDeviceNotify) frame;
                FrameDeviceInfo deviceInfo = deviceNotify.deviceNotify;
                if (deviceInfo != null) {
                    // The MAC is compared with String.equals, so targetMac must be in exactly the
                    // hex form that bytesToHex produces.
                    String deviceMac = ByteUtil.bytesToHex(deviceInfo.mac);
                    String pid = StringUtil.getStringEmptyDefault(deviceNotify.deviceNotify.pid);
                    // If only targetMac is set and targetPid is null, pid.equals(null) is false,
                    // so no device is reported.
                    if (StringUtil.isEmpty(this.targetMac) && StringUtil.isEmpty(this.targetPid)) {
                        // 未指定mac和pid,表示监听全部
                        stop = onDeviceDiscover(deviceMac, pid, dstIP, dstPort, deviceNotify);
                    } else if (deviceMac.equals(this.targetMac) && pid.equals(this.targetPid)) {
                        // 只监听指定mac和pid的设备发现的数据
                        stop = onDeviceDiscover(deviceMac, pid, dstIP, dstPort, deviceNotify);
                    }
                }
                break;
        }

        // The subclass's return value is passed back to the UDP layer unchanged.
        return stop;
    }

    /**
     * 当发现设备时
     *
     * @param deviceMac    设备mac
     * @param pid          设备pid
     * @param dstIP        设备IP
     * @param dstPort      端口
     * @param deviceNotify 设备发现的具体信息
     */
    public abstract boolean onDeviceDiscover(@NotNull String deviceMac, @NotNull String pid, @NotNull String dstIP, int dstPort, @NotNull TlvDeviceNotify deviceNotify);
}
