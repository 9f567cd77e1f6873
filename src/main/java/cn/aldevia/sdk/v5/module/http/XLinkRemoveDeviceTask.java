/*
 * Unsubscribes a user from a device and drops the device from the local device manager. execute
 * validates parameters itself rather than through checkIsInvalidRequestParams. If a pairing
 * session is valid for the device's MAC, it first removes the subscribed pairing info through the
 * user manager and runs the base execute, which sends the unsubscribe call, only from that
 * removal's success callback. On success, interruptApiResult removes the device locally and lets
 * the base set the result. onRetry treats error 4001034 as a device that is already removed.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.common.http.SimpleHttpCallback;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import org.jetbrains.annotations.NotNull;

public class XLinkRemoveDeviceTask extends XLinkHttpRequestTask<String> {
    private final static String TAG = "XLinkRemoveDeviceTask";

    /**
     * The Builder stores the device manager's instance when one exists, so local removal acts on
     * the managed object.
     */
    private XDevice mXDevice;
    private int mUserId;

    public XLinkRemoveDeviceTask(Builder builder) {
        super(builder);
        mXDevice = builder.mXDevice;
        mUserId = builder.mUserId;
        setTaskName(TAG);
    }

    private boolean checkIfParamsValid() {
        // The id passes through getCurrentUserIdIfUserInvalid before any check, so the resolved
        // value is what gets validated and later sent by provideApiCall.
        mUserId = XLinkUserManager.getCurrentUserIdIfUserInvalid(mUserId);
        // Checks run in this order: device present, product id non-empty, device id non-zero, user
        // id valid. The first failure sets its own error code and the method returns false.
        if (mXDevice == null) {
            setError(new XLinkCoreException("xDevice is null", 400405));
        } else if (StringUtil.isEmpty(mXDevice.getProductId())) {
            setError(new XLinkCoreException("productId is empty", 400602));
        } else if (mXDevice.getDeviceId() == 0) {
            setError(new XLinkCoreException("invalid device id", 400406));
        } else if (XLinkUserManager.isInvalidUserId(mUserId)) {
            setError(new XLinkCoreException("invalid userId:" + mUserId, 400601));
        } else {
            return true;
        }
        return false;
    }

    private void doRemoveDevicePairingInfo() throws Exception {
        // Reads mXDevice without a null check, which relies on checkIfParamsValid having passed.
        XLog.d(TAG, "removing device pairing info: " + mXDevice.getMacAddress());
        // current task only remove pairing info if current device pairing session is valid.
        if (!CoreDeviceHelper.isPairingSessionValid(mXDevice.getMacAddress())) {
            // unsubscribe actual device.
            super.execute();
            return;
        }
        // remove device pairing info, then unsubscribe the device.
        XLinkUserManager.getInstance().removeDeviceSubscribedInfo(XLinkUserManager.getCurrentUserIdIfUserInvalid(0), mXDevice.getDeviceId(), mXDevice.getMacAddress(), new SimpleHttpCallback() {
            @Override
            public void onError(int code, Throwable error) {
                // If removing the pairing info fails, the attempt ends without sending the
                // unsubscribe request.
                setError(error);
            }

            @Override
            public void onSuccess(Object o) {
                try {
                    XLog.d(TAG, "remove device pairing info success, now unsubscribe device: " + mXDevice.getMacAddress());
                    // The qualified super call is required inside the anonymous callback. A plain
                    // execute() would re-enter this class's override and repeat validation and
                    // pairing removal.
                    XLinkRemoveDeviceTask.super.execute();
                } catch (Exception e) {
                    setError(e);
                }
            }
        });
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    @Override
    public void execute() throws Exception {
        // When validation fails, the error has already been set inside checkIfParamsValid, so
        // nothing more is done here.
        if (checkIfParamsValid()) {
            doRemoveDevicePairingInfo();
        }
    }

    @Override
    public boolean onRetry(Result<String> result) {
        int errorType = XLinkErrorCodeHelper.getErrorCodeFromException(result.error);
        // The variable holds an error code despite its name. Code 4001034 counts as success: the
        // device is removed locally, the result becomes an empty string and no retry follows.
        if (errorType == 4001034) {
            XLinkDeviceManager.getInstance().removeDevice(mXDevice);
            setResult("", true);
            return false;
        }
        return super.onRetry(result);
    }

    @NotNull
    @Override
    public HttpRunnable<String> provideApiCall() {
        // The body is a plain String, so success needs no parsing beyond the base's null check.
        return XLinkHttpProxy.getInstance().unsubscribeDevices(mUserId, mXDevice.getDeviceId());
    }

    @Override
    public boolean interruptApiResult(@NotNull String result) {
        // The local removal happens first, and the base hook returns false, so the base callback
        // still sets the result.
        XLinkDeviceManager.getInstance().removeDevice(mXDevice);
        return super.interruptApiResult(result);
    }

    public static final class Builder extends XLinkHttpRequestTask.Builder<XLinkRemoveDeviceTask, Builder, String> {
        private XDevice mXDevice;
        private int mUserId;

        private Builder() {
            // Goes through the overridden setTimeout, giving a total of 30000 and 30100 per
            // attempt in place of the default 15000.
            setTimeout(30000);
        }

        public Builder setUserId(int userId) {
            mUserId = userId;
            return this;
        }

        public Builder setXDevice(XDevice device) {
            // Swaps in the device manager's instance of the device when one exists.
            mXDevice = DeviceHelper.getDeviceIfExistInDeviceMgr(device);
            return this;
        }

        @Override
        public XLinkRemoveDeviceTask build() {
            return new XLinkRemoveDeviceTask(this);
        }
    }
}
