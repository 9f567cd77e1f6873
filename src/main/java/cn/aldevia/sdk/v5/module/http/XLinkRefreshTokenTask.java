/*
 * Exchanges a stored refresh token for a new access token. The Builder holds an XLinkUser (a fresh
 * one or one supplied by the caller) and an auth resource. The task reads both back through
 * getBuilder when it validates, when it builds the call and when it maps the result.
 * getUserAuthorize fills the holder from the parent authorize task with the new tokens from the
 * response. It carries uid and auth string over from the builder's user, because the response does
 * not supply them.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUser;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkRefreshTokenTask extends XLinkAuthorizeRequestTask<UserApi.TokenRefreshResponse> {
    private static final String TAG = "XLinkRefreshTokenTask";

    public static Builder newBuilder() {
        return new Builder();
    }

    public XLinkRefreshTokenTask(Builder builder) {
        super(builder);
        setTaskName(TAG);
    }

    @Override
    public XLinkCoreException checkIsInvalidRequestParams() {
        Builder builder = (Builder) getBuilder();
        // All three fields must be present: refresh token, auth string and a positive uid. If any
        // one is missing, the task fails with 400602 before any network call.
        if (StringUtil.isEmpty(builder.user.getRefreshToken())
                || StringUtil.isEmpty(builder.user.getAuthString())
                || builder.user.getUid() <= 0) {
            return new XLinkCoreException("refresh token is null", 400602);
        }
        return null;
    }

    @NotNull
    @Override
    public HttpRunnable<UserApi.TokenRefreshResponse> provideApiCall() {
        Builder builder = (Builder) getBuilder();
        // Only the refresh token is sent. The uid and auth string are reused from the local user
        // when the result is mapped.
        return XLinkHttpProxy.getInstance().refreshToken(builder.user.getRefreshToken());
    }

    @Override
    public void getUserAuthorize(UserApi.TokenRefreshResponse result, @NotNull UserAuthorizedHolder holder) {
        Builder builder = (Builder) getBuilder();
        holder.user.setRefreshToken(result.refreshToken);
        holder.user.setAccessToken(result.accessToken);
        holder.user.setUid(builder.user.getUid());
        holder.user.setAuthString(builder.user.getAuthString());
        // expireIn arrives as text. Example: "7200" becomes 7200. A value that Integer.parseInt
        // rejects, including null, keeps the builder user's previous expiry instead.
        try {
            holder.user.setExpiredTime(Integer.parseInt(result.expireIn));
        } catch (NumberFormatException e) {
            holder.user.setExpiredTime(builder.user.getExpiredTime());
        }
        // Comes from the builder, which defaults it to the SDK config. setAuthResource can
        // override it, including with null.
        holder.authResource = builder.authResource;
    }

    public final static class Builder extends XLinkAuthorizeRequestTask.Builder<XLinkRefreshTokenTask, Builder, UserApi.TokenRefreshResponse> {
        private XLinkUser user;
        private String authResource;

        private Builder() {
            // Clears the parent builder's waiting-for-CM-connected flag for this task.
            setWaitingCMConnected(false);
            user = new XLinkUser();
            authResource = XLinkSDK.getConfig().getAuthResource();
        }

        public Builder setAuthResource(@Nullable String authResource) {
            this.authResource = authResource;
            return this;
        }

        public Builder setAuthString(@NotNull String authString) {
            user.setAuthString(authString);
            return this;
        }

        public Builder setRefreshToken(@NotNull String refreshToken) {
            user.setRefreshToken(refreshToken);
            return this;
        }

        public Builder setUserId(int userId) {
            user.setUid(userId);
            return this;
        }

        /**
         * Replaces the whole user and drops values given earlier to setAuthString, setRefreshToken
         * or setUserId. Setters called afterwards modify the caller's object itself.
         */
        public Builder setXLinkUser(@NotNull XLinkUser user) {
            this.user = user;
            return this;
        }

        @Override
        public XLinkRefreshTokenTask build() {
            return new XLinkRefreshTokenTask(this);
        }

        /**
         * Only delegates. This task's validation and request never read a corp id.
         */
        @Deprecated
        @Override
        public Builder setCorpId(String corpId) {
            return super.setCorpId(corpId);
        }
    }
}
