/*
 * Stands in for an MQTT broker for one gateway client address: each message the gateway sends is
 * answered locally with the reply a broker would give. Replies and control messages are wrapped in
 * gateway Messages and put on a blocking queue, and a worker thread started by connect takes them
 * one at a time and hands them to the dispatcher. A Timer tracks the client's keep-alive, and a
 * control message is queued when it lapses or when a disconnect is requested. shutdown ends the
 * loop by clearing the running flag and queuing a last message that wakes the blocked take.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.XLog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jetbrains.annotations.NotNull;

import org.eclipse.paho.mqttsn.gateway.broker.AbstractBrokerConnection;
import org.eclipse.paho.mqttsn.gateway.exceptions.MqttsException;
import org.eclipse.paho.mqttsn.gateway.messages.Message;
import org.eclipse.paho.mqttsn.gateway.messages.control.ControlMessage;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttConnack;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttConnect;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttMessage;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPingReq;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPingResp;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPubComp;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPubRec;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPubRel;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPuback;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttPublish;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttSuback;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttSubscribe;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttUnsuback;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttUnsubscribe;
import org.eclipse.paho.mqttsn.gateway.utils.Address;

/**
 * MQTT 经典协议
 */
final class LocalMQTTBrokerConnection extends AbstractBrokerConnection implements Runnable {
    private static final String TAG = "LocalMQTTBrokerConnection";

    /**
     * A one-shot task that holds the client id and keep-alive, so a later reschedule can build the
     * next task from the same values.
     */
    public class KeepAliveTimerTask extends TimerTask {
        public String mClientId;
        public int mKeepAlive;

        public KeepAliveTimerTask(@NotNull String clientId, int keepAlive) {
            mClientId = clientId;
            mKeepAlive = keepAlive;
        }

        @Override
        public void run() {
            // Does nothing once disconnect has dropped the timer; otherwise the task cancels
            // itself and reports the timeout through the queue.
            if (mKeepAliveTimer != null) {
                cancel();
                notifyClientKeepAliveTimeout();
            }
        }
    }

    /**
     * An empty message that shutdown queues only to release the worker's blocking take, so the
     * loop can see that mRunning is false.
     */
    public static class ShutDownMsg extends MqttMessage {
        private ShutDownMsg() {
        }

        @Override
        public byte[] toBytes() {
            return new byte[0];
        }
    }

    private LocalMqttMsgHandler mMqttMsgHandler;
    /**
     * Created in connect; until then dispatchProcessedMsg drops every message because the queue is
     * null.
     */
    private BlockingQueue<Message> mMsgQueue;
    /**
     * Volatile because shutdown clears it on another thread while the worker loop reads it.
     */
    private volatile boolean mRunning = false;

    /**
     * Created in connect and set to null by disconnect; scheduling on a cancelled timer throws,
     * and rescheduleKeepAliveTimeout catches that.
     */
    private Timer mKeepAliveTimer;
    private KeepAliveTimerTask mKeepAliveTimerTask;

    public LocalMQTTBrokerConnection(Address address, LocalMqttMsgHandler msgHandler) {
        super(address);
        mMqttMsgHandler = msgHandler;
    }

    /**
     * Cancels the pending task first, so a timeout that comes later does not queue a second
     * control message, and then queues the same notice a timeout would.
     */
    private void disconnectClientAndStopKeepAlive() {
        if (mKeepAliveTimerTask != null) {
            mKeepAliveTimerTask.cancel();
            mKeepAliveTimerTask = null;
        }
        notifyClientKeepAliveTimeout();
    }

    /**
     * 分发消息给Client
     */
    private void dispatchProcessedMsg(Message inMsg) {
        // put waits only when the queue is full, and the default-capacity LinkedBlockingQueue
        // created in connect allows Integer.MAX_VALUE messages; on an interrupt the message is
        // logged and dropped.
        if (inMsg != null && mMsgQueue != null) {
            try {
                mMsgQueue.put(inMsg);
            } catch (InterruptedException e) {
                XLog.d(TAG, "dispatchProcessedMsg error:" + e.getMessage());
            }
        }
    }

