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

    /**
     * ms to connect, and to wait for data.
     */
    private final int mConnectTimeout = 15000;
    private final int mReadTimeout = 15000;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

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
