/*
 * Tells the app that the user was logged out and why, as one of three reasons.
 */
package cn.aldevia.sdk.v5.listener;

/**
 * 用户登出的监听
 */
public interface XLinkUserListener {

    /**
     * 登出原因
     */
    enum LogoutReason {
        /**
         * 用户主动登出
         */
        USER_LOGOUT,
        /**
         * accessToken 过期，需要重新授权
         */
        TOKEN_EXPIRED,
        /**
         * 单点登录，在别处登录被踢下线
         */
        SINGLE_SIGN_KICK_OFF
    }

    /**
     * Delegate4XLinkUserListener forwards each call to every registered listener.
     */
    void onUserLogout(LogoutReason reason);
}
