package cn.aldevia.sdk.v5.manager;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.TraversalAction;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XLooperable;
import cn.aldevia.sdk.common.http.SimpleHttpCallback;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.XLinkOperationHandlerAdapter;
import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.bridge.OperationRequest;
import cn.aldevia.sdk.core.bridge.OperationResponse;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpServerManager;
import cn.aldevia.sdk.core.model.CoreDeviceContact;
import cn.aldevia.sdk.core.model.StateSource;
import cn.aldevia.sdk.v5.base.XLinkEnvironmentNotifyHelper;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.util.DeviceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备管理：保存 SDK 管理的设备，维护每个设备的局域网与云端连接状态，并通知设备状态的变化。
 * <p>
 * Connection flags per device: bit 1 asks for the local connection, bit 2 for the cloud one.
 * Local: a device whose client is connected to the local gateway is paired (with a cloud ticket if
 * the default pairing was refused) and gets a local session; a device not yet connected is looked
 * for on the LAN. Cloud: an online device gets a cloud session while the cloud is connected.
 * State changes are gathered and sent to the listeners on the manager's looper (message 101).
 */
public class XLinkDeviceManager {
    private static final String TAG = "XLinkDeviceManager";

    private static final int MSG_NOTIFY_STATE_CHANGED = 101;
    private static final int MSG_REFRESH_ONLINE_STATE = 103;
    private static final int MSG_UPLOAD_PAIRING_INFO = 105;
    private static final int MSG_SUBSCRIBED_STATE_CHANGED = 106;
    private static final int MSG_LOCAL_STATE_CHANGED = 300;

    /**
     * Delay in ms before the online state refresh for newly added devices, so that several adds
     * share one request.
     */
    private static final int DELAY_REFRESH_ONLINE_STATE = 1000;

    final InnerDeviceManager mInnerDevManager = new InnerDeviceManager();
    final List<XLinkDeviceStateListener> mDeviceStateListeners = new CopyOnWriteArrayList<>();
    /**
     * Devices whose state change waits for message 101, keyed by device tag.
     */
    final Map<String, XLinkInnerDevice> mRefreshStateDevices = new LinkedHashMap<>();
    /**
     * Tags of devices whose pairing info still has to be uploaded (message 105).
     */
    final Set<String> mUploadPairingDevices = new HashSet<>();
    DeviceManageInterceptor mDeviceManageInterceptor;
    XHandlerable mHandler;

    /**
     * Devices an add task is subscribing, with the cloud refresh that arrived meanwhile (merged,
     * may be null). The refresh is applied when the task ends.
     */
    private final Map<String, DeviceRefresh> mSubscribingDevices = new HashMap<>();

    private final DeviceMgrCloudListenerImpl mCloudListener = new DeviceMgrCloudListenerImpl();
    private final LocalConnectStateImpl mLocalConnectListener = new LocalConnectStateImpl();
    private final LocalEventListenerImpl mLocalEventListener = new LocalEventListenerImpl();
    private final DeviceMgrDiscoveryHandleImpl mDiscoveryHandle = new DeviceMgrDiscoveryHandleImpl();
    private DeviceMgrEnvironmentChangedImpl mEnvironmentChanged;

    private XLinkDeviceManager() {
        mInnerDevManager.setOnDataChangedListener(new DeviceMgrDataChangedListenerImpl(this));
    }

    public static XLinkDeviceManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public static class LazyHolder {
        private static final XLinkDeviceManager INSTANCE = new XLinkDeviceManager();

        private LazyHolder() {
        }
    }

