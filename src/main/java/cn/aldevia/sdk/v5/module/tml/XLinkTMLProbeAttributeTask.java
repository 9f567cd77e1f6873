/*
 * Probes a device's attributes through the TML service "device_attribute_probe_service" and
 * returns the data content of the reply as a string.
 */
package cn.aldevia.sdk.v5.module.tml;

import cn.aldevia.sdk.core.helper.TMLServiceContentRequestBuilder;
import cn.aldevia.sdk.core.model.XLinkTMLServiceInvoke;
import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 探测属性的属性实现
 */

public class XLinkTMLProbeAttributeTask extends AbsXLinkTMLServiceInvokeTask<String> {
    private static final String TAG = XLinkTMLProbeAttributeTask.class.getSimpleName();

    @Override
    public String convertResult4Task(XLinkTMLServiceInvoke in, XDevice device) {
        // Only the data content string of the reply is kept; the reply's other fields are dropped.
        return in.getDataContent();
    }

    public static class Builder extends AbsXLinkTMLServiceInvokeTask.AbsBuilder<XLinkTMLProbeAttributeTask, Builder, String> {
        private Builder(){
            super.setTmlServiceName("device_attribute_probe_service");
            // The default payload is the JSON of an empty TMLServiceContentRequestBuilder;
            // setTmlDataPayload can still replace it.
            super.setTmlDataPayload(new TMLServiceContentRequestBuilder().toJsonString());
        }

        @Deprecated
        @Override
        public Builder setTmlServiceName(String serviceName) {
            // Marked deprecated because the constructor already fixes the service name, but a call
            // here still replaces that name.
            return super.setTmlServiceName(serviceName);
        }

        @Override
        public XLinkTMLProbeAttributeTask build() {
            return new XLinkTMLProbeAttributeTask(this);
        }
    }

    public static Builder newBuilder(){
        return new Builder();
    }

    private XLinkTMLProbeAttributeTask(AbsBuilder builder){
        super(builder);
        setTaskName(TAG);
    }
}
