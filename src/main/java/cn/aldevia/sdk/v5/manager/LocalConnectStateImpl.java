/*
 * Reacts to local connection changes that the core layer reports for one device. The core device's
 * data is first merged into the matching inner device's holder. A CONNECTED state then runs the
 * local state handling, and a DISCONNECTED state disconnects the device locally and waits for a
 * reconnect. Other states only merge, and devices the manager does not hold are ignored.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.DeviceConnectionChangedListener;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreLocalConnectionState;

import org.jetbrains.annotations.NotNull;

class LocalConnectStateImpl implements DeviceConnectionChangedListener {
    public static final String TAG = "LocalConnectStateImp";

    public LocalConnectStateImpl() {
    }

    @Override
    public void onDeviceConnectionStateChanged(@NotNull XLinkCoreLocalConnectionState connectionState, @NotNull XLinkCoreDevice coreDevice) {
        String deviceTag = coreDevice.getDeviceTag();
        XLinkInnerDevice innerDevice = XLinkDeviceManager.getInstance().getInnerDevice(deviceTag);
        if (innerDevice != null) {
            // The merge runs for every state and always before either handler below is called.
            innerDevice.getDeviceHolder().mergeWithCoreDevice(coreDevice);

            if (connectionState == XLinkCoreLocalConnectionState.CONNECTED) {
                XLog.d(TAG, "device client info obtained and try connect device with local state changed to CONNECTED");

                XLinkDeviceManager.getInstance().handleDeviceLocalStateChanged(deviceTag, false);
            } else if (connectionState == XLinkCoreLocalConnectionState.DISCONNECTED) {
                XLog.d(TAG, "device client info obtained and disconnect device with local state to be DISCONNECTED");
                XLinkDeviceManager.getInstance().disconnectDeviceLocalAndWaitingReconnect(innerDevice);
            }
        }
    }
}