    /**
     * Needs the core SDK started: the interceptor comes from the SDK config, and the core, cloud,
     * local and discovery listeners are registered here.
     */
    public synchronized void init(XLooperable looperable) {
        mHandler = XLinkHandlerHelper.getInstance().getHandlerable(looperable);
        mHandler.setXHandleMsgAction(new DeviceMgrHandleActionImpl());
        XLinkHandlerHelper.getInstance().prepareLooperable(mHandler, mHandler.getXLooper());

        XLinkConfig config = XLinkSDK.getConfig();
        if (config != null) {
            mDeviceManageInterceptor = config.getInterpcetorProvider().createDeviceManageInterceptor();
        }

        mEnvironmentChanged = new DeviceMgrEnvironmentChangedImpl(mHandler);
        XLinkEnvironmentNotifyHelper.getInstance().addEnvironmentChangedListener(mEnvironmentChanged);
        XLinkCloudConnectionManager.getInstance().addCloudListener(mCloudListener);
        XLinkCoreSDK.getInstance().addCoreSDKListener(mLocalConnectListener);
        LocalMQTTClientManager.getInstance().addLocalEventListener(mLocalEventListener);
        XLinkUdpServerManager.getInstance().addUdpDataListener(mDiscoveryHandle);
    }

    /**
     * Drops every device and pending action. Sessions are not closed here: the core SDK that holds
     * them stops after this.
     */
    public synchronized void deinit() {
        XLinkUdpServerManager.getInstance().removeUdpDataListener(mDiscoveryHandle);
        LocalMQTTClientManager.getInstance().removeLocalEventListener(mLocalEventListener);
        XLinkCoreSDK.getInstance().removeCoreSDKListener(mLocalConnectListener);
        XLinkCloudConnectionManager.getInstance().removeCloudListener(mCloudListener);
        XLinkEnvironmentNotifyHelper.getInstance().removeEnvironmentChangedListener(mEnvironmentChanged);
        mEnvironmentChanged = null;

        if (mDeviceManageInterceptor != null) {
            mDeviceManageInterceptor.release();
            mDeviceManageInterceptor = null;
        }
        if (mHandler != null) {
            mHandler.releaseXHandler();
            mHandler = null;
        }
        synchronized (mRefreshStateDevices) {
            mRefreshStateDevices.clear();
        }
        synchronized (mUploadPairingDevices) {
            mUploadPairingDevices.clear();
        }
        synchronized (mSubscribingDevices) {
            mSubscribingDevices.clear();
        }
        mInnerDevManager.clear();
        mDeviceStateListeners.clear();
    }

    public void addDeviceStateListener(XLinkDeviceStateListener listener) {
        if (listener != null && !mDeviceStateListeners.contains(listener)) {
            mDeviceStateListeners.add(listener);
        }
    }

    public void removeDeviceStateListener(XLinkDeviceStateListener listener) {
        if (listener != null) {
            mDeviceStateListeners.remove(listener);
        }
    }

    /**
     * @return the device the manager holds for this tag, or null
     */
    @Nullable
    public XDevice getDevice(@Nullable String deviceTag) {
        return getInnerDevice(deviceTag);
    }

    @Nullable
    XLinkInnerDevice getInnerDevice(@Nullable String deviceTag) {
        if (StringUtil.isEmpty(deviceTag)) {
            return null;
        }
        XDevice device = mInnerDevManager.get(deviceTag);
        return device instanceof XLinkInnerDevice ? (XLinkInnerDevice) device : null;
    }

    public boolean containsKey(@Nullable String deviceTag) {
        return getInnerDevice(deviceTag) != null;
    }

    /**
     * Adds the device, or updates the one held, and connects it with the given flags (bit 1 local,
     * bit 2 cloud), which replace the flags held so far.
     */
    public void connectDevice(@Nullable XDevice device, int connectionFlags) {
        if (device == null || StringUtil.isEmpty(device.getDeviceTag())) {
            return;
        }
        String deviceTag = device.getDeviceTag();
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        if (innerDevice == null) {
            innerDevice = new XLinkInnerDevice(device);
            innerDevice.setIsOnline(device.isOnline());
            innerDevice.setConnectionFlags(connectionFlags);
            mInnerDevManager.put(deviceTag, innerDevice);
        } else {
            if (innerDevice != device) {
                innerDevice.innerMergeXDevice(device);
            }
            innerDevice.setConnectionFlags(connectionFlags);
        }
        XLog.d(TAG, null, "connect device ", deviceTag, " with flags=", connectionFlags);
        handleDeviceCloudConnection(innerDevice);
        handleDeviceLocalStateChanged(deviceTag, false);
    }

