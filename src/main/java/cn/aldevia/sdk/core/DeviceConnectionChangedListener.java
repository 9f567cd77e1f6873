/*
 * Callback with one method, invoked with the new local connection state and the affected device,
 * both declared non-null.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreLocalConnectionState;

import org.jetbrains.annotations.NotNull;

/**
 * description: 设备连接状态发生变化回调
 **/
public interface DeviceConnectionChangedListener {

    void onDeviceConnectionStateChanged(@NotNull XLinkCoreLocalConnectionState connectionState, @NotNull XLinkCoreDevice device);
}
