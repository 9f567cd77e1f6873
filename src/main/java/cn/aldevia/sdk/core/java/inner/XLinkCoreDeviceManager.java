/*
 * Singleton that tracks local devices connected through the embedded MQTT broker and brokers their
 * sessions. The broker listener starts client-info fetching when a client connects. The fetched
 * result comes back through notifyClientInfoObtained, which records the tag-to-address mapping and
 * the device, then tells every ClientDeviceListener. On disconnect, notifyClientInfoLost removes
 * those mappings, deletes the local sessions and reports the loss. Local session work goes to the
 * interceptor supplied to init. Pairing sessions live in PairingSessionManager, keyed by multicast
 * or MAC. Cloud session ids are kept here per device tag. init must run before any method that
 * uses either interceptor.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.Filterable;
import cn.aldevia.sdk.common.data.TraversalAction;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.advertiser.XLinkAdvertiser;
import cn.aldevia.sdk.core.java.mqtt.BrokerClientListener;
import cn.aldevia.sdk.core.java.mqtt.LocalClient;
import cn.aldevia.sdk.core.java.mqtt.XLinkLocalMqttBroker;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用来管理设备等相关信息
 */
public class XLinkCoreDeviceManager implements SessionActionInterceptor, PairingSessionActionInterceptor {

    private static final String TAG = "XLinkCoreDeviceManager";

    /**
     * Lazy-holder idiom: INSTANCE is built when LazyHolder is first initialised, which the JVM
     * does once and thread-safely on the first call here.
     */
    public static XLinkCoreDeviceManager getInstance() {
        return XLinkCoreDeviceManager.LazyHolder.INSTANCE;
    }

    public static class LazyHolder {
        private static final XLinkCoreDeviceManager INSTANCE = new XLinkCoreDeviceManager();

        private LazyHolder() {
        }
    }

    private XLinkCoreDeviceManager() {

    }

    /** <p/>
     *  缓存每个设备和其云端会话设备ID的映射关系
     *  key为deviceTag, value为设备ID
     */
    private final HashMap<String, Integer> mDevicesMapId = new HashMap<>(32);

    /** <p/>
     *  缓存每个在线的本地会话标识符和其绑定的设备的映射关系
     *  key为sessionId, value为deviceTag
     */
    private final Map<String, String> mSessionMapDevices = new HashMap<>(32);

    /**
     * Copy-on-write set, so notifyClientNotifyListener walks a snapshot. A listener added or
     * removed during a notification does not affect the event already being delivered.
     */
    private final Set<ClientDeviceListener> mClientDeviceListeners = new CopyOnWriteArraySet<>();
    /**
     * Single listener instance, so that init can register the same reference that deinit later
     * removes.
     */
    private final BrokerClientListener mClientListener =  new BrokerClientListenerHandler();

    public static class BrokerClientListenerHandler implements BrokerClientListener {
        private BrokerClientListenerHandler() {
        }

        @Override
        public void onClientConnected(LocalClient client) {
            // Loopback clients are skipped, so no client info is ever fetched for connections from
            // the same host.
            if (client != null && !client.getAddress().getIPaddress().isLoopbackAddress()) {
                String clientAddrInfo = client.getAddress().getIpAddressInfo();
                ClientInfoHelper.getInstance().startObtainClientInfo(clientAddrInfo);
            }
        }
        @Override
        public void onClientDisconnected(LocalClient client) {
            if (client == null) {
                return;
            }
            // Fetching is stopped before the mappings are dropped. notifyClientInfoLost then
            // removes every device tag bound to this address, along with its session.
            String clientAddrInfo = client.getAddress().getIpAddressInfo();
            ClientInfoHelper.getInstance().stopObtainClientInfo(clientAddrInfo);
            XLinkCoreDeviceManager.getInstance().notifyClientInfoLost(clientAddrInfo);
        }
    }

    /**
     * 会话接口，接入后，由该处接手处理本地会话的逻辑
     */
    private SessionActionInterceptor mLocalSessionInterceptor = null;

    /**
     * Assigned only by init. disconnectClient and getDeviceClientAddrInfo dereference it, so both
     * need init to have run first.
     */
    private DeviceClientInterceptor mDeviceClientInterceptor = null;

