/*
 * Static entry point that runs the SDK lifecycle on one lazily created instance. init applies a
 * config to logging, task, REST, error-code and protocol layers. start brings up the core SDK and
 * managers, the internal task queues and the listener delegates, then may reconnect to the cloud
 * with a saved auth string. stop and deinit undo these steps. Calls must follow init then start:
 * start throws IllegalStateException before init, and most other public operations return silently
 * unless the SDK is started.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.restful.Logger;
import cn.aldevia.restful.XLinkApiConfig;
import cn.aldevia.restful.XLinkAuthProvider;
import cn.aldevia.restful.XLinkPluginAuthProvider;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.crash.CrashHandler;
import cn.aldevia.sdk.common.crash.CrashInfoProviderable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.http.HttpConfig;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.XLinkFeatureSupportConfig;
import cn.aldevia.sdk.core.error.ErrorCodeInterceptor;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.core.protocol.ProtocolInterceptor;
import cn.aldevia.sdk.core.protocol.ProtocolManager;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;
import cn.aldevia.sdk.task.TaskLogger;
import cn.aldevia.sdk.task.TaskQueue;
import cn.aldevia.sdk.task.TaskQueueManager;
import cn.aldevia.sdk.task.exector.SerialTaskExecutor;
import cn.aldevia.sdk.v5.listener.Delegate4XLinkCloudListener;
import cn.aldevia.sdk.v5.listener.Delegate4XLinkDataListener;
import cn.aldevia.sdk.v5.listener.Delegate4XLinkDeviceEventListener;
import cn.aldevia.sdk.v5.listener.Delegate4XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.listener.Delegate4XLinkTMLDeviceAttributeListener;
import cn.aldevia.sdk.v5.listener.Delegate4XLinkTMLEventListener;
import cn.aldevia.sdk.v5.listener.Delegate4XLinkUserListener;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.listener.XLinkDataListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.listener.XLinkTMLDeviceAttributeListener;
import cn.aldevia.sdk.v5.listener.XLinkTMLEventListener;
import cn.aldevia.sdk.v5.listener.XLinkUserListener;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;
import cn.aldevia.sdk.v5.manager.XLinkDataPointManager;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.manager.XLinkTMLManager;
import cn.aldevia.sdk.v5.manager.XLinkUser;
import cn.aldevia.sdk.v5.manager.XLinkUserManager;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.eclipse.paho.mqttsn.gateway.utils.GatewayLogger;

/**
 * SDK的入口
 */
public class XLinkSDK {

    private static final String TAG = "XLinkSDK";

    /**
     * Set by init and cleared by deinit, so getConfig returns null before init and after deinit.
     */
    private XLinkConfig mXLinkConfig;
    /**
     * Set only as the last step of init, so if an earlier step throws, the flag stays false and
     * init can be retried.
     */
    private boolean mInitialized = false;
    /**
     * Set before start's cloud reconnect, because the private connectCloud returns at once while
     * this flag is false.
     */
    private boolean mStarted = false;

    /**
     * Null means no pending override. A non-null value is stored by debugGateway or debugMQTT
     * while no config exists, applied to the config by checkUpdateConfig during init, and reset to
     * null by deinit.
     */
    private static Boolean sDebugGateway;
    private static Boolean sDebugMqtt;

    /**
     * These delegates are static and final, so they outlive init, deinit, start and stop cycles.
     * Managers hold one registration per delegate, and app listeners are added to or removed from
     * the delegates at any time.
     */
    private static final Delegate4XLinkCloudListener sDelegate4XLinkCloudListener = new Delegate4XLinkCloudListener();
    private static final Delegate4XLinkDataListener sDelegate4XLinkDataListener = new Delegate4XLinkDataListener();
    private static final Delegate4XLinkDeviceEventListener sDelegate4XLinkDeviceEventListener = new Delegate4XLinkDeviceEventListener();
    private static final Delegate4XLinkDeviceStateListener sDelegate4XLinkDeviceStateListener = new Delegate4XLinkDeviceStateListener();
    private static final Delegate4XLinkUserListener sDelegate4XLinkUserListener = new Delegate4XLinkUserListener();
    private static final Delegate4XLinkTMLDeviceAttributeListener sDelegate4XLinkTMLDeviceAttributeLisetner = new Delegate4XLinkTMLDeviceAttributeListener();
    private static final Delegate4XLinkTMLEventListener sDelegate4XLinkTMLEventListener = new Delegate4XLinkTMLEventListener();
    /**
     * Process-wide flag, true by default; only setIsForeground changes it.
     */
    private static boolean mIsForeground = true;

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class, with
     * no explicit locking.
     */
    public static class LazyHolder {
        private static final XLinkSDK INSTANCE = new XLinkSDK();

