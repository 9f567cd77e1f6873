package cn.aldevia.sdk.common.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings of the java.net HTTP client, and the start of its requests. The default config
 * serves requests made while none is set.
 */
public class HttpConfig {
    private static final HttpConfig FALLBACK = new HttpConfig();
    private static volatile HttpConfig sDefaultConfig;

    private final int mConnectTimeout;
    private final int mReadTimeout;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public HttpConfig() {
        this(15000, 15000);
    }

    /**
     * @param connectTimeout ms to connect
     * @param readTimeout    ms to wait for data
     */
    public HttpConfig(int connectTimeout, int readTimeout) {
        mConnectTimeout = connectTimeout;
        mReadTimeout = readTimeout;
    }

    /**
     * Null restores the built-in settings.
     */
    public static void setDefaultConfig(HttpConfig config) {
        sDefaultConfig = config;
    }

    static HttpConfig getDefaultConfig() {
        HttpConfig config = sDefaultConfig;
        return config != null ? config : FALLBACK;
    }

    public static HttpRequest newGetRequest() {
        return new HttpRequest(getDefaultConfig(), "GET");
    }

    public static HttpRequest newPostRequest() {
        return new HttpRequest(getDefaultConfig(), "POST");
    }

    int getConnectTimeout() {
        return mConnectTimeout;
    }

    int getReadTimeout() {
        return mReadTimeout;
    }

    ExecutorService getExecutor() {
        return mExecutor;
    }
}
