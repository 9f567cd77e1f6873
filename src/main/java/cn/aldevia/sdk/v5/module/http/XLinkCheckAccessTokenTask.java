/*
 * Verifies the stored access token by requesting the current user's info over HTTP. The task's
 * result is that info, and an invalid token shows up as the request's failure.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the current access token by asking for the current user's info: an expired token makes
 * the request fail.
 */
public class XLinkCheckAccessTokenTask extends XLinkHttpRequestTask<UserApi.UserInfoResponse> {
    private static final String TAG = "XLinkCheckAccessTokenTask";

    /**
     * Takes no parameters; everything comes from the current user.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkCheckAccessTokenTask(Builder builder) {
        super(builder);
        setTaskName(TAG);
    }

    @Override
    public XLinkCoreException checkIsInvalidRequestParams() {
        // No request is made without a positive user id and a non-empty token; the task fails with
        // 400602 instead.
        if (XLinkUserManager.getInstance().getUid() <= 0
                || StringUtil.isEmpty(XLinkUserManager.getInstance().getAccessToken())) {
            return new XLinkCoreException("user id or access token is invalid", 400602);
        }
        return null;
    }

    @NotNull
    @Override
    public HttpRunnable<UserApi.UserInfoResponse> provideApiCall() {
        // The uid is read from XLinkUserManager again at call time, so if the user changed after
        // the check, the new user is the one queried.
        return XLinkHttpProxy.getInstance().getUserInfo(XLinkUserManager.getInstance().getUid());
    }

    public static final class Builder extends XLinkHttpRequestTask.Builder<XLinkCheckAccessTokenTask, Builder, UserApi.UserInfoResponse> {
        private Builder() {
        }

        @Override
        public XLinkCheckAccessTokenTask build() {
            return new XLinkCheckAccessTokenTask(this);
        }
    }
}
