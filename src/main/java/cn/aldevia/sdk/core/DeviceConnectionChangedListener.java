package cn.aldevia.sdk.core;

import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreLocalConnectionState;

import jf.d_2;

/**
 * description: 设备连接状态发生变化回调
 **/
public interface DeviceConnectionChangedListener {

    /**
     * Reports the new local connection state together with the device it concerns.
     */
    void onDeviceConnectionStateChanged(@d_2 XLinkCoreLocalConnectionState connectionState, @d_2 XLinkCoreDevice device);
}
