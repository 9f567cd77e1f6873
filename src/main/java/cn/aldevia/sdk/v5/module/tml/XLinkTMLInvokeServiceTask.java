/*
 * Invokes any TML service the caller names and returns the raw service reply unchanged.
 */
package cn.aldevia.sdk.v5.module.tml;

import cn.aldevia.sdk.core.model.XLinkTMLServiceInvoke;
import cn.aldevia.sdk.v5.model.XDevice;

public class XLinkTMLInvokeServiceTask extends AbsXLinkTMLServiceInvokeTask<XLinkTMLServiceInvoke> {
    private static final String TAG = XLinkTMLInvokeServiceTask.class.getSimpleName();

    @Override
    public XLinkTMLServiceInvoke convertResult4Task(XLinkTMLServiceInvoke in, XDevice device) {
        // Identity conversion, so the reply object itself is the result.
        return in;
    }

    public static class Builder extends AbsXLinkTMLServiceInvokeTask.AbsBuilder<XLinkTMLInvokeServiceTask, Builder, XLinkTMLServiceInvoke> {
        private Builder() {
        }

        @Override
        public XLinkTMLInvokeServiceTask build() {
            return new XLinkTMLInvokeServiceTask(this);
        }
    }

    public static Builder newBuilder(){
        return new Builder();
    }

    private XLinkTMLInvokeServiceTask(AbsBuilder builder){
        super(builder);
        // Replaces the task name set by the base constructor, so the subclass name is used.
        setTaskName(TAG);
    }
}
