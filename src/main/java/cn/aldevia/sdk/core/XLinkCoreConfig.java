/*
 * XLinkCoreConfig is a read-only settings view over a BaseCoreBuilder it keeps by reference: each
 * getter except the keep-alive pair and getCMRegisterHost reads the builder's field directly, so
 * later changes to that builder show through the config. The nested builder gathers settings
 * through chained setters that return the concrete builder type, replaces non-positive task
 * timeouts with defaults, and rejects over-long auth resources and unsupported MQTT client
 * versions. A builder can copy every setting from another builder or config. putJson fills a
 * JsonBuilder, toJsonObj and toJson wrap that, and both classes' toString print the JSON.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.restful.NetworkClientProcessor;
import cn.aldevia.restful.api.plugin.PluginTypeEnum;
import cn.aldevia.sdk.common.BaseLog;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.crash.CrashInfoProviderable;
import cn.aldevia.sdk.common.http.HttpConfig;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.SSLFactoryProviderable;
import cn.aldevia.sdk.core.model.XLinkTransmittable;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses get all ConfigGetter answers from here. The builder is stored as given and is not
 * copied, so the caller and this config share one mutable settings object.
 */
public abstract class XLinkCoreConfig implements CoreConfigContact.ConfigGetter {

    /**
     * Both keep-alive values belong to the config, not the builder. They start at 60, are not
     * written by putJson, and are not copied by withBuilder or withXlinkConfig.
     */
    public short mLocalKeepAlive = 60;
    public short mCloudKeepAlive = 60;

    public BaseCoreBuilder mBuilder;

    /**
     * The auto-dump/provider pairing is checked only here. Calling setAutoDumpCrash(true) or
     * setCrashInfoProviderable(null) on the builder after construction is not checked again.
     */
    public XLinkCoreConfig(@NotNull BaseCoreBuilder builder) {
        if (builder.mAutoDumpCrash && builder.mCrashInfoProviderable == null) {
            throw new IllegalArgumentException("when 'setAutoDumpCrash(true)','setCrashInfoProviderable(obj)' the params can not be null");
        }
        mBuilder = builder;
    }

    /**
     * Goes through the builder's setter, so the 16-character limit applies and a longer value
     * throws RuntimeException. Because getAuthResource reads the same builder, the new value is
     * seen at once.
     */
    public void updateAuthResource(String newResource) {
        getBuilder().setAuthResource(newResource);
    }

    @Override
    public int getApiServerPort() {
        return mBuilder.mApiServerPort;
    }

    @Override
    public String getApiServerUrl() {
        return mBuilder.mApiServerUrl;
    }

    @Override
    @Nullable
    public String getAuthResource() {
        return mBuilder.mAuthResource;
    }

    /**
     * Unchecked cast: the caller picks B. If B is not the builder's real class, the
     * ClassCastException shows up where the result is assigned.
     */
    public <B extends BaseCoreBuilder> B getBuilder() {
        return (B) mBuilder;
    }

    /**
     * The MQTT host is formed from the SSL flag, cloud address and cloud port. With the builder
     * defaults these are true, "mqtt.iotcloud.example" and 1884.
     */
    public String getCMRegisterHost() {
        return ProtocolConstant.generateFormatHost(isEnableSSL(), getServerAddress(), getServerPort());
    }

    public short getCloudKeepAlive() {
        return mCloudKeepAlive;
    }

    @Override
    public int getCloudTaskTimeout() {
        return mBuilder.mCloudTaskTimeout;
    }

    @Override
    @Nullable
    public CrashInfoProviderable getCrashInfoProviderable() {
        return mBuilder.mCrashInfoProviderable;
    }

    @Override
    public int getDefaultTaskTimeout() {
        return mBuilder.mTaskTimeout;
    }

    @Override
    @Nullable
    public HttpConfig getHttpConfig() {
        return mBuilder.mHttpConfig;
    }

    @NotNull
    @Override
    public CoreInterceptorProvider getInterceptorProvider() {
        return mBuilder.mInterceptorProvider;
    }

    public short getLocalKeepAlive() {
        return mLocalKeepAlive;
    }

    @Override
    public int getLocalServerListenerPort() {
        // Defaults to -1 unless setLocalServerListenerPort was called.
        return mBuilder.mLocalServerListenerPort;
    }

    @Override
    public int getLocalTaskTimeout() {
        return mBuilder.mLocalTaskTimeout;
    }

