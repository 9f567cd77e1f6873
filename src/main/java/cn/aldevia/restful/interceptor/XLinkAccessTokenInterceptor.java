package cn.aldevia.restful.interceptor;

import cn.aldevia.restful.XLinkAuthProvider;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.UserApi;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the provider's access token in the Access-Token header. When the server answers that
 * the token has expired (XLinkRestfulError.ACCESS_TOKEN_EXPIRED), the token is refreshed once
 * with the provider's refresh token at /v2/user/token/refresh, the new pair is stored in the
 * provider and the request is sent again with the new token. If the refresh is refused, the
 * provider is told to reauthorize and the caller gets the expired-token answer.
 */
public class XLinkAccessTokenInterceptor implements Interceptor {
    static final String HEADER_ACCESS_TOKEN = "Access-Token";
    private static final String PATH_TOKEN_REFRESH = "/v2/user/token/refresh";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final XLinkAuthProvider mAuthProvider;
    private final Gson mGson = new Gson();

    public XLinkAccessTokenInterceptor(XLinkAuthProvider authProvider) {
        mAuthProvider = authProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = mAuthProvider.getAccessToken();
        Response response = chain.proceed(withToken(request, token));
        if (response.isSuccessful()) {
            return response;
        }
        // The error body is read whole, so the response is kept as a detached copy: the
        // connection is free for the refresh, and the copy can still be handed to the caller.
        ResponseBody errorBody = response.body();
        MediaType contentType = errorBody == null ? null : errorBody.contentType();
        String errorString = errorBody == null ? "" : errorBody.string();
        response = response.newBuilder().body(ResponseBody.create(contentType, errorString)).build();
        XLinkRestfulError.ErrorWrapper.Error error = XLinkRestfulError.parseError(errorString);
        if (error == null || error.code != XLinkRestfulError.ACCESS_TOKEN_EXPIRED) {
            return response;
        }

        String newToken;
        // One refresh at a time: a request that failed with a token another request has already
        // replaced just retries with the new one, so the refresh token is spent only once.
        synchronized (mAuthProvider) {
            newToken = mAuthProvider.getAccessToken();
            if (newToken == null || newToken.equals(token)) {
                newToken = refreshToken(chain, request, token);
            }
        }
        if (newToken == null) {
            return response;
        }
        return chain.proceed(withToken(request, newToken));
    }

    /**
     * Returns the new access token, or null when the server refuses the refresh token, in which
     * case the provider has been told to reauthorize.
     */
    private String refreshToken(Chain chain, Request request, String expiredToken) throws IOException {
        UserApi.TokenRefreshRequest body = new UserApi.TokenRefreshRequest();
        body.refreshToken = mAuthProvider.getRefreshToken();
        Request refreshRequest = withToken(new Request.Builder()
                .url(request.url().resolve(PATH_TOKEN_REFRESH))
                .post(RequestBody.create(MEDIA_TYPE_JSON, mGson.toJson(body)))
                .build(), expiredToken);
        try (Response refreshResponse = chain.proceed(refreshRequest)) {
            UserApi.TokenRefreshResponse result = null;
            if (refreshResponse.isSuccessful() && refreshResponse.body() != null) {
                result = mGson.fromJson(refreshResponse.body().string(), UserApi.TokenRefreshResponse.class);
            }
            if (result == null || result.accessToken == null || result.accessToken.isEmpty()) {
                mAuthProvider.onReauthorization();
                return null;
            }
            mAuthProvider.setAccessToken(result.accessToken);
            mAuthProvider.setRefreshToken(result.refreshToken);
            return result.accessToken;
        }
    }

    private static Request withToken(Request request, String token) {
        if (token == null) {
            return request;
        }
        return request.newBuilder().header(HEADER_ACCESS_TOKEN, token).build();
    }
}