        private LazyHolder() {
        }
    }

    private XLinkSDK() {
    }

    private static XLinkSDK getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Synchronized with start, stop and deinit. A second call logs an error and keeps the first
     * config; a null config throws. Pending debug overrides are applied before
     * isEnableGatewayDebug is read below, so a debugGateway call made before init still decides
     * the gateway log level.
     */
    public static synchronized void init(XLinkConfig xLinkConfig) {
        if (getInstance().mInitialized) {
            XLog.e(TAG, "XLinkSDK should be initialized just once");
            return;
        }
        if (xLinkConfig == null) {
            throw new IllegalArgumentException("XLinkConfig has not been set");
        }
        // The config is stored before the remaining setup runs, so getConfig already returns it
        // while init is still in progress.
        getInstance().mXLinkConfig = xLinkConfig;

        // update config by debug mode if needed
        getInstance().checkUpdateConfig(xLinkConfig);

        // init log
        XLog.init(xLinkConfig.getLogConfig());
        // init all configs
        getInstance().initAllConfigs(xLinkConfig);

        // Each error-code interceptor the config's provider creates is registered. The protocol
        // interceptor is created once and handed to ProtocolManager.
        for (ErrorCodeInterceptor errorCodeInterceptor : xLinkConfig.getInterpcetorProvider().createErrorCodeInterceptor()) {
            XLinkErrorCodeHelper.registerErrorCodeInterceptor(errorCodeInterceptor);
        }
        ProtocolInterceptor protocolInterceptor = xLinkConfig.getInterpcetorProvider().createProtocolInterceptor();
        ProtocolManager.getInstance().init(protocolInterceptor);

        // This HTTP config becomes the process default until deinit sets it back to null.
        HttpConfig.setDefaultConfig(xLinkConfig.getHttpConfig());

        // log level 1 when gateway debugging is enabled, otherwise 3
        GatewayLogger.setLogLevel(xLinkConfig.isEnableGatewayDebug() ? 1 : 3);

        getInstance().mInitialized = true;
    }

    /**
     * Writes overrides through the config's own builder, so later reads of the config see the
     * debug values stored before init.
     */
    private void checkUpdateConfig(@NotNull XLinkConfig config) {
        if (sDebugGateway != null) {
            config.getBuilder().setDebugGateway(sDebugGateway);
        }
        if (sDebugMqtt != null) {
            config.getBuilder().setDebugMqtt(sDebugMqtt);
        }
    }

    /**
     * Builds the task and API settings, installs the task logger, and wires the user layer. The
     * config's user listener is put into the user delegate and the delegate is attached to
     * XLinkUserManager before setUser runs. The same user manager is then passed as both auth
     * providers to the REST layer.
     */
    private void initAllConfigs(@NotNull XLinkConfig xLinkConfig) {
        TaskConfig taskConfig = TaskConfig.defaultConfig();
        XLinkApiConfig xLinkApiConfig = XLinkApiConfig.defaultConfig();

        taskConfig.setTaskTimeout(xLinkConfig.getDefaultTaskTimeout());

        TaskLogger.setLoggerImpl(new TaskLoggerImpl());

        xLinkApiConfig.setServerUrl(xLinkConfig.getApiServerUrl());
        xLinkApiConfig.setServerPort(xLinkConfig.getApiServerPort());
        xLinkApiConfig.setPluginIds(xLinkConfig.getPluginIdMap());

        XLinkUserManager xLinkUserManager = XLinkUserManager.getInstance();
        // deinit later removes this same config listener and detaches the delegate.
        registerXLinkUserListener(xLinkConfig.getUserListener());
        xLinkUserManager.addUserListener(sDelegate4XLinkUserListener);

        // The user given in the config is set here. start later reads its auth string to decide
        // whether to reconnect.
        xLinkUserManager.setUser(xLinkConfig.getXLinkUser());
        // the user manager serves as the auth providers for http requests
        getInstance().initRestful(xLinkConfig, xLinkUserManager, xLinkUserManager);
    }

