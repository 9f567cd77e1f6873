package cn.aldevia.restful.interceptor;

import cn.aldevia.restful.XLinkPluginAuthProvider;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.api.app.PluginAuthApi;
import cn.aldevia.restful.api.plugin.PluginTypeEnum;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the plugin's access token in the Access-Token header. While the provider holds no token
 * for the plugin, one is applied for with the plugin's app id (getPluginApplyToken, sent with the
 * user's token) and kept in the provider.
 */
public class PluginAccessTokenInterceptor implements Interceptor {

    private final XLinkPluginAuthProvider mProvider;
    private final PluginTypeEnum mPluginType;

    public PluginAccessTokenInterceptor(XLinkPluginAuthProvider provider, PluginTypeEnum pluginType) {
        mProvider = provider;
        mPluginType = pluginType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = mProvider.getPluginAccessToken(mPluginType);
        if (token == null || token.isEmpty()) {
            token = applyToken();
        }
        Request request = chain.request();
        if (token != null) {
            request = request.newBuilder().header(XLinkAccessTokenInterceptor.HEADER_ACCESS_TOKEN, token).build();
        }
        return chain.proceed(request);
    }

    private String applyToken() throws IOException {
        PluginAuthApi.ApplyTokenRequest body = new PluginAuthApi.ApplyTokenRequest();
        body.appId = mProvider.getPluginAppId(mPluginType);
        retrofit2.Response<PluginAuthApi.ApplyTokenResponse> response =
                XLinkRestful.getApplicationApi().getPluginApplyToken(body).execute();
        PluginAuthApi.ApplyTokenResponse result = response.body();
        if (!response.isSuccessful() || result == null || result.accessToken == null) {
            return null;
        }
        mProvider.setPluginAccessToken(mPluginType, result.accessToken);
        return result.accessToken;
    }
}
