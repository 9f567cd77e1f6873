/*
 * Logs a user in with a phone number or email plus a password by supplying the hooks of
 * XLinkAuthorizeRequestTask. The Builder collects the credentials and the auth resource.
 * checkIsInvalidRequestParams requires a password, a corp id and at least one of phone or email,
 * and processBeforeHttpCall clears the current user and cloud connection. provideApiCall sends all
 * fields as given, and getUserAuthorize copies tokens, uid and expiry into the holder.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.restful.api.app.UserAuthApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import org.jetbrains.annotations.NotNull;

public class XLinkUserAuthorizeTask extends XLinkAuthorizeRequestTask<UserAuthApi.UserAuthResponse> {

    public static final class Builder extends XLinkAuthorizeRequestTask.Builder<XLinkUserAuthorizeTask, XLinkUserAuthorizeTask.Builder, UserAuthApi.UserAuthResponse> {

        public String mPhone;
        public String mPhoneZone;
        public String mEmail;
        public String mPwd;
        /**
         * Read from the SDK config when the builder is created; setAuthResource can replace it.
         */
        public String mResource = XLinkSDK.getConfig().getAuthResource();

        @Override
        public XLinkUserAuthorizeTask build() {
            return new XLinkUserAuthorizeTask(this);
        }

        @Deprecated
        public XLinkUserAuthorizeTask.Builder setAuthResource(String resource){
            mResource = resource;
            return this;
        }

        /**
         * setEmail and setPhone share mPwd, so the last of them called supplies the password; if
         * both address fields are set, both are sent.
         */
        public XLinkUserAuthorizeTask.Builder setEmail(String email, String pwd) {
            mEmail = email;
            mPwd = pwd;
            return this;
        }

        public XLinkUserAuthorizeTask.Builder setPhone(String p, String pwd) {
            mPhone = p;
            mPwd = pwd;
            return this;
        }

        /**
         * Optional; passed through even when null.
         */
        public XLinkUserAuthorizeTask.Builder setPhoneZone(String zone) {
            mPhoneZone = zone;
            return this;
        }
    }

    public static XLinkUserAuthorizeTask.Builder newBuilder() {
        return new XLinkUserAuthorizeTask.Builder();
    }


    private final static String TAG = "XLinkUserAuthorizeTask";
    /**
     * Held by reference, so changes made to the builder after build still reach the request hooks.
     */
    public XLinkUserAuthorizeTask.Builder mBuilder;


    public XLinkUserAuthorizeTask(XLinkUserAuthorizeTask.Builder builder) {
        super(builder);
        mBuilder = builder;
        setTaskName(TAG);

    }

    @Override
    public void processBeforeHttpCall() {
        XLinkUserManager.getInstance().cleanBeforeLogout();
        XLinkSDK.disconnectCloud();
    }


    @Override
    public void getUserAuthorize(UserAuthApi.UserAuthResponse response, @NotNull UserAuthorizedHolder responseHolder) {
        responseHolder.user.setAuthString(response.authorize);
        responseHolder.user.setAccessToken(response.accessToken);
        responseHolder.user.setRefreshToken(response.refreshToken);
        responseHolder.user.setUid(response.userId);
        responseHolder.user.setExpiredTime(response.expireIn);
        // Records the resource actually sent, which differs from the config value when
        // setAuthResource was used.
        responseHolder.authResource = mBuilder.mResource;
    }

    @NotNull
    @Override
    public HttpRunnable<UserAuthApi.UserAuthResponse> provideApiCall() {
        return XLinkHttpProxy.getInstance()
                .authorizeUser(mBuilder.mCorpId, mBuilder.mPhone, mBuilder.mPhoneZone, mBuilder.mEmail, mBuilder.mPwd,mBuilder.mResource);
    }

    @Override
    public XLinkCoreException checkIsInvalidRequestParams() {
        // Example: phone set, email empty, password and corp id set passes; phone and email both
        // empty fails with code 400602, whatever else is set.
        if((StringUtil.isEmpty(mBuilder.mPhone) && StringUtil.isEmpty(mBuilder.mEmail))
            || StringUtil.isEmpty(mBuilder.mPwd) || StringUtil.isEmpty(mBuilder.mCorpId)){
            return new XLinkCoreException("corpId or phone or email or password is null",400602);
        }
        return null;
    }

}
