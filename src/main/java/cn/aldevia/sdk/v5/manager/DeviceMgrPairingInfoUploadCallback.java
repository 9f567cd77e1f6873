/*
 * Receives the result of one pairing-info upload for a single device tag. Success removes the tag
 * from the device manager's pending uploads. An error schedules a background retry pass (message
 * 105) ten seconds later, unless one is already queued. Many failing devices therefore share one
 * retry pass.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.http.SimpleHttpCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 上传配对信息回调类
 */

class DeviceMgrPairingInfoUploadCallback
        extends SimpleHttpCallback<DeviceApi.DeviceInfo> {
    private final static String TAG = "DeviceMgrPairingInfoUploadCallback";
    public String devTag;

    public DeviceMgrPairingInfoUploadCallback(@NotNull String devTag) {
        this.devTag = devTag;
    }

    @Override
    public void onSuccess(@Nullable DeviceApi.DeviceInfo deviceInfo) {
        XLog.d(TAG, null, devTag, " upload pairing info successfully and remove");
        XLinkDeviceManager.getInstance().cancelUploadDevicesPairingInfo(devTag);
    }

    @Override
    public void onError(int code, Throwable e) {
        XLog.d(TAG, null, devTag, " upload pairing info fail and try later");
        XMessageable message;

        XHandlerable handler = XLinkDeviceManager.getInstance().mHandler;
        // The hasXMessage check keeps several failures from queueing duplicate retries, and the
        // 10000 ms delay equals 10 seconds; with no handler no retry is scheduled.
        if (handler != null &&
            !handler.hasXMessage(105)) {
            message = XLinkHandlerHelper.getInstance()
                    .getMessageable(105);
            XLinkDeviceManager.getInstance().mHandler
                    .sendXMessageDelayed(message, 10000L);
        }
    }
}
