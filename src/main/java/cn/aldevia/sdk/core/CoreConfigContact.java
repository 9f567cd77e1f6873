package cn.aldevia.sdk.core;

import cn.aldevia.restful.NetworkClientProcessor;
import cn.aldevia.restful.api.plugin.PluginTypeEnum;
import cn.aldevia.sdk.common.BaseLog;
import cn.aldevia.sdk.common.crash.CrashInfoProviderable;
import cn.aldevia.sdk.common.http.HttpConfig;
import cn.aldevia.sdk.core.java.SSLFactoryProviderable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * description: 核心引擎配置接口定义，需要维护递推泛型
 **/
public interface CoreConfigContact {

    /**
     * Read side of the core configuration. Each value here is set through the matching
     * ConfigSetter method.
     */
    interface ConfigGetter {

        String getApiServerUrl();

        /**
         * Paired with getApiServerUrl. Both values are supplied together by setApiServer.
         */
        int getApiServerPort();

        @Nullable
        String getAuthResource();

        @NotNull
        String getServerAddress();

        int getServerPort();

        int getLocalServerListenerPort();

        boolean isEnableSSL();

        boolean isDebug();

        /**
         * 使用该该标志只会打印 {@link XLinkCoreSDK#TAG_MQTT_SENT_MESSAGE} 与
         * {@link XLinkCoreSDK#TAG_MQTT_RECEIVED_MESSAGE} 两个 Tag 的日志
         *
         * @return true 打开 MQTT 日志
         */
        boolean isEnableMqttDebug();


        /**
         * 使用该标志只会打印与网关相关日志
         *
         * @return true 打开网关日志
         */
        boolean isEnableGatewayDebug();

        /**
         * The value set through setLocalNetworkAutoConnection.
         */
        boolean isEnableLocalNetworkAutoConnection();

        /**
         * Deprecated along with setIsNotifyCloudProbeResult, whose documentation gives its
         * meaning.
         */
        @Deprecated
        boolean isNotifyCloudProbeResult();

        boolean isConnectCloudAfterAuthorizationFinished();

        @NotNull
        CoreInterceptorProvider getInterceptorProvider();

        @NotNull
        BaseLog.Config getLogConfig();

        boolean isAutoDumpCrash();

        /**
         * 是否只使用 Java Http 处理 Api 请求（忽略 JavaResponseInterceptor 以上的拦截器，忽略慢通道）
         */
        boolean isUseJavaHttp();

        /**
         * Per setHttpConfig, this is ignored unless isUseJavaHttp returns true.
         */
        @Nullable
        HttpConfig getHttpConfig();

        /**
         * Switch to specialized MQTT client version.
         */
        int getMQTTClientVersion();

        /**
         * Keyed by plugin type, so it holds at most one id per type.
         */
        Map<PluginTypeEnum, String> getPluginIdMap();

        @Nullable
        NetworkClientProcessor getNetworkClientProcessor();

        @Nullable
        CrashInfoProviderable getCrashInfoProviderable();

        /**
         * A combination of the flags used in XLinkVersionSupportedBean, as described on
         * setProtocolVersionSupportedFlags.
         */
        int getProtocolVersionSupportedFlags();

        /**
         * This and the cloud and local timeouts are in seconds, per their setters.
         */
        int getDefaultTaskTimeout();

        int getCloudTaskTimeout();

        int getLocalTaskTimeout();

        boolean isNotifyAllUpdateEvent();

        @Nullable
        public SSLFactoryProviderable getSSLFactoryProvider();
    }

    /**
     * B is the concrete builder type, so every setter returns it and calls chain without casts. C
     * is the configuration type that build produces.
     */
    interface ConfigSetter<B extends XLinkCoreConfig.BaseCoreBuilder, C extends XLinkCoreConfig> {
        B withXlinkConfig(@Nullable XLinkCoreConfig configuration);

        /**
         * 设置 api 服务器信息
         *
         * @param url
         * @param port
         */
        B setApiServer(String url, int port);

        /**
         * Read back through getServerAddress and getServerPort.
         */
        B setCloudServer(String address, int port);

        B setSSLFactoryProvider(SSLFactoryProviderable sslFactoryProvider);

        B setEnableSSL(boolean enableSSL);

        /**
         * 设置是否输出调试日志
         *
         * @param debug 是否输出调试日志
         */
        B setDebug(boolean debug);

