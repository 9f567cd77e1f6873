/*
 * Base for tasks that send an app event to a device over the local session. A subclass supplies
 * the TLV frames, and provideRequest wraps them, with the time in seconds, into an event packet on
 * the session-id topic, encrypted with the session key of the device tag. No response topic is
 * given and replies are ignored. So when the builder says no response is needed, the publish
 * outcome alone completes the task, with true or with the publish error.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.local.EventPacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class XLinkLocalSendAppEventTask extends XLinkLocalEncryptMQTTTask<Boolean> {

    private static final String TAG = "XLinkLocalApp2DeviceTask";

    private int msgId = TaskConfig.getInstance().getMessageId();

    public XLinkLocalSendAppEventTask(Builder builder) {
        super(builder);
    }

    @Override
    public @NotNull
    byte[] getEncryptorKey() {
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public void onPublishResult(boolean isSuccess, Throwable throwable) {
        super.onPublishResult(isSuccess, throwable);
        if (!((Builder) getBuilder()).isNeedResponse) {
            XLog.d(TAG, throwable, "task send request result:" + isSuccess);
            if (isSuccess) {
                setResult(true);
            } else {
                setError(throwable);
            }
        }
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        // Fails with 400312 before createEventFrames is called, so subclasses are not asked for
        // frames without a session.
        if (StringUtil.isEmpty(sessionId)) {
            setError(new XLinkCoreException("local session is empty", 400312));
            return null;
        }

        // Called for every request built; the annotation requires a non-null list.
        List<TLVFrameNewPacket> tlvFrameList = createEventFrames();

        byte[] payload = ModelActionManager.packetModel2Bytes(new EventPacket()
                .setTimestamp((int) (System.currentTimeMillis() / 1000))
                .setEventFrame(tlvFrameList));
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildSessionTopic("$xlink/device/{session_id}/app/event", sessionId);
        request.payload = payload;
        return request;
    }

    @NotNull
    public abstract List<TLVFrameNewPacket> createEventFrames();

    @Override
    public void onResponse(byte[] bytes) {

    }

    @Override
    public String responseTopic() {
        return null;
    }

    public static abstract class Builder<T extends XLinkLocalSendAppEventTask, B extends Builder> extends XLinkLocalEncryptMQTTTask.Builder<T, B, Boolean> {

        /**
         * Defaults to false, so unless it is set the task completes on the publish outcome.
         */
        private boolean isNeedResponse;

        public B setNeedResponse(boolean isNeedResponse) {
            this.isNeedResponse = isNeedResponse;
            // Unchecked cast to the subclass builder type, so chained setters keep that type.
            return (B) this;
        }

    }

}
