package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.model.XDevice;

/**
 * Tells the device manage interceptor when a device connects or disconnects, which the interceptor
 * hooks connectedDevice and disconnectedDevice rely on.
 */
class DeviceStateListenerImpl implements XLinkDeviceStateListener {

    @Override
    public void onDeviceStateChanged(XDevice device, XDevice.State state) {
        DeviceManageInterceptor interceptor = XLinkDeviceManager.getInstance().mDeviceManageInterceptor;
        if (interceptor == null) {
            return;
        }
        if (state == XDevice.State.CONNECTED) {
            interceptor.connectedDevice(device.getDeviceTag());
        } else if (state == XDevice.State.DISCONNECTED) {
            interceptor.disconnectedDevice(device.getDeviceTag());
        }
    }

    @Override
    public void onDeviceChanged(XDevice device, XDevice.Event event) {
    }
}