    /**
     * Nothing happens for a null address or when the interceptor vetoes the disconnect. The
     * client's two fixed topic types are unsubscribed under its broker client id before the broker
     * drops it with the given reason.
     */
    private void disconnectClient(byte reason, @Nullable String deviceTag, @Nullable String clientAddr) {
        if (clientAddr != null && mDeviceClientInterceptor.isClientShouldDisconnect(clientAddr, deviceTag)) {
            XLog.d(TAG, "disconnect device=" + deviceTag + "/client=" + clientAddr);
            String clientId = XLinkLocalMqttBroker.getInstance().getClientId(clientAddr);
            ProtocolManager.getInstance().localUnsubscribedFixTopics(clientAddr, "TOPIC_TYPE_CLIENT", clientId);
            ProtocolManager.getInstance().localUnsubscribedFixTopics(clientAddr, "TOPIC_TYPE_CLIENT_INFO", clientId);
            XLinkLocalMqttBroker.getInstance().disconnectClient(reason, clientAddr);
        }
    }

    /**
     * Replays the connect callback for clients the broker already holds. Clients that connected
     * before the listener was registered still get their info fetched this way.
     */
    private void initConnectedClientsFromLocalBroker() {
        for (LocalClient client : XLinkLocalMqttBroker.getInstance().getConnectedClients()) {
            mClientListener.onClientConnected(client);
        }
    }

    /**
     * isObtained selects which callback fires. On loss, coreDevice can be null when no device was
     * cached for the tag.
     */
    private void notifyClientNotifyListener(@NotNull String clientAddrInfo, @Nullable XLinkCoreDevice coreDevice, boolean isObtained) {
        if (isObtained) {
            for (ClientDeviceListener listener : mClientDeviceListeners) {
                listener.onClientNotifyObtained(clientAddrInfo, coreDevice);
            }
        } else {
            for (ClientDeviceListener listener : mClientDeviceListeners) {
                listener.onClientNotifyLost(clientAddrInfo, coreDevice);
            }
        }
    }

    /**
     * The client address is resolved before the session topics are dropped. The pairing topic id
     * comes from the MAC part of the tag, which is element 0 of separateMacAndPidFromDeviceTag.
     */
    private void unsubscribedDeviceTopics(@Nullable String deviceTag) {
        if (deviceTag != null) {
            String clientAddrInfo = getDeviceClientAddrInfo(deviceTag);
            ProtocolManager.getInstance().localUnsubscribedDeviceSessionTopics(deviceTag);
            String handshakeId = CoreDeviceHelper.getHandshakeSessionId(CoreDeviceHelper.separateMacAndPidFromDeviceTag(deviceTag)[0]);
            ProtocolManager.getInstance().localUnsubscribedFixTopics(clientAddrInfo, "TOPIC_TYPE_PAIRING", handshakeId);
        }
    }

    public void addClientDeviceListener(ClientDeviceListener clientDevListener) {
        if (clientDevListener != null) {
            synchronized (mClientDeviceListeners) {
                mClientDeviceListeners.add(clientDevListener);
            }
        }
    }

    /**
     * Only pid is checked here; mac is passed on even if it is empty.
     */
    public void cancelNewDeviceConnected(String mac, String pid) {
        if (!StringUtil.isEmpty(pid)) {
            XLinkAdvertiser.getInstance().cancelDiscoverDevice(mac, pid, 4);
        }
    }

    /**
     * The broker listener is removed before all clients are disconnected, so this manager's
     * handler gets no per-client disconnect callbacks. The caches are cleared directly instead.
     * The cloud session ids in mDevicesMapId are left as they are.
     */
    public void deinit() {
        XLinkLocalMqttBroker.getInstance().removeClientListener(mClientListener);
        mClientDeviceListeners.clear();
        XLinkLocalMqttBroker.getInstance().disconnectAllClient(false);
        ClientInfoHelper.getInstance().deinit();
        XLinkInnerLocalDeviceManager.getInstance().clear();
        mSessionMapDevices.clear();
        DeviceMapClientManager.getInstance().clear();
    }

