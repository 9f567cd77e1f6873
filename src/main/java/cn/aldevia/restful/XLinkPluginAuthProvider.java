package cn.aldevia.restful;

import cn.aldevia.restful.api.plugin.PluginTypeEnum;

/**
 * Holds one access token per plugin for PluginAccessTokenInterceptor, which applies for a token
 * with the plugin's app id when it has none.
 */
public interface XLinkPluginAuthProvider {

    String getPluginAppId(PluginTypeEnum pluginTypeEnum);

    String getPluginAccessToken(PluginTypeEnum pluginTypeEnum);

    void setPluginAccessToken(PluginTypeEnum pluginTypeEnum, String accessToken);
}