    public static boolean isInitialized() {
        return getInstance().mInitialized;
    }

    /**
     * 获取 SDK config 对象
     */
    @Nullable
    public static XLinkConfig getConfig() {
        return getInstance().mXLinkConfig;
    }

    /**
     * 启动SDK
     */
    public static synchronized void start() {
        // Throws IllegalStateException if init has not completed; a repeated start only logs and
        // returns.
        getInstance().checkInitialized();

        if (getInstance().mStarted) {
            XLog.d(TAG, "XLinkSDK has been started,ignore this");
            return;
        }
        // Guards against a cleared config, for example after deinit ran between init and this
        // call.
        if (getConfig() == null) {
            XLog.d(TAG, "XLinkSDK has no config so SDK can't start");
            return;
        }
        XLinkConfig xLinkConfig = getConfig();
        // Logging is started before the first start messages are written.
        XLog.startLog();

        XLog.d(TAG, "XLinkSDK starting... with version: JFULL.6.3.0.13");
        XLog.d(TAG, xLinkConfig.toString());

        // init manager
        getInstance().initManager(xLinkConfig);

        // Core SDK and managers are initialized before the queues and before the delegates are
        // attached, because initListeners calls methods on those managers.
        XLinkUserManager xLinkUserManager = XLinkUserManager.getInstance();

        // init QUEUE_INNER_TASK_QUEUE
        getInstance().initInnerQueue();
        // init listener
        getInstance().initListeners(xLinkConfig);

        // Replaces the JVM default uncaught-exception handler only when auto crash dumping is
        // enabled. stop clears it under the same condition.
        if (xLinkConfig.isAutoDumpCrash()) {
            CrashInfoProviderable provider = xLinkConfig.getCrashInfoProviderable();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(provider));
        }
        getInstance().mStarted = true;

        // A non-empty auth string means the config's user already carried credentials. If the
        // config asks to connect after authorization, any current connection is dropped first,
        // then an auto connect runs with the config's auth resource.
        if (!StringUtil.isEmpty(xLinkUserManager.getAuthString())) {
            XLog.d(TAG, "load previous accessToken");
            if (xLinkConfig.isConnectCloudAfterAuthorizationFinished()) {
                disconnectCloud();
                getInstance().connectCloud(true, xLinkConfig.getAuthResource());
            }
        }

