package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.v5.model.XDevice;

import jf.d_2;
import jf.e_2;

/**
 * Cloud state counts only while CM is connected, and local state passes through. Local connection
 * and local state handling are never intercepted.
 */
public class XLinkCoreDeviceManageInterceptor implements DeviceManageInterceptor {

    private static final String TAG = "XLinkCoreDeviceManageInterceptor";
    private final DeviceStateListenerImpl deviceStateListener = new DeviceStateListenerImpl();

    /**
     * Registers a state listener at construction. release() removes it.
     */
    public XLinkCoreDeviceManageInterceptor() {
        XLinkDeviceManager.getInstance().addDeviceStateListener(deviceStateListener);
    }

    @d_2
    @Override
    public XDevice.State interceptDeviceCloudState(@e_2 XLinkInnerDevice localState) {
        // A null device and a missing CM connection both yield DISCONNECTED.
        return XLinkCloudConnectionManager.getInstance().isCloudConnected() ? (null != localState ? localState.getCloudState() : XDevice.State.DISCONNECTED) : XDevice.State.DISCONNECTED;
    }

    @d_2
    @Override
    public XDevice.State interceptDeviceLocalState(@e_2 XLinkInnerDevice localState) {
        return null != localState ? localState.getLocalState() : XDevice.State.DISCONNECTED;
    }

    @Override
    public boolean interceptLocalConnection(@d_2 String devTag) {
        return false;
    }

    @Override
    public boolean handleDeviceLocalStateChanged(@d_2 XLinkInnerDevice innerDevice, boolean isConnected) {
        return false;
    }

    @Override
    public void removeDevice(@d_2 String s) {
    }

    @Override
    public void disconnectedDevice(@d_2 String s) {

    }

    @Override
    public void connectedDevice(@d_2 String s) {

    }

    @Override
    public void release() {
        XLinkDeviceManager.getInstance().removeDeviceStateListener(deviceStateListener);
    }
}