    /**
     * Asks for the local connection of a device already held, keeping its other flags.
     */
    public void connectDeviceLocal(@Nullable String deviceTag) {
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        if (innerDevice != null) {
            innerDevice.addConnectionFlags(1);
            handleDeviceLocalStateChanged(deviceTag, false);
        }
    }

    /**
     * Drops the local connection and the request for it; the cloud connection stays.
     */
    public void disconnectDeviceLocal(@Nullable String deviceTag) {
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        if (innerDevice == null) {
            return;
        }
        innerDevice.removeConnectionFlags(1);
        if (CoreDeviceHelper.isSessionValid(deviceTag)) {
            localCloseSession(innerDevice);
        } else {
            changInnerDevState(innerDevice, XDevice.State.DISCONNECTED, StateSource.LOCAL);
        }
    }

    /**
     * The device's client left the local gateway. The device keeps its request, so it connects again
     * once it is found on the LAN.
     */
    public void disconnectDeviceLocalAndWaitingReconnect(@NotNull XLinkInnerDevice innerDevice) {
        changInnerDevState(innerDevice, XDevice.State.DISCONNECTED, StateSource.LOCAL);
        if (innerDevice.isRequestLocalConnection()) {
            retryHandleLocalStateChangedLater(innerDevice.getDeviceTag(), 5000);
        }
    }

    /**
     * Removes the device and closes its sessions. The device gets no more state notifications.
     */
    public void removeDevice(@Nullable XDevice device) {
        if (device == null) {
            return;
        }
        String deviceTag = device.getDeviceTag();
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        if (innerDevice == null) {
            return;
        }
        innerDevice.setConnectionFlags(0);
        cancelUploadDevicesPairingInfo(deviceTag);
        synchronized (mRefreshStateDevices) {
            mRefreshStateDevices.remove(deviceTag);
        }
        if (innerDevice.getCloudSessionState() != XDevice.State.DISCONNECTED) {
            closeCloudSession(innerDevice);
        }
        if (CoreDeviceHelper.isSessionValid(deviceTag)) {
            localCloseSession(innerDevice);
        }
        mInnerDevManager.removeByKey(deviceTag);
    }

    public int getDeviceConnectionFlag(@Nullable String deviceTag) {
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        return innerDevice != null ? innerDevice.getConnectionFlags() : 0;
    }

    public void setDeviceConnectionFlags(@Nullable String deviceTag, int connectionFlags) {
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        if (innerDevice != null) {
            innerDevice.setConnectionFlags(connectionFlags);
        }
    }

    /**
     * State of the local link as the interceptor reports it; DISCONNECTED for a device not held.
     */
    @NotNull
    public XDevice.State getDeviceLocalState(@Nullable String deviceTag) {
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        if (mDeviceManageInterceptor != null) {
            return mDeviceManageInterceptor.interceptDeviceLocalState(innerDevice);
        }
        return innerDevice != null ? innerDevice.getLocalState() : XDevice.State.DISCONNECTED;
    }

    @NotNull
    public XDevice.State getDeviceCloudState(@Nullable String deviceTag) {
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        if (mDeviceManageInterceptor != null) {
            return mDeviceManageInterceptor.interceptDeviceCloudState(innerDevice);
        }
        return innerDevice != null ? innerDevice.getCloudState() : XDevice.State.DISCONNECTED;
    }

    /**
     * CONNECTED when either link is connected, else CONNECTING when either is connecting.
     */
    @NotNull
    public XDevice.State getDeviceConnectedState(@Nullable String deviceTag) {
        XDevice.State local = getDeviceLocalState(deviceTag);
        XDevice.State cloud = getDeviceCloudState(deviceTag);
        if (local == XDevice.State.CONNECTED || cloud == XDevice.State.CONNECTED) {
            return XDevice.State.CONNECTED;
        }
        if (local == XDevice.State.CONNECTING || cloud == XDevice.State.CONNECTING) {
            return XDevice.State.CONNECTING;
        }
        return XDevice.State.DISCONNECTED;
    }

    public boolean isDeviceInnerCloudSessionOpened(@Nullable String deviceTag) {
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        return innerDevice != null && innerDevice.isCloudSessionOpened();
    }

