/*
 * Base for operations a gateway performs on one of its sub-devices over a locally encrypted MQTT
 * session. provideRequest needs session ids for both the gateway (the task's core device) and the
 * target sub-device, wraps the subclass's createRequestPayload bytes in a sub-device operation
 * frame tagged with the target's session id, and publishes it to the gateway's operation topic.
 * onResponse parses frames from the result topic, keeps only those for the target's session and
 * passes the inner bytes, with the same message id, to returnResponsePayload.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.SubDeviceOperationFrame;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 通过网关进行子设备的数据点和数据解析的抽象类
 */
public abstract class XLinkGatewayLocalSubDeviceOpreationTask<V> extends XLinkLocalEncryptMQTTTask<V> {

    private static final String TAG = "XLinkGatewayLocalSubDeviceOpreationTask";

    /**
     * Drawn once in the constructor; createRequestPayload and returnResponsePayload both receive
     * this same value, which is how subclasses match replies to the request.
     */
    private int mCurMsgId;

    public XLinkGatewayLocalSubDeviceOpreationTask(Builder builder) {
        super(builder);
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        // Encryption uses the gateway's session key, not the sub-device's.
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    @Override
    public void onResponse(byte[] payload) {
        // Requires setTargetDevice to have been called; the target's session id is read again on
        // each reply rather than stored when the request was built.
        Builder builder = (Builder) getBuilder();
        String curSessionId = CoreDeviceHelper.getSessionId(builder.mTargetDevice.getDeviceTag());

        SubDeviceOperationFrame deviceOperationFrame = ModelActionManager.parseBytes(SubDeviceOperationFrame.class, payload);

        // Frames that fail to parse or that belong to another sub-device session are ignored.
        if (deviceOperationFrame != null && StringUtil.equals(curSessionId, deviceOperationFrame.getSessionId())) {
            XLog.d(TAG, null, "receive operation result:", ByteUtil.bytesToHex(deviceOperationFrame.payload));
            // 回调子类处理
            returnResponsePayload(mCurMsgId, deviceOperationFrame.payload);
        }

    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        Builder builder = (Builder) getBuilder();

        String gatewaySessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        String curSessionId = CoreDeviceHelper.getSessionId(builder.mTargetDevice.getDeviceTag());

        // Both sessions must exist; a missing one fails the task with 400312 and no request is
        // returned.
        if (StringUtil.isEmpty(gatewaySessionId) || StringUtil.isEmpty(curSessionId)) {
            setError(new XLinkCoreException("local session is empty", 400312));
            return null;
        }

        // 打包内部数据点格式
        byte[] payload = createRequestPayload(mCurMsgId);

        // The inner payload is tagged with the sub-device session id, the value onResponse later
        // compares against.
        SubDeviceOperationFrame deviceOperationFrame = new SubDeviceOperationFrame();
        deviceOperationFrame.setSessionId(curSessionId)
                .setPayload(payload);

        byte[] packet = ModelActionManager.packetModel2Bytes(deviceOperationFrame);

        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        // Delivery is at least once and not retained; the gateway's session id fills the topic
        // placeholder.
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildSessionTopic("$xlink/gateway/{session_id}/subdevice/operation", gatewaySessionId);
        request.payload = packet;
        return request;
    }

    @Override
    public String responseTopic() {
        // The reply topic also needs the gateway session; without it the task fails with 400312
        // and no topic is returned.
        String gatewaySessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        if (StringUtil.isEmpty(gatewaySessionId)) {
            setError(new XLinkCoreException("local session is empty", 400312));
            return null;
        }
        return ProtocolConstant.buildSessionTopic("$xlink/gateway/{session_id}/subdevice/operation/result", gatewaySessionId);
    }

    /**
     * 请求帧的payload创建
     */
    @NotNull
    public abstract byte[] createRequestPayload(int msgId);

    /**
     * 处理回复帧的payload
     */
    public abstract void returnResponsePayload(int msgId, @NotNull byte[] payload);

    public static abstract class Builder<T extends XLinkGatewayLocalSubDeviceOpreationTask<V>, B extends Builder, V> extends XLinkLocalEncryptMQTTTask.Builder<T, B, V> {
        private XLinkCoreDevice mTargetDevice;

        /**
         * The builder is cast to its concrete type so subclass setters can be chained after this
         * one.
         */
        public B setTargetDevice(XLinkCoreDevice mTargetDevice) {
            this.mTargetDevice = mTargetDevice;
            return ((B) this);
        }
    }
}
