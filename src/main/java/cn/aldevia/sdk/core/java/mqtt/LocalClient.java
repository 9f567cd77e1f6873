/*
 * Represents one client attached to the local broker connection, identified by its network
 * Address. The class keeps no topic state of its own: each topic call looks up the dispatcher's
 * handler for that address and, when it is a ClientMsgHandler, delegates to it, and when no such
 * handler exists the call does nothing or returns a fixed default. Publishing and disconnecting go
 * through the shared LocalMQTTBrokerConnection. Equality and hashing depend only on the address's
 * IP info string.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import org.eclipse.paho.mqttsn.gateway.core.ClientMsgHandler;
import org.eclipse.paho.mqttsn.gateway.core.MsgHandler;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPublish;
import org.eclipse.paho.mqttsn.gateway.utils.Address;
import org.eclipse.paho.mqttsn.gateway.utils.GatewayAddress;

public final class LocalClient {
    private Address mAddress;
    private LocalMQTTBrokerConnection mBrokerConnection;
    /**
     * Set by setNotifyConnected and cleared again by resetClient.
     */
    private boolean mIsNotifyConnected;
    private String mClientId;
    private int mKeepAlive;

    public LocalClient(@NotNull LocalMQTTBrokerConnection brokerConnection, @NotNull Address address) {
        mBrokerConnection = brokerConnection;
        mAddress = address;
        mIsNotifyConnected = false;
    }

    /**
     * The handler is looked up anew on every call, so a handler that is replaced or removed in the
     * dispatcher takes effect at once. The result is null when the connection, its dispatcher or a
     * ClientMsgHandler for this address is missing.
     */
    private ClientMsgHandler getMsgHandler() {
        if (mBrokerConnection != null && mBrokerConnection.getDispatcher() != null) {
            MsgHandler handler = mBrokerConnection.getDispatcher().getHandler(mAddress);
            if (handler instanceof ClientMsgHandler) {
                return (ClientMsgHandler) handler;
            }
        }
        return null;
    }

    private void resetClientMsgHandler() {
        ClientMsgHandler clientMsgHandler = getMsgHandler();
        if (clientMsgHandler != null) {
            clientMsgHandler.resetClientMsgHandler();
        }
    }

    public boolean containsSubscribedTopic(@NotNull String topic) {
        ClientMsgHandler clientMsgHandler = getMsgHandler();
        if (clientMsgHandler != null) {
            return clientMsgHandler.containsTopic(topic);
        }
        return false;
    }

    /**
     * Does not shut down at once: the connection schedules the disconnect about 50 ms later on its
     * keep-alive timer, or runs it right away when no timer exists.
     */
    public void disconnect() {
        mBrokerConnection.disconnectClientDelayShutdown();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalClient)) return false;

        LocalClient that = (LocalClient) o;

        // Two clients are equal when their addresses give the same IP info string; client id,
        // keep-alive and notify flag play no part, which matches hashCode.
        String thatIp = that.getAddress() != null ? that.getAddress().getIpAddressInfo() : null;
        String thisIp = mAddress != null ? mAddress.getIpAddressInfo() : null;
        return StringUtil.equals(thatIp, thisIp);
    }

    public Address getAddress() {
        return mAddress;
    }

    public String getClientId() {
        return mClientId;
    }

    /**
     * Returns -1 when no handler is found or when sensorId is zero or negative; otherwise it
     * returns the handler's answer.
     */
    public int getInitTopicId(int sensorId) {
        ClientMsgHandler clientMsgHandler = getMsgHandler();
        if (clientMsgHandler != null && sensorId > 0) {
            return clientMsgHandler.getInitTopicId(sensorId);
        }
        return -1;
    }

    public int getKeepAlive() {
        return mKeepAlive;
    }

    public @NotNull
    Collection<String> getSubscribedTopics() {
        // Without a handler the result is the immutable empty list; otherwise it is a new
        // LinkedList that the handler fills, so the caller owns the returned list.
        List<String> result = Collections.emptyList();
        ClientMsgHandler clientMsgHandler = getMsgHandler();
        if (clientMsgHandler != null) {
            result = new LinkedList<>();
            clientMsgHandler.getTopicNames(result);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the IP info string alone, or gives 0 when the address or its info is null, so it
        // stays consistent with equals.
        String result = (mAddress != null ? mAddress.getIpAddressInfo() : null);
        return result != null ? result.hashCode() : 0;
    }

    public boolean isGatewayClient(@NotNull GatewayAddress addressInfo) {
        return addressInfo.equals(mAddress);
    }

    public boolean isNotifyConnected() {
        return mIsNotifyConnected;
    }

    /**
     * Hands the message to the broker connection's queue only when this client's handler holds the
     * topic. The return value tells whether it was sent, and a missing handler also gives false.
     */
    public boolean publishMsg(@NotNull MqttPublish pub) {
        boolean subed = containsSubscribedTopic(pub.getTopicName());
        if (subed) {
            mBrokerConnection.dispatchMqttMessage(pub);
        }
        return subed;
    }

    /**
     * Clears the notify flag and, if a handler is present, asks it to reset its own state.
     */
    public void resetClient() {
        mIsNotifyConnected = false;
        resetClientMsgHandler();
    }

    public void setAddress(Address address) {
        this.mAddress = address;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setKeepAlive(int keepAlive) {
        this.mKeepAlive = keepAlive;
    }

    public void setNotifyConnected() {
        mIsNotifyConnected = true;
    }

    /**
     * Returns null when no handler exists or topics is null; otherwise it returns the handler's
     * entry unchanged.
     */
    public Map.Entry<Integer, Integer> subscribeDynamicTopics(int protcolType, Map<Integer, String> topics) {
        ClientMsgHandler clientMsgHandler = getMsgHandler();
        if (clientMsgHandler != null && topics != null) {
            return clientMsgHandler.subscribeDynamicTopics(protcolType, topics);
        }
        return null;
    }

    public void subscribePreTopics(Map<Integer, String> topicMap) {
        ClientMsgHandler clientMsgHandler = getMsgHandler();
        if (clientMsgHandler != null && topicMap != null) {
            clientMsgHandler.subscribePreTopics(topicMap);
        }
    }


    @Override
    public String toString() {
        return new JsonBuilder()
                .put("address", getAddress().getIpAddressInfo())
                .put("clientId", getClientId())
                .toString();
    }

    public void unsubscribePreTopicsByIds(Collection<Integer> sensorIds) {
        ClientMsgHandler clientMsgHandler = getMsgHandler();
        if (clientMsgHandler != null && sensorIds != null) {
            clientMsgHandler.unsubscribePreTopicsByIds(sensorIds);
        }
    }

    public void unsubscribePreTopicsByTopics(Collection<String> topics) {
        ClientMsgHandler clientMsgHandler = getMsgHandler();
        if (clientMsgHandler != null && topics != null) {
            clientMsgHandler.unsubscribePreTopicsByTopics(topics);
        }
    }

}