    /**
     * Changes the state of one link and queues the notification when it changed.
     */
    public void changInnerDevState(@NotNull XLinkInnerDevice innerDevice, @NotNull XDevice.State state, @NotNull StateSource source) {
        XDevice.State oldState;
        if (source == StateSource.LOCAL) {
            oldState = innerDevice.getLocalState();
            innerDevice.setLocalState(state);
        } else {
            oldState = innerDevice.getCloudSessionState();
            innerDevice.setCloudSessionState(state);
        }
        if (oldState != state) {
            XLog.d(TAG, null, innerDevice.getDeviceTag(), " ", source, " state ", oldState, " -> ", state, innerDevice.getStateDesc());
            notifyDeviceStateChangedBySendMsg(innerDevice);
        }
    }

    /**
     * Calls the listeners now, on the caller's thread.
     */
    public void notifyDeviceStateChanged(@NotNull XLinkInnerDevice innerDevice) {
        XDevice.State state = getDeviceConnectedState(innerDevice.getDeviceTag());
        for (XLinkDeviceStateListener listener : mDeviceStateListeners) {
            listener.onDeviceStateChanged(innerDevice, state);
        }
    }

    /**
     * Queues the notification for the manager's looper; changes made before it runs share one
     * notification per device.
     */
    public void notifyDeviceStateChangedBySendMsg(@NotNull XLinkInnerDevice innerDevice) {
        XHandlerable handler = mHandler;
        if (handler == null) {
            return;
        }
        synchronized (mRefreshStateDevices) {
            mRefreshStateDevices.put(innerDevice.getDeviceTag(), innerDevice);
        }
        if (!handler.hasXMessage(MSG_NOTIFY_STATE_CHANGED)) {
            handler.sendXMessage(XLinkHandlerHelper.getInstance().getMessageable(MSG_NOTIFY_STATE_CHANGED));
        }
    }

    /**
     * Runs the local connection steps for the device: a device that should not be connected locally
     * is disconnected; otherwise the next missing step (finding the device on the LAN, pairing,
     * opening the session) is started.
     *
     * @param handled true to connect even without the local request flag
     */
    public void handleDeviceLocalStateChanged(@Nullable String deviceTag, boolean handled) {
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        if (innerDevice == null) {
            return;
        }
        DeviceManageInterceptor interceptor = mDeviceManageInterceptor;
        if (interceptor != null && interceptor.handleDeviceLocalStateChanged(innerDevice, handled)) {
            return;
        }
        if (!handled && !innerDevice.isRequestLocalConnection()) {
            if (CoreDeviceHelper.isSessionValid(deviceTag)) {
                localCloseSession(innerDevice);
            } else {
                changInnerDevState(innerDevice, XDevice.State.DISCONNECTED, StateSource.LOCAL);
            }
            return;
        }
        if (interceptor != null && interceptor.interceptLocalConnection(deviceTag)) {
            return;
        }
        if (innerDevice.getLocalState() != XDevice.State.DISCONNECTED) {
            return;
        }
        if (!XLinkCoreDeviceManager.getInstance().isDeviceClientConnected(deviceTag)) {
            // the device connects to the local gateway once found; LocalConnectStateImpl goes on
            XLinkCoreDeviceManager.getInstance().scanWithConnectNewDevice(innerDevice.getMacAddress(), innerDevice.getProductId());
            return;
        }
        if (CoreDeviceHelper.isSessionValid(deviceTag)) {
            changInnerDevState(innerDevice, XDevice.State.CONNECTED, StateSource.LOCAL);
        } else if (CoreDeviceHelper.isPairingSessionValid(innerDevice.getMacAddress())) {
            localOpenSession(innerDevice);
        } else {
            localPairing(innerDevice);
        }
    }

    public void retryHandleLocalStateChangedLater(@NotNull String deviceTag, long delay) {
        XHandlerable handler = mHandler;
        if (handler != null) {
            handler.sendXMessageDelayed(XLinkHandlerHelper.getInstance().getMessageable(MSG_LOCAL_STATE_CHANGED, deviceTag), delay);
        }
    }