    @Override
    public void deletePairingSession(String key) {
        PairingSessionManager.getInstance().removeByKey(key);
    }

    /**
     * Delegates to the local session interceptor. In notifyClientInfoLost the key passed is a
     * device tag.
     */
    @Override
    public boolean deleteSession(String sessionKey) {
        return mLocalSessionInterceptor.deleteSession(sessionKey);
    }

    /**
     * Topic unsubscription happens only when a tag maps to this client. The disconnect is still
     * attempted with a null tag, leaving the interceptor to decide.
     */
    public void disconnectDeviceByClientId(byte reason, @NotNull String clientId) {
        String deviceTag = getDeviceTagByClientId(clientId);
        String clientAddrInfo = XLinkLocalMqttBroker.getInstance().getClientAddrByClientId(clientId);
        if (deviceTag != null) {
            unsubscribedDeviceTopics(deviceTag);
        }
        disconnectClient(reason, deviceTag, clientAddrInfo);
    }

    public void disconnectDeviceByDevTag(byte reason, @NotNull String deviceTag) {
        unsubscribedDeviceTopics(deviceTag);
        disconnectClient(reason, deviceTag, getDeviceClientAddrInfo(deviceTag));
    }

    @NotNull
    public Collection<XLinkCoreDevice> filterValues(@NotNull Filterable<XLinkCoreDevice> filterable) {
        return XLinkInnerLocalDeviceManager.getInstance().filterValues(filterable);
    }

    /**
     * Returns false when mac or pid is empty. Otherwise it reports whether the device's broker
     * client is connected and cancels discovery in either case.
     */
    public boolean finishedNewDeviceConnected(String mac, String pid) {
        boolean connected = false;
        if (!StringUtil.isEmpty(mac) && !StringUtil.isEmpty(pid)) {
            String deviceTag = CoreDeviceHelper.generateDeviceTag(mac, pid);
            connected = getInstance().isDeviceClientConnected(deviceTag);
            XLinkAdvertiser.getInstance().cancelDiscoverDevice(mac, pid);
        }
        return connected;
    }

    /**
     * Produces {"PAIRING_INFO":{<mac>:{...}}}, with one inner object per pairing session from
     * getPairInfoJson.
     */
    @NotNull
    public String generatePairInfoJson() {
        JSONObject object = new JSONObject();
        JSONObject pairingKeys = new JSONObject();
        getInstance().getPairInfoJson(object);
        pairingKeys.put("PAIRING_INFO", object);
        return pairingKeys.toString();
    }

    @Override
    public PairingReadable generatePairingSessionForCloud(String multicast, short pairingId, @NotNull byte[] token) {
        PairingSession readable = PairingSessionManager.getInstance().get(multicast);
        if (readable == null) {
            readable = PairingSession.createPairingSessionForCloud(ByteUtil.intSubLastShort(pairingId), token);
        } else {
            readable.setPairingId(ByteUtil.intSubLastShort(pairingId));
            readable.setPairingSignature(token);
        }
        PairingSessionManager.getInstance().put(multicast, readable);
        return readable;
    }

    @Override
    public PairingReadable generatePairingSessionForLocal(String mac, String multicast) {
        PairingSession readable = PairingSessionManager.getInstance().get(multicast);
        if (readable == null || readable.getHandshakeSession() == null) {
            try {
                readable = PairingSession.createPairingSessionForLocal(mac);
                PairingSessionManager.getInstance().put(multicast, readable);
            } catch (Exception e) {
                XLog.e(TAG, e, "generate local pairing session for ", mac);
                readable = null;
            }
        }
        return readable;
    }

    @Override
    @Nullable
    public SessionReadable generateSession(String deviceTag) {
        return mLocalSessionInterceptor.generateSession(deviceTag);
    }

    /**
     * 0 means no cloud session. setDeviceCloudSessionOpened stores only positive ids, so a stored
     * value is never 0.
     */
    public int getCloudSessionOpenedDeviceId(String deviceTag) {
        if (!StringUtil.isEmpty(deviceTag)) {
            Integer integer;
            synchronized (mDevicesMapId) {
                integer = mDevicesMapId.get(deviceTag);
            }
            if (integer != null) {
                return integer.intValue();
            }
        }
        return 0;
    }

