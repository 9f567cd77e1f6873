/*
 * Acts as an in-process local MQTT-SN broker on top of the Paho gateway: start stores the gateway,
 * connected clients are kept in XLinkLocalClientManager keyed by IP address info, and each topic
 * string maps to the set of client addresses subscribed to it. publish fans a message out to a
 * snapshot of a topic's subscribers, publishBrokerTransmit relays a client's message to every
 * other subscriber, and notifyRevcMsg hands incoming messages to internal listeners only for
 * topics added through subscribeTopic. stop notifies listeners, clears every map and set and drops
 * the gateway, so start must be called again before getGateway returns one.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.Filterable;
import cn.aldevia.sdk.common.data.TraversalAction;
import cn.aldevia.sdk.common.data.TraversalIteratorAction;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.DisconnectPacket;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.eclipse.paho.mqttsn.gateway.Gateway;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPublish;
import org.eclipse.paho.mqttsn.gateway.utils.Address;
import org.eclipse.paho.mqttsn.gateway.utils.GatewayAddress;

/**
 * A single-constant enum gives one broker instance, created when the enum class initialises.
 */
public enum XLinkLocalMqttBroker {

    INSTANCE;
    private static final String TAG = "XLinkLocalMqttBroker";

    public static XLinkLocalMqttBroker getInstance() {
        return INSTANCE;
    }

    /**
     * Key is a subscription expression matched by exact string equality, value is the addresses of
     * local clients subscribed to it; subscribe, unsubscribe and snapshot all lock on this map.
     */
    private final Map<String, Collection<String>> mTopicMapClient = new HashMap<>(64);
    /**
     * Receivers for notifyRevcMsg; a plain HashSet, so each access locks on the set itself.
     */
    private final Set<MQTTMsgListener> mRevMsgListeners = new HashSet<>();
    /**
     * Topics the broker itself listens to, filled by subscribeTopic and checked by notifyRevcMsg;
     * kept apart from client subscriptions in mTopicMapClient.
     */
    private final Set<String> mSubscribedTopics = new HashSet<>(128);
    private final Set<BrokerClientListener> mBrokerClientListeners = new CopyOnWriteArraySet<>();
    /**
     * Set by start and reset to null by stop; disconnectAllClient reads it to spare the gateway's
     * own client.
     */
    private Gateway mGateway;

    public void addClientListener(BrokerClientListener listener) {
        if (listener == null) {
            return;
        }
        // Locking the same set that notifyClientConnectedChanged holds makes an add wait until a
        // notification loop in progress finishes.
        synchronized (mBrokerClientListeners) {
            mBrokerClientListeners.add(listener);
        }
    }

    /**
     * Each call returns a new handler; none is cached here.
     */
    public XLinkLocalMqttMsgHandler createHandler() {
        return new XLinkLocalMqttMsgHandler();
    }

    /**
     * With includeGateway false and a gateway address available, every client except the gateway's
     * own is disconnected and removed through the iterator. Otherwise, including when no gateway
     * or parameters exist, all clients are disconnected and the registry is cleared. Topic
     * subscriptions in mTopicMapClient are not touched here.
     */
    public void disconnectAllClient(boolean includeGateway) {
        if (XLinkLocalClientManager.getInstance().size() > 0) {
            GatewayAddress gwAddress = null;
            if (!includeGateway) {
                Gateway gateway = XLinkLocalMqttBroker.getInstance().getGateway();
                if (gateway != null && gateway.getParameters() != null) {
                    gwAddress = gateway.getParameters().getGatewayAddress();
                }
            }

            final GatewayAddress address = gwAddress;
            if (address != null) {
                XLinkLocalClientManager.getInstance().traverseIteratorAllMap(new TraversalIteratorAction<String, LocalClient>() {
                    @Override
                    public boolean doAction(@NotNull Iterator<Map.Entry<String, LocalClient>> iterator, @NotNull String s, @NotNull LocalClient cl) {
                        //过滤自己
                        if (!cl.isGatewayClient(address)) {
                            cl.disconnect();
                            iterator.remove();
                        }
                        return false;
                    }
                });
            } else {
                XLinkLocalClientManager.getInstance().traverseAllMap(new TraversalAction<String, LocalClient>() {
                    @Override
                    public boolean doAction(@NotNull String s, LocalClient localClient) {
                        localClient.disconnect();
                        return false;
                    }
                });
                XLinkLocalClientManager.getInstance().clear();
            }
        }
    }

