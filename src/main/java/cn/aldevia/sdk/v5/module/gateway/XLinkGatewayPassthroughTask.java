/*
 * Sends pass-through data to a gateway through the cloud or its local session, as the send policy
 * picks. Both branches build a fresh request from the stored XLinkPassThrough with a new message
 * id and wrap it in the matching gateway module task. ForwardListener forwards that task's outcome
 * to this one. A reply ends the task only if it parses as a pass-through response that
 * GatewayReplyHelper accepts for this message id; the result is then the data that was sent.
 */
package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.PassThroughS2GRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.PassThroughS2GResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;
import cn.aldevia.sdk.v5.module.XLinkGatewaySendPolicyTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 向网关透传数据。网关确认收到后，任务以发送的透传数据为结果完成；网关的回复由 XLinkPassthroughListener 收到。
 */
public class XLinkGatewayPassthroughTask extends XLinkGatewaySendPolicyTask<XLinkPassThrough> {
    private static final String TAG = "XLinkGatewayPassthroughTask";

    private final XLinkPassThrough mPassThrough;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayPassthroughTask(Builder builder) {
        super(builder);
        mPassThrough = builder.mPassThrough;
        setTaskName(TAG);
    }

    @Nullable
    @Override
    public XLinkCoreException isTaskNotSupport() {
        // Rejects a task built without data, with code 400602, since newRequest reads the
        // pass-through without a null check.
        if (((Builder) getBuilder()).mPassThrough == null) {
            return new XLinkCoreException("pass through is null", 400602);
        }
        return null;
    }

    @Override
    public Task doCloud(@NotNull XLinkCoreDevice device) {
        return GatewayModuleCloudTask.newBuilder(newRequest())
                .setCoreDevice(device)
                .setListener(new ForwardListener<>(this))
                .build();
    }

    @Override
    public Task doLocal(@NotNull XLinkCoreDevice device) {
        return GatewayModuleLocalTask.newBuilder(newRequest())
                .setCoreDevice(device)
                .setListener(new ForwardListener<>(this))
                .build();
    }

    @NotNull
    private GatewayModuleRequest<XLinkPassThrough> newRequest() {
        // Each call takes a new message id, so the cloud and local attempts each carry their own
        // id.
        int msgId = TaskConfig.defaultConfig().getMessageId();
        // The packet gets the id narrowed to short, the type narrowed to a byte and the payload
        // string as bytes; the full int id stays in the closure for isSuccessReply.
        PassThroughS2GRequestPacket packet = new PassThroughS2GRequestPacket()
                .setTimestamp((int) (System.currentTimeMillis() / 1000))
                .setMsgId((short) msgId)
                .setPayloadType((byte) mPassThrough.getType())
                .setPayload(StringUtil.getBytes(mPassThrough.getPayload()));
        // Replies are expected on response topic type 0x0067.
        return new GatewayModuleRequest<XLinkPassThrough>(packet, (short) 0x0067, msgId) {
            @Override
            XLinkPassThrough onResponse(@NotNull XLinkMQTTRepReqTask<XLinkPassThrough> task, @NotNull byte[] response) {
                PassThroughS2GResponsePacket reply = ModelActionManager.parseBytes(PassThroughS2GResponsePacket.class, response);
                // A reply that fails to parse or is not accepted yields null and the task keeps
                // waiting. Per GatewayModuleRequest's contract, a refusal ends the task inside
                // isSuccessReply.
                return reply != null && GatewayReplyHelper.isSuccessReply(task, msgId, reply, reply.msgId, reply.ret)
                        ? mPassThrough : null;
            }
        };
    }

    public static final class Builder extends XLinkGatewaySendPolicyTask.Builder<XLinkGatewayPassthroughTask, Builder, XLinkPassThrough> {
        private XLinkPassThrough mPassThrough;

        private Builder() {
        }

        /**
         * 设置要透传的数据
         */
        public Builder setPassThrough(XLinkPassThrough passThrough) {
            mPassThrough = passThrough;
            return this;
        }

        @Override
        public XLinkGatewayPassthroughTask build() {
            return new XLinkGatewayPassthroughTask(this);
        }
    }
}
