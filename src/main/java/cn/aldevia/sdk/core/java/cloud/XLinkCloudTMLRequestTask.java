/*
 * Shared request and reply flow for thing-model cloud calls; subclasses supply the request packet,
 * result object, topics and an extra parameter check. The constructor fixes the message id, the
 * content string and the gzip flag. onStart rejects invalid parameters or empty content.
 * provideRequest encodes the content, gzip-compressed if the flag is set, into the subclass's
 * packet along with the id. onResponse matches the reply by id, decodes its payload according to
 * the reply's own gzip flag, and stores the text in a fresh result object from the subclass.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.TMLCloudResponsePacket;
import cn.aldevia.sdk.core.java.model.cloud.ThingModelCloudPacket;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.TMLCommonPacket;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Description :
 * 物模型的 具体通讯请求的 父类
 */

public abstract class XLinkCloudTMLRequestTask<T extends TMLCommonPacket> extends XLinkCloudMQTTTask<T> {
    private String dataContent;
    private boolean gzipCompress;

    /**
     * Drawn once at construction and shared by provideRequest and onResponse, so every request
     * built by this task carries the same id.
     */
    private int currentMsgId;

    public XLinkCloudTMLRequestTask(Builder builder) {
        super(builder);
        currentMsgId = TaskConfig.defaultConfig().getMessageId();
        dataContent = builder.dataContent;
        gzipCompress = builder.gzipCompress;
    }


    @Override
    public void onResponse(byte[] payload) {
        TMLCloudResponsePacket packet = ModelActionManager.parseBytes(TMLCloudResponsePacket.class, payload);
        if (packet == null) {
            return;
        }
        //接收应答和当前消息不一致
        int msgId = ByteUtil.unshortToInt(packet.msgId);
        if (msgId != currentMsgId) {
            return;
        }

        // The subclass creates the result; a service-invoke result, for example, already holds its
        // service name before the content is added.
        T tmlCommonPacket = createResultModel();
        // Decoding follows the reply's own compression flag, not gzipCompress, so a plain reply to
        // a compressed request is decoded as plain text.
        if (packet.isGzipCompactionAlgorithm()) {
            try {
                tmlCommonPacket.setDataContent(StringUtil.getStringWithGzip(packet.dataPayload));
            } catch (IOException e) {
                // A decompression failure is logged and the task completes with an error.
                tmlCommonPacket.setDataContent(null);

                XLog.d(getTaskName(), "uncompress dataPayload fail, " + e.toString());
                setError(new XLinkCoreException("uncompress content fail", 400316, e));
                return;
            }
        } else {
            tmlCommonPacket.setDataContent(StringUtil.getStringEmptyDefault(packet.dataPayload));
        }
        setResult(tmlCommonPacket);
    }

    @Override
    public void onStart(Task<T> task) {
        super.onStart(task);
        // The same 400601 error is raised whether the subclass check or the empty-content check
        // fails.
        if (isParamsInValid() || StringUtil.isEmpty(dataContent)) {
            setError(new XLinkCoreException(" dataContent should not be null", 400601));
        }
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        String originalContent = dataContent;
        byte[] payload;
        if (gzipCompress) {
            try {
                payload = StringUtil.getByteWithGzip(originalContent);
            } catch (Exception e) {
                // When compression fails, the error is recorded and null is returned instead of a
                // request.
                setError(new XLinkCoreException("compress content fail", 400316, e));
                return null;
            }
        } else {
            payload = StringUtil.getBytes(originalContent);
        }

        // The subclass's packet receives the id narrowed to a short, the gzip flag that matches
        // how the payload was encoded, and the encoded bytes.
        byte[] requestPayload = ModelActionManager.packetModel2Bytes(createRequestPacket()
                .setMsgId((short) currentMsgId)
                .setGzipCompactionAlgorithm(gzipCompress)
                .setDataPayload(payload));
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = createRequestTopic();
        request.payload = requestPayload;
        return request;
    }



    @Override
    public String responseTopic() {
        return createResponseTopic();
    }

    /**
     * Called in onResponse for each reply whose id matches, to hold the decoded content.
     */
    public abstract T createResultModel();

    public abstract ThingModelCloudPacket createRequestPacket();

    public abstract String createRequestTopic();

    public abstract String createResponseTopic();

    /**
     * @return 判断参数是否无效
     */
    public abstract boolean isParamsInValid();

    /**
     * Holds the content and gzip flag that the task constructor copies; concrete subclasses add
     * their own fields and build().
     */
    public static abstract class Builder<T extends XLinkCloudTMLRequestTask<V>, B extends Builder, V extends TMLCommonPacket> extends XLinkCloudMQTTTask.Builder<T, B, V> {
        private String dataContent;
        private boolean gzipCompress;

        public Builder() {

        }

        public Builder setDataContent(@NotNull String dataContent) {
            this.dataContent = dataContent;
            return this;
        }

        /**
         * Defaults to false, in which case the content is sent as plain bytes from
         * StringUtil.getBytes.
         */
        public Builder setGzipCompress(boolean gzipCompress) {
            this.gzipCompress = gzipCompress;
            return this;
        }
    }
}