    /**
     * Looks the client up by address, sends it a disconnect packet carrying a one-byte reason on
     * its client-id disconnect topic, then disconnects it. The packet goes through publish(topic,
     * ...), so it is delivered only if some client's subscription is exactly that topic string; an
     * unknown address does nothing.
     */
    public void disconnectClient(byte reasonCode, String address) {
        LocalClient client = XLinkLocalClientManager.getInstance().get(address);
        if (client != null) {
            // 断开前向客户端发布一个断开消息
            DisconnectPacket packet = new DisconnectPacket();
            packet.reason = reasonCode;
            packet.packetType = ProtocolConstant.PACKET_TYPE_LOCAL_DISCONNECT;
            packet.packetLen = 1;
            publish(ProtocolConstant.buildClientTopic("$xlink/device/{client_id}/disconnect", client.getClientId()), ModelActionManager.packetModel2Bytes(packet), MQTTQoS.AT_LEAST_ONCE.ordinal(), false);
            client.disconnect();
        }
    }

    /**
     * Both arguments must be non-empty and the address must already be in the client registry, so
     * saveConnectedClient has to come first. The subscriber set is created on first use, and a
     * duplicate subscribe is absorbed by the HashSet.
     */
    public void doLocalSubscribe(@Nullable String mAddress, @Nullable String expression) {
        if (StringUtil.isEmpty(mAddress) || StringUtil.isEmpty(expression)) {
            return;
        }
        if (!XLinkLocalClientManager.getInstance().containsKey(mAddress)) {
            XLog.w(TAG, "localSubscribe for null client : mAddress=" + mAddress);
            return;
        }
        synchronized (mTopicMapClient) {
            Collection<String> collection = mTopicMapClient.get(expression);
            if (collection == null) {
                collection = new HashSet<>();
                mTopicMapClient.put(expression, collection);
            }
            XLog.d(TAG, "[subscribed topic] " + mAddress + "/" + expression);
            collection.add(mAddress);
        }
    }

    /**
     * When the last subscriber of an expression leaves, the expression entry is removed so the map
     * keeps no empty sets from this path.
     */
    public void doLocalUnsubscribe(@Nullable String mAddress, @Nullable String expression) {
        if (StringUtil.isEmpty(mAddress) || StringUtil.isEmpty(expression)) {
            return;
        }
        if (!XLinkLocalClientManager.getInstance().containsKey(mAddress)) {
            XLog.w(TAG, "localUnsubscribe for null client : mAddress=" + mAddress);
            return;
        }
        synchronized (mTopicMapClient) {
            Collection<String> collection = mTopicMapClient.get(expression);
            if (collection != null) {
                collection.remove(mAddress);
                if (collection.size() <= 0) {
                    mTopicMapClient.remove(expression);
                }
                XLog.d(TAG, "[unsubscribed topic] " + mAddress + "/" + expression);
            }
        }
    }

    /**
     * Scans the registry and returns the address of the first client whose client id matches, or
     * null.
     */
    @Nullable
    public String getClientAddrByClientId(final String clientId) {
        return XLinkLocalClientManager.getInstance().filterFirstKeyByValue(new Filterable<LocalClient>() {
            @Override
            public boolean isMatch(LocalClient value) {
                return StringUtil.equals(value.getClientId(), clientId);
            }
        });
    }

    @Nullable
    public String getClientId(String addr) {
        LocalClient client = XLinkLocalClientManager.getInstance().get(addr);
        return client != null ? client.getClientId() : null;
    }