    @NotNull
    @Override
    public BaseLog.Config getLogConfig() {
        return mBuilder.mLogConfig;
    }

    @Override
    public int getMQTTClientVersion() {
        return mBuilder.mMqttClientVersion;
    }

    @Override
    @Nullable
    public NetworkClientProcessor getNetworkClientProcessor() {
        return mBuilder.mNetworkClientProcessor;
    }

    @Override
    public Map<PluginTypeEnum, String> getPluginIdMap() {
        // Returns the builder's own HashMap, so changes made through the returned map also change
        // the builder.
        return mBuilder.mPluginIdMap;
    }

    @Override
    public int getProtocolVersionSupportedFlags() {
        return mBuilder.mProtocolVersionSupportedFlags;
    }

    @Nullable
    @Override
    public SSLFactoryProviderable getSSLFactoryProvider() {
        return mBuilder.mSSLFactoryProvider;
    }

    @NotNull
    @Override
    public String getServerAddress() {
        // This is the cloud (MQTT) server address from setCloudServer, not the API server URL.
        return mBuilder.mCloudServerUrl;
    }

    @Override
    public int getServerPort() {
        return mBuilder.mCloudServerPort;
    }

    @Override
    public boolean isAutoDumpCrash() {
        return mBuilder.mAutoDumpCrash;
    }

    @Override
    public boolean isConnectCloudAfterAuthorizationFinished() {
        return mBuilder.mConnectCloudAfterAuthorizeFinished;
    }

    @Override
    public boolean isDebug() {
        return mBuilder.mDebug;
    }

    @Override
    public boolean isEnableGatewayDebug() {
        return mBuilder.mEnableDebugGateway;
    }

    @Override
    public boolean isEnableLocalNetworkAutoConnection() {
        return mBuilder.mEnabledLocalNetworkAutoConnection;
    }

    @Override
    public boolean isEnableMqttDebug() {
        return mBuilder.mEnableDebugMqtt;
    }

    @Override
    public boolean isEnableSSL() {
        return mBuilder.mEnableSSL;
    }

    @Override
    public boolean isNotifyAllUpdateEvent() {
        return mBuilder.mIsNotifyAllUpdateEvent;
    }

    @Override
    public boolean isNotifyCloudProbeResult() {
        return mBuilder.mIsNotifyCloudProbeResult;
    }

    @Override
    public boolean isUseJavaHttp() {
        return mBuilder.mIsUseJavaHttp;
    }

    /**
     * Prints the builder's JSON, so keep-alive values and anything putJson skips do not appear.
     */
    @Override
    public String toString() {
        return getBuilder().toJson();
    }

    /**
     * B is the concrete builder type, so chained setters keep the subclass type. C is the config
     * type the builder belongs to.
     */
    public abstract static class BaseCoreBuilder<B extends BaseCoreBuilder, C extends XLinkCoreConfig> implements CoreConfigContact.ConfigSetter<B, C>, XLinkTransmittable<B> {

        /**
         * These keys name the entries written by putJson. The stored text is what ends up in the
         * JSON output, whatever the constant name says.
         */
        public static final String JSON_FIELD_USE_JAVA_HTTP = "user_java_http";
        public static final String JSON_FIELD_NOTIFY_ALL_UPDATE_EVENT = "notify_all_update_event";
        public static final String JSON_FIELD_NOTIFY_CLOUD_PROBE_RESULT = "notify_cloud_probe_result";
        public static final String JSON_FIELD_LOG_CONFIG = "log_config";
        public static final String JSON_FIELD_AUTO_DUMP_CRASH = "auto_dump_crash";
        public static final String JSON_FIELD_CRASH_INFO_PROVIDERABLE = "crash_info_provider";
        public static final String JSON_FIELD_CONNECT_CLOUD_AFTER_AUTHORIZE_FINISHED = "auto_connect_cloud";
        public static final String JSON_FIELD_MQTT_CLIENT_VERSION = "mqtt_client_version";
        public static final String JSON_FIELD_AUTH_RESOURCE = "auth_resource";
        public static final String JSON_FIELD_CLOUD_SERVER_URL = "cloud_server_url";
        public static final String JSON_FIELD_CLOUD_SERVER_PORT = "cloud_server_port";
        public static final String JSON_FIELD_API_SERVER_URL = "api_server_url";
        public static final String JSON_FIELD_API_SERVER_PORT = "api_server_port";
        public static final String JSON_FIELD_NETWORK_CLIENT_PROCESSOR = "network_client_processor";
        public static final String JSON_FIELD_ENABLED_DEBUG_GATEWAY = "debug_gateway";
        public static final String JSON_FIELD_ENABLED_DEBUG_MQTT = "debug_mqtt";
        public static final String JSON_FIELD_LOCAL_SERVER_LISTENER_PORT = "local_server_listener_port";
        public static final String JSON_FIELD_ENABLED_SSL = "ssl";
        public static final String JSON_FIELD_ENABLED_LOCAL_NETWORK_AUTO_CONNECTION = "auto_connect_local";
        public static final String JSON_FIELD_PROTOCOL_VERSION_SUPPORTED_FLAGS = "protocol_version";
        public static final String JSON_FIELD_SSL_FACTORY_PROVIDER = "ssl_factory";
        public static final String JSON_FIELD_DEFAULT_TASK_TIMEOUT = "task_timeout";
        public static final String JSON_FIELD_LOCAL_TASK_TIMEOUT = "local_task_timeout";
        public static final String JSON_FIELD_CLOUD_TASK_TIMEOUT = "cloud_task_timeout";
        /**
         * Holds the builder's simple class name, so the JSON output shows which subclass produced
         * it.
         */
        public static final String JSON_FIELD_CLASS_NAME = "class_name";