    /**
     * Real timeouts and requested disconnects both send this same control message of type 1, so
     * they reach the dispatcher as the same kind of message.
     */
    private void notifyClientKeepAliveTimeout() {
        XLog.d(TAG, "client " + getAddress() + " keepAlive timeout!");
        ControlMessage control = new ControlMessage();
        control.setMsgType(1);
        Message inMsg = new Message(getAddress());
        // control message
        inMsg.setType(3);
        inMsg.setControlMessage(control);
        dispatchProcessedMsg(inMsg);
    }

    /**
     * Every connect is accepted: return code 0 is the MQTT accepted code, and the connect contents
     * are not checked.
     */
    private void publishConnectAck(@NotNull MqttConnect connect) {
        MqttConnack mqttConnectAck = new MqttConnack();
        mqttConnectAck.setReturnCode(0);
        dispatchMqttMessage(mqttConnectAck);
    }

    private void publishPingResp(@NotNull MqttPingReq pingReq) {
        dispatchMqttMessage(new MqttPingResp());
    }

    /**
     * Each of these reply builders copies the incoming message id onto its reply: PUBACK is
     * answered with PUBREC, PUBREC with PUBREL, and PUBREL with PUBCOMP.
     */
    private void publishPubAckRec(@NotNull MqttPuback puback) {
        MqttPubRec pubRec = new MqttPubRec();
        pubRec.setMsgId(puback.getMsgId());
        dispatchMqttMessage(pubRec);
    }

    private void publishPubRecAck(@NotNull MqttPubRec pubRec) {
        MqttPubRel pubRel = new MqttPubRel();
        pubRel.setMsgId(pubRec.getMsgId());
        dispatchMqttMessage(pubRel);
    }

    private void publishPubRelComp(@NotNull MqttPubRel pubRel) {
        MqttPubComp pubComp = new MqttPubComp();
        pubComp.setMsgId(pubRel.getMsgId());
        dispatchMqttMessage(pubComp);
    }

    private void publishPublishAck(@NotNull MqttPublish publish) {
        // Any incoming publish counts as client activity and restarts the keep-alive countdown
        // with the stored client id and interval.
        if (mKeepAliveTimerTask != null) {
            rescheduleKeepAliveTimeout(mKeepAliveTimerTask.mClientId,mKeepAliveTimerTask.mKeepAlive);
        }

        // QoS 0 gets no reply. QoS 1 gets a PUBACK and QoS 2 gets a PUBREC here.
        if (publish.getQos() == 1) {
            MqttPuback mqttAck = new MqttPuback();
            mqttAck.setMsgId(publish.getMsgId());
            dispatchMqttMessage(mqttAck);
        } else if (publish.getQos() == 2) {
            MqttPubRec pubRec = new MqttPubRec();
            pubRec.setMsgId(publish.getMsgId());
            dispatchMqttMessage(pubRec);
        }
    }

    /**
     * Grants exactly the QoS the client asked for.
     */
    private void publishSubAck(@NotNull MqttSubscribe subscribe) {
        MqttSuback subAck = new MqttSuback();
        subAck.setMsgId(subscribe.getMsgId());
        subAck.setGrantedQoS(subscribe.getRequestedQoS());
        dispatchMqttMessage(subAck);
    }

    private void publishUnsubAck(@NotNull MqttUnsubscribe unsubscribe) {
        MqttUnsuback unsuback = new MqttUnsuback();
        unsuback.setMsgId(unsubscribe.getMsgId());
        dispatchMqttMessage(unsuback);
    }

    private void readMsg() {
        Message inMsg = null;

        try {
            // Blocks until a message is queued; an interrupt skips this round, and the run loop
            // tries again while mRunning is still true.
            inMsg = mMsgQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }

        getDispatcher().putMessage(inMsg);
    }