    /**
     * The key is addr.getIpAddressInfo(), the same form saveConnectedClient uses when storing a
     * client.
     */
    @Nullable
    public LocalClient getConnectedClient(Address addr) {
        if (addr == null) {
            return null;
        }
        return XLinkLocalClientManager.getInstance().get(addr.getIpAddressInfo());
    }

    /**
     * Returns a new list, so the caller may change it without touching the registry.
     */
    public List<LocalClient> getConnectedClients() {
        return new ArrayList<>(XLinkLocalClientManager.getInstance().getValues());
    }

    public Gateway getGateway() {
        return mGateway;
    }

    /**
     * Returns -1 for an unknown address; otherwise the client decides, with default_init as its
     * fallback.
     */
    public int getInitTopicId(String mAddress, int default_init) {
        LocalClient client = XLinkLocalClientManager.getInstance().get(mAddress);
        if (client != null) {
            return client.getInitTopicId(default_init);
        }
        return -1;
    }

    /**
     * Copies into the caller's collection under the set's lock, so the result does not change with
     * later subscribe calls.
     */
    public void getSubscribedTopics(@NotNull Collection<String> result) {
        synchronized (mSubscribedTopics) {
            result.addAll(mSubscribedTopics);
        }
    }

    /**
     * True only when the client is registered and reports isNotifyConnected.
     */
    public boolean isClientConnected(String addr) {
        LocalClient client = XLinkLocalClientManager.getInstance().get(addr);
        return (client != null) && client.isNotifyConnected();
    }

    /**
     * Fires onClientConnected or onClientDisconnected on each listener while holding the listener
     * set's lock.
     */
    public void notifyClientConnectedChanged(@NotNull LocalClient cl, boolean isConnected) {
        synchronized (mBrokerClientListeners) {
            if (isConnected) {
                for (BrokerClientListener listener : mBrokerClientListeners) {
                    listener.onClientConnected(cl);
                }
            } else {
                for (BrokerClientListener listener : mBrokerClientListeners) {
                    listener.onClientDisconnected(cl);
                }
            }
        }
    }

    /**
     * Delivered only when the topic name is non-null and exactly present in mSubscribedTopics;
     * client subscriptions in mTopicMapClient play no part here.
     */
    public void notifyRevcMsg(@NotNull MqttPublish pubMsg) {
        //接收到消息
        String topicName = pubMsg.getTopicName();
        if (topicName != null && mSubscribedTopics.contains(topicName)) {
            synchronized (mRevMsgListeners) {
                for (MQTTMsgListener listener : mRevMsgListeners) {
                    listener.onRecvPublishMsg(pubMsg.getMsgId(), pubMsg.getTopicName(), pubMsg.getPayload());
                }
            }
        }
    }

    /**
     * Sends to one registered client and returns that client's own result; an unknown address
     * returns false after a debug log.
     */
    public boolean publish(String clientAddress, MqttPublish pubMsg) {
        String topicName = pubMsg.getTopicName();
        LocalClient client = XLinkLocalClientManager.getInstance().get(clientAddress);
        if (client != null) {
            return client.publishMsg(pubMsg);
        } else {
            XLog.d(TAG, "public fail: can't find client for publish topic = " + topicName + " to " + clientAddress);
            return false;
        }
    }

    /**
     * Relays to every subscriber of the exact topic except the sender: subscribers {A, B, C} with
     * fromClientAddr A gives sends to B and C. The same MqttPublish object is passed to each
     * publish call.
     */
    public void publishBrokerTransmit(String fromClientAddr, MqttPublish pubMsg) {
        if (fromClientAddr == null || pubMsg == null || pubMsg.getTopicName() == null)
            return;
        String topicName = pubMsg.getTopicName();
        XLog.d(TAG, "publish broker transmit: " + topicName + " exceptAddr " + fromClientAddr);
        Collection<String> clientAddresses = getSubscribersSnapshot(topicName);
        if (!CommonUtil.isEmpty(clientAddresses)) {
            for (String address : clientAddresses) {
                if (!StringUtil.equals(address, fromClientAddr)) {
                    publish(address, pubMsg);
                }
            }
        }
    }

