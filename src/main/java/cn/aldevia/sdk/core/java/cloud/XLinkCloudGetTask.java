/*
 * Reads a device's data points from the cloud over MQTT. provideRequest encodes a GetRequestPacket
 * with this task's message id and publishes it to the device's "$9" topic. onResponse handles
 * messages from the "$a" topic, keeps only the one whose id matches, and ends the task with either
 * a data point list or a coded error. The message id is fixed when the object is created, so
 * request and response agree on it.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.GetRequestPacket;
import cn.aldevia.sdk.core.java.model.cloud.GetResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.ArrayList;
import java.util.List;

public class XLinkCloudGetTask extends XLinkCloudMQTTTask<List<XLinkDataPoint>> {

    private static final String TAG = "XLinkCloudProbeTask";

    public static Builder newBuilder() {
        return new Builder();
    }

    private int mCurMsgId = TaskConfig.defaultConfig().getMessageId();

    public int getMsgId() {
        return mCurMsgId;
    }

    @Override
    public void onResponse(byte[] bytes) {
        GetResponsePacket responsePacket = ModelActionManager.parseBytes(GetResponsePacket.class, bytes);
        // Replies are compared as unsigned 16-bit values. Example: id 40000 is sent as (short)
        // -25536, and -25536 & 0xFFFF gives 40000 again. Unparseable or non-matching messages are
        // ignored, and the task keeps waiting.
        if (responsePacket == null || (responsePacket.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }
        if (responsePacket.isSuccess()) {
            List<XLinkDataPoint> dataPointList = new ArrayList<>();
            // A successful reply without data points still gives an empty list, never null.
            if (responsePacket.hasDataPoint()) {
                // The argument 2 matches the one XLinkCloudProbeTask passes for its cloud data
                // points.
                dataPointList = XLinkDataPoint.parseDataPoints(responsePacket.payload, 2);
            }
            setResult(dataPointList);
        } else {  // 获取数据错误
            // The error code is built from the result packet type and the packet's ret value, cast
            // to short.
            int errCode = XLinkErrorCodeHelper.generateErrorCode(2, ProtocolConstant.PACKET_TYPE_CLOUD_DATA_POINT_GET_RESULT, (short) responsePacket.ret);
            setError(new XLinkCoreException("GetResponsePacket is invalid", errCode));
        }
    }

    @Override
    public Request provideRequest() {
        // The request id is the low 16 bits of mCurMsgId, which onResponse matches against.
        GetRequestPacket requestPacket = new GetRequestPacket().setDataPointNoneTemplate(true).setMsgId((short) mCurMsgId);
        byte[] payload = ModelActionManager.packetModel2Bytes(requestPacket);
        Request request = new Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        // getCoreDevice() must have been set through the builder; otherwise this call throws
        // NullPointerException.
        request.topic = ProtocolConstant.buildDeviceTopic("$9/{device_id}", getCoreDevice().getDeviceId());
        request.payload = payload;
        return request;
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildDeviceTopic("$a/{device_id}", getCoreDevice().getDeviceId());
    }

    private XLinkCloudGetTask(Builder builder) {
        super(builder);
    }

    public static class Builder extends XLinkCloudMQTTTask.Builder<XLinkCloudGetTask, Builder, List<XLinkDataPoint>> {

        private Builder() {

        }

        @Override
        public XLinkCloudGetTask build() {
            return new XLinkCloudGetTask(this);
        }
    }

}
