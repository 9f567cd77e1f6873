/*
 * Sends a set request with a list of data points to one device through the cloud over MQTT. The
 * task completes with its own core device when the cloud acknowledges the request. The message id
 * is fixed in the constructor. provideRequest packs the data points into a SetRequestPacket
 * published on the device's $7 topic. onResponse reads SetResponsePacket replies from the $8 topic
 * and accepts only the one with the same id. On success the result is the device object the task
 * was built with; nothing is taken from the reply.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.SetRequestPacket;
import cn.aldevia.sdk.core.java.model.cloud.SetResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.List;

/**
 * Description :
 * <p>
 * SDK 请求发送给设备的 Set 请求的任务, 此Task 产生的请求 产生的结果为 {@link XLinkCoreDevice}
 * </p>
 */

public class XLinkCloudSetTask extends XLinkCloudMQTTTask<XLinkCoreDevice> {

    private static final String TAG = "XLinkCloudSetTask";

    private List<? extends XLinkDataPoint> mDataPoints;//请求的数据点的集合
    /**
     * Fixed for the life of the task: sent as a short and compared with the reply's id after
     * masking it to 16 bits.
     */
    private int mCurMsgId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    @Override
    public void onResponse(byte[] payload) {
        SetResponsePacket packet = ModelActionManager.parseBytes(SetResponsePacket.class, payload);
        if (packet == null) {
            return;
        }
        //接收应答和当前消息不一致
        if ((packet.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }
        if (packet.isSuccess()) {
            //获取整个被操作的设备
            XLinkCoreDevice coreDevice = getCoreDevice();
            setResult(coreDevice);
        } else {
            // Error codes follow the same scheme as the sub-code task: the constant 2, the
            // set-result packet type, and the reply's ret cut to a short.
            int errorCode = XLinkErrorCodeHelper.generateErrorCode(
                    2,
                    ProtocolConstant.PACKET_TYPE_CLOUD_DATA_POINT_SET_RESULT,
                    (short) packet.ret
            );
            setError(new XLinkCoreException("SetResponsePacket is invalid", errorCode));
        }
    }

    /**
     * No validation is added, so the data point list reaches packetDataPoints exactly as the
     * builder held it, even if it is empty or null.
     */
    @Override
    public void onStart(Task<XLinkCoreDevice> task) {
        super.onStart(task);
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        //transform dataPoints into byte[]
        byte[] payload = XLinkDataPoint.packetDataPoints(mDataPoints);
        // The short cast here and the 0xFFFF mask in onResponse cancel out: id 40000 is sent as
        // -25536 and read back as -25536 & 0xFFFF = 40000.
        SetRequestPacket packet = new SetRequestPacket()
                .setMsgId((short) mCurMsgId)
                .setDataPointNoneTemplate(true)
                .setPayload(payload);
        byte[] requestPayload = ModelActionManager.packetModel2Bytes(packet);
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        // Both topics are built from the target device's id, so getCoreDevice() must return a
        // device here and in responseTopic.
        request.topic = ProtocolConstant.buildDeviceTopic("$7/{device_id}", getCoreDevice().getDeviceId());
        request.payload = requestPayload;
        return request;
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildDeviceTopic("$8/{device_id}", getCoreDevice().getDeviceId());
    }

    private XLinkCloudSetTask(Builder builder) {
        super(builder);
        // The builder's list reference is kept, not copied, so later changes to that list show up
        // in the request.
        mDataPoints = builder.mDataPoints;
        mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    }

    public static final class Builder extends XLinkCloudMQTTTask.Builder<XLinkCloudSetTask, Builder, XLinkCoreDevice> {
        private List<? extends XLinkDataPoint> mDataPoints;

        public Builder setDataPoints(List<? extends XLinkDataPoint> dataPoints) {
            mDataPoints = dataPoints;
            return this;
        }

        private Builder() {
        }

        @Override
        public XLinkCloudSetTask build() {
            return new XLinkCloudSetTask(this);
        }
    }
}