    /**
     * Copies the subscriber set while locked, so callers send without holding the lock and a
     * concurrent subscribe or unsubscribe cannot disturb their loop; null means the topic has no
     * entry.
     */
    @Nullable
    private Collection<String> getSubscribersSnapshot(String topic) {
        synchronized (mTopicMapClient) {
            Collection<String> subscribers = mTopicMapClient.get(topic);
            return subscribers != null ? new ArrayList<>(subscribers) : null;
        }
    }

    public void registerMqttMsgListener(MQTTMsgListener listener) {
        if (listener != null) {
            synchronized (mRevMsgListeners) {
                mRevMsgListeners.add(listener);
            }
        }
    }

    public void removeClientListener(BrokerClientListener listener) {
        synchronized (mBrokerClientListeners) {
            mBrokerClientListeners.remove(listener);
        }
    }

    /**
     * Drops the client's address from every topic the client reports as subscribed, resets the
     * client, removes it from the registry, and then tells each listener it disconnected. An
     * unknown address only logs.
     */
    public void resetClient(@NotNull Address address) {
        String mAddress = address.getIpAddressInfo();
        LocalClient client = getConnectedClient(address);
        if (client == null) {
            XLog.d(TAG, "resetConnectedClient for null client : mAddress=" + address);
            return;
        }

        for (String topic : client.getSubscribedTopics()) {
            if (topic != null) {
                Collection<String> collection = mTopicMapClient.get(topic);
                if (collection != null) {
                    collection.remove(mAddress);
                }
            }
        }

        XLog.d(TAG, "---------------- unsubscribeTopics for client : " + address + "-------------------");
        client.resetClient();
        XLog.d(TAG, "---------------- unsubscribeTopics end --------------------");
        XLinkLocalClientManager.getInstance().removeByKey(mAddress);

        for (BrokerClientListener listener : mBrokerClientListeners) {
            listener.onClientDisconnected(client);
        }

    }

    /**
     * Keyed by the client's IP address info; a second CONNECT from the same address replaces the
     * old entry and logs both client ids.
     */
    public void saveConnectedClient(@NotNull LocalClient client) {
        String mAddress = client.getAddress().getIpAddressInfo();
        LocalClient old = XLinkLocalClientManager.getInstance().put(mAddress, client);
        if (old != null) {
            XLog.w(TAG, "duplicate CONNECT for save :" + "address = " + mAddress + ", replace old client and send CONNACK back");
            XLog.w(TAG, "oldClientId = " + old.getClientId() + ", newClientId = " + client.getClientId());
        } else {
            XLog.w(TAG, "client CONNECT :" + client);
        }
    }

    /**
     * Only stores the gateway and logs; it does not touch clients or subscriptions.
     */
    public void start(@NotNull Gateway gateway) {
        mGateway = gateway;
        XLog.d(TAG, "start");
    }

    /**
     * Listeners hear onClientDisconnected for each registered client before the listener set is
     * cleared. The clients collection is obtained before the registry is cleared, and disconnect
     * runs only after all broker state is reset.
     */
    public void stop() {
        XLog.d(TAG, "stop");
        XLinkLocalClientManager.getInstance().traverseAllMap(new TraversalAction<String, LocalClient>() {
            @Override
            public boolean doAction(@NotNull String s, LocalClient client) {
                for (BrokerClientListener listener : mBrokerClientListeners) {
                    listener.onClientDisconnected(client);
                }
                return false;
            }
        });
        Collection<LocalClient> clients = XLinkLocalClientManager.getInstance().getValues();
        XLinkLocalClientManager.getInstance().clear();
        mTopicMapClient.clear();
        mSubscribedTopics.clear();
        mBrokerClientListeners.clear();
        mSubscribedTopics.clear();
        mRevMsgListeners.clear();
        mGateway = null;
        for (LocalClient client : clients) {
            if (client != null) {
                client.disconnect();
            }
        }
    }