        /**
         * All settings are public fields. withBuilder copies them field by field, so a field added
         * here must also be added there to be carried over.
         */
        public HttpConfig mHttpConfig;
        public NetworkClientProcessor mNetworkClientProcessor;

        public boolean mIsNotifyAllUpdateEvent = false;
        public boolean mIsNotifyCloudProbeResult = false;
        public boolean mDebug = false;
        public boolean mIsUseJavaHttp = false;
        /**
         * Not null by default, but setLogConfig and withBuilder can replace it with null. putJson
         * handles that case.
         */
        public BaseLog.Config mLogConfig = new BaseLog.Config();
        public boolean mAutoDumpCrash = false;
        public CrashInfoProviderable mCrashInfoProviderable = null;
        public boolean mConnectCloudAfterAuthorizeFinished = true;
        public int mMqttClientVersion = ProtocolConstant.MQTT_CLIENT_VERSION;
        public String mAuthResource;
        /**
         * Cloud server defaults, used by getCMRegisterHost unless setCloudServer changes them.
         */
        public String mCloudServerUrl = "mqtt.iotcloud.example";
        public int mCloudServerPort = 1884;
        public String mApiServerUrl = "https://api2.iotcloud.example";
        public int mApiServerPort = 443;
        public boolean mEnableDebugGateway = false;
        public boolean mEnableDebugMqtt = false;
        public int mLocalServerListenerPort = -1;
        public boolean mEnableSSL = true;
        public boolean mEnabledLocalNetworkAutoConnection = false;
        /**
         * Defaults to 2 and is stored as given by setProtocolVersionSupportedFlags, with no
         * checks.
         */
        public int mProtocolVersionSupportedFlags = 2;
        /**
         * These four settings are carried over by withBuilder. putJson does not write them.
         */
        public boolean mEnableHTTPTunnel = false;
        public String mSSLTrustStoreFileName = "";
        public String mSSLTrustStorePassword = "";

        public SSLFactoryProviderable mSSLFactoryProvider;
        /**
         * These defaults match the fallbacks the timeout setters use when a non-positive value is
         * passed.
         */
        public int mTaskTimeout = 15000;
        public int mLocalTaskTimeout = 5000;
        public int mCloudTaskTimeout = 10000;
        public int mTaskDependenceTimeout = 15000;
        public Map<PluginTypeEnum, String> mPluginIdMap;

        public CoreInterceptorProvider mInterceptorProvider;

        private static final String TAG = "BaseCoreBuilder";

        public BaseCoreBuilder(@NotNull CoreInterceptorProvider interceptorProvider) {
            mPluginIdMap = new HashMap<>();
            mInterceptorProvider = interceptorProvider;
        }

