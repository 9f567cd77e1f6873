/*
 * Keeps the login session consistent between UserManager and the SDK's user manager in response to
 * logout reasons, token refreshes and explicit logouts. checkLoginState acts on a logout reason. A
 * single-sign kick-off starts a token refresh that either stores new tokens and reconnects to the
 * cloud or logs out; an expired token logs out at once. Every logout path goes through
 * logoutAndStop, which clears both stores, stops the SDK and posts event 101 with an optional
 * message. redirectToLogin and showLogoutExtra carry that message to the login screen as an intent
 * extra and show it in a dialog.
 */
package com.ralralio.homecontroller.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zennelin.base.log.CLog;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.api.app.UserApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.listener.XLinkUserListener;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.module.http.XLinkRefreshTokenTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.manager.UserManager;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * desc   :用户凭证管理类
 * <p>
 */
public class TokenUtils {

    private static final String TAG = "用户凭证日志";

    private static final String LOGOUT_EXTRA = "logoutExtra";

    /**
     * Set before a kick-off check starts and cleared at the start of both refresh callbacks, so
     * further logout reasons are ignored while a check is pending.
     */
    private static volatile boolean isCheckingKickOff = false;


    /**
     * 被踢下线之后需要检测 access_token 是否失效
     */
    private static void checkAccessTokenAfterKickOff() {
        // 重新设置 accessToken 之后再刷新
        XLinkUserManager.getInstance().setUser(UserManager.getInstance().getUser());
        XLinkSDK.start();
        UserApi.TokenRefreshRequest refreshRequest = new UserApi.TokenRefreshRequest();
        // The SDK's current access token fills the request's refreshToken field.
        refreshRequest.refreshToken = XLinkUserManager.getInstance().getAccessToken();
        CLog.l(TAG, "checkAccessTokenAfterKickOff");
        XLinkRestful.getApplicationApi().refreshToken(refreshRequest).enqueue(new Callback<UserApi.TokenRefreshResponse>() {
            @Override
            public void onFailure(@NonNull Call<UserApi.TokenRefreshResponse> call, @NonNull Throwable e) {
                isCheckingKickOff = false;
                // Any transport failure ends the session with the kick-off message.
                singleKickOff(String.format("onFailure: %s", e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call<UserApi.TokenRefreshResponse> call, @NonNull Response<UserApi.TokenRefreshResponse> response) {
                isCheckingKickOff = false;
                if (response.isSuccessful()) {
                    final UserApi.TokenRefreshResponse accessToken = response.body();
                    // A successful status with no body is treated like a failed check.
                    if (accessToken == null) {
                        singleKickOff("onResponse: response.body == null");
                    } else {
                        // Exceptions while storing the new tokens or reconnecting are only logged,
                        // and the user stays logged in.
                        try {
                            // 在获取后 accessToken 的时候，refreshToken 也需要更新
                            XLinkUserManager.getInstance().setAccessToken(accessToken.accessToken);
                            XLinkUserManager.getInstance().setRefreshToken(accessToken.refreshToken);
                            // 别忘了即时更新自己的用户数据
                            UserManager.getInstance().setAccessToken(accessToken.accessToken);
                            UserManager.getInstance().setRefresh_token(accessToken.refreshToken);
                            // The SDK is restarted with the new tokens, and it connects to the
                            // cloud only if it reports being initialized.
                            XLinkSDK.start();
                            if (XLinkSDK.isInitialized()) {
                                XLinkSDK.connectCloud();
                            }
                        } catch (Exception e) {
                            CLog.l(TAG, "onResponse: Exception -> " + e.getMessage());
                        }
                    }
                } else {
                    singleKickOff("onResponse: response.isSuccessful == false");
                }
            }
        });
    }

    public static void checkLoginState(XLinkUserListener.LogoutReason reason) {
        CLog.l(TAG, "checkLoginState: " + reason + ", isLogin: " + isLogin() + ", isCheckingKickOff: " + isCheckingKickOff);
        // Acts only while logged in (a non-empty refresh token) and when no kick-off check is
        // running. Reasons other than the two below are ignored.
        if (isLogin() && !isCheckingKickOff) {
            switch (reason) {
                case SINGLE_SIGN_KICK_OFF:  // 唯一登录时登录在别处
                    isCheckingKickOff = true;
                    checkAccessTokenAfterKickOff();
                    break;
                case TOKEN_EXPIRED:         // accessToken 过期
                    tokenExpired();
                    break;
                default:
                    break;
            }
        }
    }

    ///检查 refreshToken
    public static void checkRefreshToken(@NonNull OnCheckRefreshTokenListener listener) {
        // The refresh task uses UserManager's user id, refresh token and authorize string. On
        // success both new tokens are stored before the listener hears true; on error the session
        // is ended before it hears false.
        XLinkSDK.startTask(XLinkRefreshTokenTask.newBuilder()
                .setUserId(UserManager.getInstance().getUser_id())
                .setRefreshToken(UserManager.getInstance().getRefresh_token())
                .setAuthString(UserManager.getInstance().getAuthorize())
                .setListener(new XLinkTaskListener<UserApi.TokenRefreshResponse>() {
                    @Override
                    public void onStart() {
                        CLog.l(TAG, "checkRefreshToken -> onStart");
                    }

                    @Override
                    public void onComplete(UserApi.TokenRefreshResponse result) {
                        CLog.l(TAG, "checkRefreshToken -> onComplete");
                        UserManager.getInstance().setRefresh_token(result.refreshToken);
                        UserManager.getInstance().setAccessToken(result.accessToken);
                        listener.onCompleted(true);
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                        CLog.l(TAG, "checkRefreshToken -> onError: " + e.getMessage());
                        logoutAndStop(true, "登录已过期，请重新登录！");
                        listener.onCompleted(false);
                    }
                }).build());
    }

    /**
     * refreshToken 为空时，认定没有登录
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(UserManager.getInstance().getRefresh_token());
    }

    public static void logout() {
        // A manual logout posts the event with an empty message.
        logoutAndStop(false, "用户手动退出");
    }

    private static void logoutAndStop(boolean showExtra, String extra) {
        CLog.l(TAG, "logoutAndStop: showExtra = " + showExtra + ", logoutExtra = " + extra);
        // Both token stores are cleared before the cloud link and the SDK are stopped, and the
        // event goes out last, so subscribers already see isLogin as false.
        XLinkUserManager.getInstance().cleanBeforeLogout();
        UserManager.getInstance().clearUserInfo();
        XLinkSDK.disconnectCloudByLogout();
        XLinkSDK.stop();
        // Event code 101 carries the message only when showExtra is true; otherwise it carries an
        // empty string.
        EventBus.getDefault().post(new BaseEventBusBean<>(101, showExtra ? extra : ""));
    }

    public static void redirectToLogin(Context context, String extra) {
        Intent loginIntent = Configs.getLoginIntent(context);
        // The extra is attached only when it is non-empty, the same test showLogoutExtra uses
        // before showing its dialog.
        if (!TextUtils.isEmpty(extra)) {
            loginIntent.putExtra(LOGOUT_EXTRA, extra);
        }
        context.startActivity(loginIntent);
    }

    public static void resetPwdSuccess(String extra) {
        CLog.l(TAG, "resetPwdSuccess -> " + extra);
        logoutAndStop(true, extra);
    }

    public static void showLogoutExtra(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String extra = intent.getStringExtra(LOGOUT_EXTRA);
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        DialogUtil.showDialog(context, "账号下线通知", extra, "确定", null);
    }

    private static void singleKickOff(String extra) {
        CLog.l(TAG, "singleKickOff -> " + extra);
        // The extra argument only goes to the log; the user always sees the fixed kick-off
        // message.
        logoutAndStop(true, "账号在别处登录，请检查是否本人操作！");
    }

    private static void tokenExpired() {
        logoutAndStop(true, "用户凭证过期，请重新登录！");
    }

    public interface OnCheckRefreshTokenListener {
        void onCompleted(boolean isRefreshTokenValid);
    }
}
