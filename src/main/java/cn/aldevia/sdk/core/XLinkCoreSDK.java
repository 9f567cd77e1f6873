/*
 * Runs the core SDK's lifecycle as a lazily created singleton. init stores the config and builds a
 * daemon message loop. start brings up UDP broadcast, task queues, the MQTT clients and broker,
 * the device manager and the data dispatcher in that order, and stop tears them down again; deinit
 * releases what init created. The daemon loop hands each message to registered actions until one
 * claims it, local device connection events go out to registered listeners, and local MQTT
 * payloads go to the data dispatcher. Lifecycle methods lock the instance, while the device id map
 * uses its own lock.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XLooperable;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.handler.XMsgHandleAction;
import cn.aldevia.sdk.core.advertiser.XLinkAdvertiser;
import cn.aldevia.sdk.core.java.inner.ClientDeviceListener;
import cn.aldevia.sdk.core.java.inner.DeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.SessionActionInterceptor;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.MQTTMsgListener;
import cn.aldevia.sdk.core.java.mqtt.XLinkCoreDataDispatcher;
import cn.aldevia.sdk.core.java.mqtt.XLinkLocalMqttBroker;
import cn.aldevia.sdk.core.java.mqtt.XLinkMqttManager;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpServerManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreLocalConnectionState;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskQueue;
import cn.aldevia.sdk.task.TaskQueueManager;
import cn.aldevia.sdk.task.exector.SerialTaskExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkCoreSDK {
    private static final String TAG = "XLinkCoreSDK";

    public static final String QUEUE_CONCURRENT = "QUEUE_INNER_TASK_QUEUE";
    public static final String QUEUE_SERIAL = "QUEUE_INNER_SERIAL_TASK_QUEUE";

    private final XLinkCoreUserAuthorize mCoreUserAuthorize = new XLinkCoreUserAuthorize();
    private final XLinkFeatureSupportConfig mFeatureConfig = new XLinkFeatureSupportConfig();
    /**
     * Created by init and set to null by deinit, so listeners can only be registered and notified
     * between those calls. The copy-on-write list lets notification iterate while listeners are
     * added or removed.
     */
    private List<DeviceConnectionChangedListener> mListeners = null;

    private XLinkCoreConfig mCoreConfig;
    private XHandlerable mDaemonHandler;
    /**
     * mInitialized blocks a repeated init and is cleared only by deinit; mStarted blocks a
     * repeated start and is cleared by stop.
     */
    private boolean mInitialized = false;
    private boolean mStarted = false;
    private ClientDeviceListener mCoreCallback = null;
    /**
     * init creates this counter at 100000, every start resets it to 1, and deinit drops it.
     */
    private AtomicInteger mMsgId = null;

    private final DaemonHandleActionImpl mDaemonHandleAction = new DaemonHandleActionImpl();
    /**
     * Maps a device id to a device tag for cloud sessions; adding the same id again replaces the
     * earlier tag.
     */
    private final Map<Integer, String> mDevIdMapDevTag = new HashMap<>();
    private final MQTTMsgListener mLocalMqttMsgListener = new LocalMsgListenerImpl();
    private TaskQueue mConcurrenceTaskQueue;
    private TaskQueue mSerialTaskQueue;
    private ScheduledExecutorService mCoreExecutor;
    /**
     * Rebuilt from the provider's operation handler on each start and cleared on stop;
     * getOperationHandler hides it while the SDK is stopped.
     */
    public XLinkOperationHandlerAdapter mOperationAdapter;

    public static XLinkCoreSDK getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE only when getInstance first touches this class,
     * and class initialisation makes that creation happen exactly once across threads.
     */
    public static class LazyHolder {
        private static final XLinkCoreSDK INSTANCE = new XLinkCoreSDK();

        private LazyHolder() {
        }
    }

    /**
     * The single action installed on the daemon handler; it hands each message to the registered
     * actions in turn.
     */
    public static final class DaemonHandleActionImpl implements XMsgHandleAction {
        /**
         * The copy-on-write set keeps insertion order and ignores duplicates. It iterates over a
         * snapshot, so actions may add or remove themselves while a message is being handled.
         */
        private Set<XMsgHandleAction> mActions = new CopyOnWriteArraySet<>();

        private DaemonHandleActionImpl() {
        }

        public void clear() {
            mActions.clear();
        }

        @Override
        public boolean handleMessage(@NotNull XHandlerable handlerable, @NotNull XMessageable messageable) {
            // Actions run in registration order, and the first one that returns true keeps the
            // rest from seeing this message. The method returns true in every case, including when
            // no action is registered.
            if (mActions.size() > 0) {
                Iterator<XMsgHandleAction> iterator = mActions.iterator();
                while (iterator.hasNext()) {
                    XMsgHandleAction action = iterator.next();
                    boolean isBlock = action.handleMessage(handlerable, messageable);
                    if (isBlock) {
                        break;
                    }
                }
            }
            return true;
        }

        public void addHandleAction(@NotNull XMsgHandleAction action) {
            if (!mActions.contains(action)) {
                mActions.add(action);
            }
        }

        public void removeHandleAction(@NotNull XMsgHandleAction action) {
            if (mActions.contains(action)) {
                mActions.remove(action);
            }
        }
    }

    /**
     * Turns device manager callbacks into connection state notifications; start installs one
     * instance when none is set.
     */
    public class ClientDeviceListenerImpl implements ClientDeviceListener {
        private ClientDeviceListenerImpl() {
        }

        @Override
        public void onClientNotifyObtained(@NotNull String macAddr, @NotNull XLinkCoreDevice device) {
            notifyDeviceLocalConnectedStateChanged(XLinkCoreLocalConnectionState.CONNECTED, device);
        }

        @Override
        public void onClientNotifyLost(@NotNull String devTag, @Nullable XLinkCoreDevice device) {
            // The device may be null here, and notifyDeviceLocalConnectedStateChanged then does
            // nothing.
            notifyDeviceLocalConnectedStateChanged(XLinkCoreLocalConnectionState.DISCONNECTED, device);
        }
    }

    /**
     * Added to the local MQTT client manager when MQTT starts; each published payload goes to the
     * dispatcher together with its device tag.
     */
    public static class LocalMsgListenerImpl implements MQTTMsgListener {
        private LocalMsgListenerImpl() {
        }

        @Override
        public void onRecvPublishMsg(int listenerId, String devTag, byte[] payloadBytes) {
            XLinkCoreDataDispatcher.getInstance().handleDataFromLocalDevice(devTag, payloadBytes);
        }
    }

    private XLinkCoreSDK() {
    }

    /**
     * Must run before start, because start returns early while the config is null. A second call
     * is logged and ignored until deinit clears the flag.
     */
    public synchronized void init(@NotNull XLinkCoreConfig config) {
        if (mInitialized) {
            XLog.e(TAG, "xlinkCoreSDK has been initialized");
            return;
        }

        this.mCoreConfig = config;
        this.mMsgId = new AtomicInteger(100 * 1000);
        this.mListeners = new CopyOnWriteArrayList<>();
        // A separate looper gives the daemon handler its own message loop, apart from callers'
        // threads; the handler is prepared on it before the action is attached.
        XLooperable looperable = XLinkHandlerHelper.getInstance().newIndependentLooperable();
        mDaemonHandler = XLinkHandlerHelper.getInstance().getHandlerable(looperable);
        XLinkHandlerHelper.getInstance().prepareLooperable(mDaemonHandler, looperable);
        mDaemonHandler.setXHandleMsgAction(mDaemonHandleAction);
        // A port of zero or below leaves the UDP server's port choice untouched.
        if (config.getLocalServerListenerPort() > 0) {
            XLinkUdpServerManager.setFixServerPort(config.getLocalServerListenerPort());
        }
        mInitialized = true;
    }

    /**
     * Without a config (init never called, or deinit has run) this logs and returns, and mStarted
     * stays false.
     */
    public synchronized void start() {
        if (mStarted) {
            XLog.e(TAG, "xlinkCoreSDK has been started");
            return;
        }

        if (mCoreConfig == null) {
            XLog.e(TAG, "core config wasn't set and can't start core sdk");
            return;
        }

        // The callback survives stop, so a restart reuses the same listener; only deinit clears
        // it.
        if (mCoreCallback == null) {
            mCoreCallback = new ClientDeviceListenerImpl();
        }
        this.mMsgId.set(1);

        // Order matters: the task queues and MQTT exist before the device manager registers its
        // listener, and the dispatcher interceptors come last. mStarted is set only after every
        // step has run.
        CoreInterceptorProvider interceptorProvider = mCoreConfig.getInterceptorProvider();
        handleBroadcast(true);
        handleTaskManager(true);
        handleMqttManager(true);
        handleDeviceManager(true, interceptorProvider);
        handleDataDispatcher(true, interceptorProvider);
        mOperationAdapter = new XLinkOperationHandlerAdapter(interceptorProvider.getOperationHandler());
        mStarted = true;

        XLog.d(TAG, "XLinkCoreSDK started");
    }

    public synchronized void stop() {
        if (!mStarted) {
            return;
        }

        // Listeners are dropped first, so none of them hears connection changes while the device
        // manager shuts down; they must be added again after the next start.
        mListeners.clear();

        handleBroadcast(false);
        handleTaskManager(false);
        handleMqttManager(false);
        // Passing null sends both helpers into their teardown branch.
        handleDeviceManager(false, null);
        handleDataDispatcher(false, null);
        mOperationAdapter = null;

        mStarted = false;

        XLog.d(TAG, "XLinkCoreSDK stopped");
    }

    /**
     * Releases what init created: the user authorization, daemon actions, looper and handler,
     * callback, listener list, message counter and feature flags. It leaves mStarted and the
     * started components alone, since those belong to stop.
     */
    public synchronized void deinit() {
        this.mCoreConfig = null;

        mCoreUserAuthorize.release();
        mDaemonHandleAction.clear();
        if (mDaemonHandler != null) {
            // The looper is quit before the handler is detached and released.
            if (mDaemonHandler.getXLooper() != null) {
                mDaemonHandler.getXLooper().quitXLooper();
            }
            mDaemonHandler.setXHandleMsgAction(null);
            mDaemonHandler.releaseXHandler();
        }
        mCoreCallback = null;
        mListeners = null;
        mMsgId = null;
        mFeatureConfig.reset();
        mDaemonHandler = null;
        this.mInitialized = false;
    }

    /**
     * 停止本地局域网网关相关的MQTT服务
     */
    public void resetLocalDeviceGateway() {
        // Stops only the MQTT pieces; broadcast, the task queues and the device manager keep
        // running. Does nothing while the SDK is stopped.
        if (mStarted) {
            handleMqttManager(false);
        }
    }

    /**
     * 还原本地局域网的网关设备地址
     */
    public void restoreLocalDeviceGateway() {
        // Re-runs the MQTT start path, which initialises the managers again and adds the local
        // message listener again.
        if (mStarted) {
            handleMqttManager(true);
        }
    }

    /**
     * 若基础模块处于启动状态则可继续操作
     */
    public boolean isStarted() {
        return mStarted;
    }

    /**
     * 添加设备连接状态变化监听
     */
    public void addCoreSDKListener(DeviceConnectionChangedListener listener) {
        // Needs the list that init creates; a null listener is ignored.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * 移除设备连接状态变化监听
     */
    public void removeCoreSDKListener(DeviceConnectionChangedListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }


    /**
     * Returns false when the SDK is not started or the chosen queue is absent. isSerial picks the
     * queue built on a SerialTaskExecutor; otherwise the task goes to the default concurrent
     * queue.
     */
    public boolean submitTask(@NotNull Task task, boolean isSerial) {
        boolean result = false;
        if (isStarted()) {
            TaskQueue queue = isSerial ? mSerialTaskQueue : mConcurrenceTaskQueue;
            if (queue != null) {
                queue.submit(task);
                result = true;
            }
        }
        return result;
    }



    /**
     * Returns false when there is no daemon handler, that is, before init or after deinit.
     */
    public boolean containsDaemonMessage(int type) {
        if (mDaemonHandler != null) {
            return mDaemonHandler.hasXMessage(type);
        }
        return false;
    }

    public boolean addDaemonHandleAction(@Nullable XMsgHandleAction action) {
        // mDaemonHandleAction is final and assigned at construction, so only a null action makes
        // this return false; adding a duplicate has no effect.
        if (action != null && mDaemonHandleAction != null) {
            mDaemonHandleAction.addHandleAction(action);
            return true;
        }
        return false;
    }

    public void removeDaemonHandleAction(@Nullable XMsgHandleAction action) {
        if (action != null && mDaemonHandleAction != null) {
            mDaemonHandleAction.removeHandleAction(action);
        }
    }

    /**
     * The message is silently dropped when there is no daemon handler; otherwise delay is passed
     * unchanged to the handler.
     */
    public void postDaemonMessage(@NotNull XMessageable messageable, long delay) {
        if (mDaemonHandler != null) {
            mDaemonHandler.sendXMessageDelayed(messageable, delay);
        }
    }

    public void removeDaemonMessage(int messageType) {
        if (mDaemonHandler != null) {
            mDaemonHandler.removeXMessages(messageType);
        }
    }

    public XLinkCoreConfig getXLinkCoreConfig() {
        return mCoreConfig;
    }

    @NotNull
    public XLinkCoreUserAuthorize getXLinkCoreUserAuthorize() {
        return mCoreUserAuthorize;
    }

    @NotNull
    public XLinkFeatureSupportConfig getFeatureSupportConfig() {
        return mFeatureConfig;
    }

    public boolean isCoreDeviceConnected(String devTag) {
        return XLinkCoreDeviceManager.getInstance().isCoreDeviceConnected(devTag);
    }

    public void addCloudOpenSessionDevice(@NotNull XLinkCoreDevice device) {
        int devId = device.getDeviceId();
        String devTag = device.getDeviceTag();
        // Locks on the map itself rather than the SDK instance, so these calls do not wait for
        // lifecycle methods.
        synchronized (mDevIdMapDevTag) {
            mDevIdMapDevTag.put(devId, devTag);
        }
    }

    public void removeCloudOpenSessionDevice(@NotNull XLinkCoreDevice device) {
        int devId = device.getDeviceId();
        synchronized (mDevIdMapDevTag) {
            mDevIdMapDevTag.remove(devId);
        }
    }

    @Nullable
    public String getDeviceTagByDeviceId(int deviceId) {
        String devTag = null;
        synchronized (mDevIdMapDevTag) {
            devTag = mDevIdMapDevTag.get(deviceId);
        }
        return devTag;
    }

    public XLinkOperationHandlerAdapter getOperationHandler() {
        // Returns null while stopped, whatever mOperationAdapter holds.
        return mStarted? mOperationAdapter: null;
    }

    @Deprecated
    public static void debugEncryption(boolean enable) {
    }

    // private helper functions
    private void notifyDeviceLocalConnectedStateChanged(@NotNull XLinkCoreLocalConnectionState connectionState, XLinkCoreDevice channel) {
        // A null device is ignored. For any other device, the device manager first hears that the
        // attempt for that MAC and product finished, for CONNECTED and DISCONNECTED alike, and
        // only then are the listeners told.
        if (channel != null) {
            XLinkCoreDeviceManager.getInstance().finishedNewDeviceConnected(channel.getMacAddress(), channel.getProductId());
            if (mListeners != null) {
                for (DeviceConnectionChangedListener listener : mListeners) {
                    XLog.d(TAG, null, "notifyDeviceLocalConnectedStateChanged: ", channel.getDeviceTag(), " -> ", connectionState.name());
                    listener.onDeviceConnectionStateChanged(connectionState, channel);
                }
            }
        }
    }

    private void handleBroadcast(boolean isStart) {
        if (isStart) {
            XLinkUdpServerManager.getInstance().start();
            XLinkAdvertiser.getInstance().startBroadcast();
        } else {
            XLinkUdpServerManager.getInstance().stop();
            XLinkAdvertiser.getInstance().stopBroadcast();
        }
    }

    private void handleTaskManager(boolean isStart) {
        if (isStart) {
            // The concurrent queue uses the manager's default config and the serial queue a
            // SerialTaskExecutor; each is registered under a fixed name so the stop branch can
            // find it by name.
            mConcurrenceTaskQueue = TaskQueueManager.getInstance().createTaskQueueWithDefaultConfig();
            TaskQueueManager.getInstance().start(QUEUE_CONCURRENT, mConcurrenceTaskQueue);
            mSerialTaskQueue = new TaskQueue(new SerialTaskExecutor(), false);
            TaskQueueManager.getInstance().start(QUEUE_SERIAL, mSerialTaskQueue);
            // A new executor is created on each start and shut down on stop.
            mCoreExecutor = Executors.newScheduledThreadPool(0);
        } else {
            TaskQueueManager.getInstance().stop(QUEUE_CONCURRENT);
            TaskQueueManager.getInstance().stop(QUEUE_SERIAL);
            if (mCoreExecutor != null) {
                mCoreExecutor.shutdown();
            }
            mConcurrenceTaskQueue = null;
            mSerialTaskQueue = null;
            mCoreExecutor = null;
        }

    }

    private void handleMqttManager(boolean isStart) {
        if (isStart) {
            XLinkMqttManager.getInstance().init();
            XLinkMqttManager.getInstance().start();
            // The broker starts with the local gateway that the MQTT manager reports, so that
            // manager must be initialised and started first.
            XLinkLocalMqttBroker.getInstance().start(XLinkMqttManager.getInstance().getLocalGateway());
            LocalMQTTClientManager.getInstance().init();
            LocalMQTTClientManager.getInstance().start();
            LocalMQTTClientManager.getInstance().addMqttMsgListener(mLocalMqttMsgListener);
        } else {
            XLinkMqttManager.getInstance().stop();
            XLinkLocalMqttBroker.getInstance().stop();
            LocalMQTTClientManager.getInstance().deinit();
        }
    }

    private void handleDeviceManager(boolean isStart, @Nullable CoreInterceptorProvider interceptorProvider) {
        // A null provider falls through to deinit, even when starting.
        if (isStart && interceptorProvider != null) {
            XLinkCoreDeviceManager.getInstance().addClientDeviceListener(mCoreCallback);
            DeviceClientInterceptor deviceClientInterceptor = interceptorProvider.createDeviceClientInterceptor();
            SessionActionInterceptor sessionInterceptor = interceptorProvider.createLocalSessionInterpcetor();
            XLinkCoreDeviceManager.getInstance().init(deviceClientInterceptor, sessionInterceptor);
        } else {
            XLinkCoreDeviceManager.getInstance().deinit();
        }
    }

    private void handleDataDispatcher(boolean isStart, @Nullable CoreInterceptorProvider interceptorProvider) {
        if (isStart && interceptorProvider != null) {
            Collection<LocalDataInterceptor> localDataInterceptors = interceptorProvider.createLocalDataInterceptor();
            Collection<CloudDataInterceptor> cloudDataInterceptors = interceptorProvider.createCloudDataInterceptor();
            // Every interceptor the provider returns is registered; the stop branch removes them
            // all with one unregisterAllInterceptors call instead of one by one.
            for (LocalDataInterceptor interceptor : localDataInterceptors) {
                XLinkCoreDataDispatcher.getInstance().registerLocalDataInterceptor(interceptor);
            }
            for (CloudDataInterceptor interceptor : cloudDataInterceptors) {
                XLinkCoreDataDispatcher.getInstance().registerCloudDataInterceptor(interceptor);
            }
        } else {
            XLinkCoreDataDispatcher.getInstance().unregisterAllInterceptors();
        }
    }
}
