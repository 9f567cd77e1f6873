/*
 * Probes a device's data points through the cloud. The builder's options (template flag, unix time
 * zone flag and optional index list) go into a TlvProbeCloud request sent to the "$w" topic.
 * Replies come on "$x" and are matched by message id. The builder object itself is kept, so
 * options are read when the request is built, not copied at construction.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.TlvProbeCloud;
import cn.aldevia.sdk.core.java.model.cloud.TlvProbeCloudResult;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XLinkCloudProbeTask extends XLinkCloudMQTTTask<List<XLinkDataPoint>> {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends XLinkCloudMQTTTask.Builder<XLinkCloudProbeTask, Builder, List<XLinkDataPoint>> {
        private Builder() {
        }

        /**
         * Options are public fields with defaults false, false and null (no index list), read
         * directly by provideRequest.
         */
        public boolean mIsDpTemplate = false;
        public boolean mIsSetUnix = false;
        public int[] mIndexs = null;

        public Builder setUnixTimezone(boolean isSetUnix) {
            mIsSetUnix = isSetUnix;
            return this;
        }

        public Builder setDpTemplate(boolean isDpTemplate) {
            mIsDpTemplate = isDpTemplate;
            return this;
        }

        /**
         * The array reference is stored as given, so later changes to it show up in the request.
         */
        public Builder setDpIndexs(@NotNull int[] indexs) {
            this.mIndexs = indexs;
            return this;
        }

        @Override
        public XLinkCloudProbeTask build() {
            return new XLinkCloudProbeTask(this);
        }
    }

    private int mCurMsgId;
    private Builder mBuilder;

    public XLinkCloudProbeTask(Builder builder) {
        super(builder);
        mBuilder = builder;
        // The id comes from TaskConfig.getInstance(), while the get and ticket tasks use
        // TaskConfig.defaultConfig().
        mCurMsgId = TaskConfig.getInstance().getMessageId();
    }

    @Override
    public void onResponse(byte[] bytes) {
        TlvProbeCloudResult result = ModelActionManager.parseBytes(TlvProbeCloudResult.class, bytes);
        // The id is compared as an unsigned 16-bit value, since the request carries only its low
        // 16 bits.
        if (result == null || (result.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        // There is no error branch: any matching reply completes the task, and without the cloud
        // template flag the result is an empty list.
        if (XLinkDataPoint.hasCloudDpTemplateFlag(result.flag)) {
            dataPoints = XLinkDataPoint.parseDataPoints(result.datapoints, 2);
        }
        setResult(dataPoints);
    }

    @Override
    public Request provideRequest() {
        // The message id is set twice in this chain; the later setMsgId call, using
        // ByteUtil.intSubLastShort, runs last.
        TlvProbeCloud tlvProbe = new TlvProbeCloud().setMsgId((short)mCurMsgId).setDpTemplate(mBuilder.mIsDpTemplate)
                .setMsgId(ByteUtil.intSubLastShort(mCurMsgId)).setUnitTimeZone(mBuilder.mIsSetUnix).setDpIndexs(mBuilder.mIndexs);
        byte[] payload = ModelActionManager.packetModel2Bytes(tlvProbe);
        Request request = new Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        // Uses the device from the builder; if no device was set, this and responseTopic throw
        // NullPointerException.
        request.topic = ProtocolConstant.buildDeviceTopic("$w/{device_id}", getCoreDevice().getDeviceId());
        request.payload = payload;
        return request;
    }

    @Override
    public String responseTopic() {
        return ProtocolConstant.buildDeviceTopic("$x/{device_id}", getCoreDevice().getDeviceId());
    }

}
