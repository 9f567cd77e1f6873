/*
 * Receives the callbacks of a local broker connection for one client and hands them to the
 * XLinkLocalMqttBroker singleton. onClientConnected must run first, because it stores the address
 * that every later handler reads. A CONNECT replaces any client already saved for that address
 * with a new LocalClient. The first ping from a client not yet flagged by isNotifyConnected may
 * pre-subscribe its info topics, then sends a connected notification. Publishes, subscribes and
 * unsubscribes are passed on keyed by the address's IP info string, and acknowledgement callbacks
 * are ignored.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.core.protocol.ProtocolManager;

import org.jetbrains.annotations.NotNull;

import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttConnect;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPingReq;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPubRec;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPubRel;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPuback;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPublish;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttSubscribe;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttUnsubscribe;
import org.eclipse.paho.mqttsn.gateway.utils.Address;

class XLinkLocalMqttMsgHandler implements LocalMqttMsgHandler {

    private static final String TAG = "XLinkLocalMqttMsgHandler";

    /**
     * Client address for this handler; onClientConnected must set it before any message handler
     * runs, since each one reads it.
     */
    private Address mAddress;


    public XLinkLocalMqttMsgHandler() {
    }

    @Override
    public void onClientConnected(@NotNull LocalMQTTBrokerConnection brokerConnection, @NotNull Address clientAddress) {
        this.mAddress = clientAddress;
    }

    @Override
    public void onClientDisconnected(@NotNull Address clientAddress) {
        // Uses the address given by the connection rather than mAddress, so the broker resets
        // whichever client the connection reports.
        XLinkLocalMqttBroker.getInstance().resetClient(clientAddress);
    }

    /**
     * 处理MQTT connect请求，保存一份客户端对象在本地
     */
    @Override
    public void handleConnect(@NotNull LocalMQTTBrokerConnection sender, MqttConnect msg) {
        String ipAddrInfo = mAddress.getIpAddressInfo();
        String clientId = msg.getClientId();
        XLog.d(TAG, "[client connect]: " + ipAddrInfo + " with clientId = " + clientId);

        // A repeated CONNECT from the same address clears the old client state first, so the new
        // LocalClient does not sit beside a stale one.
        if (XLinkLocalMqttBroker.getInstance().getConnectedClient(mAddress) != null) {
            XLog.d(TAG, "reset client for new CONNECT :address = " + ipAddrInfo);
            XLinkLocalMqttBroker.getInstance().resetClient(mAddress);
        }

        LocalClient localClient = new LocalClient(sender, mAddress);
        XLinkLocalMqttBroker.getInstance().saveConnectedClient(localClient);
        localClient.setClientId(clientId);
        localClient.setKeepAlive(msg.getKeepAlive());
    }

    /**
     * 接收到客户端发来的MQTT ping request后，需要判断是否给收到ping的客户端发送了必要预订阅的topic
     */
    @Override
    public void handlePingReq(@NotNull LocalMQTTBrokerConnection sender, MqttPingReq msg) {
        LocalClient localClient = XLinkLocalMqttBroker.getInstance().getConnectedClient(mAddress);
        // Null means no CONNECT was recorded for this address; the isNotifyConnected check limits
        // the block to pings before the client is flagged.
        if (localClient != null && !localClient.isNotifyConnected()) {
            String clientId = localClient.getClientId();
            String clientInfoGetTopic = ProtocolConstant.buildClientTopic("$xlink/device/{client_id}/info/get", clientId);
            String clientInfoGetResultTopic = ProtocolConstant.buildClientTopic("$xlink/device/{client_id}/info/get/result", clientId);
            // Pre-subscription happens only when neither info topic is subscribed yet; having
            // either one already is enough to skip it.
            if (!localClient.containsSubscribedTopic(clientInfoGetTopic) && !localClient.containsSubscribedTopic(clientInfoGetResultTopic)) {
                XLog.d(TAG, "client needs to pre subscribed all client topics");

                String ipAddressInfo = localClient.getAddress().getIpAddressInfo();
                ProtocolManager.getInstance().localSubscribedFixTopics(ipAddressInfo, "TOPIC_TYPE_CLIENT_INFO", clientId);
            }

            // The client is flagged and announced even when pre-subscription was skipped, so the
            // connected notification depends only on the ping.
            localClient.setNotifyConnected();
            XLog.d(TAG, "client receive ping request and notify connected " + mAddress);
            XLinkLocalMqttBroker.getInstance().notifyClientConnectedChanged(localClient, true);
        }
    }

    /**
     * 处理MQTT publish请求，发布消息到与本地连接的Broker
     */
    @Override
    public void handlePublish(@NotNull LocalMQTTBrokerConnection sender, MqttPublish pubMsg) {
        String ipAddressInfo = mAddress.getIpAddressInfo();
        XLog.d(TAG, null, ipAddressInfo, " [topic publish]: ", pubMsg.getTopicName(),
                " payload=", ByteUtil.bytesToHex(pubMsg.getPayload()));

        // The message is forwarded to the broker before local receivers are notified, and both get
        // the same MqttPublish object.
        XLinkLocalMqttBroker.getInstance().publishBrokerTransmit(ipAddressInfo, pubMsg);
        XLinkLocalMqttBroker.getInstance().notifyRevcMsg(pubMsg);
    }

    /**
     * QoS acknowledgement messages (PUBACK, PUBREL, PUBREC) are accepted here and dropped without
     * any action.
     */
    @Override
    public void handlePubAck(@NotNull LocalMQTTBrokerConnection sender, MqttPuback ack) {

    }

    @Override
    public void handlePubRel(@NotNull LocalMQTTBrokerConnection sender, MqttPubRel rel) {

    }

    @Override
    public void handlePubRec(@NotNull LocalMQTTBrokerConnection sender, MqttPubRec ack) {

    }

    @Override
    public void handleRegister(@NotNull LocalMQTTBrokerConnection sender, MqttSubscribe subMsg) {
        // Only messages of this one type are logged; nothing is registered with the broker here.
        if (subMsg.getMsgType() == 2147483646) {
            String topicName = subMsg.getTopicName();
            XLog.d(TAG, "[topic register]: " + mAddress + "/" + topicName);
        }
    }

    @Override
    public void handleSubscribe(@NotNull LocalMQTTBrokerConnection sender, MqttSubscribe subMsg) {
        XLog.d(TAG, "[topic subscribe]: " + mAddress + "/" + subMsg.getTopicName());

        // Subscriptions are keyed by the IP info string, the same key handlePublish passes when
        // forwarding.
        XLinkLocalMqttBroker.getInstance().doLocalSubscribe(mAddress.getIpAddressInfo(), subMsg.getTopicName());
    }

    @Override
    public void handleUnsubscribe(@NotNull LocalMQTTBrokerConnection sender, MqttUnsubscribe unsubMsg) {
        XLog.d(TAG, "[topic unsubscribe]: " + mAddress + "/" + unsubMsg.getTopicName());

        XLinkLocalMqttBroker.getInstance().doLocalUnsubscribe(mAddress.getIpAddressInfo(), unsubMsg.getTopicName());
    }

}
