/*
 * Logs a user in with a phone number and an SMS verification code. Before the request,
 * processBeforeHttpCall clears the previous user state and disconnects the cloud, so each login
 * starts logged out. The request sends the builder's corp id, phone, code and zone plus the
 * configured auth resource. getUserAuthorize copies tokens, uid, auth string and expiry from the
 * response into the holder. onStop disconnects the cloud again when the task ends with error
 * 300101.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import org.jetbrains.annotations.NotNull;

public class XLinkSmsAuthorizeTask extends XLinkAuthorizeRequestTask<UserAuthApi.UserSmsAuthResponse> {
    private final static String TAG = "XLinkSmsAuthorizeTask";

    public static Builder newBuilder() {
        return new Builder();
    }

    public XLinkSmsAuthorizeTask(Builder builder) {
        super(builder);
        setTaskName(TAG);
    }

    @Override
    public XLinkCoreException checkIsInvalidRequestParams() {
        Builder builder = (Builder) getBuilder();
        // Only phone and corp id are required. The verify code and phone zone are not checked and
        // are sent as they are, possibly null.
        if (StringUtil.isEmpty(builder.phone) || StringUtil.isEmpty(builder.mCorpId)) {
            return new XLinkCoreException("request phone and corpId params", 400601);
        }
        return null;
    }

    @Override
    public void onStop(Task<UserAuthApi.UserSmsAuthResponse> task, Result<UserAuthApi.UserSmsAuthResponse> result) {
        // The error is wrapped only to read its code. Only 300101 triggers the disconnect, and the
        // base onStop runs in every case.
        if (result.error != null && XLinkErrorCodeHelper.wrapXLinkCoreException(result.error).getErrorCode() == 300101) {
            XLinkCloudConnectionManager.getInstance().disconnect();
        }
        super.onStop(task, result);
    }

    @Override
    public void processBeforeHttpCall() {
        // Runs each time execute passes validation. User state is cleaned before the cloud is
        // disconnected.
        XLinkUserManager.getInstance().cleanBeforeLogout();
        XLinkSDK.disconnectCloud();
    }

    @NotNull
    @Override
    public HttpRunnable<UserAuthApi.UserSmsAuthResponse> provideApiCall() {
        Builder builder = (Builder) getBuilder();
        return XLinkHttpProxy.getInstance().authorizeSmsUser(builder.mCorpId, builder.phone,
                builder.verifyCode, builder.phoneZone, XLinkSDK.getConfig().getAuthResource());
    }

    @Override
    public void getUserAuthorize(UserAuthApi.UserSmsAuthResponse result, @NotNull UserAuthorizedHolder holder) {
        holder.user.setAccessToken(result.accessToken);
        holder.user.setUid(result.userId);
        holder.user.setRefreshToken(result.refreshToken);
        holder.user.setAuthString(result.authorize);
        holder.user.setExpiredTime(result.expireIn);
        // Read from the config at result time, which is the same source the request used.
        holder.authResource = XLinkSDK.getConfig().getAuthResource();
    }

    public static class Builder extends XLinkAuthorizeRequestTask.Builder<XLinkSmsAuthorizeTask, Builder, UserAuthApi.UserSmsAuthResponse> {
        /**
         * These fields are public and stay null until set, directly or through the setters below.
         */
        public String phone = null;
        public String verifyCode = null;
        public String phoneZone = null;

        public Builder setPhone(@NotNull String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setPhoneZone(@NotNull String phoneZone) {
            this.phoneZone = phoneZone;
            return this;
        }

        public Builder setVerifyCode(@NotNull String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }

        @Override
        public XLinkSmsAuthorizeTask build() {
            return new XLinkSmsAuthorizeTask(this);
        }
    }
}