        /**
         * Most scalar fields pass through StringUtil.wrapEmptyString. Log config becomes a nested
         * object, or null if unset. Crash provider is written as its crash-file storage path.
         * Network client processor and SSL factory are written only as presence flags, not their
         * contents. Keep-alive, plugin map and HTTP config are not included.
         */
        public void putJson(@NotNull JsonBuilder builder) {
            builder.put(JSON_FIELD_NOTIFY_ALL_UPDATE_EVENT, StringUtil.wrapEmptyString(mIsNotifyAllUpdateEvent))
                    .put(JSON_FIELD_NOTIFY_CLOUD_PROBE_RESULT,StringUtil.wrapEmptyString(mIsNotifyCloudProbeResult))
                    .put(JSON_FIELD_USE_JAVA_HTTP,StringUtil.wrapEmptyString(mIsUseJavaHttp))
                    .put(JSON_FIELD_LOG_CONFIG,mLogConfig != null ? mLogConfig.toJsonObj() : null)
                    .put(JSON_FIELD_AUTO_DUMP_CRASH,StringUtil.wrapEmptyString(mAutoDumpCrash))
                    .put(JSON_FIELD_CRASH_INFO_PROVIDERABLE,mCrashInfoProviderable != null ? mCrashInfoProviderable.provideCrashFileStoragePath() : null)
                    .put(JSON_FIELD_CONNECT_CLOUD_AFTER_AUTHORIZE_FINISHED,StringUtil.wrapEmptyString(mConnectCloudAfterAuthorizeFinished))
                    .put(JSON_FIELD_MQTT_CLIENT_VERSION,StringUtil.wrapEmptyString(mMqttClientVersion))
                    .put(JSON_FIELD_AUTH_RESOURCE,StringUtil.wrapEmptyString(mAuthResource))
                    .put(JSON_FIELD_CLOUD_SERVER_URL,StringUtil.wrapEmptyString(mCloudServerUrl))
                    .put(JSON_FIELD_CLOUD_SERVER_PORT,StringUtil.wrapEmptyString(mCloudServerPort))
                    .put(JSON_FIELD_API_SERVER_URL,StringUtil.wrapEmptyString(mApiServerUrl))
                    .put(JSON_FIELD_API_SERVER_PORT,StringUtil.wrapEmptyString(mApiServerPort))
                    .put(JSON_FIELD_NETWORK_CLIENT_PROCESSOR,StringUtil.wrapEmptyString(mNetworkClientProcessor != null))
                    .put(JSON_FIELD_ENABLED_DEBUG_GATEWAY,StringUtil.wrapEmptyString(mEnableDebugGateway))
                    .put(JSON_FIELD_ENABLED_DEBUG_MQTT,StringUtil.wrapEmptyString(mEnableDebugMqtt))
                    .put(JSON_FIELD_LOCAL_SERVER_LISTENER_PORT,StringUtil.wrapEmptyString(mLocalServerListenerPort))
                    .put(JSON_FIELD_ENABLED_SSL,StringUtil.wrapEmptyString(mEnableSSL))
                    .put(JSON_FIELD_ENABLED_LOCAL_NETWORK_AUTO_CONNECTION,StringUtil.wrapEmptyString(mEnabledLocalNetworkAutoConnection))
                    .put(JSON_FIELD_PROTOCOL_VERSION_SUPPORTED_FLAGS,StringUtil.wrapEmptyString(mProtocolVersionSupportedFlags))
                    .put(JSON_FIELD_SSL_FACTORY_PROVIDER,StringUtil.wrapEmptyString(mSSLFactoryProvider != null))
                    .put(JSON_FIELD_DEFAULT_TASK_TIMEOUT,StringUtil.wrapEmptyString(mTaskTimeout))
                    .put(JSON_FIELD_LOCAL_TASK_TIMEOUT,StringUtil.wrapEmptyString(mLocalTaskTimeout))
                    .put(JSON_FIELD_CLOUD_TASK_TIMEOUT,StringUtil.wrapEmptyString(mCloudTaskTimeout))
                    .put(JSON_FIELD_CLASS_NAME,getClass().getSimpleName());
        }

        /**
         * Stored as given, with no check of URL or port.
         */
        @Override
        public B setApiServer(String apiServerUrl, int port) {
            mApiServerUrl = apiServerUrl;
            mApiServerPort = port;
            return (B) this;
        }

        @Override
        public B setAuthResource(String authResource) {
            // Null is allowed and clears the value. For example, a 16-character string is accepted
            // and a 17-character one throws before anything is stored.
            if (authResource != null && authResource.length() > 16) {
                throw new RuntimeException("auth resource length can not be greater than 16");
            }
            mAuthResource = authResource;
            return (B) this;
        }

        @Override
        public B setAutoDumpCrash(boolean shouldDump) {
            mAutoDumpCrash = shouldDump;
            return (B) this;
        }

