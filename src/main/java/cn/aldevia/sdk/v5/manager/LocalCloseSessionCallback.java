/*
 * Finishes closing a device's local session. On success the callback first releases its own slot
 * on the inner device. On either result it then marks the device locally DISCONNECTED and reruns
 * the local state handling for its tag. A device no longer held by the manager is ignored on both
 * paths.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.core.model.XLinkCoreOpenLocalSessionResult;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;

class LocalCloseSessionCallback extends InternalCallback<XLinkCoreOpenLocalSessionResult> {
    public static final String TAG = "LocalCloseSessionCallback";

    public LocalCloseSessionCallback() {
    }

    @NotNull
    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onFail(Task<XLinkCoreOpenLocalSessionResult> task, XLinkCoreException ex) {
        XLinkInnerDevice innerDeviceRef = XLinkDeviceManager.getInstance().getInnerDevice(mDevTag);
        if (innerDeviceRef != null) {
            // Failure skips the release done in onComplete but otherwise takes the same two steps
            // in the same order.
            XLinkDeviceManager.getInstance().changInnerDevState(innerDeviceRef, XDevice.State.DISCONNECTED, StateSource.LOCAL);
            XLinkDeviceManager.getInstance().handleDeviceLocalStateChanged(mDevTag, false);
        }
    }

    @Override
    public void onComplete(Task<XLinkCoreOpenLocalSessionResult> task, XLinkCoreOpenLocalSessionResult result) {
        XLinkInnerDevice innerDeviceRef = XLinkDeviceManager.getInstance().getInnerDevice(mDevTag);
        if (innerDeviceRef != null) {
            XLog.d(TAG, "close local session success and changed to DISCONNECTED:" + innerDeviceRef.getDeviceTag());
            // 释放该回调
            innerDeviceRef.releaseLocalCloseSessionCallback();
            XLinkDeviceManager.getInstance().changInnerDevState(innerDeviceRef, XDevice.State.DISCONNECTED, StateSource.LOCAL);
            XLinkDeviceManager.getInstance().handleDeviceLocalStateChanged(mDevTag, false);
        }
    }
}
