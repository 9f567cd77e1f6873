/*
 * Handles the result of fetching a pairing ticket from the cloud for the device named by mDevTag.
 * On success the ticket is stored on the inner device, the callback is released, and local pairing
 * starts at once if the device client is already connected. On failure the device is marked
 * locally DISCONNECTED and a local state check is scheduled. Both paths do nothing if the manager
 * no longer holds the device.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

class GetTicketCloudCallback extends InternalCallback<byte[]> {
    public static final String TAG = "GetTicketCloudCallback";

    public GetTicketCloudCallback() {
    }

    @NotNull
    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onFail(Task<byte[]> task, XLinkCoreException ex) {
        XLinkInnerDevice innerDeviceRef = XLinkDeviceManager.getInstance().getInnerDevice(mDevTag);
        if (innerDeviceRef != null) {
            XLog.d(TAG, mDevTag + " get cloud ticket for connection fail:" + ex);
            // On failure the callback is released, so the local state check queued 5000 ms later
            // can fetch a ticket again, and the device is marked DISCONNECTED.
            innerDeviceRef.releaseGetTicketCloudCallback();
            XLinkDeviceManager.getInstance().changInnerDevState(innerDeviceRef, XDevice.State.DISCONNECTED, StateSource.LOCAL);
            XLinkDeviceManager.getInstance().retryHandleLocalStateChangedLater(mDevTag, 5000);
        }
    }

    @Override
    public void onComplete(Task<byte[]> task, byte[] result) {
        XLinkInnerDevice innerDeviceRef = XLinkDeviceManager.getInstance().getInnerDevice(mDevTag);
        if (innerDeviceRef != null) {
            XLog.d(TAG, null, innerDeviceRef.getDeviceTag(), " get ticket cloud success with ticket=", ByteUtil.bytesToHex(result));

            innerDeviceRef.mTicketForPairing = result;
            // 释放此回调
            innerDeviceRef.releaseGetTicketCloudCallback();
            // 如果在回调之前已经连接了, 则需要调用localPairing
            if (XLinkCoreDeviceManager.getInstance().isDeviceClientConnected(innerDeviceRef.getDeviceTag())) {
                // 尝试再次配对
                XLog.d(TAG, null, innerDeviceRef.getDeviceTag(), " device client already connected and try paring", ByteUtil.bytesToHex(result));
                // Pairing is started here only for the already-connected case; otherwise this
                // callback just leaves the ticket stored on the device.
                XLinkDeviceManager.getInstance().localPairing(innerDeviceRef);
            }
        }
    }
}
