/*
 * Adapts a GatewayModuleRequest to the cloud pass-through MQTT task. The request supplies the
 * packet and the response topic type, and each reply payload goes back to the request's answer
 * method. That method ends this task only when the reply reads as a success for this request.
 */
package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.core.java.cloud.XLinkCloudModulePassthroughMQTTTask;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;

/**
 * Sends a gateway module request through the cloud.
 */
class GatewayModuleCloudTask<T> extends XLinkCloudModulePassthroughMQTTTask<T> {
    private final GatewayModuleRequest<T> mRequest;

    private GatewayModuleCloudTask(Builder<T> builder) {
        super(builder);
        mRequest = builder.mRequest;
    }

    static <T> Builder<T> newBuilder(GatewayModuleRequest<T> request) {
        Builder<T> builder = new Builder<>();
        builder.mRequest = request;
        return builder;
    }

    @Override
    public short responseTopicType() {
        return mRequest.responseType;
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        return createRequest(mRequest.packet);
    }

    @Override
    public void onResponse(byte[] payload) {
        // Replies the request cannot read, or that answer other requests, leave the task running.
        mRequest.answer(this, payload);
    }

    static class Builder<T> extends XLinkCloudModulePassthroughMQTTTask.Builder<GatewayModuleCloudTask<T>, Builder<T>, T> {
        private GatewayModuleRequest<T> mRequest;

        @Override
        public GatewayModuleCloudTask<T> build() {
            return new GatewayModuleCloudTask<>(this);
        }
    }
}