        @Override
        public B setCloudServer(String serverUrl, int port) {
            mCloudServerUrl = serverUrl;
            mCloudServerPort = port;
            return (B) this;
        }

        @Override
        public B setCloudTaskTimeout(int timeout) {
            // Zero or negative means "use the default". For example, -1 becomes 10000 and 3000
            // stays 3000.
            mCloudTaskTimeout = timeout <= 0 ? 10000 : timeout;
            return (B) this;
        }

        @Override
        public B setConnectCloudAfterAuthorizationFinished(boolean connect) {
            mConnectCloudAfterAuthorizeFinished = connect;
            return (B) this;
        }

        public B setCoreInterceptorProvider(@NotNull CoreInterceptorProvider provider) {
            mInterceptorProvider = provider;
            return (B) this;
        }

        @Override
        public B setCrashInfoProviderable(CrashInfoProviderable crashInfoProviderable) {
            // Null is accepted here. The combination with auto-dump is only enforced when an
            // XLinkCoreConfig is constructed.
            mCrashInfoProviderable = crashInfoProviderable;
            return (B) this;
        }

        @Override
        public B setDebug(boolean debug) {
            mDebug = debug;
            return (B) this;
        }

        @Override
        public B setDebugGateway(boolean enableDebugGateway) {
            mEnableDebugGateway = enableDebugGateway;
            return (B) this;
        }

        @Override
        public B setDebugMqtt(boolean enableDebugMqtt) {
            mEnableDebugMqtt = enableDebugMqtt;
            return (B) this;
        }

        @Override
        public B setDefaultTaskTimeout(int timeout) {
            // For example, 0 becomes 15000 and 20000 stays 20000.
            mTaskTimeout = timeout <= 0 ? 15000 : timeout;
            return (B) this;
        }

        @Override
        public B setEnableSSL(boolean enable) {
            mEnableSSL = enable;
            return (B) this;
        }

        @Override
        public B setHttpConfig(HttpConfig httpConfig) {
            mHttpConfig = httpConfig;
            return (B) this;
        }

        @Override
        public B setIsNotifyAllUpdateEvent(boolean isNotifyAllUpdateEvent) {
            mIsNotifyAllUpdateEvent = isNotifyAllUpdateEvent;
            return (B) this;
        }

        @Override
        public B setIsNotifyCloudProbeResult(boolean isNotifyCloudProbeResult) {
            mIsNotifyCloudProbeResult = isNotifyCloudProbeResult;
            return (B) this;
        }

        @Override
        public B setIsUseJavaHttp(boolean isUseJavaHttp) {
            mIsUseJavaHttp = isUseJavaHttp;
            return (B) this;
        }

        @Override
        public B setLocalNetworkAutoConnection(boolean enabled) {
            mEnabledLocalNetworkAutoConnection = enabled;
            return (B) this;
        }

        @Override
        public B setLocalServerListenerPort(int localServerListenerPort) {
            // Stored as given. With no call, the value stays -1.
            mLocalServerListenerPort = localServerListenerPort;
            return (B) this;
        }

        @Override
        public B setLocalTaskTimeout(int timeout) {
            // For example, -5 becomes 5000 and 2000 stays 2000.
            mLocalTaskTimeout = timeout <= 0 ? 5000 : timeout;
            return (B) this;
        }

        @Override
        public B setLogConfig(BaseLog.Config config) {
            // Null is accepted. putJson then writes null for log_config.
            mLogConfig = config;
            return (B) this;
        }

        @Override
        public B setMQTTClientVersion(int mqttClientVersion) {
            // Checked against ProtocolConstant before storing, so a rejected value leaves the
            // previous version in place. The exception message lists the allowed versions.
            if (!ProtocolConstant.isSupportedMQTTClientVersion(mqttClientVersion)) {
                throw new IllegalArgumentException("invalid mqtt client version,can only be " + Arrays.toString(ProtocolConstant.SUPPORTED_MQTT_CLIENT_VERSIONS));
            }
            mMqttClientVersion = mqttClientVersion;
            return (B) this;
        }

        @Override
        public B setNetworkClientProcessor(NetworkClientProcessor processor) {
            mNetworkClientProcessor = processor;
            return (B) this;
        }

        @Override
        public B setPluginId(PluginTypeEnum pluginType, String pluginId) {
            // A null plugin type is silently ignored. Putting an existing type again replaces its
            // id, and a null id is stored as a value.
            if (pluginType != null) {
                mPluginIdMap.put(pluginType, pluginId);
            }
            return (B) this;
        }