    /**
     * Logs each topic with its final id, the key plus initTopicId, so key 3 with initTopicId 100
     * logs tid=103, then delegates to the client at that address. Returns null when no client is
     * registered there, otherwise the client's returned entry.
     */
    public Map.Entry<Integer, Integer> subscribeDynamicTopics(String address, int initTopicId, Map<Integer, String> subscribedTopicIdMapTopicNameMap) {
        XLog.i(TAG, null, "prepared subscribed with initId=", initTopicId);
        Iterator<Map.Entry<Integer, String>> iterator = subscribedTopicIdMapTopicNameMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            XLog.i(TAG, "[" + entry.getValue() + "] tid=" + (entry.getKey() + initTopicId));
        }

        LocalClient client = XLinkLocalClientManager.getInstance().get(address);
        if (client != null) {
            return client.subscribeDynamicTopics(initTopicId, subscribedTopicIdMapTopicNameMap);
        }
        return null;
    }

    public void subscribeTopic(String[] subscribedTopics) {
        subscribeTopic(subscribedTopics, null);
    }

    public void unregisterMqttMsgListener(MQTTMsgListener listener) {
        if (listener != null) {
            synchronized (mRevMsgListeners) {
                mRevMsgListeners.remove(listener);
            }
        }
    }

    /**
     * Delegates to the client at the address; an unknown address does nothing.
     */
    public void unsubscribePreTopicsByTopics(String address, Collection<String> subscribedTopics) {
        LocalClient client = XLinkLocalClientManager.getInstance().get(address);
        if (client != null) {
            client.unsubscribePreTopicsByTopics(subscribedTopics);
        }
    }

    public void unsubscribeTopic(String[] subscribedTopics) {
        unsubscribeTopic(subscribedTopics, null);
    }

    /**
     * Adds each non-null name to mSubscribedTopics so notifyRevcMsg starts delivering that topic;
     * a null or empty array does nothing.
     */
    @Deprecated
    public void subscribeTopic(String[] subscribedTopics, MQTTMsgListener listener) {
        if (subscribedTopics != null && subscribedTopics.length > 0) {
            synchronized (mSubscribedTopics) {
                for (String s : subscribedTopics) {
                    if (s != null) {
                        mSubscribedTopics.add(s);
                    }
                }
            }
        }
    }

    /**
     * Removes each non-null name, after which notifyRevcMsg stops delivering that topic.
     */
    @Deprecated
    public void unsubscribeTopic(String[] subscribedTopics, MQTTMsgListener listener) {
        if (subscribedTopics != null && subscribedTopics.length > 0) {
            XLog.d(TAG, "local unsubscribeTopic: " + Arrays.toString(subscribedTopics));
            synchronized (mSubscribedTopics) {
                for (String s : subscribedTopics) {
                    if (s != null) {
                        mSubscribedTopics.remove(s);
                    }
                }
            }
        }
    }

    /**
     * Builds one MqttPublish with dup false and a random message id from 0 to 65534, then sends it
     * to each subscriber in the snapshot. Returns true if at least one client send succeeded, and
     * false when none did or the topic has no exact-match subscribers.
     */
    public boolean publish(String topic, byte[] payload, int qos, boolean retainflag) {
        boolean ret = false;
        if (topic == null) return false;
        Collection<String> clientAddresses = getSubscribersSnapshot(topic);
        if (!CommonUtil.isEmpty(clientAddresses)) {
            MqttPublish pubMsg = new MqttPublish();
            pubMsg.setDup(false);
            pubMsg.setTopicName(topic);
            pubMsg.setQos(qos);
            pubMsg.setMsgId(new Random().nextInt(65535));
            pubMsg.setRetain(retainflag);
            pubMsg.setPayload(payload);
            for (String address : clientAddresses) {
                ret |= publish(address, pubMsg);
            }
        } else {
            XLog.e(TAG, "this topic not subscribed by any client and will not publish");
        }
        return ret;
    }
}