        /**
         * 设置是否只输出 mqtt 调试日志
         *
         * @param debugMqtt
         */
        B setDebugMqtt(boolean debugMqtt);

        /**
         * 设置是否只输出网关相关日志
         *
         * @param debugGateway
         */
        B setDebugGateway(boolean debugGateway);

        B setLogConfig(BaseLog.Config config);

        /**
         * 设置是否有发生Crash自动导出本地日志的行为
         *
         * @param autoDumpCrash 是否保存Crash的日志文件
         */
        B setAutoDumpCrash(boolean autoDumpCrash);

        B setAuthResource(String authResource);

        /**
         * 设置本地服务监听端口
         *
         * @param port
         */
        B setLocalServerListenerPort(int port);

        /**
         * 设置是否启用本地服务自动连接
         *
         * @param enableLocalNetworkAutoConnection
         */
        B setLocalNetworkAutoConnection(boolean enableLocalNetworkAutoConnection);

        /**
         * 设置在 AuthorizationFinished 之后是否开始连接云网络
         *
         * @param connect
         */
        B setConnectCloudAfterAuthorizationFinished(boolean connect);

        /**
         * 设置是否需要在非本地 Action Packet 成功或失败时收到响应通知
         * 若设置为 true 则会丢弃 {@link XLinkCoreSDK#TAG_ADVANCED_NOTIFY}
         * 与 {@link XLinkCoreSDK#TAG_SUBDEVICE_ADVANCED_NOTIFY} 的回调
         * <p>
         * true  响应成功或失败时会收到 {@link XLinkActionListener#onResponse(Object, Object)} 回调
         * false 仅当成功时会收到 {@link XLinkActionListener#onResponse(Object, Object)} 回调
         * 当失败时会收到 {@link XLinkActionListener#onFailure(String, int, Object)} 回调
         * <p>
         *
         * @param notify
         */
        @Deprecated
        B setIsNotifyCloudProbeResult(boolean notify);

        /**
         * 设置是否使用 Java Http 处理 Api 请求（忽略 JavaResponseInterceptor 以上的拦截器，忽略慢通道）
         *
         * @param useJavaHttp
         */
        B setIsUseJavaHttp(boolean useJavaHttp);

        /**
         * Http 相关设置，比如超时设置（如果不使用 Java Http 忽略该配置）
         *
         * @param httpConfig
         */
        B setHttpConfig(HttpConfig httpConfig);

        /**
         * 设置新版MQTT客户端需要自定义的签名.
         */
        B setMQTTClientVersion(int mqttClientVersion);

        /**
         * Supplies one entry of the map returned by getPluginIdMap.
         */
        B setPluginId(PluginTypeEnum typeEnum, String id);

        B setNetworkClientProcessor(NetworkClientProcessor processor);

        B setCrashInfoProviderable(CrashInfoProviderable provider);

        /**
         * QoS1, QoS2 等清楚地知道，服务器和 SDK 都遵照相关参数组合来确定支持相关的功能
         * 参考 {@link cn.aldevia.sdk.core.model.XLinkVersionSupportedBean} 中使用的相关 Flag
         *
         * @param flags
         */
        B setProtocolVersionSupportedFlags(int flags);

        /**
         * the time of api local send to mqtt
         *
         * @param time seconds
         */
        B setDefaultTaskTimeout(int time);

        /**
         * the time of cloud server
         *
         * @param time seconds
         */
        B setCloudTaskTimeout(int time);

        /**
         * the time of local gateway
         *
         * @param time seconds
         */
        B setLocalTaskTimeout(int time);

        /**
         * 是否每一次更新设备, 设备属性, 子设备在线状态, 其它终端删除设备/子设备 都返回更新回调:
         * {@link cn.aldevia.sdk.core.model.XLinkUpdateEventModel}
         *
         * @param notifyAllUpdateEvent
         */
        B setIsNotifyAllUpdateEvent(boolean notifyAllUpdateEvent);

        /**
         * Strong constraint: It should replace all data in {@link ConfigGetter}
         *
         * @param baseBuilder
         * @see CoreConfigContact.ConfigGetter
         */
        B withBuilder(XLinkCoreConfig.BaseCoreBuilder baseBuilder);

        /**
         * Ends a setter chain and returns the configuration as type C.
         */
        @NotNull
        C build();
    }

}
