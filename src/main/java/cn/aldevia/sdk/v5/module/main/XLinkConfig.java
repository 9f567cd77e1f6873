/*
 * Holds the XLink module settings: callback listeners, the signed-in user, the send-data and
 * data-point policies, and an interceptor provider. Values are set on a builder, and the config's
 * getters read them back by casting mBuilder to BaseBuilder. The task and API settings are always
 * library defaults. Builders can copy the shared settings from another builder or config through
 * withBuilder and withXlinkConfig. putJson writes the user and both policies after the core
 * builder's fields. The nested Builder binds the core interceptor provider, and the gateway
 * builder binds its own.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.restful.XLinkApiConfig;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.XLinkCoreConfig;
import cn.aldevia.sdk.task.TaskConfig;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.listener.XLinkDataListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceEventListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.listener.XLinkTMLDeviceAttributeListener;
import cn.aldevia.sdk.v5.listener.XLinkTMLEventListener;
import cn.aldevia.sdk.v5.listener.XLinkUserListener;
import cn.aldevia.sdk.v5.manager.XLinkDataPointPolicy;
import cn.aldevia.sdk.v5.manager.XLinkSendDataPolicy;
import cn.aldevia.sdk.v5.manager.XLinkUser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * XLink模块的配置
 *
 */
public class XLinkConfig extends XLinkCoreConfig {

    /**
     * The getters below cast mBuilder to BaseBuilder, so they throw ClassCastException unless it
     * holds a BaseBuilder.
     */
    public XLinkConfig(@NotNull BaseCoreBuilder builder) {
        super(builder);
    }

