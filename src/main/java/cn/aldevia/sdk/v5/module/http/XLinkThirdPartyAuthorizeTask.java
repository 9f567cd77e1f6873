/*
 * Logs a user in through a third-party identity, an open id plus that identity's access token, by
 * supplying the hooks of XLinkAuthorizeRequestTask. The Builder collects the request fields,
 * including the corp id it inherits. checkIsInvalidRequestParams rejects missing fields,
 * processBeforeHttpCall drops the current user's state and cloud connection, provideApiCall builds
 * the authorize request, and getUserAuthorize copies the response into the holder.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.app.ThirdPartyAuthApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import org.jetbrains.annotations.NotNull;

public class XLinkThirdPartyAuthorizeTask extends XLinkAuthorizeRequestTask<ThirdPartyAuthApi.AuthResponse> {

    public static final class Builder extends XLinkAuthorizeRequestTask.Builder<XLinkThirdPartyAuthorizeTask, XLinkThirdPartyAuthorizeTask.Builder,ThirdPartyAuthApi.AuthResponse> {

        /**
         * These public fields can be assigned directly, bypassing the setters.
         */
        public String mOpenId;
        public String mAccessToken;
        public String mName;
        /**
         * Defaults to OTHER; setSource ignores null, so only direct assignment can make it null.
         */
        public XLinkRestfulEnum.UserSource mSource = XLinkRestfulEnum.UserSource.OTHER;

        /**
         * Private, so callers obtain builders through newBuilder.
         */
        private Builder(){}

        @Override
        public XLinkThirdPartyAuthorizeTask build() {
            return new XLinkThirdPartyAuthorizeTask(this);
        }

        @Deprecated
        public XLinkThirdPartyAuthorizeTask.Builder setOpenId(String openId,String accessToken) {
            mAccessToken = accessToken;
            mOpenId = openId;
            return this;
        }

        public XLinkThirdPartyAuthorizeTask.Builder setAccessToken(String accessToken) {
            mAccessToken = accessToken;
            return this;
        }

        public XLinkThirdPartyAuthorizeTask.Builder setOpenId(String openId) {
            mOpenId = openId;
            return this;
        }

        public XLinkThirdPartyAuthorizeTask.Builder setName(String name){
            mName = name;
            return this;
        }

        public XLinkThirdPartyAuthorizeTask.Builder setSource(XLinkRestfulEnum.UserSource source){
            if(source!=null) {
                mSource = source;
            }
            return this;
        }
    }

    public static XLinkThirdPartyAuthorizeTask.Builder newBuilder() {
        return new XLinkThirdPartyAuthorizeTask.Builder();
    }


    private final static String TAG = "XLinkThirdPartyAuthorizeTask";
    /**
     * Held by reference, so the hooks below read the builder's fields at call time, including any
     * changes made after build.
     */
    public XLinkThirdPartyAuthorizeTask.Builder mBuilder;


    public XLinkThirdPartyAuthorizeTask(XLinkThirdPartyAuthorizeTask.Builder builder) {
        super(builder);
        mBuilder = builder;
        setTaskName(TAG);

    }

    @Override
    public void processBeforeHttpCall() {
        // Clears the current user's data and disconnects the cloud before the new login request is
        // sent.
        XLinkUserManager.getInstance().cleanBeforeLogout();
        XLinkSDK.disconnectCloud();
    }

    @Override
    public void getUserAuthorize(ThirdPartyAuthApi.AuthResponse response, @NotNull UserAuthorizedHolder responseHolder) {
        responseHolder.user.setAccessToken(response.accessToken);
        responseHolder.user.setRefreshToken(response.refreshToken);
        responseHolder.user.setUid(response.userId);
        responseHolder.user.setAuthString(response.authorize);
        responseHolder.user.setExpiredTime(response.expireIn);
        // Records the same config auth resource that provideApiCall sends, so the holder matches
        // the request.
        responseHolder.authResource = XLinkSDK.getConfig().getAuthResource();
    }

    @NotNull
    @Override
    public HttpRunnable<ThirdPartyAuthApi.AuthResponse> provideApiCall() {
        // mSource.getValue() supplies the value that is sent; the name may be null, since no check
        // covers it.
        return XLinkHttpProxy.getInstance()
                .authorizeThirdPartUser(mBuilder.mCorpId, mBuilder.mOpenId, mBuilder.mAccessToken, mBuilder.mName, mBuilder.mSource.getValue(),
                                        XLinkSDK.getConfig().getAuthResource());
    }

    @Override
    public XLinkCoreException checkIsInvalidRequestParams() {
        // Returns null when the request may proceed; an empty open id, access token or corp id, or
        // a null source, yields code 400602.
        if(StringUtil.isEmpty(mBuilder.mOpenId) || StringUtil.isEmpty(mBuilder.mAccessToken)
                || StringUtil.isEmpty(mBuilder.mCorpId) ||mBuilder.mSource==null){
            return new XLinkCoreException("accessToken or openId or corpId or source is null",400602);
        }
        return null;
    }
}
