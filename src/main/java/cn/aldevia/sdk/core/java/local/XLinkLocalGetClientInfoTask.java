/*
 * Asks a device, found by its client address on the local MQTT broker rather than by a session,
 * for its device information. provideRequest writes a packet with this task's message id to the
 * client's info/get topic, and responseTopic names the matching result topic; both resolve the
 * client id from the address on each call. onResponse keeps only a reply whose message id matches,
 * turns it into an XLinkCoreDevice and sets it as the result. For devices reporting protocol
 * version 6 or above, it first subscribes the client's fixed topics and its disconnect topic.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.DeviceInfoRequestPacket;
import cn.aldevia.sdk.core.java.model.local.DeviceInfoResponsePacket;
import cn.aldevia.sdk.core.java.model.local.DeviceInfoWithVersionRequestPacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkLocalMqttBroker;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.core.protocol.ProtocolManager;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;

import org.jetbrains.annotations.Nullable;

public class XLinkLocalGetClientInfoTask extends XLinkLocalMQTTTask<XLinkCoreDevice> {

    private static final String TAG = XLinkLocalGetClientInfoTask.class.getSimpleName();

    private String mAddrInfo;
    /**
     * Taken once when the task is built, so the request and every reply check of this instance use
     * the same id.
     */
    private int mCurMsgId = TaskConfig.defaultConfig().getMessageId();

    public XLinkLocalGetClientInfoTask(Builder builder) {
        super(builder);
        this.mAddrInfo = builder.mAddrInfo;
        // The device check is turned off because this task is addressed by client address and may
        // run before any core device exists; the base onStart then skips its null-device and
        // connection checks.
        setDisableCheckDevice(true);
        setTaskName(TAG);
    }

    public static XLinkLocalGetClientInfoTask.Builder newBuilder() {
        return new XLinkLocalGetClientInfoTask.Builder();

    }

    public String getClientAddress(){
        return mAddrInfo;
    }

    /**
     * Returns the same id as getMsgId.
     */
    public int getCurrentMsgId() {
        return mCurMsgId;
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    @Override
    public void onResponse(byte[] response) {
        XLinkCoreDevice device = parseDeviceFromResponse(response);
        if (device != null){
            // Only replies reporting protocol version 6 or higher trigger the extra subscriptions;
            // older devices get just the result. The subscriptions happen before setResult, so
            // they are requested before the caller sees the device.
            if (device.getProtocolVersion() >= 6){
                ProtocolManager.getInstance().localSubscribedFixTopics(mAddrInfo, "TOPIC_TYPE_CLIENT", XLinkLocalMqttBroker.getInstance().getClientId(mAddrInfo));
                String disconnectTopic = ProtocolConstant.buildClientTopic("$xlink/device/{client_id}/disconnect", XLinkLocalMqttBroker.getInstance().getClientId(mAddrInfo));
                getMQTTClientTask().subscribeTopic(new String[]{disconnectTopic}, MQTTQoS.AT_LEAST_ONCE, null);
            }
            setResult(device);
        }
    }

    @Override
    public void onStart(Task<XLinkCoreDevice> task) {
        super.onStart(task);
        // The base onStart has already run and subscribed its session-closed listener, so a null
        // address fails the task after that setup with code 400201.
        if (mAddrInfo == null){
            setError(new XLinkCoreException("client address is null", 400201));
        }
    }

    @Nullable
    public XLinkCoreDevice parseDeviceFromResponse(byte[] data) {
        try {
            DeviceInfoResponsePacket responsePacket = ModelActionManager.parseBytes(DeviceInfoResponsePacket.class, data);
            // The request sends the id cast to short, so 40000 goes out as -25536; masking with
            // 0xFFFF turns it back into 40000 before the compare. A reply with another id, or one
            // that fails to parse, yields null and sets no result.
            if (responsePacket != null && (responsePacket.msgId & 0xFFFF) == mCurMsgId) {
                return CoreDeviceHelper.parseDeviceInfo(responsePacket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Request provideRequest() {
        String clientId = XLinkLocalMqttBroker.getInstance().getClientId(mAddrInfo);
        // With no client id known for the address, no request is built and no error is set here.
        if (StringUtil.isEmpty(clientId)){
            return null;
        }
        byte[] requestBody;
        // The local protocol version decides the packet: version 5 or lower sends the plain info
        // request, anything higher adds that version to the request.
        if(ProtocolManager.getInstance().getProtocolVersion() <= 5){
            requestBody = ModelActionManager.packetModel2Bytes(new DeviceInfoRequestPacket()
                    .setMsgId((short) mCurMsgId));
        } else {
            requestBody = ModelActionManager.packetModel2Bytes(new DeviceInfoWithVersionRequestPacket()
                    .setMsgId((short) mCurMsgId)
                    .setProtocolVersion(ProtocolManager.getInstance().getProtocolVersion()));
        }
        Request request = new Request();

        request.qos = MQTTQoS.AT_LEAST_ONCE;

        request.retain = false;

        request.topic = ProtocolConstant.buildClientTopic("$xlink/device/{client_id}/info/get", clientId);

        request.payload = requestBody;
        return request;
    }

    @Override
    public String responseTopic() {
        String clientId = XLinkLocalMqttBroker.getInstance().getClientId(mAddrInfo);
        if (StringUtil.isEmpty(clientId)){
            return null;
        }
        return ProtocolConstant.buildClientTopic("$xlink/device/{client_id}/info/get/result", clientId);
    }

    public static class Builder extends XLinkLocalMQTTTask.Builder<XLinkLocalGetClientInfoTask, Builder, XLinkCoreDevice> {
        private String mAddrInfo= null;

        /**
         * Marked deprecated on this builder because the task is addressed through setClientAddress
         * instead.
         */
        @Deprecated
        @Override
        public Builder setCoreDevice(XLinkCoreDevice coreDevice) {
            return super.setCoreDevice(coreDevice);
        }

        public Builder setClientAddress(String addr){
            this.mAddrInfo = addr;
            return this;
        }

        @Override
        public XLinkLocalGetClientInfoTask build() {
            return new XLinkLocalGetClientInfoTask(this);
        }
    }
}
