package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.core.XLinkCoreException;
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
        try {
            T result = mRequest.onResponse(payload);
            if (result != null) {
                setResult(result);
            }
        } catch (XLinkCoreException e) {
            setError(e);
        } catch (Exception e) {
            // not a reply this request can read
        }
    }

    static class Builder<T> extends XLinkCloudModulePassthroughMQTTTask.Builder<GatewayModuleCloudTask<T>, Builder<T>, T> {
        private GatewayModuleRequest<T> mRequest;

        @Override
        public GatewayModuleCloudTask<T> build() {
            return new GatewayModuleCloudTask<>(this);
        }
    }
}
