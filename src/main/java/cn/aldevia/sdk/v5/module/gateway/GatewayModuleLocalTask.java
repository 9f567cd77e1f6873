/*
 * Sends a gateway module request over the gateway's local MQTT session. The session id from
 * CoreDeviceHelper picks both the request topic and the reply topic, and the session key encrypts
 * the traffic. When the builder was given a published result, no reply topic is subscribed and the
 * task ends with that result once the publish succeeds. Otherwise replies go to the request's
 * answer method, as in the cloud task.
 */
package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.local.XLinkLocalEncryptMQTTTask;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import org.jetbrains.annotations.Nullable;

/**
 * Sends a gateway module request over the gateway's local session, encrypted with the session key.
 * With waitResponse false the task ends once the request is published.
 */
class GatewayModuleLocalTask<T> extends XLinkLocalEncryptMQTTTask<T> {
    private final GatewayModuleRequest<T> mRequest;
    /**
     * A non-null value switches the task to publish-only mode: responseTopic returns null and
     * onPublishResult ends the task.
     */
    private final T mPublishedResult;

    private GatewayModuleLocalTask(Builder<T> builder) {
        super(builder);
        mRequest = builder.mRequest;
        mPublishedResult = builder.mPublishedResult;
    }

    static <T> Builder<T> newBuilder(GatewayModuleRequest<T> request) {
        Builder<T> builder = new Builder<>();
        builder.mRequest = request;
        return builder;
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public short responseTopicType() {
        return mRequest.responseType;
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        // The session id is looked up on each call, so the topic follows the gateway's current
        // session.
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildSessionTopic("$xlink/gateway/{session_id}/module", sessionId);
        request.payload = ModelActionManager.packetModel2Bytes(mRequest.packet);
        return request;
    }

    @Override
    public String responseTopic() {
        // Publish-only mode has no reply topic, so nothing waits for an answer.
        if (mPublishedResult != null) {
            return null;
        }
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        return ProtocolConstant.buildSessionTopic("$xlink/gateway/session/{session_id}/result", sessionId);
    }

    @Override
    public void onResponse(byte[] payload) {
        mRequest.answer(this, payload);
    }

    @Override
    public void onPublishResult(boolean success, Throwable throwable) {
        // The superclass handles the publish outcome first; a failed publish never sets the
        // published result.
        super.onPublishResult(success, throwable);
        if (success && mPublishedResult != null) {
            setResult(mPublishedResult);
        }
    }

    static class Builder<T> extends XLinkLocalEncryptMQTTTask.Builder<GatewayModuleLocalTask<T>, Builder<T>, T> {
        private GatewayModuleRequest<T> mRequest;
        private T mPublishedResult;

        /**
         * Ends the task with this result once the request is published, without a reply.
         */
        Builder<T> setResultOnPublished(T result) {
            // A null result leaves the task waiting for a reply as usual.
            mPublishedResult = result;
            return this;
        }

        @Override
        public GatewayModuleLocalTask<T> build() {
            return new GatewayModuleLocalTask<>(this);
        }
    }
}