    /**
     * Built from a fresh Builder, so it has the core interceptor provider, the AUTO send policy,
     * NOTIFY_ALL data points, a newly constructed XLinkUser and no listeners.
     */
    public static XLinkConfig defaultConfig() {
        return newBuilder().build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unchecked cast shared by the builder-backed getters; the listener getters return null for
     * any listener that was never set.
     */
    @NotNull
    private BaseBuilder getXLinkConfigBuilder() {
        return (BaseBuilder) mBuilder;
    }

    public XLinkDataListener getDataListener() {
        return getXLinkConfigBuilder().mDataListener;
    }

    public XLinkDataPointPolicy getDataPointPolicy() {
        return getXLinkConfigBuilder().mDataPointPolicy;
    }

    public XLinkDeviceStateListener getDeviceStateListener() {
        return getXLinkConfigBuilder().mDeviceStateListener;
    }

    public XLinkTMLDeviceAttributeListener getDeviceTMLListener() {
        return getXLinkConfigBuilder().mTMLAttributeListener;
    }

    public XLinkDeviceEventListener getEventListener() {
        return getXLinkConfigBuilder().mDeviceEventListener;
    }

    public XLinkTMLEventListener getEventTMLListener() {
        return getXLinkConfigBuilder().mTMLEventListener;
    }

    /**
     * Returns the provider given to BaseBuilder's constructor: Builder supplies the core provider,
     * and the gateway builder supplies the gateway one.
     */
    @NotNull
    public InterceptorProvider getInterpcetorProvider() {
        return getXLinkConfigBuilder().mInterceptorProvider;
    }

    public XLinkSendDataPolicy getSendDataPolicy() {
        return getXLinkConfigBuilder().mSendDataPolicy;
    }

    /**
     * Not read from the builder: each call returns TaskConfig.defaultConfig(), so task settings
     * cannot be changed through this config.
     */
    @NotNull
    public TaskConfig getTaskConfig() {
        return TaskConfig.defaultConfig();
    }

    public XLinkUserListener getUserListener() {
        return getXLinkConfigBuilder().mUserListener;
    }

    /**
     * Like the task settings, the API settings are always the library default and ignore the
     * builder.
     */
    @NotNull
    public XLinkApiConfig getXLinkApiConfig() {
        return XLinkApiConfig.defaultConfig();
    }

    public XLinkCloudListener getXLinkCloudListener() {
        return getXLinkConfigBuilder().mXLinkCloudListener;
    }

    @NotNull
    public XLinkUser getXLinkUser() {
        // Hands out a clone, so callers cannot swap or edit the user object the builder holds.
        return getXLinkConfigBuilder().mXLinkUser.clone();
    }

    /**
     * Setters return B, the concrete builder type, so chained calls on a subclass builder keep
     * access to that subclass's own setters; C names the config that build() returns.
     */
    public static abstract class BaseBuilder<B extends BaseBuilder, C extends XLinkConfig> extends XLinkCoreConfig.BaseCoreBuilder<B, C> {
        /**
         * Keys under which putJson writes the user and the two policies.
         */
        public static final String JSON_FIELD_USER = "xlink_user";
        public static final String JSON_FIELD_SEND_DATA_POLICY = "send_data_policy";
        public static final String JSON_FIELD_DATA_POINT_POLICY = "data_point_policy";
        // 回调Listener
        private XLinkUserListener mUserListener;
        private XLinkCloudListener mXLinkCloudListener;
        private XLinkDeviceStateListener mDeviceStateListener;
        private XLinkDeviceEventListener mDeviceEventListener;
        private XLinkDataListener mDataListener;
        private XLinkTMLEventListener mTMLEventListener;
        private XLinkTMLDeviceAttributeListener mTMLAttributeListener;

        /**
         * Kept non-null: it starts as a new XLinkUser, setXLinkUser never stores null, and
         * withBuilder copies it only from another BaseBuilder that keeps the same rule, so
         * getXLinkUser and putJson can dereference it directly.
         */
        @NotNull
        private XLinkUser mXLinkUser = new XLinkUser();
        private XLinkSendDataPolicy mSendDataPolicy = XLinkSendDataPolicy.AUTO; // 默认为AUTO
        private XLinkDataPointPolicy mDataPointPolicy = XLinkDataPointPolicy.NOTIFY_ALL;

        /**
         * Stored here under its module type; withBuilder does not copy it, so a builder filled
         * from another keeps the provider it was constructed with.
         */
        private InterceptorProvider mInterceptorProvider;

        public BaseBuilder(@NotNull InterceptorProvider interceptorProvider) {
            super(interceptorProvider);
            mInterceptorProvider = interceptorProvider;
        }

        /**
         * These setters store the value as given, null included, and return this cast to B for
         * chaining.
         */
        public B setDataListener(XLinkDataListener dataListener) {
            mDataListener = dataListener;
            return (B) this;
        }

        public B setDataPointPolicy(XLinkDataPointPolicy dataPointPolicy) {
            mDataPointPolicy = dataPointPolicy;
            return (B) this;
        }

        public B setDeviceStateListener(XLinkDeviceStateListener deviceStateListener) {
            mDeviceStateListener = deviceStateListener;
            return (B) this;
        }

        public B setEventListener(XLinkDeviceEventListener eventListener) {
            mDeviceEventListener = eventListener;
            return (B) this;
        }

        /**
         * Null is ignored and the current policy, AUTO by default, is kept, so the send policy is
         * never null.
         */
        public B setSendDataPolicy(XLinkSendDataPolicy policy) {
            if (policy != null) {
                mSendDataPolicy = policy;
            }
            return (B) this;
        }

        public B setTMLAttributeListener(XLinkTMLDeviceAttributeListener tmlAttributeListener) {
            mTMLAttributeListener = tmlAttributeListener;
            return (B) this;
        }

        public B setTMLEventListener(XLinkTMLEventListener tmlEventListener) {
            mTMLEventListener = tmlEventListener;
            return (B) this;
        }

        public B setUserListener(XLinkUserListener userListener) {
            mUserListener = userListener;
            return (B) this;
        }

        public B setXLinkCloudListener(XLinkCloudListener xlinkListener) {
            mXLinkCloudListener = xlinkListener;
            return (B) this;
        }

        @Deprecated
        public B setXLinkUser(XLinkUser xlinkUser) {
            // On null a copy of the current user is taken and cleared, so any builder that took
            // the same object through withBuilder keeps its tokens and uid.
            if (xlinkUser != null) {
                mXLinkUser = xlinkUser;
            } else {
                mXLinkUser = mXLinkUser.clone();
                mXLinkUser.setAccessToken(null);
                mXLinkUser.setRefreshToken(null);
                mXLinkUser.setAuthString(null);
                mXLinkUser.setExpiredTime(0);
                mXLinkUser.setUid(0);
            }
            return (B) this;
        }

        /**
         * Writes the core builder's fields first, then the user as a nested JSON object built from
         * its toJson output, then the two policy values.
         */
        @Override
        public void putJson(@NotNull JsonBuilder jsonBuilder) {
            super.putJson(jsonBuilder);
            jsonBuilder
                    .put(JSON_FIELD_USER, new JSONObject(mXLinkUser.toJson()))
                    .put(JSON_FIELD_SEND_DATA_POLICY, mSendDataPolicy)
                    .put(JSON_FIELD_DATA_POINT_POLICY, mDataPointPolicy);
        }

        /**
         * 使用公共的参数
         */
        @Override
        public B withBuilder(BaseCoreBuilder builder) {
            // Only a BaseBuilder carries these fields; for any other core builder, only the super
            // call below copies settings. The user object is shared by reference rather than
            // cloned, so edits through either builder show in both until one replaces it.
            if (BaseBuilder.class.isInstance(builder)) {
                BaseBuilder baseBuilder = (BaseBuilder) builder;
                mXLinkCloudListener = baseBuilder.mXLinkCloudListener;
                mUserListener = baseBuilder.mUserListener;
                mXLinkUser = baseBuilder.mXLinkUser;
                mSendDataPolicy = baseBuilder.mSendDataPolicy;
                mDeviceStateListener = baseBuilder.mDeviceStateListener;
                mDataListener = baseBuilder.mDataListener;
                mDeviceEventListener = baseBuilder.mDeviceEventListener;
                mTMLAttributeListener = baseBuilder.mTMLAttributeListener;
                mTMLEventListener = baseBuilder.mTMLEventListener;
                mDataPointPolicy = baseBuilder.mDataPointPolicy;
            }
            // The core builder then copies its own settings and returns the builder for chaining.
            return super.withBuilder(builder);
        }

        /**
         * 使用公共的参数
         */
        @Override
        public B withXlinkConfig(@Nullable XLinkCoreConfig config) {
            // An XLinkConfig is unpacked to its builder so the module fields are copied too; any
            // other config, null included, falls through to the core handling because
            // isInstance(null) is false.
            if (XLinkConfig.class.isInstance(config)) {
                XLinkConfig xlinkConfig = (XLinkConfig) config;
                return withBuilder(xlinkConfig.mBuilder);
            } else {
                return super.withXlinkConfig(config);
            }
        }
    }

    /**
     * Concrete builder for the plain module, wired to XLinkCoreInterceptorProvider.
     */
    public static class Builder extends BaseBuilder<Builder, XLinkConfig> {
        public Builder(){
            super(new XLinkCoreInterceptorProvider());
        }

        @NotNull
        @Override
        public XLinkConfig build() {
            // Hands this builder to the config constructor, which passes it on to the core config.
            return new XLinkConfig(this);
        }
    }
}