    /**
     * Restarts the countdown with the values saved from the last CONNECT; does nothing if no
     * CONNECT has scheduled a task yet.
     */
    private void rescheduleKeepAliveTimeout() {
        if (mKeepAliveTimerTask != null) {
            XLog.d(TAG, "ping client: " + mKeepAliveTimerTask.mClientId + " keepAlive:" + mKeepAliveTimerTask.mKeepAlive);
            rescheduleKeepAliveTimeout(mKeepAliveTimerTask.mClientId, mKeepAliveTimerTask.mKeepAlive);
        }
    }

    private void rescheduleKeepAliveTimeout(@NotNull  String clientId, int keepAlive) {
        if (getAddress().getIPaddress().isLoopbackAddress()) { // 本地broker ping 消息直接不管
            return;
        }
        // A new task is built on each call because a TimerTask cannot be scheduled a second time.
        if (mKeepAliveTimerTask != null) {
            mKeepAliveTimerTask.cancel();
            mKeepAliveTimerTask = null;
        }

        // keepAlive 0 disables the keep-alive, so no timer task is scheduled.
        if (keepAlive == 0) {
            return;
        }

        mKeepAliveTimerTask = new KeepAliveTimerTask(clientId, keepAlive);

        try {
            // Example: keepAlive 60 gives 60 × 1000 × 2.5 = 150000 ms. An exception is thrown if the timer was
            // cancelled by disconnect or not yet created, and it is only logged.
            mKeepAliveTimer.schedule(mKeepAliveTimerTask, (long) (keepAlive * 1000 * 2.5f));
        }catch (Exception e){
            XLog.e(TAG,"warning: rescheduleKeepAliveTimeout but timer has been closed, ignore this");
        }

    }

    @Override
    public void connect() throws MqttsException {
        XLog.d(TAG, "client [" + getAddress() + "] start connect");
        // The queue and timer are created here, before the worker starts, because every dispatch
        // and every keep-alive call depends on them.
        mMsgQueue = new LinkedBlockingQueue<Message>();
        mKeepAliveTimer = new Timer();

        if (getListener() != null) {
            getListener().onConnected(getBorkerIp(), getBorkerPort());
        }

        if (mMqttMsgHandler != null) {
            mMqttMsgHandler.onClientConnected(this, getAddress());
        }

        // Set before start so that the new thread's loop does not end at once.
        mRunning = true;
        Thread t = new Thread(this, "LocalMQTTBroker");
        t.start();
    }

    @Override
    public void disconnect() {
        XLog.d(TAG, "client [" + getAddress() + "] start disconnect");
        // Drops messages that are still waiting, then stops the keep-alive task and timer, and
        // shutdown queues the final message.
        if (mMsgQueue != null) {
            mMsgQueue.clear();
        }

        if (mKeepAliveTimerTask != null) {
            mKeepAliveTimerTask.cancel();
            mKeepAliveTimerTask = null;
        }

        if (mKeepAliveTimer != null) {
            mKeepAliveTimer.cancel();
            mKeepAliveTimer = null;
        }

        shutdown();
    }

    /**
     * With a timer the disconnect runs 50 ms later on the timer's thread; without one it runs at
     * once on the caller's thread.
     */
    public void disconnectClientDelayShutdown() {
        if (mKeepAliveTimer != null) {
            mKeepAliveTimer.schedule(new DelayDisconnectTask(), 50L);
        } else {
            disconnectClientAndStopKeepAlive();
        }
    }

    /**
     * Every reply to the gateway passes through here, so replies reach the dispatcher one at a
     * time on the worker thread, in the order they were queued.
     */
    public void dispatchMqttMessage(MqttMessage outMsg) {
        Message inMsg = new Message(getAddress());
        // MQTT message
        inMsg.setType(2);
        inMsg.setMqttMessage(outMsg);
        dispatchProcessedMsg(inMsg);
    }

    @Override
    public void run() {
        while (mRunning) {
            readMsg();
        }

        // These disconnect notices run on the worker thread once shutdown has ended the loop.
        if (getListener() != null) {
            getListener().onDisconnected(getBorkerIp(), getBorkerPort());
        }

        if (mMqttMsgHandler != null) {
            mMqttMsgHandler.onClientDisconnected(getAddress());
        }
    }

