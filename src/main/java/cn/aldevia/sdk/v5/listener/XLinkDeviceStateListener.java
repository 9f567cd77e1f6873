/*
 * Gives a device's connection state changes and its other change events. DeviceStateListenerImpl
 * acts only on the state callback.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 设备连接状态与设备信息变化的监听
 */
public interface XLinkDeviceStateListener {

    void onDeviceStateChanged(XDevice xDevice, XDevice.State state);

    void onDeviceChanged(XDevice xDevice, XDevice.Event event);
}
