/*
 * Queries a gateway, through the cloud module passthrough over MQTT, for its sub-device categories
 * and returns them as a list of XLinkCategory. provideRequest builds a CategoryGetRequestPacket
 * from the deprecated category id list or its fallback. When query parameters are set, it also
 * attaches a JSON query frame, then publishes the packet on the device's $r topic. onResponse
 * parses replies on the device's $s topic and accepts only the one carrying this task's message
 * id. It hands a successful packet to GatewayCoreDeviceHelper for conversion.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.CategoryGetRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryGetResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.QueryParamsFrame;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.GatewayQueryParams;
import cn.aldevia.sdk.core.model.XLinkCategory;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 查询子设备分类协议。
 * 未设置分类ID列表时请求所有分类（-1），设置了查询参数时附带查询参数帧。
 */
public class XLinkGatewayCloudGetCategoryTask extends XLinkCloudModulePassthroughMQTTTask<List<XLinkCategory>> {
    private static final String TAG = "XLinkGatewayCloudGetCategoryTask";
    /**
     * Fixed in the constructor from the shared TaskConfig counter and reused by every
     * provideRequest call, so replies to any send of this task are accepted.
     */
    private int mCurMsgId;

    public static class Builder extends XLinkCloudModulePassthroughMQTTTask.Builder<XLinkGatewayCloudGetCategoryTask, Builder, List<XLinkCategory>> {

        /**
         * Optional; null means no query frame is attached to the request.
         */
        private GatewayQueryParams mQueryParams;
        private List<Integer> mCategoryIdList; // 这个参数被废弃

        @Deprecated
        public Builder setCategoryIdList(List<Integer> categoryIdList) {
            mCategoryIdList = categoryIdList;
            return this;
        }

        public Builder setQueryParams(@Nullable GatewayQueryParams queryPams) {
            mQueryParams = queryPams;
            return this;
        }

        private Builder() {}

        @Override
        public XLinkGatewayCloudGetCategoryTask build() {
            return new XLinkGatewayCloudGetCategoryTask(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    private XLinkGatewayCloudGetCategoryTask(Builder builder) {
        super(builder);
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    @Override
    public void onResponse(byte[] response) {
        CategoryGetResponsePacket responsePacket;
        try {
            responsePacket = ModelActionManager.parseBytes(CategoryGetResponsePacket.class, response);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The mask lets a 16-bit id that went out negative, such as 40000 cast to -25536, compare
        // equal again. Parse failures and foreign ids set neither result nor error.
        if (responsePacket != null && (responsePacket.msgId & 0xFFFF) == mCurMsgId) {
            if (responsePacket.isSuccess()) {
                setResult(GatewayCoreDeviceHelper.parseXLinkCategoryPacket(responsePacket));
            } else {
                // The error code is built from 6, this task's response topic type (58) and the
                // device's return code as a short.
                int code = XLinkErrorCodeHelper.generateErrorCode(6, responseTopicType(),
                        (short) responsePacket.ret);
                setError(new XLinkCoreException("CategoryGetResponsePacket is invalid", code));
            }
        }
    }

    @Override
    public short responseTopicType() {
        return 58;
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildDeviceTopic("$s/{device_id}", getCoreDevice().getDeviceId());
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        Builder builder = (Builder) getBuilder();
        List<Integer> categoryIdList = builder.mCategoryIdList;
        // A null or empty list is replaced with a one-element list, so the packet always carries
        // at least one category entry.
        if (builder.mCategoryIdList == null || builder.mCategoryIdList.size() <= 0) {
            categoryIdList = Collections.singletonList(-1);
        }
        CategoryGetRequestPacket requestPacket = new CategoryGetRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId)
                .setCategoryArray(categoryIdList);
        if (builder.mQueryParams != null) {
            // The parameters go through toCategoryJson, then StringUtil turns the JSON text into
            // bytes, which are wrapped in a QueryParamsFrame.
            String jsonString = builder.mQueryParams.toCategoryJson().toString();
            requestPacket.setQueryFrame(new QueryParamsFrame().setQueryParams(StringUtil.getBytes(jsonString)));
        }
        byte[] bytes;
        try {
            bytes = ModelActionManager.packetModel2Bytes(requestPacket);
        } catch (Exception e) {
            e.printStackTrace();
            // On a serialization failure the task supplies null in place of a request.
            return null;
        }
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildDeviceTopic("$r/{device_id}", getCoreDevice().getDeviceId());
        request.payload = bytes;
        return request;
    }
}
