/*
 * Invokes a named thing-model service on a device through the cloud, reusing the parent's content
 * encoding, message id matching and validation. The service name from the builder goes into both
 * topics and into the result object. An empty name makes onStart fail.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.model.cloud.TMLCloudServiceInvoke;
import cn.aldevia.sdk.core.java.model.cloud.ThingModelCloudPacket;
import cn.aldevia.sdk.core.model.XLinkTMLServiceInvoke;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import org.jetbrains.annotations.NotNull;

public class XLinkCloudTMLServiceInvokTask extends XLinkCloudTMLRequestTask<XLinkTMLServiceInvoke> {
    private String serviceName;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkCloudTMLServiceInvokTask(Builder builder) {
        super(builder);
        serviceName = builder.serviceName;
    }

    @Override
    public XLinkTMLServiceInvoke createResultModel() {
        XLinkTMLServiceInvoke tml = new XLinkTMLServiceInvoke();
        // The name is set before onResponse fills in the content, so the result shows which
        // service replied.
        tml.setServiceName(serviceName);
        return tml;
    }

    @Override
    public ThingModelCloudPacket createRequestPacket() {
        return new TMLCloudServiceInvoke();
    }

    @Override
    public String createRequestTopic() {
        // Both topics embed the device id as text and the service name: requests go to $b5 and
        // replies come from the matching $b6 topic.
        return ProtocolConstant.buildThingServiceTopic("$b5/{device_id}/{service_name}", String.valueOf(getCoreDevice().getDeviceId()), serviceName);
    }

    @Override
    public String createResponseTopic() {
        return ProtocolConstant.buildThingServiceTopic("$b6/{device_id}/{service_name}", String.valueOf(getCoreDevice().getDeviceId()), serviceName);
    }

    @Override
    public boolean isParamsInValid() {
        // An empty service name makes the parent's onStart report error 400601 before any request
        // is built.
        return StringUtil.isEmpty(serviceName);
    }


    public static final class Builder extends XLinkCloudTMLRequestTask.Builder<XLinkCloudTMLServiceInvokTask, Builder, XLinkTMLServiceInvoke> {

        private String serviceName;

        /**
         * Required: without it isParamsInValid returns true and the task fails at start.
         */
        public Builder setServiceName(@NotNull String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        @Override
        public XLinkCloudTMLServiceInvokTask build() {
            return new XLinkCloudTMLServiceInvokTask(this);
        }
    }
}
