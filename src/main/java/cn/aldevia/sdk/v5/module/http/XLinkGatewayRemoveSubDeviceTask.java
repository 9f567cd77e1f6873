/*
 * Removes a gateway sub-device for the current user. The HTTP call unsubscribes the user from the
 * sub-device. Only when that succeeds is the device dropped from XLinkDeviceManager and an unpair
 * task started on the gateway. The unpair task runs on its own with an empty listener, so its
 * outcome never changes this task's result.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.task.TaskListenerAdapter;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayUnpairSubDeviceTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import org.jetbrains.annotations.NotNull;

/**
 * 删除网关的子设备：取消当前用户对子设备的订阅，成功后从设备管理中移除子设备，并让网关解除与它的配对。
 * The unpairing is not waited for: a gateway that is offline keeps no device the user can reach.
 */
public class XLinkGatewayRemoveSubDeviceTask extends XLinkHttpRequestTask<String> {
    private static final String TAG = "XLinkGatewayRemoveSubDeviceTask";

    private final XDevice mGateway;
    private final XDevice mSubDevice;
    /**
     * Set in checkIsInvalidRequestParams and read by provideApiCall.
     */
    private int mUserId;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayRemoveSubDeviceTask(Builder builder) {
        super(builder);
        mGateway = builder.mXDevice;
        mSubDevice = builder.mTargetDevice;
        setTaskName(TAG);
    }

    @Override
    public XLinkCoreException checkIsInvalidRequestParams() {
        mUserId = XLinkUserManager.getInstance().getUid();
        // Null devices and a zero sub-device id are rejected with separate codes, 400405 and
        // 400406, before the user check.
        if (mGateway == null || mSubDevice == null) {
            return new XLinkCoreException("gateway or sub device is null", 400405);
        }
        if (mSubDevice.getDeviceId() == 0) {
            return new XLinkCoreException("invalid device id", 400406);
        }
        // The user id is read before the device checks, so it is set even when those checks fail.
        if (XLinkUserManager.isInvalidUserId(mUserId)) {
            return new XLinkCoreException("invalid userId:" + mUserId, 400601);
        }
        return null;
    }

    @NotNull
    @Override
    public HttpRunnable<String> provideApiCall() {
        return XLinkHttpProxy.getInstance().unsubscribeDevices(mUserId, mSubDevice.getDeviceId());
    }

    @Override
    public boolean interruptApiResult(@NotNull String result) {
        // Local removal happens only after the server confirms the unsubscribe.
        XLinkDeviceManager.getInstance().removeDevice(mSubDevice);
        // The empty listener ignores the unpair result, and this task's result does not wait for
        // it.
        XLinkSDK.startTask(XLinkGatewayUnpairSubDeviceTask.newBuilder()
                .setXDevice(mGateway)
                .setTargetDevice(mSubDevice)
                .setListener(new TaskListenerAdapter<XDevice>() {
                })
                .build());
        // Leaves it to the base class whether the result is held back.
        return super.interruptApiResult(result);
    }

    public static final class Builder extends XLinkHttpRequestTask.Builder<XLinkGatewayRemoveSubDeviceTask, Builder, String> {
        private XDevice mXDevice;
        private XDevice mTargetDevice;

        private Builder() {
        }

        /**
         * 设置网关设备
         */
        public Builder setXDevice(XDevice gateway) {
            // The setters store what DeviceHelper.getDeviceIfExistInDeviceMgr returns for the
            // given device, not necessarily the object passed in.
            mXDevice = DeviceHelper.getDeviceIfExistInDeviceMgr(gateway);
            return this;
        }

        /**
         * 设置要删除的子设备
         */
        public Builder setTargetDevice(XDevice subDevice) {
            mTargetDevice = DeviceHelper.getDeviceIfExistInDeviceMgr(subDevice);
            return this;
        }

        @Override
        public XLinkGatewayRemoveSubDeviceTask build() {
            return new XLinkGatewayRemoveSubDeviceTask(this);
        }
    }
}
