/*
 * Receives devices found by local discovery and asks the advertiser to connect to the ones the
 * device manager still needs. The device tag is built from product key and MAC address. That tag
 * is what isNeed2ConnectDevice checks.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.advertiser.AbsDeviceDiscoverListener;
import cn.aldevia.sdk.core.advertiser.XLinkAdvertiser;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceNotify;

import org.jetbrains.annotations.NotNull;

/**
 * 设备发现组件发现事件处理类
 */
class DeviceMgrDiscoveryHandleImpl extends AbsDeviceDiscoverListener {
    private final static String TAG = "DeviceMgrDiscoveryHandleImpl";

    public DeviceMgrDiscoveryHandleImpl() {
        super(null, null);
    }

    @Override
    public boolean onDeviceDiscover(@NotNull String productKey, @NotNull String macAddress,
                                    @NotNull String ipAddress, int port,
                                    @NotNull TlvDeviceNotify notify) {

        String devTag = CoreDeviceHelper.generateDeviceTag(productKey, macAddress);

        if (XLinkDeviceManager.getInstance().isNeed2ConnectDevice(devTag)) {

            XLog.d(TAG, null, devTag, " with ip/port= ", ipAddress, ":", port,
                    " need to connect and try connect");

            XLinkAdvertiser.getInstance().requestConnectDevice(ipAddress, productKey, macAddress,
                    notify);
        }
        // Returns true for every discovered device, whether or not a connection was requested.
        return true;
    }
}
