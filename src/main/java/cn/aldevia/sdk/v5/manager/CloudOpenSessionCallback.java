/*
 * Handles the result of a request to open a device's cloud session. On success the device's stored
 * open callback is released and its cloud online ping is scheduled. On failure the ping is
 * unscheduled and the device's cloud state is reported as not connected.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;

import org.jetbrains.annotations.NotNull;

/**
 * 打开云端通道回调
 */
class CloudOpenSessionCallback extends InternalCallback<XLinkCoreDevice> {
    public static final String TAG = "CloudOpenSessionCallback";

    public CloudOpenSessionCallback() {}

    @Override
    public boolean isIgnoreError(XLinkCoreException e) {
        //错误码400203同样忽略
        return super.isIgnoreError(e) || e.getErrorCode() ==
               400203;
    }

    @Override
    public void onFail(Task<XLinkCoreDevice> task, XLinkCoreException exception) {
        // Unlike onComplete, the failure path does not release the device's open callback.
        XLinkInnerDevice innerDevice = XLinkDeviceManager.getInstance().getInnerDevice(mDevTag);
        if (innerDevice != null) {
            XLinkDeviceManager.getInstance()
                    .unscheduleDeviceCloudOnlinePing(innerDevice);
            XLinkDeviceManager.getInstance()
                    .handleDeviceCloudStateChanged(mDevTag, false);
        }
    }

    @Override
    public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice object) {
        XLinkInnerDevice innerDevice = XLinkDeviceManager.getInstance().getInnerDevice(mDevTag);
        if (innerDevice != null) {
            innerDevice.releaseCloudOpenSessionCallback();
            XLinkDeviceManager.getInstance().scheduleDeviceCloudOnlinePing(innerDevice);
        }
    }

    @NotNull
    @Override
    public String getTag() {
        return TAG;
    }
}
