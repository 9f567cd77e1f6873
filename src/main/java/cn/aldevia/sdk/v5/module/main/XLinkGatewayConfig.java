/*
 * Extends the module configuration for gateway use with a passthrough listener and a gateway event
 * listener. Its Builder binds the gateway interceptor provider and can start from another
 * builder's shared settings. It also marks its JSON output with a gateway flag.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.core.XLinkCoreConfig;
import cn.aldevia.sdk.v5.listener.XLinkGatewayEventListener;
import cn.aldevia.sdk.v5.listener.XLinkPassthroughListener;

import org.jetbrains.annotations.NotNull;

/**
 * XLink网关模块的配置
 *
 */
public class XLinkGatewayConfig extends XLinkConfig {

    public XLinkGatewayConfig(Builder builder){
        super(builder);
    }

    /**
     * Casts mBuilder to this Builder, so both gateway getters rely on the config having been built
     * from an XLinkGatewayConfig.Builder.
     */
    public XLinkGatewayEventListener getGatewayEventListener() {
        return ((Builder)mBuilder).mGatewayEventListener;
    }

    public XLinkPassthroughListener getPassThroughListener() {
        return ((Builder)mBuilder).mPassthroughListener;
    }
    public static class Builder extends BaseBuilder<Builder, XLinkGatewayConfig> {
        public static final String JSON_FIELD_GATEWAY = "xlink_gateway";
        private XLinkPassthroughListener mPassthroughListener;
        private XLinkGatewayEventListener mGatewayEventListener;
        public Builder(){
            super(new XLinkGatewayInterceptorProvider());
        }

        /**
         * Copies the shared settings of any module builder while keeping the gateway provider set
         * by this(); a null builder leaves every default in place.
         */
        public Builder(BaseBuilder builder){
            this();
            if (builder != null) {
                withBuilder(builder);
            }
        }


        public Builder setGatewayEventListener(XLinkGatewayEventListener gatewayEventListener) {
            mGatewayEventListener = gatewayEventListener;
            return this;
        }

        public Builder setPassthroughListener(XLinkPassthroughListener passthroughListener) {
            mPassthroughListener = passthroughListener;
            return this;
        }

        @NotNull
        @Override
        public XLinkGatewayConfig build() {
            return new XLinkGatewayConfig(this);
        }

        /**
         * The super call first copies the common module and core settings. The gateway listeners
         * are copied only when the source is also a gateway Builder; otherwise they keep their
         * current values.
         */
        @Override
        public Builder withBuilder(XLinkCoreConfig.BaseCoreBuilder builder) {
            super.withBuilder(builder);
            if (Builder.class.isInstance(builder)) {
                Builder baseBuilder = (Builder) builder;
                mGatewayEventListener = baseBuilder.mGatewayEventListener;
                mPassthroughListener = baseBuilder.mPassthroughListener;
            }
            return this;
        }

        @Override
        public void putJson(@NotNull JsonBuilder json) {
            super.putJson(json);
            // The flag is always true and follows the user and policy fields written by the base
            // builder.
            json.put(JSON_FIELD_GATEWAY, true);
        }
    }

}