    @Nullable
    public XLinkCoreDevice getCoreDeviceByDeviceTag(@Nullable String deviceTag) {
        return XLinkInnerLocalDeviceManager.getInstance().get(deviceTag);
    }

    @Nullable
    public String getDeviceClientAddrInfo(String deviceTag) {
        // The interceptor may name another tag to look up (a sub device's gateway); null keeps the
        // given one.
        String interceptedTag = mDeviceClientInterceptor.interceptDeviceTag(deviceTag);
        return DeviceMapClientManager.getInstance().get(interceptedTag != null ? interceptedTag : deviceTag);
    }

    /**
     * The address goes through the same interceptor mapping as getDeviceClientAddrInfo, so a tag
     * the interceptor redirects resolves to the redirect target's client id.
     */
    @Nullable
    public String getDeviceClientId(String deviceTag) {
        String clientAddrInfo = getDeviceClientAddrInfo(deviceTag);
        return XLinkLocalMqttBroker.getInstance().getClientId(clientAddrInfo);
    }

    /**
     * Reverse lookup: client id, then broker address, then every tag mapped to that address. If
     * several tags share the address, the first one the collection yields is returned. An unknown
     * client leaves clientAddrInfo null, equals matches nothing, and the result is null.
     */
    @Nullable
    public String getDeviceTagByClientId(@Nullable String clientId) {
        if (StringUtil.isEmpty(clientId)) {
            return null;
        }
        final String clientAddrInfo = XLinkLocalMqttBroker.getInstance().getClientAddrByClientId(clientId);
        Collection<String> deviceTags = DeviceMapClientManager.getInstance().filterKeysByValue(new Filterable<String>() {
            @Override
            public boolean isMatch(String o) {
                return o.equals(clientAddrInfo);
            }
        });
        if (deviceTags.size() > 0) {
            return deviceTags.iterator().next();
        }
        return null;
    }

    /**
     * 根据本地会话的ID，拿到对应的设备Tag，如果没有，返回null
     */
    @Nullable
    public String getDeviceTagBySessionId(String sessionId) {
        // Empty or null ids return null without taking the lock.
        if (StringUtil.isEmpty(sessionId)) {
            return null;
        }
        synchronized (mSessionMapDevices) {
            return mSessionMapDevices.get(sessionId);
        }
    }

    /**
     * @param jsonObj 必须，结果集
     * @param exceptMacs 可为null，非空时则只输出其中存在的Mac地址的配对结果
     * @return jsonObj 对象，结果集
     */
    @NotNull
    public JSONObject getFilterPairInfoJson(@NotNull final JSONObject jsonObj, @Nullable final Collection<String> exceptMacs) {
        // Only non-empty lists filter. For example, with ["A"] only the session keyed "A" is
        // written; a null or empty list writes every pairing session.
        if (exceptMacs != null && exceptMacs.size() > 0) {
            PairingSessionManager.getInstance().traverseAllMap(new TraversalAction<String, PairingSession>() {
                @Override
                public boolean doAction(@NotNull String mac, PairingSession session) {
                    if (exceptMacs.contains(mac)) {
                        JSONObject value = new JSONObject();
                        session.getPairingInfoJson(value, "first", "second");
                        jsonObj.put(mac, value);
                    }
                    return false;
                }
            });
        } else {
            getPairInfoJson(jsonObj);
        }
        return jsonObj;
    }

    /**
     * Writes each pairing session under its map key, using "first" and "second" as the field names
     * passed to getPairingInfoJson.
     */
    @Override
    public void getPairInfoJson(@NotNull final JSONObject jObj) {
        PairingSessionManager.getInstance().traverseAllMap(new TraversalAction<String, PairingSession>() {

            @Override
            public boolean doAction(@NotNull String mac, PairingSession session) {
                JSONObject value = new JSONObject();
                session.getPairingInfoJson(value, "first", "second");
                jObj.put(mac, value);
                return false;
            }
        });
    }