        XLog.d(TAG, "XLinkSDK start! JFULL.6.3.0.13");
    }

    /**
     * 停止SDK，断开云端连接并释放监听、管理器和内部队列
     */
    public static synchronized void stop() {
        // Calling stop when not started, including a second stop, only logs.
        if (!getInstance().mStarted) {
            XLog.d(TAG, "sdk has not started and needn't stop sdk");
            return;
        }
        XLog.d(TAG, "try stop SDK: JFULL.6.3.0.13");
        XLinkConfig config = getConfig();

        if (config != null) {
            if (config.isAutoDumpCrash()) {
                Thread.setDefaultUncaughtExceptionHandler(null);
            }
        }

        // disconnectCloud still sees mStarted as true here, so the disconnect runs while the
        // managers are alive. The flag is cleared only after teardown, and managers are shut down
        // before the queues.
        disconnectCloud();
        getInstance().deinitListeners(config);
        getInstance().deinitManager();
        // stopAll stops every queue registered in TaskQueueManager, not only the two queues
        // initInnerQueue starts.
        getInstance().deinitInnerQueue();
        getInstance().mStarted = false;

        XLog.d(TAG, "XLinkSDK stopped! JFULL.6.3.0.13");
    }

    /**
     * 停止SDK并释放初始化时创建的所有资源
     */
    public static synchronized void deinit() {
        // stop returns at once if the SDK is not started, so deinit then releases only what init
        // set up.
        stop();
        HttpConfig.setDefaultConfig(null);
        XLinkConfig config = getConfig();
        if (config != null) {
            // The config's user listener is removed while the config is still reachable;
            // mXLinkConfig is cleared further down.
            XLinkSDK.unregisterXLinkUserListener(config.getUserListener());
        }
        XLinkUserManager.getInstance().removeUserListener(sDelegate4XLinkUserListener);

        getInstance().deinitRestful();
        XLinkCoreSDK.getInstance().deinit();
        ProtocolManager.getInstance().deinit();
        TaskLogger.setLoggerImpl(null);

        // Clearing the overrides means debug flags set before one init do not carry over to the
        // next.
        sDebugMqtt = null;
        sDebugGateway = null;

        getInstance().mXLinkConfig = null;
        getInstance().mInitialized = false;
        XLog.d(TAG, "XLinkSDK deinit! JFULL.6.3.0.13");
        // The log is stopped and XLog torn down last, so the deinit message above is still
        // written.
        XLog.stopLog();
        XLog.deinit();
    }

    /**
     * Tears down the REST client and its logger only if initialized, so a repeated deinit skips
     * this step.
     */
    private XLinkSDK deinitRestful() {
        if (XLinkRestful.isInitialized()) {
            XLinkRestful.deinit();
            Logger.setLoggerImpl(null);
        }
        return this;
    }

    /**
     * 获取 XLinkSDK 版本号
     */
    public static String getVersion() {
        return "JFULL.6.3.0.13";
    }

    /**
     * 获取当前用户
     *
     * @return 可能为 null
     */
    @Nullable
    public static XLinkUser getUser() {
        // Reads from the user manager, so it works in any SDK state and returns whatever user was
        // last set.
        return XLinkUserManager.getInstance().getUser();
    }

    /**
     * 启用或不启用网关调试模式
     * 未初始化时先保存设置，初始化时再应用到配置
     *
     * @param isDebugGateway 是否启用网关调试模式
     */
    @Deprecated
    public static void debugGateway(boolean isDebugGateway) {
        // With a config, the builder flag and the gateway log level (1 when on, 3 when off, as in
        // init) change at once. Without a config, the value waits in sDebugGateway until init.
        if (getConfig() != null) {
            getConfig().getBuilder().setDebugGateway(isDebugGateway);
            GatewayLogger.setLogLevel(isDebugGateway ? 1 : 3);
        } else {
            sDebugGateway = isDebugGateway;
        }
    }

    /**
     * 启用或不启用 MQTT 调试模式
     * 未初始化时先保存设置，初始化时再应用到配置
     *
     * @param isDebugMQTT 是否启用 MQTT 调试模式
     */
    @Deprecated
    public static void debugMQTT(boolean isDebugMQTT) {
        // Like debugGateway, but it changes no log level, so the MQTT flag only reaches the
        // config's builder.
        if (getConfig() != null) {
            getConfig().getBuilder().setDebugMqtt(isDebugMQTT);
        } else {
            sDebugMqtt = isDebugMQTT;
        }
    }

    /**
     * 注册 XLink User Listener
     */
    public static void registerXLinkUserListener(XLinkUserListener listener) {
        // Listeners go into the static delegate, so they can be registered before init or while
        // stopped. They receive events once the delegate is attached to a manager.
        sDelegate4XLinkUserListener.registerListener(listener);
    }

    /**
     * 取消注册 XLink User Listener
     */
    public static void unregisterXLinkUserListener(XLinkUserListener listener) {
        sDelegate4XLinkUserListener.removeListener(listener);
    }

    /**
     * 注册 XLink Cloud Listener
     */
    public static void registerXLinkCloudListener(XLinkCloudListener listener) {
        sDelegate4XLinkCloudListener.registerListener(listener);
    }

    /**
     * 取消注册 XLink Cloud Listener
     */
    public static void unregisterXLinkCloudListener(XLinkCloudListener listener) {
        sDelegate4XLinkCloudListener.removeListener(listener);
    }

    /**
     * 注册 XLink Data Listener
     */
    public static void registerXLinkDataListener(XLinkDataListener listener) {
        sDelegate4XLinkDataListener.registerListener(listener);
    }

    /**
     * 取消注册 XLink Data Listener
     */
    public static void unregisterXLinkDataListener(XLinkDataListener listener) {
        sDelegate4XLinkDataListener.removeListener(listener);
    }

    /**
     * 注册 XLink Device Listener
     */
    public static void registerXLinkDeviceStateListener(XLinkDeviceStateListener listener) {
        sDelegate4XLinkDeviceStateListener.registerListener(listener);
    }

    /**
     * 取消注册 XLink Device Listener
     */
    public static void unregisterXLinkDeviceStateListener(XLinkDeviceStateListener listener) {
        sDelegate4XLinkDeviceStateListener.removeListener(listener);
    }

    /**
     * 注册 XLink TML Device Listener
     */
    public static void registerXLinkTMLDeviceAttributeListener(XLinkTMLDeviceAttributeListener listener) {
        sDelegate4XLinkTMLDeviceAttributeLisetner.registerListener(listener);
    }

    /**
     * 取消注册 XLink TML Device Listener
     */
    public static void unRegisterXLinkTMLDeviceAttributeListener(XLinkTMLDeviceAttributeListener listener) {
        sDelegate4XLinkTMLDeviceAttributeLisetner.removeListener(listener);
    }

    /**
     * 注册 XLink TML Event Listener
     */
    public static void registerXLinkTMLEventListener(XLinkTMLEventListener listener) {
        sDelegate4XLinkTMLEventListener.registerListener(listener);
    }

    /**
     * 取消注册 XLink TML Event Listener
     */
    public static void unRegisterXLinkTMLEventListener(XLinkTMLEventListener listener) {
        sDelegate4XLinkTMLEventListener.removeListener(listener);
    }

    /**
     * @param authString 连接云端使用的认证资源
     */
    private void connectCloud(boolean isAutoConnect, String authString) {
        // Connects only when started and when the current user has a non-empty auth string. A
        // resource that fails ProtocolConstant.isValidResource is logged, and the connect still
        // proceeds with the resource stored earlier.
        if (!getInstance().mStarted) {
            return;
        }
        XLinkUserManager xLinkUserManager = XLinkUserManager.getInstance();
        String userAuth = xLinkUserManager.getAuthString();
        if (StringUtil.isEmpty(userAuth)) {
            XLog.e(TAG, "startCloudConnection: authorize is null");
            return;
        }
        // The resource is written to both the SDK config and the core config so that both keep the
        // same value for the connection.
        if (ProtocolConstant.isValidResource(authString)) {
            //update resource and defer connect action
            getConfig().updateAuthResource(authString);
            XLinkCoreSDK.getInstance().getXLinkCoreConfig().updateAuthResource(authString);
        } else {
            XLog.e(TAG, "auth resource for connecting cloud server is invalid=>" + authString);
        }
        // isAutoConnect is true only on the reconnect path in start; the public overloads pass
        // false.
        XLinkCloudConnectionManager.getInstance().connectCloud(isAutoConnect);
    }

    /**
     * 连接到 XLINK 服务器
     */
    public static void connectCloud() {
        // Uses the config's current auth resource; with no config, null is passed on and then
        // logged as invalid unless isValidResource accepts it.
        XLinkConfig mXLinkConfig = getConfig();
        String authString = null;
        if (mXLinkConfig != null) {
            authString = mXLinkConfig.getAuthResource();
        }
        connectCloud(authString);
    }

    /**
     * 连接到 XLINK 服务器
     */
    public static void connectCloud(String authString) {
        // This public check duplicates the private one, so a call made before start does nothing.
        if (!getInstance().mStarted) {
            return;
        }
        getInstance().connectCloud(false, authString);
    }

    /**
     * 断开 XLINK 服务器
     */
    public static void disconnectCloud() {
        if (!getInstance().mStarted) {
            return;
        }
        XLinkCloudConnectionManager.getInstance().disconnect();
    }

    /**
     * Same started guard as disconnectCloud, but it goes through the manager's logout-specific
     * disconnect.
     */
    public static void disconnectCloudByLogout() {
        if (!getInstance().mStarted) {
            return;
        }
        XLinkCloudConnectionManager.getInstance().disconnectByLogout();
    }

    public static void connectLocal(XDevice device) {
        if (!getInstance().mStarted) {
            return;
        }
        if (device != null) {
            // The existing flag is read and OR-ed so other connection bits stay set: a flag of 2
            // becomes 3, and a flag of 1 stays 1. A null device is ignored.
            int connectionFlag = XLinkDeviceManager.getInstance().getDeviceConnectionFlag(device.getDeviceTag());
            // bit 1 requests the local connection
            connectionFlag |= 1;
            XLinkDeviceManager.getInstance().connectDevice(device, connectionFlag);
        }
    }

    /**
     * Only the local link is dropped; the device's other connection bits are not touched here.
     */
    public static void disconnectLocal(XDevice device) {
        if (!getInstance().mStarted) {
            return;
        }
        if (device != null) {
            XLinkDeviceManager.getInstance().disconnectDeviceLocal(device.getDeviceTag());
        }
    }

    /**
     * The core SDK is initialized and started before the device, data point, cloud and TML
     * managers. Three of those managers get the main-thread looper from XLinkHandlerHelper.
     * deinitManager reverses the order and stops the core SDK last.
     */
    private XLinkSDK initManager(@NotNull XLinkConfig config) {
        XLinkCoreSDK.getInstance().init(config);
        XLinkCoreSDK.getInstance().start();
        XLinkDeviceManager.getInstance().init(XLinkHandlerHelper.getInstance().getMainLooperable());
        XLinkDataPointManager.getInstance().init(XLinkHandlerHelper.getInstance().getMainLooperable());
        XLinkCloudConnectionManager.getInstance().init();
        XLinkTMLManager.getInstance().init(XLinkHandlerHelper.getInstance().getMainLooperable());
        return this;
    }

    private XLinkSDK deinitManager() {
        XLinkCloudConnectionManager.getInstance().deinit();
        XLinkDataPointManager.getInstance().deinit();
        XLinkDeviceManager.getInstance().deinit();
        XLinkTMLManager.getInstance().deinit();
        XLinkCoreSDK.getInstance().stop();
        return this;
    }

    /**
     * Starts two named queues: a default-config queue that startTask submits to, and a queue
     * driven by SerialTaskExecutor under its own name.
     */
    private XLinkSDK initInnerQueue() {
        // init QUEUE_INNER_TASK_QUEUE
        TaskQueue parallelQueue = TaskQueueManager.getInstance().createTaskQueueWithDefaultConfig();
        TaskQueueManager.getInstance().start("QUEUE_INNER_TASK_QUEUE", parallelQueue);

        // init QUEUE_INNER_SERIAL_TASK_QUEUE
        TaskQueue serialQueue = new TaskQueue(new SerialTaskExecutor(), false);
        TaskQueueManager.getInstance().start("QUEUE_INNER_SERIAL_TASK_QUEUE", serialQueue);
        return this;
    }

    private XLinkSDK deinitInnerQueue() {
        TaskQueueManager.getInstance().stopAll(false);
        return this;
    }

    /**
     * Config listeners enter the delegates first. Then each delegate is attached to its manager;
     * XLinkTMLManager takes two, one for attributes and one for events.
     */
    private XLinkSDK initListeners(@NotNull XLinkConfig config) {
        registerXLinkDeviceStateListener(config.getDeviceStateListener());
        registerXLinkDataListener(config.getDataListener());
        registerXLinkCloudListener(config.getXLinkCloudListener());
        registerXLinkTMLDeviceAttributeListener(config.getDeviceTMLListener());
        registerXLinkTMLEventListener(config.getEventTMLListener());

        XLinkDeviceManager.getInstance().addDeviceStateListener(sDelegate4XLinkDeviceStateListener);
        XLinkDataPointManager.getInstance().addDataListener(sDelegate4XLinkDataListener);
        XLinkCloudConnectionManager.getInstance().addCloudListener(sDelegate4XLinkCloudListener);
        XLinkTMLManager.getInstance().addXLinkDeviceTMLListener(sDelegate4XLinkTMLDeviceAttributeLisetner);
        XLinkTMLManager.getInstance().addXLinkEventTMLListener(sDelegate4XLinkTMLEventListener);
        return this;
    }

    /**
     * Config listeners are removed only when a config exists, but the delegates are always
     * detached. Listeners added directly through the public register methods stay in the delegates
     * for the next start.
     */
    private XLinkSDK deinitListeners(@Nullable XLinkConfig config) {
        if (config != null) {
            unregisterXLinkDeviceStateListener(config.getDeviceStateListener());
            unregisterXLinkDataListener(config.getDataListener());
            unregisterXLinkCloudListener(config.getXLinkCloudListener());
            unRegisterXLinkTMLDeviceAttributeListener(config.getDeviceTMLListener());
            unRegisterXLinkTMLEventListener(config.getEventTMLListener());
        }

        // remove the delegates from the managers
        XLinkDeviceManager.getInstance().removeDeviceStateListener(sDelegate4XLinkDeviceStateListener);
        XLinkDataPointManager.getInstance().removeDataListener(sDelegate4XLinkDataListener);
        XLinkCloudConnectionManager.getInstance().removeCloudListener(sDelegate4XLinkCloudListener);
        XLinkTMLManager.getInstance().removeXLinkDeviceTMLListener(sDelegate4XLinkTMLDeviceAttributeLisetner);
        XLinkTMLManager.getInstance().removeXLinkEventTMLListener(sDelegate4XLinkTMLEventListener);
        return this;
    }

    /**
     * Runs only while XLinkRestful is not initialized, so if it is already initialized, its
     * earlier host, providers and debug setting stay in effect until deinitRestful.
     */
    private XLinkSDK initRestful(
            @NotNull XLinkConfig config,
            @NotNull XLinkAuthProvider authProvider,
            @NotNull XLinkPluginAuthProvider pluginAuthProvider) {
        if (!XLinkRestful.isInitialized()) {
            Logger.setLoggerImpl(new RestfulLoggerImpl());
            XLinkRestful.init(config.getXLinkApiConfig().getServerHost(), authProvider, pluginAuthProvider, config.getNetworkClientProcessor(), config.isDebug());
        }
        return this;
    }

    /**
     * 获取 XLinkDataPointManager 用以操作设备数据端点
     */
    public static XLinkDataPointManager getDataPointManager() {
        // Returns the singleton in any SDK state; its behaviour before start depends on whether
        // initManager has run.
        return XLinkDataPointManager.getInstance();
    }

    /**
     * 获取 XLinkDeviceManager 用以操作设备管理
     */
    public static XLinkDeviceManager getDeviceManager() {
        return XLinkDeviceManager.getInstance();
    }

    /**
     * 获取 XLinkUserManager 用以操作用户相关操作
     */
    public static XLinkUserManager getUserManager() {
        return XLinkUserManager.getInstance();
    }

    /**
     * 注销并停止SDK
     */
    public static void logoutAndStop() {
        // Logout runs first, while the managers and cloud connection are still up; stop then tears
        // them down.
        XLinkUserManager.getInstance().logout();
        stop();
    }

    /**
     * SDK 支持的特性对象
     */
    public static XLinkFeatureSupportConfig getFeatureSupportConfig() {
        return XLinkCoreSDK.getInstance().getFeatureSupportConfig();
    }

    /**
     * Unlike the other guards, this one throws IllegalStateException instead of returning quietly.
     */
    private void checkInitialized() {
        if (!getInstance().mInitialized) {
            throw new IllegalStateException("XLinkSDK has not been initialized");
        }
    }

    public static boolean isStarted() {
        return getInstance().mStarted;
    }

    /**
     * 开始一个task到SDK指定的内部队列
     * SDK未启动则不做任何操作
     */
    public static void startTask(Task task) {
        // Tasks are dropped silently when the SDK is not started; a null task is logged as an
        // error instead of submitted.
        if (!getInstance().mStarted) {
            return;
        }
        if (task != null) {
            TaskQueueManager.getInstance().submitTask("QUEUE_INNER_TASK_QUEUE", task);
        } else {
            XLog.e(TAG, "illegalArgument startTask with a null task");
        }
    }

    /**
     * 调用task的cancel()方法取消task
     * SDK未启动则不做任何操作
     */
    public static void stopTask(Task task) {
        // Cancels through the task itself rather than through the queue, and does nothing for a
        // null task or when not started.
        if (!getInstance().mStarted) {
            return;
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Writes the static field through the instance reference, so the value is process-wide and
     * survives stop and deinit.
     */
    public static void setIsForeground(boolean isForeground) {
        getInstance().mIsForeground = isForeground;
    }

    /**
     * Returns the last value set by setIsForeground, or true if it was never called.
     */
    public static boolean ismIsForeground() {
        return mIsForeground;
    }
}
