/*
 * Adds a batch of triggers to a gateway over its local encrypted MQTT session and returns the
 * trigger ids the gateway reports. The constructor converts each XLinkTrigger into a trigger frame
 * wrapped in a TLV frame; provideRequest packs those frames together with the builder's trigger
 * type into one add-list request published to the gateway's module topic. onResponse reads the
 * session result topic for a reply carrying the same message id and completes with the returned
 * ids or with a protocol error. The message id is fixed when the task is created, and the builder
 * is kept in mBuilder for the trigger type.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerAddListRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerFrame;
import cn.aldevia.sdk.core.java.model.gateway.TriggerLinkageResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 局域网下批量添加触发器
 */

public class XLinkGatewayLocalTriggerBatchAddTask extends XLinkLocalEncryptMQTTTask<List<Integer>> {

    private static final String TAG = "XLinkGatewayLocalTriggerBatchAddTask";

    /**
     * Assigned once per task; the request sends it as a short and onResponse compares the reply id
     * masked to 16 bits, so a match is possible only for ids in 0..65535.
     */
    private int mCurMsgId = TaskConfig.defaultConfig().getMessageId();
    /**
     * Stays null when no trigger list was set; otherwise it holds one TLV frame for each trigger
     * that converted to a non-null frame.
     */
    private List<TLVFrameNewPacket> mFrames;

    private Builder mBuilder;

    @Override
    public short responseTopicType() {
        return 94;
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public void onResponse(byte[] realResponse) {
        try {
            TriggerLinkageResponsePacket packet = ModelActionManager.parseBytes(TriggerLinkageResponsePacket.class, realResponse);
            // Replies for other message ids are skipped. A reply that fails to parse, including a
            // null packet, lands in the catch block and sets neither result nor error.
            if ((packet.msgId & 0xFFFF) != mCurMsgId) {
                return;
            }
            if (packet.isSuccess()) {
                XLog.d(TAG, null, "trigger ids: ", Arrays.toString(packet.triggerIds));
                List<Integer> ids = new ArrayList<>();
                // A successful reply with no ids completes with an empty list rather than null.
                if (packet.triggerIds != null && packet.triggerIds.length > 0) {
                    for (int i = 0; i < packet.triggerIds.length; i++) {
                        ids.add(packet.triggerIds[i]);
                    }
                }
                setResult(ids);
            } else {
                // The reply's ret code is passed to setSimpleError together with the constant 6.
                setSimpleError(6, (short) packet.ret, "TriggerAddResponsePacket is invalid");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart(Task<List<Integer>> task) {
        super.onStart(task);
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        byte[] packet;
        try {
            // Unlike the sub-device tasks, the timestamp here is in seconds; if packing throws,
            // the stack trace is printed and no request is returned.
            packet = ModelActionManager.packetModel2Bytes(new TriggerAddListRequestPacket()
                    .setMsgId((short) mCurMsgId)
                    .setTimestamp((int) (System.currentTimeMillis() / 1000))
                    .setTriggerFrame(mFrames)
                    .setTriggerType(mBuilder.mTriggerType));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        // Requests go to the gateway's module topic, while replies are read from the session
        // result topic built in responseTopic.
        request.topic = ProtocolConstant.buildSessionTopic("$xlink/gateway/{session_id}/module", sessionId);
        request.payload = packet;
        return request;

    }

    @Override
    public String responseTopic() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());

        return ProtocolConstant.buildSessionTopic("$xlink/gateway/session/{session_id}/result", sessionId);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalTriggerBatchAddTask(Builder builder) {
        super(builder);
        mBuilder = builder;

        // A null trigger list leaves mFrames null; triggers that convert to a null frame are
        // skipped without an error.
        if (mBuilder.mTriggers != null) {
            mFrames = new ArrayList<>(mBuilder.mTriggers.size());
            for (XLinkTrigger trigger : mBuilder.mTriggers) {
                try {
                    TriggerFrame triggerFrame = XLinkTriggerUtil.triggerToTriggerFrame(trigger);
                    if (triggerFrame != null) {
                        TLVFrameNewPacket frame = new TLVFrameNewPacket();
                        // Each trigger frame is carried as TLV type 1 holding its serialized
                        // bytes; the length is 0 when packing yields null.
                        frame.packetType = 1;
                        frame.packetValue = ModelActionManager.packetModel2Bytes(triggerFrame);
                        frame.packetLen = (short) (frame.packetValue != null ? frame.packetValue.length : 0);
                        mFrames.add(frame);
                    }
                } catch (Exception e) {
                    XLog.e(TAG, e, "error when trigger frame packet to bytes");
                    // A trigger that fails to convert marks the task as failed, but the loop still
                    // goes on with the remaining triggers.
                    setError(new XLinkCoreException("triggerFrame packet fail", 400315));
                }
            }
        }
    }

    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalTriggerBatchAddTask, Builder, List<Integer>> {
        private byte mTriggerType;
        private List<XLinkTrigger> mTriggers;

        // 只接受 0 或 1, 其他值按 0 处理
        public Builder setTriggerType(byte triggerType) {
            // For example, 2 or -1 becomes 0; if this setter is never called, the field keeps the
            // byte default of 0.
            this.mTriggerType = triggerType == 0 || triggerType == 1 ? triggerType : (byte) 0;
            return this;
        }

        /**
         * The list is converted to frames when build constructs the task, so later changes to it
         * do not reach the request.
         */
        public Builder setTriggers(List<XLinkTrigger> triggers) {
            this.mTriggers = triggers;
            return this;
        }

        private Builder() {
        }

        @Override
        public XLinkGatewayLocalTriggerBatchAddTask build() {
            return new XLinkGatewayLocalTriggerBatchAddTask(this);
        }
    }
}
