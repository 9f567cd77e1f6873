/*
 * Sets device attributes through the TML service "device_attribute_set_service"; the caller
 * supplies the payload and gets back the data content of the reply.
 */
package cn.aldevia.sdk.v5.module.tml;

import cn.aldevia.sdk.core.model.XLinkTMLServiceInvoke;
import cn.aldevia.sdk.v5.model.XDevice;

/**
 * 属性设置属性实现
 */

public class XLinkTMLSetAttributeTask extends AbsXLinkTMLServiceInvokeTask<String> {
    private static final String TAG = XLinkTMLSetAttributeTask.class.getSimpleName();
    @Override
    public String convertResult4Task(XLinkTMLServiceInvoke in, XDevice device) {
        return in.getDataContent();
    }

    public static class Builder extends AbsXLinkTMLServiceInvokeTask.AbsBuilder<XLinkTMLSetAttributeTask, Builder, String> {
        private Builder(){
            // Unlike the probe builder, this builder sets no default payload, so the payload stays
            // null until setTmlDataPayload is called.
            super.setTmlServiceName("device_attribute_set_service");
        }

        @Deprecated
        @Override
        public Builder setTmlServiceName(String serviceName) {
            // Deprecated because the constructor fixes the service name, though a call here still
            // replaces that name.
            return super.setTmlServiceName(serviceName);
        }

        @Override
        public XLinkTMLSetAttributeTask build() {
            return new XLinkTMLSetAttributeTask(this);
        }
    }

    public static Builder newBuilder(){
        return new Builder();
    }

    private XLinkTMLSetAttributeTask(AbsBuilder builder){
        super(builder);
        setTaskName(TAG);
    }
}
