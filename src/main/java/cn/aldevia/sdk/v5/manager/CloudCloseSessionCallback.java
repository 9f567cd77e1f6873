/*
 * Reacts to the end of a request to close a device's cloud session. Failure and completion run the
 * same teardown: the device's stored close callback is released, its cloud online ping is
 * unscheduled and its cloud state is reported as not connected.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.task.Task;

import org.jetbrains.annotations.NotNull;

/**
 * 关闭云端通道回调
 */
class CloudCloseSessionCallback extends InternalCallback<XLinkCoreDevice> {

    public static final String TAG = "CloudCloseSessionCallback";

    public CloudCloseSessionCallback() {}

    @Override
    public void onFail(Task<XLinkCoreDevice> task, XLinkCoreException exception) {
        handleCloseResult();
    }

    @Override
    public void onComplete(Task<XLinkCoreDevice> task, XLinkCoreDevice object) {
        handleCloseResult();
    }

    /**
     * 处理关闭结果
     */
    private void handleCloseResult() {

        // mDevTag comes from InternalCallback; if the manager no longer holds this device, nothing
        // is torn down.
        XLinkInnerDevice innerDevice = XLinkDeviceManager.getInstance().getInnerDevice(mDevTag);
        if(innerDevice != null) {
            XLog.d(TAG, "close cloud session success and changed to " +
                    "DISCONNECTED:" + mDevTag);
            innerDevice.releaseCloudCloseSessionCallback();
            XLinkDeviceManager.getInstance().unscheduleDeviceCloudOnlinePing(innerDevice);
            XLinkDeviceManager.getInstance().handleDeviceCloudStateChanged(mDevTag, false);
        }
    }

    @NotNull
    @Override
    public String getTag() {
        return TAG;
    }
}
