/*
 * Default DeviceManageInterceptor that leaves device management to XLinkDeviceManager. It reports
 * cloud state from the inner device only while the cloud connection is up, and reports local state
 * straight from the inner device. Both boolean hooks return false and the device lifecycle
 * callbacks do nothing. The constructor registers a state listener with XLinkDeviceManager, which
 * release removes again.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkCoreDeviceManageInterceptor implements DeviceManageInterceptor {

    private static final String TAG = "XLinkCoreDeviceManageInterceptor";
    private final DeviceStateListenerImpl deviceStateListener = new DeviceStateListenerImpl();

    public XLinkCoreDeviceManageInterceptor() {
        XLinkDeviceManager.getInstance().addDeviceStateListener(deviceStateListener);
    }

    @NotNull
    @Override
    public XDevice.State interceptDeviceCloudState(@Nullable XLinkInnerDevice localState) {
        // Example: with the cloud connected and the device's cloud state CONNECTED, the result is
        // CONNECTED. With the cloud disconnected, the result is DISCONNECTED whatever the device
        // holds. A null device also gives DISCONNECTED.
        return XLinkCloudConnectionManager.getInstance().isCloudConnected() ? (null != localState ? localState.getCloudState() : XDevice.State.DISCONNECTED) : XDevice.State.DISCONNECTED;
    }

    @NotNull
    @Override
    public XDevice.State interceptDeviceLocalState(@Nullable XLinkInnerDevice localState) {
        // A null device gives DISCONNECTED; otherwise the device's own local state is returned
        // unchanged.
        return null != localState ? localState.getLocalState() : XDevice.State.DISCONNECTED;
    }

    @Override
    public boolean interceptLocalConnection(@NotNull String devTag) {
        return false;
    }

    @Override
    public boolean handleDeviceLocalStateChanged(@NotNull XLinkInnerDevice innerDevice, boolean isConnected) {
        return false;
    }

    @Override
    public void removeDevice(@NotNull String deviceTag) {
    }

    @Override
    public void disconnectedDevice(@NotNull String deviceTag) {

    }

    @Override
    public void connectedDevice(@NotNull String deviceTag) {

    }

    @Override
    public void release() {
        XLinkDeviceManager.getInstance().removeDeviceStateListener(deviceStateListener);
    }
}
