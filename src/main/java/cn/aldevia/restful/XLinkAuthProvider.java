package cn.aldevia.restful;

/**
 * Holds the user's tokens for XLinkAccessTokenInterceptor: it reads the access token for every
 * request, stores the pair a refresh returns, and is told through onReauthorization when the
 * refresh token is no longer accepted, so the user must log in again.
 */
public interface XLinkAuthProvider {

    String getAccessToken();

    String getRefreshToken();

    void setAccessToken(String accessToken);

    void setRefreshToken(String refreshToken);

    void onReauthorization();
}