    /**
     * Opens the cloud session of a device that asks for the cloud connection and is online, or
     * closes it when the device no longer asks for it.
     */
    private void handleDeviceCloudConnection(@NotNull XLinkInnerDevice innerDevice) {
        if (!innerDevice.isRequestCloudConnection()) {
            if (innerDevice.getCloudSessionState() != XDevice.State.DISCONNECTED) {
                closeCloudSession(innerDevice);
            }
            return;
        }
        if (innerDevice.isOnline() && XLinkCloudConnectionManager.getInstance().isCloudConnected()) {
            openCloudSession(innerDevice);
        }
    }

    public void openCloudSession(@NotNull XLinkInnerDevice innerDevice) {
        if (innerDevice.getCloudSessionState() != XDevice.State.DISCONNECTED || innerDevice.getDeviceId() <= 0) {
            return;
        }
        changInnerDevState(innerDevice, XDevice.State.CONNECTING, StateSource.CLOUD);
        innerDevice.initCloudOpenSessionCallback();
        if (handleOperation(OperationHandlerInterceptor.REQUEST_TYPE_CLOUD_OPEN_SESSION,
                OperationRequest.obtain().setXLinkCoreDevice(innerDevice)
                        .setTaskListener(innerDevice.getCloudOpenSessionCallback()))) {
            changInnerDevState(innerDevice, XDevice.State.DISCONNECTED, StateSource.CLOUD);
        }
    }

    public void closeCloudSession(@NotNull XLinkInnerDevice innerDevice) {
        innerDevice.initCloudCloseSessionCallback();
        handleOperation(OperationHandlerInterceptor.REQUEST_TYPE_CLOUD_CLOSE_SESSION,
                OperationRequest.obtain().setXLinkCoreDevice(innerDevice)
                        .setTaskListener(innerDevice.getCloudCloseSessionCallback()));
    }

    /**
     * The cloud session of the device is open: the device counts as connected over the cloud
     * while it is online.
     */
    public void scheduleDeviceCloudOnlinePing(@NotNull XLinkInnerDevice innerDevice) {
        handleDeviceCloudStateChanged(innerDevice.getDeviceTag(), true);
    }

    public void unscheduleDeviceCloudOnlinePing(@NotNull XLinkInnerDevice innerDevice) {
        // nothing runs for the device until its cloud session opens again
    }

    public void handleDeviceCloudStateChanged(@Nullable String deviceTag, boolean isConnected) {
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        if (innerDevice != null) {
            changInnerDevState(innerDevice, isConnected ? XDevice.State.CONNECTED : XDevice.State.DISCONNECTED, StateSource.CLOUD);
        }
    }

    public void localOpenSession(@NotNull XLinkInnerDevice innerDevice) {
        changInnerDevState(innerDevice, XDevice.State.CONNECTING, StateSource.LOCAL);
        innerDevice.initLocalOpenSessionCallback();
        handleOperation(OperationHandlerInterceptor.REQUEST_TYPE_LOCAL_OPEN_SESSION,
                OperationRequest.obtain().setXLinkCoreDevice(innerDevice)
                        .setTaskListener(innerDevice.getLocalOpenSessionCallback()));
    }

    public void localCloseSession(@NotNull XLinkInnerDevice innerDevice) {
        innerDevice.initLocalCloseSessionCallback();
        handleOperation(OperationHandlerInterceptor.REQUEST_TYPE_LOCAL_CLOSE_SESSION,
                OperationRequest.obtain().setXLinkCoreDevice(innerDevice)
                        .setTaskListener(innerDevice.getLocalCloseSessionCallback()));
    }