    @Override
    public PairingReadable getReadablePairingSession(String key) {
        return PairingSessionManager.getInstance().get(key);
    }

    @Override
    @Nullable
    public SessionReadable getReadableSession(String deviceTagOrSessionIdKey) {
        return mLocalSessionInterceptor.getReadableSession(deviceTagOrSessionIdKey);
    }

    /**
     * Interceptors are set first because the replayed connect callbacks and later broker events
     * lead into methods that use them. Connected clients are replayed before the listener is
     * added.
     */
    public void init(@NotNull DeviceClientInterceptor clientInterceptor,
                     @NotNull SessionActionInterceptor sessionInterceptor) {
        mDeviceClientInterceptor = clientInterceptor;
        mLocalSessionInterceptor = sessionInterceptor;
        ClientInfoHelper.getInstance().init();
        initConnectedClientsFromLocalBroker();
        XLinkLocalMqttBroker.getInstance().addClientListener(mClientListener);
    }

    public boolean isCloudSessionOpened(String deviceTag) {
        // Example: a stored id of 7 gives true, while no entry gives 0 and so false.
        return getCloudSessionOpenedDeviceId(deviceTag) > 0;
    }

    /**
     * Tests for a cached device, not a live broker connection. isDeviceClientConnected is the one
     * that asks the broker.
     */
    public boolean isCoreDeviceConnected(@Nullable String deviceTag) {
        return XLinkInnerLocalDeviceManager.getInstance().get(deviceTag) != null;
    }

    public boolean isDeviceClientConnected(@Nullable String deviceTag) {
        if (!StringUtil.isEmpty(deviceTag)) {
            // The address may belong to the tag the interceptor redirects to, not to deviceTag
            // itself.
            String clientAddrInfo = getDeviceClientAddrInfo(deviceTag);
            return XLinkLocalMqttBroker.getInstance().isClientConnected(clientAddrInfo);
        }
        return false;
    }

    /**
     * 客户端断开后，移除该clientAddr的设备和其相关的映射信息
     *
     * @param clientAddrInfo clientAddr string key
     */
    public void notifyClientInfoLost(@NotNull String clientAddrInfo) {
        // Every tag bound to the address is removed together, with its local session and cached
        // device. Listeners get one lost event per tag; the device in that event is null if none
        // was cached.
        Collection<Map.Entry<String, String>> removed = DeviceMapClientManager.getInstance().removeAllByValue(clientAddrInfo);
        if (removed.size() > 0) {
            for (Map.Entry<String, String> entry : removed) {
                deleteSession(entry.getKey());
                XLog.d(TAG, "delete device session:" + entry.getKey());
                XLinkCoreDevice reomvedDev = XLinkInnerLocalDeviceManager.getInstance().removeByKey(entry.getKey());
                notifyClientNotifyListener(clientAddrInfo, reomvedDev, false);
            }
        }
    }

    /**
     * 获取了clientAddr和对应的设备后，记录映射并通知监听者
     */
    public void notifyClientInfoObtained(@NotNull String clientAddrInfo, @NotNull XLinkCoreDevice coreDevice) {
        // Later calls with the same tag replace both the address mapping and the cached device
        // before listeners are told.
        String deviceTag = coreDevice.getDeviceTag();
        DeviceMapClientManager.getInstance().put(deviceTag, clientAddrInfo);
        XLinkInnerLocalDeviceManager.getInstance().put(deviceTag, coreDevice);
        notifyClientNotifyListener(clientAddrInfo, coreDevice, true);
    }

    /**
     * Filled by updateSession, so that getDeviceTagBySessionId can map a session id back to its
     * tag.
     */
    public void putSessionMapDevice(@NotNull String sessionId, @NotNull String deviceTag) {
        synchronized (mSessionMapDevices) {
            mSessionMapDevices.put(sessionId, deviceTag);
        }
    }

    /**
     * Only cached devices are refreshed. The address is read straight from the map, without the
     * interceptor redirect.
     */
    public boolean refreshDeviceInfo(String deviceTag) {
        if (XLinkInnerLocalDeviceManager.getInstance().containsKey(deviceTag)) {
            String clientAddrInfo = DeviceMapClientManager.getInstance().get(deviceTag);
            return ClientInfoHelper.getInstance().startObtainClientInfo(clientAddrInfo);
        }
        return false;
    }

