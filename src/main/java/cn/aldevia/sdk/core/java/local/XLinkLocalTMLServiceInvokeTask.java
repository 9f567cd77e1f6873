/*
 * Invokes a named TML service on a device over the local encrypted MQTT session and completes with
 * an XLinkTMLServiceInvoke built from the matching reply. The constructor copies the service name,
 * content and gzip flag from the builder, and onStart fails the task when the name or content is
 * empty. provideRequest encodes the content, gzipped when requested, into a TMLServiceInvokePacket
 * and publishes it to the session's invoke topic. onResponse accepts only the reply whose unsigned
 * msgId equals currentMsgId and decompresses its payload when the reply's flag marks it as
 * gzipped. The session id and key are looked up by the device tag, and a missing session id fails
 * the task.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.TMLServiceInvokePacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkTMLServiceInvoke;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkLocalTMLServiceInvokeTask extends XLinkLocalEncryptMQTTTask<XLinkTMLServiceInvoke> {

    /**
     * Assigned once per task instance; it is sent as a short and matched with & 0xffff, so only
     * ids in 0..65535 can match.
     */
    private int currentMsgId = TaskConfig.defaultConfig().getMessageId();
    private String serviceName;
    private String serviceContent;
    /**
     * Affects only the outgoing content; whether a reply is decompressed depends on the flag bit
     * in that reply.
     */
    private boolean gzipCompress;

    public static XLinkLocalTMLServiceInvokeTask.Builder newBuilder() {
        return new XLinkLocalTMLServiceInvokeTask.Builder();
    }

    @Nullable
    @Override
    public byte[] getEncryptorKey() {
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public void onResponse(byte[] payload) {
        TMLServiceInvokePacket responsePacket = ModelActionManager.parseBytes(TMLServiceInvokePacket.class, payload);
        // Parse failures and replies for other ids are ignored, and the task keeps waiting.
        if (responsePacket != null && (responsePacket.msgId & 0xffff) == currentMsgId) {
            XLinkTMLServiceInvoke tmlModel = new XLinkTMLServiceInvoke();
            tmlModel.setServiceName(responsePacket.getServiceName());
            // The content is set from the raw payload first and is replaced below only when the
            // reply is compressed.
            tmlModel.setDataContent(responsePacket.getPayloadContent());
            // bit 7 of the flag marks a gzip-compressed payload
            if (ByteUtil.getBit(responsePacket.flag, 7)) {
                try {
                    // Decompresses the raw payload bytes, not the text already set from
                    // getPayloadContent.
                    tmlModel.setDataContent(StringUtil.getStringWithGzip(responsePacket.payload));
                } catch (Exception e) {
                    // A decompression failure is logged and the task completes with an error.
                    tmlModel.setDataContent(null);
                    XLog.d(getTaskName(), "uncompress dataPayload fail, " + e.toString());
                    setError(new XLinkCoreException("uncompress content fail", 400316, e));
                    return;
                }
            }
            // Reached for uncompressed replies and for compressed replies that decompressed
            // successfully.
            setResult(tmlModel);
        }
    }

    @Override
    public void onStart(Task<XLinkTMLServiceInvoke> task) {
        super.onStart(task);
        Builder builder = (Builder) getBuilder();
        // Both the service name and the content are required, and an empty value fails the task
        // with 400601.
        if (StringUtil.isEmpty(serviceName) || StringUtil.isEmpty(serviceContent)) {
            setError(new XLinkCoreException("service name or serviceContent should not be null", 400601));
        }
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        if (StringUtil.isEmpty(sessionId)) {
            setError(new XLinkCoreException("local session is empty", 400312));
            return null;
        }
        byte[] payload;
        // A compression failure fails the task with 400316, the same code onResponse uses when
        // decompression fails, and no request is returned.
        if (gzipCompress) {
            try {
                payload = StringUtil.getByteWithGzip(serviceContent);
            } catch (Exception e) {
                setError(new XLinkCoreException("compress content fail", 400316, e));
                return null;
            }
        } else {
            // Without compression the content is sent as plain bytes from StringUtil.getBytes.
            payload = StringUtil.getBytes(serviceContent);
        }
        TMLServiceInvokePacket requestPacket = new TMLServiceInvokePacket()
                .setMsgId((short) currentMsgId)
                .setTimestamp((int)System.currentTimeMillis())
                .setServiceName(serviceName)
                .setPayload(payload);
        byte[] packetBuffer = ModelActionManager.packetModel2Bytes(requestPacket);

        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        // At-least-once delivery, not retained, so the broker does not store the invocation for
        // later subscribers.
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildSessionTopic("$xlink/device/{session_id}/thing/service/invoke", sessionId);
        request.payload = packetBuffer;
        return request;
    }

    @Override
    public String responseTopic() {
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        if (StringUtil.isEmpty(sessionId)) {
            setError(new XLinkCoreException("local session is empty", 400312));
            return null;
        }
        // The reply topic is built from the same session id as the request topic, so both must
        // come from the same live session.
        return ProtocolConstant.buildSessionTopic("$xlink/device/{session_id}/thing/service/invoke/result", sessionId);
    }

    private XLinkLocalTMLServiceInvokeTask(XLinkLocalTMLServiceInvokeTask.Builder builder) {
        super(builder);

        // The builder setters are marked @NotNull but do not check their input; empty or missing
        // values are caught only in onStart.
        serviceName = builder.serviceName;
        serviceContent = builder.serviceContent;
        gzipCompress = builder.gzipCompress;
    }

    public static final class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkLocalTMLServiceInvokeTask, Builder, XLinkTMLServiceInvoke> {
        private String serviceName;
        private String serviceContent;
        private boolean gzipCompress;

        public Builder setGzipCompress(boolean gzipCompress) {
            this.gzipCompress = gzipCompress;
            return this;
        }

        public Builder setServiceContent(@NotNull String serviceContent) {
            this.serviceContent = serviceContent;
            return this;
        }

        public Builder setServiceName(@NotNull String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        private Builder() {
        }

        @Override
        public XLinkLocalTMLServiceInvokeTask build() {
            return new XLinkLocalTMLServiceInvokeTask(this);
        }
    }
}