    /**
     * Pairs with the ticket held for pairing, or without one (the default) until the device has
     * refused that; then a ticket is fetched from the cloud first.
     */
    public void localPairing(@NotNull XLinkInnerDevice innerDevice) {
        byte[] ticket = innerDevice.mTicketForPairing;
        if (isDefaultTicket(innerDevice.getDeviceTag(), ticket) && innerDevice.mDefaultTicketDisabled) {
            // one fetch at a time; the local state stays DISCONNECTED, so the local state handling
            // after the fetch pairs with the ticket
            if (innerDevice.getTicketCloudCallback() != null) {
                return;
            }
            innerDevice.initGetTicketCloudCallback();
            if (handleOperation(OperationHandlerInterceptor.REQUEST_TYPE_CLOUD_GET_TICKET,
                    OperationRequest.obtain().setXLinkCoreDevice(innerDevice)
                            .setTaskListener(innerDevice.getTicketCloudCallback()))) {
                innerDevice.releaseGetTicketCloudCallback();
            }
            return;
        }
        changInnerDevState(innerDevice, XDevice.State.CONNECTING, StateSource.LOCAL);
        innerDevice.initPairDeviceCallback();
        handleOperation(OperationHandlerInterceptor.REQUEST_TYPE_PAIR_DEVICE,
                OperationRequest.obtain().setXLinkCoreDevice(innerDevice)
                        .putParam(OperationRequest.KEY_TICKET, ticket)
                        .setTaskListener(innerDevice.getPairDeviceCallback()));
    }

    /**
     * The default ticket is no ticket: the device is paired without one.
     */
    public boolean isDefaultTicket(@Nullable String deviceTag, @Nullable byte[] ticket) {
        return ticket == null || ticket.length == 0;
    }

    /**
     * @return true when the request was refused (an error was reported to its listener)
     */
    private boolean handleOperation(int requestType, @NotNull OperationRequest request) {
        XLinkOperationHandlerAdapter handler = XLinkCoreSDK.getInstance().getOperationHandler();
        if (handler == null) {
            request.recycle();
            return true;
        }
        OperationResponse response = handler.handleOperationRequest(requestType, request);
        boolean refused = response.hasException();
        response.recycle();
        return refused;
    }

    /**
     * A device is connected for the local gateway when it asks for the local connection and is not
     * connected to the gateway yet, and no add task is handling it.
     */
    public boolean isNeed2ConnectDevice(@Nullable String deviceTag) {
        XLinkInnerDevice innerDevice = getInnerDevice(deviceTag);
        if (innerDevice == null || !innerDevice.isRequestLocalConnection() || innerDevice.isLocalConnected()) {
            return false;
        }
        synchronized (mSubscribingDevices) {
            if (mSubscribingDevices.containsKey(deviceTag)) {
                return false;
            }
        }
        if (mDeviceManageInterceptor != null && mDeviceManageInterceptor.interceptLocalConnection(deviceTag)) {
            return false;
        }
        return !XLinkCoreDeviceManager.getInstance().isDeviceClientConnected(deviceTag);
    }

    /**
     * Merges what the core SDK learnt about the device on the LAN into it.
     */
    public void updateLocalCoreDeviceInfo(@Nullable XDevice device) {
        XLinkCoreDeviceManager.getInstance().updateLocalCoreDeviceInfo(device);
    }

    public void markDeviceSubscribingState(@Nullable String deviceTag) {
        if (StringUtil.isEmpty(deviceTag)) {
            return;
        }
        synchronized (mSubscribingDevices) {
            if (!mSubscribingDevices.containsKey(deviceTag)) {
                mSubscribingDevices.put(deviceTag, null);
            }
        }
    }

    /**
     * Ends the subscribing state and applies the cloud refresh kept for the device meanwhile.
     */
    public void resetDeviceSubscribedState(@Nullable String deviceTag) {
        if (StringUtil.isEmpty(deviceTag)) {
            return;
        }
        DeviceRefresh refresh;
        synchronized (mSubscribingDevices) {
            refresh = mSubscribingDevices.remove(deviceTag);
        }
        if (refresh == null) {
            return;
        }
        if (refresh.type == DeviceRefresh.TYPE_REFRESH_SUBSCRIBED_STATE) {
            XHandlerable handler = mHandler;
            if (handler != null) {
                handler.sendXMessage(XLinkHandlerHelper.getInstance().getMessageable(MSG_SUBSCRIBED_STATE_CHANGED, refresh));
            }
        } else {
            applyOnlineState(getInnerDevice(deviceTag), refresh.isOnline);
        }
    }

