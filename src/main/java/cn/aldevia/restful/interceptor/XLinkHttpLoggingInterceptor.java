package cn.aldevia.restful.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttp's HttpLoggingInterceptor with its lines sent to a tagged logger, so the REST client's
 * log goes through the SDK's logger (see XLinkRestful.RetrofitLoggerImpl).
 */
public class XLinkHttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "XLinkHttp";

    private final HttpLoggingInterceptor mDelegate;

    public XLinkHttpLoggingInterceptor(final Logger logger) {
        mDelegate = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                logger.log(TAG, message);
            }
        });
    }

    public XLinkHttpLoggingInterceptor setLevel(Level level) {
        mDelegate.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return mDelegate.intercept(chain);
    }

    /**
     * The same levels as HttpLoggingInterceptor.Level: NONE logs nothing (the default), BODY logs
     * request and response lines, headers and bodies.
     */
    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    public interface Logger {
        void log(String tag, String message);

        /**
         * Hands the line to OkHttp's platform logger, prefixed with the tag.
         */
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String tag, String message) {
                HttpLoggingInterceptor.Logger.DEFAULT.log(tag + ": " + message);
            }
        };
    }
}
