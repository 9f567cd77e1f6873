/*
 * Sends a device-share request to the REST API as an HTTP request task. The Builder gathers the
 * device, the user identifiers (account, uid, openId with its source), expiry, mode, authority and
 * an extend string. Its defaults are 7200 for expiry, RW authority and a 30000 timeout, and build
 * rejects an openId that has no source. provideApiCall copies these fields into a
 * DeviceApi.ShareDeviceRequest and wraps the shareDevice call in a RestHttpRunnable.
 */
package cn.aldevia.sdk.v5.module.share;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.base.RestHttpRunnable;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.http.XLinkHttpRequestTask;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import org.jetbrains.annotations.NotNull;

public class XLinkShareDeviceTask extends XLinkHttpRequestTask<DeviceApi.ShareDeviceResponse> {
    private static final String TAG = "XLinkShareDeviceTask";
    private XDevice mXDevice;
    private String mAccount;
    private int mUid;
    private String mOpenId;
    private XLinkRestfulEnum.UserSource mOpenIdSource;
    private int mExpired;
    private XLinkRestfulEnum.ShareMode mMode;
    private XLinkRestfulEnum.DeviceAuthority mAuthority;
    private String mExtendString;

    public XLinkShareDeviceTask(Builder builder) {
        super(builder);
        mXDevice = builder.mXDevice;
        mAccount = builder.mAccount;
        mExpired = builder.mExpired;
        mMode = builder.mMode;
        mUid = builder.mUid;
        mOpenId = builder.mOpenId;
        mOpenIdSource = builder.mOpenIdSource;
        mAuthority = builder.mAuthority;
        mExtendString = builder.mExtendString;
        setTaskName(TAG);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends XLinkHttpRequestTask.Builder<XLinkShareDeviceTask, Builder, DeviceApi.ShareDeviceResponse> {
        private XDevice mXDevice;
        private String mAccount;
        private int mUid;
        private int mExpired = 7200;
        private XLinkRestfulEnum.ShareMode mMode;
        private String mOpenId;
        private XLinkRestfulEnum.UserSource mOpenIdSource;
        private XLinkRestfulEnum.DeviceAuthority mAuthority = XLinkRestfulEnum.DeviceAuthority.RW;
        private String mExtendString;

        public Builder setAccount(String account) {
            mAccount = account;
            return this;
        }

        public Builder setAuthority(@NotNull XLinkRestfulEnum.DeviceAuthority authority) {
            mAuthority = authority;
            return this;
        }

        public Builder setExpired(int expired) {
            mExpired = expired;
            return this;
        }

        public Builder setExtendString(String extendString) {
            mExtendString = extendString;
            return this;
        }

        public Builder setMode(@NotNull XLinkRestfulEnum.ShareMode mode) {
            mMode = mode;
            return this;
        }

        public Builder setOpenId(String openId) {
            mOpenId = openId;
            return this;
        }

        public Builder setOpenIdSource(@NotNull XLinkRestfulEnum.UserSource openIdSource) {
            mOpenIdSource = openIdSource;
            return this;
        }

        public Builder setUid(int uid) {
            mUid = uid;
            return this;
        }

        public Builder setXDevice(XDevice xDevice) {
            // Stores whatever DeviceHelper.getDeviceIfExistInDeviceMgr returns for the argument,
            // not the argument itself, so the task may hold a different XDevice instance.
            mXDevice = DeviceHelper.getDeviceIfExistInDeviceMgr(xDevice);
            return this;
        }


        private Builder() {
            setTimeout(30000);
        }

        @Override
        public XLinkShareDeviceTask build() {
            // Only a non-empty openId requires a source. A null openId builds fine without one,
            // while a non-empty openId without setOpenIdSource fails here at build time rather
            // than when the request runs.
            if (StringUtil.isNotEmpty(this.mOpenId) && mOpenIdSource == null) {
                throw new IllegalArgumentException("please setOpenIdSource");
            }
            return new XLinkShareDeviceTask(this);
        }
    }


    @Override
    public XLinkCoreException checkIsInvalidRequestParams() {
        return null;
    }

    @NotNull
    @Override
    public HttpRunnable<DeviceApi.ShareDeviceResponse> provideApiCall() {
        // mXDevice must be non-null, or getDeviceId throws NullPointerException. Every other field
        // is copied as set, so unset ones go out as null, or 0 for mUid.
        DeviceApi.ShareDeviceRequest requestBody = new DeviceApi.ShareDeviceRequest();

        requestBody.authority = mAuthority;
        requestBody.mode = mMode;
        requestBody.userId = mUid;
        requestBody.expire = mExpired;
        requestBody.deviceId = mXDevice.getDeviceId();
        requestBody.user = mAccount;

        requestBody.extend = mExtendString;
        requestBody.openId = mOpenId;
        requestBody.openIdSource = mOpenIdSource;

        // Logs the whole request body through XLog.d, including the account and openId values.
        XLog.d(TAG, "share device:" + requestBody.toString());

        return new RestHttpRunnable<>(XLinkRestful.getApplicationApi().shareDevice(requestBody));
    }

}