        @Override
        public B setProtocolVersionSupportedFlags(int supportedFlags) {
            mProtocolVersionSupportedFlags = supportedFlags;
            return (B) this;
        }

        @Override
        public B setSSLFactoryProvider(SSLFactoryProviderable factoryProviderable) {
            mSSLFactoryProvider = factoryProviderable;
            return (B) this;
        }

        @Override
        @NotNull
        public String toJson() {
            // Builds a fresh JSON object on each call, so the text always reflects the current
            // field values.
            return toJsonObj().toString();
        }

        @NotNull
        @Override
        public JSONObject toJsonObj() {
            // A new JsonBuilder per call keeps repeated serialisations independent of each other.
            JsonBuilder builder = new JsonBuilder();
            putJson(builder);
            return builder.toJsonObj();
        }

        @Override
        public String toString() {
            return toJson();
        }

        /**
         * Parsing is not done. The call logs and returns false, and the builder's fields stay
         * unchanged.
         */
        @Override
        @Deprecated
        public boolean updateFromJson(@NotNull String json) {
            //not supported now;
            XLog.d(TAG, "not supported");
            return false;
        }

        @SuppressWarnings("unchecked")
        @Override
        public B withBuilder(BaseCoreBuilder builder) {
            if (builder != null) {
                mIsNotifyAllUpdateEvent = builder.mIsNotifyAllUpdateEvent;
                mIsNotifyCloudProbeResult = builder.mIsNotifyCloudProbeResult;
                mDebug = builder.mDebug;
                mIsUseJavaHttp = builder.mIsUseJavaHttp;
                mHttpConfig = builder.mHttpConfig;
                mLogConfig = builder.mLogConfig;
                mMqttClientVersion = builder.mMqttClientVersion;
                mAutoDumpCrash = builder.mAutoDumpCrash;
                mCrashInfoProviderable = builder.mCrashInfoProviderable;
                mConnectCloudAfterAuthorizeFinished = builder.mConnectCloudAfterAuthorizeFinished;
                mAuthResource = builder.mAuthResource;
                mCloudServerUrl = builder.mCloudServerUrl;
                mCloudServerPort = builder.mCloudServerPort;
                mApiServerUrl = builder.mApiServerUrl;
                mApiServerPort = builder.mApiServerPort;
                mNetworkClientProcessor = builder.mNetworkClientProcessor;
                mEnableDebugGateway = builder.mEnableDebugGateway;
                mEnableDebugMqtt = builder.mEnableDebugMqtt;
                mLocalServerListenerPort = builder.mLocalServerListenerPort;
                mEnabledLocalNetworkAutoConnection = builder.mEnabledLocalNetworkAutoConnection;
                mProtocolVersionSupportedFlags = builder.mProtocolVersionSupportedFlags;
                mEnableSSL = builder.mEnableSSL;
                mEnableHTTPTunnel = builder.mEnableHTTPTunnel;
                mSSLTrustStoreFileName = builder.mSSLTrustStoreFileName;
                mSSLTrustStorePassword = builder.mSSLTrustStorePassword;
                mSSLFactoryProvider = builder.mSSLFactoryProvider;
                mTaskTimeout = builder.mTaskTimeout;
                mLocalTaskTimeout = builder.mLocalTaskTimeout;
                mCloudTaskTimeout = builder.mCloudTaskTimeout;
                mTaskDependenceTimeout = builder.mTaskDependenceTimeout;
                // After this line both builders hold the same map instance, so setPluginId on
                // either one affects both.
                mPluginIdMap = builder.mPluginIdMap;
            }
            return (B) this;
        }

        @Override
        public B withXlinkConfig(@Nullable XLinkCoreConfig config) {
            if (config != null) {
                // Copies only the config's builder fields. The config's own keep-alive values are
                // left behind.
                withBuilder(config.mBuilder);
            }
            return (B) this;
        }

        @Deprecated
        @NotNull
        @Override
        public B clone() {
            // Returns this same builder, not a copy, so changes to the "clone" also change the
            // original.
            XLog.d(TAG, "iotcloud config builder not supported");
            return (B) this;
        }

        @Deprecated
        @Override
        public boolean update(@Nullable B builder, boolean null2Reset) {
            // Always returns false without reading the argument or changing any field.
            XLog.d(TAG, "iotcloud config builder not supported");
            return false;
        }
    }
}
