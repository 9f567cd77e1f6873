/*
 * Fetches a gateway's trigger definitions over the cloud MQTT channel and returns them as a list
 * of XLinkTrigger. The Builder holds optional query parameters. provideRequest packs those
 * parameters and this task's message id into a TriggerGetRequestPacket and sends it to the
 * device's $r topic. onResponse parses packets read from the device's $s topic and accepts only
 * the one whose message id matches. It then sets either the parsed trigger list or an error. The
 * message id is fixed when the task object is created, so the request and its matching response
 * always carry the same id.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.QueryParamsFrame;
import cn.aldevia.sdk.core.java.model.gateway.TriggerGetRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerGetResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.GatewayQueryParams;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Gateway 通过云通道获取Trigger定义任务
 *
 * 任务描述：从云端获取Trigger的定义信息
 */

public class XLinkGatewayCloudGetTriggerTask extends XLinkCloudModulePassthroughMQTTTask<List<XLinkTrigger>> {

    private static final String TAG = "XLinkGatewayCloudGetTriggerTask";

    /**
     * Taken once from the default TaskConfig when the task is built. It is sent in the request as
     * a short and compared with the msgId of each response.
     */
    private int mCurMsgId = TaskConfig.defaultConfig().getMessageId();

    @Override
    public short responseTopicType() {
        return 90;
    }

    /**
     * Create a builder for a task getting triggers from cloud
     * @return Builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    @Override
    public void onResponse(byte[] responseBytes) {
        TriggerGetResponsePacket responsePacket;
        try {
            responsePacket = ModelActionManager.parseBytes(TriggerGetResponsePacket.class, responseBytes);
        } catch (Exception e) {
            e.printStackTrace();
            // A payload that fails to parse is dropped, and the task gets neither a result nor an
            // error from it.
            return;
        }
        // The mask reads the short id back as unsigned. For example, id 40000 is sent as the short
        // -25536 and comes back as 40000, so it matches. Replies to other requests and null parses
        // are ignored without an error.
        if (responsePacket == null || (responsePacket.msgId & 0xFFFF) != mCurMsgId) return;

        if (responsePacket.isSuccess()) {
            setResult(GatewayCoreDeviceHelper.parseXLinkTriggerPacket(responsePacket));
        } else {
            // The packet's ret code becomes the short code of the error.
            setSimpleError(6, (short) responsePacket.ret, "TriggerGetResponsePacket is invalid");
        }
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        Builder builder = getBuilder();

        // The timestamp is the current time in milliseconds cut to its low 32 bits by the int
        // cast.
        TriggerGetRequestPacket requestPacket = new TriggerGetRequestPacket()
                .setTimestamp((int) System.currentTimeMillis())
                .setMsgId((short) mCurMsgId);

        // With no query params, no query frame is attached. Otherwise the params are turned into
        // trigger JSON and carried as string bytes.
        if (builder.mQueryParams != null) {
            String queryString = builder.mQueryParams.toTriggerJson().toString();
            QueryParamsFrame mQueryParams = new QueryParamsFrame()
                    .setQueryParams(StringUtil.getBytes(queryString));
            requestPacket.setQueryFrame(mQueryParams);
        }

        byte[] bytes;
        try {
            bytes = ModelActionManager.packetModel2Bytes(requestPacket);
        } catch (Exception e) {
            e.printStackTrace();
            // If packing fails, no request is produced and no exception is thrown.
            return null;
        }
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        String requestTopic = "$r/{device_id}";
        request.topic = ProtocolConstant.buildDeviceTopic(requestTopic, getCoreDevice().getDeviceId());
        request.payload = bytes;
        return request;
    }

    @Override
    public String responseTopic() {
        // The request topic and the response topic both embed the core device id through
        // buildDeviceTopic.
        String topic = "$s/{device_id}";
        return ProtocolConstant.buildDeviceTopic(topic, getCoreDevice().getDeviceId());
    }

    public static class Builder extends XLinkCloudModulePassthroughMQTTTask.Builder<XLinkGatewayCloudGetTriggerTask, Builder, List<XLinkTrigger>> {

        /**
         * Stays null unless setQueryParams is called. provideRequest reads it through getBuilder.
         */
        private GatewayQueryParams mQueryParams;

        /**
         * 查询参数
         *
         * @param queryParams 查询参数
         * @return Builder
         */
        public Builder setQueryParams(@Nullable GatewayQueryParams queryParams) {
            mQueryParams = queryParams;
            return this;
        }

        private Builder() {
        }

        @Override
        public XLinkGatewayCloudGetTriggerTask build() {
            return new XLinkGatewayCloudGetTriggerTask(this);
        }
    }

    private XLinkGatewayCloudGetTriggerTask(Builder builder) {
        super(builder);
    }
}
