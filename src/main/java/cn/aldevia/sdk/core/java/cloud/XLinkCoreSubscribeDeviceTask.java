/*
 * Subscribes the app user to a device through the cloud over MQTT and, on success, records the
 * cloud-assigned device id on the task's core device. The Builder collects the pairing id, pairing
 * key and ticket. provideRequest packs them, with the device MAC and product id, into a
 * SubscribeRequestPacket tagged with a message id drawn once in the constructor. It publishes the
 * packet on a device topic built from the user id. onResponse parses replies arriving on the
 * user's app topic and acts only on the one whose message id matches, turning it into a result or
 * an error.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.SubscribeRequestPacket;
import cn.aldevia.sdk.core.java.model.cloud.SubscribeResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreSubscribeResult;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

/**
 * 订阅设备协议。
 */
public class XLinkCoreSubscribeDeviceTask extends XLinkCloudMQTTTask<XLinkCoreSubscribeResult> {
    private static final String TAG = "XLinkCoreSubscribeDeviceTask";
    /**
     * Drawn once per task from the shared TaskConfig counter. The same value goes into every
     * request this task builds and is the only id onResponse accepts.
     */
    private int mCurMsgId;

    public static final class Builder extends XLinkCloudMQTTTask.Builder<XLinkCoreSubscribeDeviceTask, Builder, XLinkCoreSubscribeResult> {

        /**
         * Pairing values and the ticket are copied into the request unchanged; fields never set
         * stay 0 or null and are passed along that way.
         */
        private short mPairingId;
        private byte[] mPairingKey;
        private byte[] mTicket;

        public Builder setPairingId(short pairingId) {
            mPairingId = pairingId;
            return this;
        }

        public Builder setPairingKey(byte[] pairingKey) {
            mPairingKey = pairingKey;
            return this;
        }

        public Builder setTicket(byte[] ticket) {
            mTicket = ticket;
            return this;
        }

        private Builder() {}

        @Override
        public XLinkCoreSubscribeDeviceTask build() {
            return new XLinkCoreSubscribeDeviceTask(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    public XLinkCoreSubscribeDeviceTask(Builder builder) {
        super(builder);
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    @Override
    public void onResponse(byte[] response) {
        // Unlike the gateway tasks, parse exceptions are not caught here. The mask undoes sign
        // extension: an id of 40000 is sent as (short) -25536 and compares equal again after &
        // 0xFFFF. Replies with another id, or that parse to null, set neither result nor error.
        SubscribeResponsePacket responsePacket = ModelActionManager.parseBytes(SubscribeResponsePacket.class, response);
        if (responsePacket != null && (responsePacket.msgId & 0xFFFF) == mCurMsgId) {
            if (responsePacket.isSuccess()) {
                XLinkCoreSubscribeResult packet = new XLinkCoreSubscribeResult();
                packet.setMsgId(responsePacket.msgId);
                packet.setDeviceId(responsePacket.deviceId);
                packet.setResult(responsePacket.ret);
                packet.setPairingId(responsePacket.pairingId);
                packet.setPairingKey(responsePacket.pairingKey);
                // The device id is stored on the core device before setResult, so code reacting to
                // the result already sees it.
                getCoreDevice().setDeviceId(responsePacket.deviceId);
                XLog.d(TAG, "subscribe device success:" + getCoreDevice());
                setResult(packet);
            } else {
                // The error code combines the value 2, the subscription-result packet type and the
                // device's return code truncated to a short.
                int code = XLinkErrorCodeHelper.generateErrorCode(2,
                        ProtocolConstant.PACKET_TYPE_CLOUD_SUBSCRIPTION_RESULT, (short) responsePacket.ret);
                setError(new XLinkCoreException("subscribe device fail", code));
            }
        }
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildAppTopic("$g/{app_id}"
                , XLinkCoreSDK.getInstance().getXLinkCoreUserAuthorize().getUserId());
    }

    @Override
    public boolean isUsingDeviceTopics() {
        return false;
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        Builder builder = (Builder) getBuilder();
        XLog.d(TAG, "create subscribed device request with ticket = " + ByteUtil.bytesToHex(builder.mTicket));
        byte[] bytes = ModelActionManager.packetModel2Bytes(new SubscribeRequestPacket()
                .setMsgId((short) mCurMsgId)
                .setMac(getCoreDevice().getMac())
                .setPid(getCoreDevice().getProductId().getBytes())
                .setTicket(builder.mTicket)
                .setPairingId(builder.mPairingId)
                .setPairingKey(builder.mPairingKey));
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildDeviceTopic("$f"
                , XLinkCoreSDK.getInstance().getXLinkCoreUserAuthorize().getUserId());
        request.payload = bytes;
        return request;
    }
}
