/*
 * Invokes a named thing-model service on a sub-device through a gateway's local MQTT session and
 * returns the service's reply content. onStart rejects an empty name or content,
 * createRequestPayload packs the name and the content, optionally gzip-compressed, into a
 * service-invoke packet, and the inherited base sends it inside a sub-device frame. When a reply
 * with the same message id and the invoke-result type arrives, returnResponsePayload builds an
 * XLinkTMLServiceInvoke from it and decompresses the payload when the reply flags it as gzip.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.local.TMLServiceInvokePacket;
import cn.aldevia.sdk.core.model.XLinkTMLServiceInvoke;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.Task;

import org.jetbrains.annotations.NotNull;

/**
 * 子设备的本地实时调用本地服务
 */
public class XLinkGatewayLocalSetTmlServiceInvokeTask extends XLinkGatewayLocalSubDeviceOpreationTask<XLinkTMLServiceInvoke> {

    private static final String TAG = "XLinkGatewayLocalSetDataPointTask";

    private String serviceName;
    private String serviceContent;
    private boolean gzipCompress;

    @NotNull
    @Override
    public byte[] createRequestPayload(int msgId) {

        byte[] content = null;

        // Compression is chosen only by the builder flag; if compression throws, the task gets
        // error code 400316 and no payload is returned.
        if (gzipCompress) {
            try {
                content = StringUtil.getByteWithGzip(serviceContent);
            } catch (Exception e) {
                setError(new XLinkCoreException("compress content fail", 400316, e));
                return null;
            }
        } else {
            content = StringUtil.getBytes(serviceContent);
        }

        // As in the data point task, the id is sent as a short and the timestamp keeps only the
        // low 32 bits of the millisecond clock.
        return ModelActionManager.packetModel2Bytes(new TMLServiceInvokePacket()
                .setMsgId((short) msgId)
                .setTimestamp((int) System.currentTimeMillis())
                .setServiceName(serviceName)
                .setPayload(content));
    }

    @Override
    public void onStart(Task<XLinkTMLServiceInvoke> task) {
        super.onStart(task);
        // A missing service name or content fails the task with code 400601.
        if (StringUtil.isEmpty(serviceName) || StringUtil.isEmpty(serviceContent)) {
            setError(new XLinkCoreException("service name or serviceContent should not be null", 400601));
        }
    }

    @Override
    public void returnResponsePayload(int msgId, @NotNull byte[] realResponse) {
        // Only replies with a matching 16-bit id and the invoke-result type are handled; any other
        // frame is dropped without setting a result or error.
        TMLServiceInvokePacket packet = ModelActionManager.parseBytes(TMLServiceInvokePacket.class, realResponse);

        // 21: 服务调用的回复包
        if (packet != null && (packet.msgId & 0xFFFF) == msgId && packet.packetType == ProtocolConstant.PACKET_TYPE_LOCAL_THING_MODEL_SERVICE_INVOKE_RESULT) {
            XLinkTMLServiceInvoke invoke = new XLinkTMLServiceInvoke();
            invoke.setServiceName(packet.getServiceName());
            // The payload is first taken as plain content; the gzip branch below overwrites it
            // with text decompressed from the raw payload bytes.
            invoke.setDataContent(packet.getPayloadContent());
            // flag 第7位表示内容经过gzip压缩
            if (ByteUtil.getBit(packet.flag, 7)) {
                try {
                    invoke.setDataContent(StringUtil.getStringWithGzip(packet.payload));
                } catch (Exception e) {
                    // A decompression failure is logged and the task completes with an error.
                    invoke.setDataContent(null);
                    XLog.d(getTaskName(), "uncompress dataPayload fail, " + e.toString());
                    setError(new XLinkCoreException("uncompress content fail", 400316, e));
                    return;
                }
            }
            // Reached for uncompressed replies and after a successful decompression; the result
            // carries the service name returned in the reply.
            setResult(invoke);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayLocalSetTmlServiceInvokeTask(Builder builder) {
        super(builder);
        this.serviceName = builder.serviceName;
        this.serviceContent = builder.serviceContent;
        this.gzipCompress = builder.gzipCompress;
    }

    public static final class Builder extends XLinkGatewayLocalSubDeviceOpreationTask.Builder<XLinkGatewayLocalSetTmlServiceInvokeTask, Builder, XLinkTMLServiceInvoke> {


        private String serviceName;
        private String serviceContent;
        private boolean gzipCompress;


        /**
         * Defaults to false, so content goes out as plain bytes unless enabled; decompressing the
         * reply depends on the reply's flag, not on this setting.
         */
        public Builder setGzipCompress(boolean gzipCompress) {
            this.gzipCompress = gzipCompress;
            return this;
        }

        public Builder setServiceContent(@NotNull String content) {
            this.serviceContent = content;
            return this;
        }

        public Builder setServiceName(@NotNull String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        // 禁止从外部创建
        private Builder() {
        }

        @Override
        public XLinkGatewayLocalSetTmlServiceInvokeTask build() {
            return new XLinkGatewayLocalSetTmlServiceInvokeTask(this);
        }

    }
}
