/*
 * Holds one process-wide set of Retrofit instances and API proxies, built by init from an app key,
 * auth providers and a server environment flag. init fills every field through an application
 * builder and a plugin builder. The static getters then hand out the proxies, the base Retrofit,
 * or the OkHttpClient behind a chosen Retrofit. Every public getter except getVersion and
 * isInitialized first checks that init ran, and throws NullPointerException if it did not. deinit
 * clears all fields, returning the class to the uninitialized state until init is called again.
 */
package cn.aldevia.restful;

import cn.aldevia.restful.api.app.ApplicationApiProxy;
import cn.aldevia.restful.api.plugin.PluginApiProxy;
import cn.aldevia.restful.api.plugin.PluginTypeEnum;
import cn.aldevia.restful.interceptor.XLinkHttpLoggingInterceptor;

import java.util.Objects;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class XLinkRestful {
    private static final String TAG = "XLinkRestful";

    /**
     * Non-null only between initInner and deinit; isInitialized and checkInitialized test this
     * field alone.
     */
    private ApplicationApiProxy.Builder applicationApiBuilder;
    private Retrofit baseRetrofit;
    /**
     * getAuthHttpClient reads the client behind this Retrofit; getApiHttpClient reads the one
     * behind hasAccessTokenRetrofit.
     */
    private Retrofit noAccessTokenRetrofit;
    private Retrofit hasAccessTokenRetrofit;
    private ApplicationApiProxy applicationApi;

    private PluginApiProxy.Builder pluginApiBuilder;
    /**
     * One Retrofit per plugin kind; getPluginHttpClient picks among these four by PluginTypeEnum.
     */
    private Retrofit pluginRetrofit;
    private Retrofit environmentalRetrofit;
    private Retrofit feedbackRetrofit;
    private Retrofit operateManagerRetrofit;
    private PluginApiProxy pluginApi;

    private XLinkRestful() {
    }

    /**
     * Throws when init never ran or deinit cleared the builder; the other fields are not checked
     * individually.
     */
    private void checkInitialized() {
        Objects.requireNonNull(applicationApiBuilder, "have you called init method of XLinkRestful?");
    }

    /**
     * Does nothing when not initialized. Afterwards every checked getter throws until init runs
     * again.
     */
    public static void deinit() {
        if (XLinkRestful.isInitialized()) {
            XLinkRestful.getInstance().applicationApi = null;
            XLinkRestful.getInstance().noAccessTokenRetrofit = null;
            XLinkRestful.getInstance().hasAccessTokenRetrofit = null;
            XLinkRestful.getInstance().baseRetrofit = null;
            XLinkRestful.getInstance().applicationApiBuilder = null;
            XLinkRestful.getInstance().pluginApi = null;
            XLinkRestful.getInstance().pluginRetrofit = null;
            XLinkRestful.getInstance().environmentalRetrofit = null;
            XLinkRestful.getInstance().feedbackRetrofit = null;
            XLinkRestful.getInstance().operateManagerRetrofit = null;
            XLinkRestful.getInstance().pluginApiBuilder = null;
        }
    }

    public static OkHttpClient getApiHttpClient() {
        XLinkRestful.getInstance().checkInitialized();
        // The cast relies on the Retrofit's call factory being an OkHttpClient; the client
        // returned is the one this Retrofit sends its calls through.
        return (OkHttpClient) XLinkRestful.getInstance().hasAccessTokenRetrofit.callFactory();
    }

    public static ApplicationApiProxy getApplicationApi() {
        XLinkRestful.getInstance().checkInitialized();
        return XLinkRestful.getInstance().applicationApi;
    }

    public static OkHttpClient getAuthHttpClient() {
        XLinkRestful.getInstance().checkInitialized();
        return (OkHttpClient) XLinkRestful.getInstance().noAccessTokenRetrofit.callFactory();
    }

    public static Retrofit getBaseRetrofit() {
        XLinkRestful.getInstance().checkInitialized();
        return XLinkRestful.getInstance().baseRetrofit;
    }

    /**
     * The JVM initializes LazyHolder on first access, so the single instance is created on the
     * first call here.
     */
    private static XLinkRestful getInstance() {
        return XLinkRestful.LazyHolder.INSTANCE;
    }

    public static PluginApiProxy getPluginApi() {
        XLinkRestful.getInstance().checkInitialized();
        return XLinkRestful.getInstance().pluginApi;
    }

    public static OkHttpClient getPluginHttpClient(PluginTypeEnum pte) {
        XLinkRestful.getInstance().checkInitialized();
        // The explicit null check is needed because switching on a null enum throws
        // NullPointerException. Null and any constant without a case both get the plugin
        // Retrofit's client; FEEDBACK, for example, gets the feedback Retrofit's client.
        if (pte == null) {
            return (OkHttpClient) XLinkRestful.getInstance().pluginRetrofit.callFactory();
        }
        switch (pte) {
            case ENVIRONMENTAL:
                return (OkHttpClient) XLinkRestful.getInstance().environmentalRetrofit.callFactory();
            case FEEDBACK:
                return (OkHttpClient) XLinkRestful.getInstance().feedbackRetrofit.callFactory();
            case OPERATE_MANAGER:
                return (OkHttpClient) XLinkRestful.getInstance().operateManagerRetrofit.callFactory();
            default:
                return (OkHttpClient) XLinkRestful.getInstance().pluginRetrofit.callFactory();
        }
    }

    public static String getVersion() {
        return "0.0.2.11";
    }

    /**
     * Same as the five-argument init with no NetworkClientProcessor.
     */
    @Deprecated
    public static void init(String appKey, XLinkAuthProvider authProvider, XLinkPluginAuthProvider pluginAuthProvider, boolean isServerReleaseEnv) {
        XLinkRestful.initInner(appKey, authProvider, pluginAuthProvider, null, isServerReleaseEnv);
    }

    public static void init(String appKey,
                            XLinkAuthProvider authProvider,
                            XLinkPluginAuthProvider pluginAuthProvider,
                            NetworkClientProcessor processor,
                            boolean isServerReleaseEnv) {
        XLinkRestful.initInner(appKey, authProvider, pluginAuthProvider,processor, isServerReleaseEnv);
    }

    private static void initInner(String appKey,
                                  XLinkAuthProvider authProvider,
                                  XLinkPluginAuthProvider pluginAuthProvider,
                                  NetworkClientProcessor processor,
                                  boolean isServerReleaseEnv) {
        // Replaces all state on every call, so calling init twice rebuilds every Retrofit and
        // proxy. Because the builder is stored first, isInitialized reports true from here on,
        // even while the remaining steps run.
        XLinkRestful.getInstance().applicationApiBuilder = new ApplicationApiProxy.Builder(appKey, authProvider, processor, isServerReleaseEnv);
        XLinkRestful.getInstance().applicationApi = XLinkRestful.getInstance().applicationApiBuilder.build();
        // The Retrofits are read from the builder only after its build() has run.
        XLinkRestful.getInstance().noAccessTokenRetrofit = XLinkRestful.getInstance().applicationApiBuilder.getNoAccessTokenRetrofit();
        XLinkRestful.getInstance().hasAccessTokenRetrofit = XLinkRestful.getInstance().applicationApiBuilder.getHasAccessTokenRetrofit();
        XLinkRestful.getInstance().baseRetrofit = XLinkRestful.getInstance().applicationApiBuilder.getBaseRetrofit();
        // The processor goes only to the application builder. The plugin builder gets the app key,
        // the plugin auth provider and the environment flag.
        XLinkRestful.getInstance().pluginApiBuilder = new PluginApiProxy.Builder(appKey, pluginAuthProvider, isServerReleaseEnv);
        XLinkRestful.getInstance().pluginApi = XLinkRestful.getInstance().pluginApiBuilder.build();
        XLinkRestful.getInstance().pluginRetrofit = XLinkRestful.getInstance().pluginApiBuilder.getPluginRetrofit();
        XLinkRestful.getInstance().environmentalRetrofit = XLinkRestful.getInstance().pluginApiBuilder.getEnvironmentalRetrofit();
        XLinkRestful.getInstance().feedbackRetrofit = XLinkRestful.getInstance().pluginApiBuilder.getFeedbackRetrofit();
        XLinkRestful.getInstance().operateManagerRetrofit = XLinkRestful.getInstance().pluginApiBuilder.getOperateManagerRetrofit();
    }

    /**
     * Checks the builder without calling checkInitialized, so it never throws.
     */
    public static boolean isInitialized() {
        return XLinkRestful.getInstance().applicationApiBuilder != null;
    }


    public static class LazyHolder {
        private static final XLinkRestful INSTANCE = new XLinkRestful();

        private LazyHolder() {
        }
    }

    /**
     * The logger is looked up on every call, so one set later takes effect at once. With none set,
     * messages go to the interceptor's DEFAULT logger.
     */
    public static class RetrofitLoggerImpl implements XLinkHttpLoggingInterceptor.Logger {

        @Override
        public void log(String tag, String message) {
            cn.aldevia.restful.Logger.ILogger logger = cn.aldevia.restful.Logger.getLogger();
            if (logger != null) {
                logger.d(tag, message);
            } else {
                XLinkHttpLoggingInterceptor.Logger.DEFAULT.log(tag, message);
            }
        }
    }
}