    /**
     * Online or subscription change pushed by the cloud for one device.
     */
    public void refreshEventNotifyDeviceOnlineState(@Nullable DeviceRefresh refresh) {
        if (refresh == null || !refresh.isValid()) {
            return;
        }
        XLinkInnerDevice innerDevice = findInnerDeviceById(refresh.deviceId);
        if (innerDevice == null) {
            return;
        }
        refresh.deviceTag = innerDevice.getDeviceTag();
        synchronized (mSubscribingDevices) {
            if (mSubscribingDevices.containsKey(refresh.deviceTag)) {
                DeviceRefresh pending = mSubscribingDevices.get(refresh.deviceTag);
                if (pending == null) {
                    mSubscribingDevices.put(refresh.deviceTag, refresh);
                } else {
                    pending.merge(refresh);
                }
                return;
            }
        }
        if (refresh.type == DeviceRefresh.TYPE_REFRESH_ONLINE_STATE) {
            applyOnlineState(innerDevice, refresh.isOnline);
        }
    }

    @Nullable
    private XLinkInnerDevice findInnerDeviceById(final int deviceId) {
        XLinkInnerDevice innerDevice = getInnerDevice(XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(deviceId));
        if (innerDevice != null) {
            return innerDevice;
        }
        final XLinkInnerDevice[] found = new XLinkInnerDevice[1];
        mInnerDevManager.traverseAllMap(new TraversalAction<String, XDevice>() {
            @Override
            public boolean doAction(@NotNull String deviceTag, XDevice device) {
                if (device.getDeviceId() == deviceId && device instanceof XLinkInnerDevice) {
                    found[0] = (XLinkInnerDevice) device;
                    return true;
                }
                return false;
            }
        });
        return found[0];
    }

    private void applyOnlineState(@Nullable XLinkInnerDevice innerDevice, boolean isOnline) {
        if (innerDevice == null) {
            return;
        }
        boolean changed = innerDevice.isOnline() != isOnline;
        innerDevice.setIsOnline(isOnline);
        if (changed) {
            notifyDeviceStateChangedBySendMsg(innerDevice);
        }
        if (isOnline) {
            handleDeviceCloudConnection(innerDevice);
        }
    }

    /**
     * Refreshes the online state of every device held, over HTTP when the list is null, else from
     * the list (devices from a subscription list carry their online state).
     */
    public void refreshAllDeviceOnlineState(@Nullable List<? extends XDevice> devices) {
        XHandlerable handler = mHandler;
        if (devices != null && devices.isEmpty()) {
            return;
        }
        if (handler != null) {
            handler.sendXMessage(XLinkHandlerHelper.getInstance().getMessageable(MSG_REFRESH_ONLINE_STATE,
                    devices == null ? null : new ArrayList<>(devices)));
        }
    }

    /**
     * A device was added: its online state is fetched with the next refresh, shortly after.
     */
    public void refreshSingleDeviceOnlineState(@Nullable String deviceTag) {
        XHandlerable handler = mHandler;
        if (handler != null && !handler.hasXMessage(MSG_REFRESH_ONLINE_STATE)) {
            handler.sendXMessageDelayed(XLinkHandlerHelper.getInstance().getMessageable(MSG_REFRESH_ONLINE_STATE), DELAY_REFRESH_ONLINE_STATE);
        }
    }

    public void refreshDeviceBySubDevicesList(@NotNull List<CoreDeviceContact.XLinkDeviceReader> devices) {
        for (CoreDeviceContact.XLinkDeviceReader device : devices) {
            applyOnlineState(getInnerDevice(device.getDeviceTag()), device.isOnline());
        }
    }

