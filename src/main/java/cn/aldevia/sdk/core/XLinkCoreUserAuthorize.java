/*
 * Holds the user id and auth code for core connections and offers chainable setters. The SDK's
 * deinit calls release, which zeroes the id and clears the code.
 */
package cn.aldevia.sdk.core;

/**
 * xlink core sdk connect authorize information
 */

public class XLinkCoreUserAuthorize {
    public int userId;
    public String authCode;

    public int getUserId() {
        return userId;
    }

    public XLinkCoreUserAuthorize setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public String getAuthCode() {
        return authCode;
    }

    public XLinkCoreUserAuthorize setAuthCode(String authCode) {
        this.authCode = authCode;
        return this;
    }

    public void release() {
        userId = 0;
        authCode = null;
    }
}
