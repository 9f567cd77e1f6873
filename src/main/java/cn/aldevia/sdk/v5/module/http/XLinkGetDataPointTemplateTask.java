/*
 * Builds a task whose request fetches the data points of one product. The Builder collects the
 * product id, and build() copies it into the task, so later builder changes do not reach a built
 * task. checkIsInvalidRequestParams returns an error for an empty id and null otherwise.
 * provideApiCall hands the id to the HTTP proxy's getDataPointMetaInfo call.
 */
package cn.aldevia.sdk.v5.module.http;

import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.http.HttpRunnable;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.manager.XLinkHttpProxy;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fetches a product's data point template.
 */
public class XLinkGetDataPointTemplateTask extends XLinkHttpRequestTask<List<DeviceApi.DataPointsResponse>> {
    private static final String TAG = "XLinkGetDataPointTemplateTask";

    private final String mProductId;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGetDataPointTemplateTask(Builder builder) {
        super(builder);
        // Stays null when setProductId was never called on the builder, which the parameter check
        // then refuses.
        mProductId = builder.mProductId;
        setTaskName(TAG);
    }

    @Override
    public XLinkCoreException checkIsInvalidRequestParams() {
        if (StringUtil.isEmpty(mProductId)) {
            return new XLinkCoreException("productId is empty", 400602);
        }
        return null;
    }

    @NotNull
    @Override
    public HttpRunnable<List<DeviceApi.DataPointsResponse>> provideApiCall() {
        // Uses the id fixed at build time; a new id needs a new task from a new build().
        return XLinkHttpProxy.getInstance().getDataPointMetaInfo(mProductId);
    }

    public static final class Builder extends XLinkHttpRequestTask.Builder<XLinkGetDataPointTemplateTask, Builder, List<DeviceApi.DataPointsResponse>> {
        private String mProductId;

        private Builder() {
        }

        /**
         * Returns the builder so calls chain; a second call replaces the id before build().
         */
        public Builder setProductId(String productId) {
            mProductId = productId;
            return this;
        }

        @Override
        public XLinkGetDataPointTemplateTask build() {
            return new XLinkGetDataPointTemplateTask(this);
        }
    }
}