    /**
     * Handles messages the gateway sends toward the broker. For most types the handler sees the
     * message before the reply is queued, but PUBLISH is acknowledged first and only then passed
     * to the handler.
     */
    @Override
    public void sendMqttMessage(MqttMessage message) throws MqttsException {
        switch (message.getMsgType()) {
            case 1: { // CONNECT
                MqttConnect connect = (MqttConnect) message;
                String clientId = connect.getClientId();
                int keepAlive = connect.getKeepAlive();
                XLog.d(TAG, null, "client CONNECT and send CONNACK: ", clientId, " keepAlive:", keepAlive);
                // Schedules the keep-alive countdown from this connect's values, and later
                // PUBLISH, SUBSCRIBE, REGISTER and PINGREQ messages restart it with them.
                rescheduleKeepAliveTimeout(connect.getClientId(),connect.getKeepAlive());
                mMqttMsgHandler.handleConnect(this, connect);
                publishConnectAck(connect);
                break;
            }
            case 4: { // PUBACK
                MqttPuback puback = (MqttPuback) message;
                mMqttMsgHandler.handlePubAck(this, puback);
                publishPubAckRec(puback);
                break;
            }
            case 3: { // PUBLISH
                MqttPublish publish = (MqttPublish) message;
                publishPublishAck(publish);
                mMqttMsgHandler.handlePublish(this, publish);
                break;
            }
            case 5: { // PUBREC
                MqttPubRec pubRec = (MqttPubRec) message;
                mMqttMsgHandler.handlePubRec(this, pubRec);
                publishPubRecAck(pubRec);
                break;
            }
            case 6: { // PUBREL
                MqttPubRel pubRel = (MqttPubRel) message;
                mMqttMsgHandler.handlePubRel(this, pubRel);
                publishPubRelComp(pubRel);
                break;
            }
            case 2147483646: { // REGISTER
                MqttSubscribe subscribe = (MqttSubscribe) message;
                mMqttMsgHandler.handleRegister(this, subscribe);
                // No reply is queued for this type; only the keep-alive countdown is restarted.
                rescheduleKeepAliveTimeout();
                break;
            }
            case 8: { // SUBSCRIBE
                MqttSubscribe subscribe = (MqttSubscribe) message;
                mMqttMsgHandler.handleSubscribe(this, subscribe);
                rescheduleKeepAliveTimeout();
                publishSubAck(subscribe);
                break;
            }
            case 10: { // UNSUBSCRIBE
                MqttUnsubscribe unsubscribe = (MqttUnsubscribe) message;
                // Unlike subscribe and ping, an unsubscribe does not restart the keep-alive
                // countdown.
                mMqttMsgHandler.handleUnsubscribe(this, unsubscribe);
                publishUnsubAck(unsubscribe);
                break;
            }
            case 12: { // PINGREQ
                MqttPingReq pingReq = (MqttPingReq) message;
                mMqttMsgHandler.handlePingReq(this, pingReq);
                rescheduleKeepAliveTimeout();
                publishPingResp(pingReq);
                break;
            }
            // message types that need no handling
            case 2:
            case 7:
            case 9:
            case 11:
            case 13:
            case 14: {
                break;
            }
            default:
                // Any other type is only logged, and no reply is queued for it.
                XLog.d(TAG, "unknown msgType:" + message.getMsgType());
                break;
        }
    }

    @Override
    public void shutdown() {
        XLog.d(TAG, "client [" + getAddress() + "] shutdown");
        // The flag is cleared before queuing, so once the worker takes the ShutDownMsg and passes
        // it on, the loop condition fails and run returns.
        mRunning = false;
        dispatchMqttMessage(new ShutDownMsg());
    }

    /**
     * Scheduled by disconnectClientDelayShutdown so that the disconnect runs on the timer thread
     * after a short delay.
     */
    public class DelayDisconnectTask extends TimerTask {
        private DelayDisconnectTask() {
        }

        @Override
        public void run() {
            disconnectClientAndStopKeepAlive();
        }
    }
}
