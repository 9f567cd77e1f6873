package cn.aldevia.restful;

import cn.aldevia.restful.api.plugin.PluginTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the REST API is: the SDK fills the default instance from its config on init, and
 * getServerHost gives the base URL (scheme, host and port, no trailing path) that the Retrofit
 * clients and the SDK's own requests put their "/v2/..." paths after.
 */
public class XLinkApiConfig {

    private static final XLinkApiConfig DEFAULT = new XLinkApiConfig();

    private String mServerUrl;
    private int mServerPort;
    private final Map<PluginTypeEnum, String> mPluginIds = new HashMap<>();

    public static XLinkApiConfig defaultConfig() {
        return DEFAULT;
    }

    /**
     * @param serverUrl scheme and host, e.g. "https://api.example.com"
     */
    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public void setServerPort(int serverPort) {
        mServerPort = serverPort;
    }

    /**
     * Replaces the plugin app ids; a null map leaves none.
     */
    public void setPluginIds(Map<PluginTypeEnum, String> pluginIds) {
        mPluginIds.clear();
        if (pluginIds != null) {
            mPluginIds.putAll(pluginIds);
        }
    }

    public String getPluginId(PluginTypeEnum pluginTypeEnum) {
        return mPluginIds.get(pluginTypeEnum);
    }

    /**
     * The server URL with the port appended, e.g. "https://api.example.com:443".
     */
    public String getServerHost() {
        return mServerUrl + ":" + mServerPort;
    }
}