    /**
     * Asks the server which of the devices held are online.
     */
    public void refreshDeviceOnlineStateByHttp() {
        int uid = XLinkUserManager.getInstance().getUid();
        if (uid <= 0) {
            return;
        }
        final List<Integer> deviceIds = new ArrayList<>();
        mInnerDevManager.traverseAllMap(new TraversalAction<String, XDevice>() {
            @Override
            public boolean doAction(@NotNull String deviceTag, XDevice device) {
                if (device.getDeviceId() > 0) {
                    deviceIds.add(device.getDeviceId());
                }
                return false;
            }
        });
        if (deviceIds.isEmpty()) {
            return;
        }
        XLinkHttpProxy.getInstance().getDevicesOnlineState(uid, deviceIds)
                .enqueue(new SimpleHttpCallback<DeviceApi.DeviceOnlineStateResponse>() {
                    @Override
                    public void onSuccess(DeviceApi.DeviceOnlineStateResponse response) {
                        if (response == null || response.devices == null) {
                            return;
                        }
                        for (DeviceApi.DeviceOnlineState state : response.devices) {
                            if (state != null) {
                                applyOnlineState(findInnerDeviceById(state.id), state.isOnline);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, Throwable e) {
                        XLog.d(TAG, "refresh device online state fail:" + e);
                    }
                });
    }

    /**
     * Asks the server for the user's subscription list and refreshes the devices held from it.
     */
    public void refreshDeviceSubscribedStateByHttp() {
        int uid = XLinkUserManager.getInstance().getUid();
        if (uid <= 0) {
            return;
        }
        XLinkHttpProxy.getInstance().getSubseribedDevices(uid, 0, DeviceHelper.FILTER)
                .enqueue(new SimpleHttpCallback<DeviceApi.SubscribeDevicesResponse>() {
                    @Override
                    public void onSuccess(DeviceApi.SubscribeDevicesResponse response) {
                        if (response == null || response.list == null) {
                            return;
                        }
                        List<CoreDeviceContact.XLinkDeviceReader> devices = new ArrayList<>();
                        for (DeviceApi.SubscribeDevicesResponse.Device device : response.list) {
                            XDevice xDevice = DeviceHelper.parseSubscribeDevice(device);
                            if (xDevice != null) {
                                devices.add(xDevice);
                            }
                        }
                        refreshDeviceBySubDevicesList(devices);
                    }

                    @Override
                    public void onError(int code, Throwable e) {
                        XLog.d(TAG, "refresh device subscribed state fail:" + e);
                    }
                });
    }

    /**
     * Queues the upload of the device's pairing info to the cloud (message 105 retries failures).
     */
    public void uploadDevicesPairingInfo(@Nullable String deviceTag) {
        if (StringUtil.isEmpty(deviceTag)) {
            return;
        }
        synchronized (mUploadPairingDevices) {
            mUploadPairingDevices.add(deviceTag);
        }
        XHandlerable handler = mHandler;
        if (handler != null && !handler.hasXMessage(MSG_UPLOAD_PAIRING_INFO)) {
            handler.sendXMessage(XLinkHandlerHelper.getInstance().getMessageable(MSG_UPLOAD_PAIRING_INFO));
        }
    }

    public void cancelUploadDevicesPairingInfo(@Nullable String deviceTag) {
        synchronized (mUploadPairingDevices) {
            mUploadPairingDevices.remove(deviceTag);
        }
    }

    /**
     * Wi-Fi is back: the local gateway runs again and devices asking for the local connection are
     * connected again.
     */
    public void changed2Wifi() {
        XLinkCoreSDK.getInstance().restoreLocalDeviceGateway();
        for (XLinkInnerDevice innerDevice : getInnerDevices()) {
            if (innerDevice.isRequestLocalConnection()) {
                handleDeviceLocalStateChanged(innerDevice.getDeviceTag(), false);
            }
        }
    }

    /**
     * Without Wi-Fi there is no LAN: the local gateway stops and every local link is down.
     */
    public void changedNoWifi() {
        XLinkCoreSDK.getInstance().resetLocalDeviceGateway();
        for (XLinkInnerDevice innerDevice : getInnerDevices()) {
            changInnerDevState(innerDevice, XDevice.State.DISCONNECTED, StateSource.LOCAL);
        }
    }

    @NotNull
    private List<XLinkInnerDevice> getInnerDevices() {
        final List<XLinkInnerDevice> devices = new ArrayList<>();
        mInnerDevManager.traverseAllMap(new TraversalAction<String, XDevice>() {
            @Override
            public boolean doAction(@NotNull String deviceTag, XDevice device) {
                if (device instanceof XLinkInnerDevice) {
                    devices.add((XLinkInnerDevice) device);
                }
                return false;
            }
        });
        return devices.isEmpty() ? Collections.<XLinkInnerDevice>emptyList() : devices;
    }
}
