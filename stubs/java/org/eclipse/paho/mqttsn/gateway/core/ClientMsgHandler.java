/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: one MQTT-SN client: its datagrams, its topic ids and its broker connection.
 */
package org.eclipse.paho.mqttsn.gateway.core;

import org.eclipse.paho.mqttsn.gateway.Gateway;
import org.eclipse.paho.mqttsn.gateway.broker.AbstractBrokerConnection;
import org.eclipse.paho.mqttsn.gateway.exceptions.MqttsException;
import org.eclipse.paho.mqttsn.gateway.messages.control.ControlMessage;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttConnack;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttConnect;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttMessage;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPingReq;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPubComp;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPubRec;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPubRel;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPuback;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPublish;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttSuback;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttSubscribe;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttUnsubscribe;
import org.eclipse.paho.mqttsn.gateway.utils.ClientAddress;
import org.eclipse.paho.mqttsn.gateway.utils.GatewayLogger;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Speaks MQTT-SN 1.2 with the client (CONNECT, REGISTER, PUBLISH with its QoS 1/2 flows,
 * SUBSCRIBE, UNSUBSCRIBE, PINGREQ, DISCONNECT, SEARCHGW) and MQTT with the broker connection.
 * <p>
 * Topic ids: the SDK binds topics to ids it tells the device itself (pre-defined ids, from
 * {@link #getInitTopicId} blocks or fixed ranges) and marks them subscribed; ids the client asks
 * for through REGISTER or SUBSCRIBE are handed out from the same counter. The topic tables are
 * read and changed from the SDK's threads too, so they are guarded by this object.
 */
public class ClientMsgHandler extends MsgHandler {
    static final int SEARCHGW = 0x01;
    static final int GWINFO = 0x02;
    static final int CONNECT = 0x04;
    static final int CONNACK = 0x05;
    static final int REGISTER = 0x0A;
    static final int REGACK = 0x0B;
    static final int PUBLISH = 0x0C;
    static final int PUBACK = 0x0D;
    static final int PUBCOMP = 0x0E;
    static final int PUBREC = 0x0F;
    static final int PUBREL = 0x10;
    static final int SUBSCRIBE = 0x12;
    static final int SUBACK = 0x13;
    static final int UNSUBSCRIBE = 0x14;
    static final int UNSUBACK = 0x15;
    static final int PINGREQ = 0x16;
    static final int PINGRESP = 0x17;
    static final int DISCONNECT = 0x18;

    private static final int TOPIC_NORMAL = 0;
    private static final int TOPIC_PREDEFINED = 1;
    private static final int TOPIC_SHORT = 2;
    private static final int RC_ACCEPTED = 0;
    private static final int RC_INVALID_TOPIC = 2;
    private static final int RC_NOT_SUPPORTED = 3;

    private final Gateway mGateway;
    private final ClientAddress mAddress;
    private AbstractBrokerConnection mBroker;

    private final Map<Integer, String> mIdToName = new HashMap<>();
    private final Map<String, Integer> mNameToId = new HashMap<>();
    private final Set<Integer> mPredefinedIds = new HashSet<>();
    private final Set<String> mSubscribed = new HashSet<>();
    private int mNextTopicId = 1;
    private final Map<Integer, Integer> mPendingSubscribe = new HashMap<>();
    private final Map<Integer, Integer> mPendingPublish = new HashMap<>();
    private int mNextMsgId = 1;

    public ClientMsgHandler(Gateway gateway, ClientAddress address) {
        mGateway = gateway;
        mAddress = address;
    }

    // ---- topic tables, used by the SDK ----

    /**
     * Forgets all topics of the client.
     */
    public synchronized void resetClientMsgHandler() {
        mIdToName.clear();
        mNameToId.clear();
        mPredefinedIds.clear();
        mSubscribed.clear();
        mPendingSubscribe.clear();
        mPendingPublish.clear();
        mNextTopicId = 1;
    }

    /**
     * Whether the client gets publishes on the topic.
     */
    public synchronized boolean containsTopic(String topic) {
        return mSubscribed.contains(topic);
    }

    /**
     * Reserves count topic ids in a row and returns the first.
     */
    public synchronized int getInitTopicId(int count) {
        int id = mNextTopicId;
        mNextTopicId += Math.max(1, count);
        return id;
    }

    public synchronized void getTopicNames(Collection<String> result) {
        result.addAll(mSubscribed);
    }

    /**
     * Binds each topic to id initTopicId + its key, as a pre-defined topic the client is
     * subscribed to. Returns (initTopicId, number of topics).
     */
    public synchronized Map.Entry<Integer, Integer> subscribeDynamicTopics(int initTopicId, Map<Integer, String> topics) {
        for (Map.Entry<Integer, String> entry : topics.entrySet()) {
            bindPredefined(initTopicId + entry.getKey(), entry.getValue());
        }
        return new AbstractMap.SimpleImmutableEntry<>(initTopicId, topics.size());
    }

    /**
     * Binds each id to its topic, as a pre-defined topic the client is subscribed to.
     */
    public synchronized void subscribePreTopics(Map<Integer, String> topics) {
        for (Map.Entry<Integer, String> entry : topics.entrySet()) {
            bindPredefined(entry.getKey(), entry.getValue());
        }
    }

    public synchronized void unsubscribePreTopicsByIds(Collection<Integer> ids) {
        for (Integer id : ids) {
            String name = mIdToName.remove(id);
            mPredefinedIds.remove(id);
            if (name != null) {
                mNameToId.remove(name);
                mSubscribed.remove(name);
            }
        }
    }

    public synchronized void unsubscribePreTopicsByTopics(Collection<String> topics) {
        for (String name : topics) {
            Integer id = mNameToId.remove(name);
            mSubscribed.remove(name);
            if (id != null) {
                mIdToName.remove(id);
                mPredefinedIds.remove(id);
            }
        }
    }

    private void bindPredefined(int id, String name) {
        if (name == null) {
            return;
        }
        Integer old = mNameToId.put(name, id);
        if (old != null && old != id) {
            mIdToName.remove(old);
        }
        mIdToName.put(id, name);
        mPredefinedIds.add(id);
        mSubscribed.add(name);
    }

    private synchronized int idFor(String name) {
        Integer id = mNameToId.get(name);
        if (id == null) {
            id = mNextTopicId++;
            mNameToId.put(name, id);
            mIdToName.put(id, name);
        }
        return id;
    }

    private synchronized String nameFor(int idType, int topicId) {
        if (idType == TOPIC_SHORT) {
            return new String(new byte[]{(byte) (topicId >> 8), (byte) topicId}, StandardCharsets.UTF_8);
        }
        return mIdToName.get(topicId);
    }

    // ---- from the client ----

    @Override
    public void handleMqttsMessage(byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data);
        if (in.remaining() < 2) {
            return;
        }
        int length = in.get() & 0xFF;
        if (length == 1) {
            length = in.getShort() & 0xFFFF;
        }
        if (length > data.length) {
            GatewayLogger.warn("short MQTT-SN datagram from " + mAddress);
            return;
        }
        in.limit(length);
        int type = in.get() & 0xFF;
        switch (type) {
            case SEARCHGW:
                send(GWINFO, new byte[]{(byte) mGateway.getParameters().getGwId()});
                break;
            case CONNECT:
                onConnect(in);
                break;
            case REGISTER:
                onRegister(in);
                break;
            case PUBLISH:
                onPublish(in);
                break;
            case PUBACK:
                in.getShort();
                toBroker(msgIdMessage(new MqttPuback(), in.getShort() & 0xFFFF));
                break;
            case PUBREC:
                toBroker(msgIdMessage(new MqttPubRec(), in.getShort() & 0xFFFF));
                break;
            case PUBREL:
                toBroker(msgIdMessage(new MqttPubRel(), in.getShort() & 0xFFFF));
                break;
            case PUBCOMP:
                toBroker(msgIdMessage(new MqttPubComp(), in.getShort() & 0xFFFF));
                break;
            case SUBSCRIBE:
                onSubscribe(in);
                break;
            case UNSUBSCRIBE:
                onUnsubscribe(in);
                break;
            case PINGREQ:
                toBroker(new MqttPingReq());
                break;
            case DISCONNECT:
                send(DISCONNECT, new byte[0]);
                dropClient();
                break;
            // Will messages from the client (WILLTOPIC, WILLMSG and their updates) end up here and
            // are only logged in this stub, unlike the Paho gateway, which handles them.
            default:
                GatewayLogger.warn("MQTT-SN message type " + type + " from " + mAddress + " not handled");
        }
    }

    private void onConnect(ByteBuffer in) {
        int flags = in.get() & 0xFF;
        in.get(); // protocol id
        int keepAlive = in.getShort() & 0xFFFF;
        String clientId = rest(in);
        if (mBroker == null) {
            mBroker = mGateway.createBrokerConnection(mAddress);
            boolean connected = false;
            if (mBroker != null) {
                try {
                    mBroker.connect();
                    connected = true;
                } catch (MqttsException e) {
                    GatewayLogger.error("broker connection for " + mAddress + " failed: " + e.getMessage());
                }
            }
            if (!connected) {
                mBroker = null;
                send(CONNACK, new byte[]{RC_NOT_SUPPORTED});
                return;
            }
        }
        if ((flags & 0x04) != 0) {
            resetClientMsgHandler();
        }
        // The will flag (0x08) of the CONNECT is never read in this stub, so the CONNECT goes
        // straight to the broker. The Paho gateway instead asks the client for its will topic and
        // message (WILLTOPICREQ, WILLMSGREQ) before it connects to the broker.
        MqttConnect connect = new MqttConnect();
        connect.setClientId(clientId);
        connect.setKeepAlive(keepAlive);
        toBroker(connect);
    }

    private void onRegister(ByteBuffer in) {
        in.getShort();
        int msgId = in.getShort() & 0xFFFF;
        String name = rest(in);
        int topicId = idFor(name);
        send(REGACK, ByteBuffer.allocate(5).putShort((short) topicId).putShort((short) msgId).put((byte) RC_ACCEPTED).array());
        toBroker(MqttSubscribe.newRegister(name));
    }

    private void onPublish(ByteBuffer in) {
        int flags = in.get() & 0xFF;
        int topicId = in.getShort() & 0xFFFF;
        int msgId = in.getShort() & 0xFFFF;
        byte[] payload = new byte[in.remaining()];
        in.get(payload);
        int qos = qosOf(flags);
        String name = nameFor(flags & 0x03, topicId);
        if (name == null) {
            if (qos > 0) {
                send(PUBACK, ByteBuffer.allocate(5).putShort((short) topicId).putShort((short) msgId).put((byte) RC_INVALID_TOPIC).array());
            }
            return;
        }
        if (qos > 0) {
            synchronized (this) {
                mPendingPublish.put(msgId, topicId);
            }
        }
        MqttPublish publish = new MqttPublish();
        publish.setTopicName(name);
        publish.setMsgId(msgId);
        publish.setPayload(payload);
        publish.setQos(qos);
        publish.setDup((flags & 0x80) != 0);
        publish.setRetain((flags & 0x10) != 0);
        toBroker(publish);
    }

    private void onSubscribe(ByteBuffer in) {
        int flags = in.get() & 0xFF;
        int msgId = in.getShort() & 0xFFFF;
        String name;
        int topicId;
        if ((flags & 0x03) == TOPIC_NORMAL) {
            name = rest(in);
            topicId = name.contains("#") || name.contains("+") ? 0 : idFor(name);
        } else {
            topicId = in.getShort() & 0xFFFF;
            name = nameFor(flags & 0x03, topicId);
        }
        if (name == null) {
            send(SUBACK, ByteBuffer.allocate(6).put((byte) 0).putShort((short) topicId).putShort((short) msgId).put((byte) RC_INVALID_TOPIC).array());
            return;
        }
        synchronized (this) {
            mSubscribed.add(name);
            mPendingSubscribe.put(msgId, topicId);
        }
        MqttSubscribe subscribe = new MqttSubscribe();
        subscribe.setTopicName(name);
        subscribe.setMsgId(msgId);
        subscribe.setRequestedQoS(Math.max(0, qosOf(flags)));
        toBroker(subscribe);
    }

    private void onUnsubscribe(ByteBuffer in) {
        int flags = in.get() & 0xFF;
        int msgId = in.getShort() & 0xFFFF;
        String name = (flags & 0x03) == TOPIC_NORMAL ? rest(in) : nameFor(flags & 0x03, in.getShort() & 0xFFFF);
        if (name == null) {
            send(UNSUBACK, ByteBuffer.allocate(2).putShort((short) msgId).array());
            return;
        }
        synchronized (this) {
            mSubscribed.remove(name);
        }
        MqttUnsubscribe unsubscribe = new MqttUnsubscribe();
        unsubscribe.setTopicName(name);
        unsubscribe.setMsgId(msgId);
        toBroker(unsubscribe);
    }

    // ---- from the broker ----

    @Override
    public void handleMqttMessage(MqttMessage message) {
        if (message == null) {
            return;
        }
        switch (message.getMsgType()) {
            case MqttMessage.CONNACK:
                send(CONNACK, new byte[]{(byte) ((MqttConnack) message).getReturnCode()});
                if (((MqttConnack) message).getReturnCode() == 0) {
                    mGateway.notifyClientConnected(mAddress);
                }
                break;
            case MqttMessage.PUBLISH:
                toClient((MqttPublish) message);
                break;
            case MqttMessage.PUBACK: {
                int msgId = message.getMsgId();
                Integer topicId;
                synchronized (this) {
                    topicId = mPendingPublish.remove(msgId);
                }
                send(PUBACK, ByteBuffer.allocate(5).putShort((short) (topicId != null ? topicId : 0)).putShort((short) msgId).put((byte) RC_ACCEPTED).array());
                break;
            }
            case MqttMessage.PUBREC:
                send(PUBREC, ByteBuffer.allocate(2).putShort((short) message.getMsgId()).array());
                break;
            case MqttMessage.PUBREL:
                send(PUBREL, ByteBuffer.allocate(2).putShort((short) message.getMsgId()).array());
                break;
            case MqttMessage.PUBCOMP:
                send(PUBCOMP, ByteBuffer.allocate(2).putShort((short) message.getMsgId()).array());
                break;
            case MqttMessage.SUBACK: {
                MqttSuback suback = (MqttSuback) message;
                Integer topicId;
                synchronized (this) {
                    topicId = mPendingSubscribe.remove(suback.getMsgId());
                }
                send(SUBACK, ByteBuffer.allocate(6).put((byte) ((suback.getGrantedQoS() & 0x03) << 5))
                        .putShort((short) (topicId != null ? topicId : 0)).putShort((short) suback.getMsgId())
                        .put((byte) RC_ACCEPTED).array());
                break;
            }
            case MqttMessage.UNSUBACK:
                send(UNSUBACK, ByteBuffer.allocate(2).putShort((short) message.getMsgId()).array());
                break;
            case MqttMessage.PINGRESP:
                send(PINGRESP, new byte[0]);
                break;
            default:
                break;
        }
    }

    /**
     * A publish for the client; a topic it has no id for is registered with it first.
     */
    private void toClient(MqttPublish publish) {
        if (mBroker == null || publish.getTopicName() == null) {
            return;
        }
        String name = publish.getTopicName();
        int idType;
        int topicId;
        synchronized (this) {
            Integer id = mNameToId.get(name);
            if (id != null) {
                topicId = id;
                idType = mPredefinedIds.contains(id) ? TOPIC_PREDEFINED : TOPIC_NORMAL;
            } else {
                topicId = -1;
                idType = TOPIC_NORMAL;
            }
        }
        if (topicId < 0) {
            topicId = idFor(name);
            byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
            send(REGISTER, ByteBuffer.allocate(4 + nameBytes.length).putShort((short) topicId)
                    .putShort((short) nextMsgId()).put(nameBytes).array());
        }
        int qos = Math.max(0, Math.min(2, publish.getQos()));
        int flags = (publish.isDup() ? 0x80 : 0) | (qos << 5) | (publish.isRetain() ? 0x10 : 0) | idType;
        byte[] payload = publish.getPayload() != null ? publish.getPayload() : new byte[0];
        send(PUBLISH, ByteBuffer.allocate(5 + payload.length).put((byte) flags).putShort((short) topicId)
                .putShort((short) (qos > 0 ? publish.getMsgId() : 0)).put(payload).array());
    }

    @Override
    public void handleControlMessage(ControlMessage message) {
        if (message != null && message.getMsgType() == ControlMessage.CONNECTION_LOST) {
            GatewayLogger.info("client " + mAddress + " lost");
            send(DISCONNECT, new byte[0]);
            dropClient();
        }
    }

    /**
     * Tells a connected client DISCONNECT and drops it.
     */
    public void disconnectClient() {
        if (mBroker != null) {
            send(DISCONNECT, new byte[0]);
            dropClient();
        }
    }

    /**
     * Closes the client's broker connection; its topic tables stay until the SDK resets them.
     */
    private void dropClient() {
        AbstractBrokerConnection broker = mBroker;
        mBroker = null;
        if (broker != null) {
            broker.disconnect();
            mGateway.notifyClientDisconnected(mAddress);
        }
    }

    private void toBroker(MqttMessage message) {
        AbstractBrokerConnection broker = mBroker;
        if (broker == null) {
            GatewayLogger.warn("client " + mAddress + " not connected, message dropped");
            return;
        }
        try {
            broker.sendMqttMessage(message);
        } catch (MqttsException e) {
            GatewayLogger.error("to broker for " + mAddress + " failed: " + e.getMessage());
        }
    }

    private void send(int type, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = body.length + 2;
        if (length > 255) {
            length += 2;
            out.write(0x01);
            out.write(length >> 8);
            out.write(length);
        } else {
            out.write(length);
        }
        out.write(type);
        out.write(body, 0, body.length);
        mGateway.sendToClient(mAddress, out.toByteArray());
    }

    private synchronized int nextMsgId() {
        int id = mNextMsgId;
        mNextMsgId = mNextMsgId >= 0xFFFF ? 1 : mNextMsgId + 1;
        return id;
    }

    private static MqttMessage msgIdMessage(MqttMessage message, int msgId) {
        message.setMsgId(msgId);
        return message;
    }

    /**
     * QoS of the flags; -1 (publish without connection) counts as 0.
     */
    private static int qosOf(int flags) {
        int qos = (flags >> 5) & 0x03;
        return qos == 3 ? 0 : qos;
    }

    private static String rest(ByteBuffer in) {
        byte[] bytes = new byte[in.remaining()];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
