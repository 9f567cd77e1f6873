/*
 * Fetches the list of devices a user is subscribed to, as a retrying HTTP request task. The
 * Builder collects user id, version and filter, and the constructor copies them into the task. The
 * base task calls checkIsInvalidRequestParams before provideApiCall, so a missing user id is
 * resolved before the request is built.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;

import org.jetbrains.annotations.NotNull;

public class XLinkGetDeviceListTask extends XLinkHttpRequestTask<DeviceApi.SubscribeDevicesResponse> {
    private static final String TAG = "XLinkGetDeviceListTask";

    private int mUserId;
    private int mVersion;
    private String[] mFilter;

    public static Builder newBuilder() {
        return new Builder();
    }

    public XLinkGetDeviceListTask(Builder builder) {
        super(builder);
        mUserId = builder.mUserId;
        mVersion = builder.mVersion;
        mFilter = builder.mFilter;
        setTaskName(TAG);
    }

    @Override
    public XLinkCoreException checkIsInvalidRequestParams() {
        // A non-positive id falls back to the logged-in uid, and this path writes the result back
        // into mUserId, so provideApiCall sends the resolved id. Example: built with userId 0
        // while the manager's uid is 17, the request goes out for user 17.
        if (mUserId <= 0) {
            mUserId = XLinkUserManager.getInstance().getUid();
            if (mUserId <= 0) {
                return new XLinkCoreException("invalid userId:" + mUserId, 400602);
            }
        } else if (StringUtil.isEmpty(XLinkUserManager.getInstance().getAccessToken())) {
            return new XLinkCoreException("access token requests not null", 400602);
        }
        return null;
    }

    @NotNull
    @Override
    public HttpRunnable<DeviceApi.SubscribeDevicesResponse> provideApiCall() {
        // The filter is passed exactly as set and stays null if setFilter was never called.
        return XLinkHttpProxy.getInstance().getSubseribedDevices(mUserId, mVersion, mFilter);
    }

    public static class Builder extends XLinkHttpRequestTask.Builder<XLinkGetDeviceListTask, Builder, DeviceApi.SubscribeDevicesResponse> {
        private int mUserId;
        /**
         * Requests use version 0 unless setVersion is called.
         */
        private int mVersion = 0;
        private String[] mFilter;

        public Builder setFilter(String[] filter) {
            mFilter = filter;
            return this;
        }

        public Builder setUserId(int userId) {
            mUserId = userId;
            return this;
        }

        public Builder setVersion(int version) {
            mVersion = version;
            return this;
        }

        @Override
        public XLinkGetDeviceListTask build() {
            return new XLinkGetDeviceListTask(this);
        }
    }
}