    public void removeClientDeviceListener(ClientDeviceListener clientDevListener) {
        if (clientDevListener != null) {
            synchronized (mClientDeviceListeners) {
                mClientDeviceListeners.remove(clientDevListener);
            }
        }
    }

    /**
     * Returns true for any non-empty id, even when nothing was mapped.
     */
    public boolean removeSessionMapDevice(@Nullable String sessionId) {
        if (!StringUtil.isEmpty(sessionId)) {
            synchronized (mSessionMapDevices) {
                mSessionMapDevices.remove(sessionId);
                return true;
            }
        }
        return false;
    }

    /**
     * True means discovery was started. An already connected device or an empty mac or pid gives
     * false.
     */
    public boolean scanWithConnectNewDevice(String mac, String pid) {
        boolean result = false;
        if (!StringUtil.isEmpty(mac) && !StringUtil.isEmpty(pid)) {
            String deviceTag = CoreDeviceHelper.generateDeviceTag(mac, pid);
            if (!isDeviceClientConnected(deviceTag)) {
                XLog.d(TAG, "try scan device mac=" + mac + ",pid=" + pid);
                XLinkAdvertiser.getInstance().discoverDevice(mac, pid, 4);
                result = true;
            } else {
                XLog.d(TAG, "device already connected and not scan again mac=" + mac + ",pid=" + pid);
            }
        }
        return result;
    }

    /**
     * Removes the entry and returns the id it held, or 0 when there was none.
     */
    public int setDeviceCloudSessionClosed(String deviceTag) {
        if (!StringUtil.isEmpty(deviceTag)) {
            synchronized (mDevicesMapId) {
                Integer integer = mDevicesMapId.remove(deviceTag);
                if (integer != null) {
                    return integer.intValue();
                }
            }
        }
        return 0;
    }

    public void setDeviceCloudSessionOpened(String deviceTag, int openedSessionId) {
        if (!StringUtil.isEmpty(deviceTag)) {
            // Non-positive ids such as 0 or -1 are ignored, which keeps 0 free to mean "no
            // session" in the getters.
            if (openedSessionId > 0) {
                synchronized (mDevicesMapId) {
                    mDevicesMapId.put(deviceTag, openedSessionId);
                }
            }
        }
    }

    /**
     * The traversal runs over the cached devices keyed by device tag.
     */
    public void traverseAllValues(@NotNull TraversalAction<String, XLinkCoreDevice> mapTraversalAction) {
        XLinkInnerLocalDeviceManager.getInstance().traverseAllMap(mapTraversalAction);
    }

    @Override
    public boolean updateHandshakeSession(String key, String multicast, String handshakeId, byte[] pubKey) {
        PairingSession session = PairingSessionManager.getInstance().get(multicast);
        if (session != null) {
            return session.updateHandshakeSession(key, handshakeId, pubKey);
        }
        return false;
    }

    /**
     * True only when a different cached instance exists for the same tag. mergeWithCoreDevice is
     * then called on the given device with the cached one, and the cache entry itself is not
     * replaced.
     */
    public boolean updateLocalCoreDeviceInfo(XLinkCoreDevice coreDevice) {
        if (coreDevice != null) {
            XLinkCoreDevice oldCoreDevice = XLinkInnerLocalDeviceManager.getInstance().get(coreDevice.getDeviceTag());
            if (coreDevice != oldCoreDevice && oldCoreDevice != null) {
                coreDevice.mergeWithCoreDevice(oldCoreDevice);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean updatePairingSession(String multicast, short pairingId, byte[] token) {
        PairingSession session = PairingSessionManager.getInstance().get(multicast);
        if (session != null && token != null) {
            session.setPairingId(ByteUtil.intSubLastShort(pairingId));
            session.setPairingSignature(token);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateSession(String deviceTag, String sessionId, byte[] devPubKey) {
        return mLocalSessionInterceptor.updateSession(deviceTag, sessionId, devPubKey);
    }
}
