/*
 * Performs one trigger operation on a gateway, chosen by HandleTriggerAction, through the cloud or
 * the gateway's local session. newRequest maps the action to a request packet, the topic type its
 * reply arrives on, and a reply reader that turns a successful reply into the task's result.
 * doCloud and doLocal wrap that request in the matching gateway module task and forward its
 * outcome here through ForwardListener. ADD and UPDATE first encode the trigger as a TLV frame;
 * when that fails, no task is created. The stored XLinkTrigger is shared with the reply readers,
 * and ADD writes the gateway's id into it.
 */
package cn.aldevia.sdk.v5.module.gateway;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.GatewayReplyHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerAddListRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerExecuteRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerExecuteResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerFrame;
import cn.aldevia.sdk.core.java.model.gateway.TriggerGetRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerGetResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerLinkageResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerRemoveRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerRemoveResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerUpdateListRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerUpdateListResponsePacket;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;
import cn.aldevia.sdk.v5.module.XLinkGatewaySendPolicyTask;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网关触发器（场景、定时）的操作：添加、删除、修改、获取列表与立即执行。
 * <p>
 * The result is the gateway's trigger list for GET, and otherwise a list holding the trigger
 * handled (for ADD with the id the gateway gave it).
 */
public class XLinkGatewayTriggerHandleTask extends XLinkGatewaySendPolicyTask<List<XLinkTrigger>> {
    private static final String TAG = "XLinkGatewayTriggerHandleTask";

    private final HandleTriggerAction mAction;
    /**
     * A successful ADD reply changes this object by setting the id the gateway assigned, so the
     * caller's trigger object sees the change.
     */
    private final XLinkTrigger mTrigger;

    public static Builder newBuilder() {
        return new Builder();
    }

    private XLinkGatewayTriggerHandleTask(Builder builder) {
        super(builder);
        mAction = builder.mAction;
        mTrigger = builder.mTrigger;
        setTaskName(TAG);
    }

    @Nullable
    @Override
    public XLinkCoreException isTaskNotSupport() {
        Builder builder = getBuilder();
        if (builder.mAction == null) {
            return new XLinkCoreException("trigger action is null", 400602);
        }
        // Every action except GET reads the trigger, so for those actions a null trigger is
        // rejected with 400602.
        if (builder.mAction != HandleTriggerAction.GET && builder.mTrigger == null) {
            return new XLinkCoreException("trigger is null", 400602);
        }
        return null;
    }

    @Override
    public Task doCloud(@NotNull XLinkCoreDevice device) {
        GatewayModuleRequest<List<XLinkTrigger>> request = newRequest();
        // Null means the trigger could not be encoded as a frame, and no cloud task is returned.
        if (request == null) {
            return null;
        }
        return GatewayModuleCloudTask.newBuilder(request)
                .setCoreDevice(device)
                .setListener(new ForwardListener<>(this))
                .build();
    }

    @Override
    public Task doLocal(@NotNull XLinkCoreDevice device) {
        GatewayModuleRequest<List<XLinkTrigger>> request = newRequest();
        // Same encoding failure as in the cloud branch; each branch builds its own request and
        // message id.
        if (request == null) {
            return null;
        }
        return GatewayModuleLocalTask.newBuilder(request)
                .setCoreDevice(device)
                .setListener(new ForwardListener<>(this))
                .build();
    }

    /**
     * @return null when the trigger cannot be turned into a frame
     */
    @Nullable
    private GatewayModuleRequest<List<XLinkTrigger>> newRequest() {
        // One message id per request. The reply reader captures it and passes it to isSuccessReply
        // along with the reply's own id.
        final int msgId = TaskConfig.defaultConfig().getMessageId();
        // Seconds since the epoch, narrowed to int.
        final int timestamp = (int) (System.currentTimeMillis() / 1000);
        switch (mAction) {
            case ADD: {
                // triggerToTriggerFrame may yield null, which toFrame passes through, and then no
                // request is built.
                TLVFrameNewPacket frame = toFrame(XLinkTriggerUtil.triggerToTriggerFrame(mTrigger));
                if (frame == null) {
                    return null;
                }
                PacketAction packet = new TriggerAddListRequestPacket()
                        .setTriggerFrame(Collections.singletonList(frame))
                        .setMsgId((short) msgId)
                        .setTimestamp(timestamp);
                // Replies to an add request are expected on response topic type 94.
                return new GatewayModuleRequest<List<XLinkTrigger>>(packet, (short) 94, msgId) {
                    @Override
                    List<XLinkTrigger> onResponse(@NotNull XLinkMQTTRepReqTask<List<XLinkTrigger>> task, @NotNull byte[] response) {
                        TriggerLinkageResponsePacket reply = ModelActionManager.parseBytes(TriggerLinkageResponsePacket.class, response);
                        // A reply that fails to parse or is not accepted for this message id
                        // leaves the result null.
                        if (reply == null || !GatewayReplyHelper.isSuccessReply(task, msgId, reply, reply.msgId, reply.ret)) {
                            return null;
                        }
                        // Only the first returned id is used, since a single frame was sent; with
                        // no ids, the trigger keeps its existing id.
                        if (reply.triggerIds != null && reply.triggerIds.length > 0) {
                            mTrigger.setId(reply.triggerIds[0]);
                        }
                        // The result is a one-element immutable list holding the same trigger
                        // object.
                        return Collections.singletonList(mTrigger);
                    }
                };
            }
            case UPDATE: {
                // UPDATE encodes with the edit frame instead of the add frame, with the same null
                // handling.
                TLVFrameNewPacket frame = toFrame(XLinkTriggerUtil.triggerToTriggerEditFrame(mTrigger));
                if (frame == null) {
                    return null;
                }
                PacketAction packet = new TriggerUpdateListRequestPacket()
                        .setTriggerFrame(Collections.singletonList(frame))
                        .setMsgId((short) msgId)
                        .setTimestamp(timestamp);
                // Replies come on topic type 98; on success, the trigger is returned as sent,
                // unchanged.
                return new GatewayModuleRequest<List<XLinkTrigger>>(packet, (short) 98, msgId) {
                    @Override
                    List<XLinkTrigger> onResponse(@NotNull XLinkMQTTRepReqTask<List<XLinkTrigger>> task, @NotNull byte[] response) {
                        TriggerUpdateListResponsePacket reply = ModelActionManager.parseBytes(TriggerUpdateListResponsePacket.class, response);
                        return reply != null && GatewayReplyHelper.isSuccessReply(task, msgId, reply, reply.msgId, reply.ret)
                                ? Collections.singletonList(mTrigger) : null;
                    }
                };
            }
            case REMOVE: {
                // REMOVE and TRIGGER send only the trigger's id, so they need no frame encoding
                // and never yield a null request.
                PacketAction packet = new TriggerRemoveRequestPacket()
                        .setTriggerId(mTrigger.getId())
                        .setMsgId((short) msgId)
                        .setTimestamp(timestamp);
                return new GatewayModuleRequest<List<XLinkTrigger>>(packet, (short) 86, msgId) {
                    @Override
                    List<XLinkTrigger> onResponse(@NotNull XLinkMQTTRepReqTask<List<XLinkTrigger>> task, @NotNull byte[] response) {
                        TriggerRemoveResponsePacket reply = ModelActionManager.parseBytes(TriggerRemoveResponsePacket.class, response);
                        return reply != null && GatewayReplyHelper.isSuccessReply(task, msgId, reply, reply.msgId, reply.ret)
                                ? Collections.singletonList(mTrigger) : null;
                    }
                };
            }
            case TRIGGER: {
                PacketAction packet = new TriggerExecuteRequestPacket()
                        .setTriggerId(mTrigger.getId())
                        .setMsgId((short) msgId)
                        .setTimestamp(timestamp);
                // Replies come on topic type 92; the trigger is returned as given once the gateway
                // accepts the execute request.
                return new GatewayModuleRequest<List<XLinkTrigger>>(packet, (short) 92, msgId) {
                    @Override
                    List<XLinkTrigger> onResponse(@NotNull XLinkMQTTRepReqTask<List<XLinkTrigger>> task, @NotNull byte[] response) {
                        TriggerExecuteResponsePacket reply = ModelActionManager.parseBytes(TriggerExecuteResponsePacket.class, response);
                        return reply != null && GatewayReplyHelper.isSuccessReply(task, msgId, reply, reply.msgId, reply.ret)
                                ? Collections.singletonList(mTrigger) : null;
                    }
                };
            }
            // GET also serves as the default, so any action not listed above fetches the list; GET
            // reads no trigger.
            case GET:
            default: {
                PacketAction packet = new TriggerGetRequestPacket()
                        .setMsgId((short) msgId)
                        .setTimestamp(timestamp);
                return new GatewayModuleRequest<List<XLinkTrigger>>(packet, (short) 90, msgId) {
                    @Override
                    List<XLinkTrigger> onResponse(@NotNull XLinkMQTTRepReqTask<List<XLinkTrigger>> task, @NotNull byte[] response) {
                        TriggerGetResponsePacket reply = ModelActionManager.parseBytes(TriggerGetResponsePacket.class, response);
                        // On success, on topic type 90, GatewayCoreDeviceHelper converts the reply
                        // into the gateway's full trigger list.
                        return reply != null && GatewayReplyHelper.isSuccessReply(task, msgId, reply, reply.msgId, reply.ret)
                                ? GatewayCoreDeviceHelper.parseXLinkTriggerPacket(reply) : null;
                    }
                };
            }
        }
    }

    /**
     * The trigger frame as the TLV frame the list packets carry (type 1), or null.
     */
    @Nullable
    private static TLVFrameNewPacket toFrame(@Nullable TriggerFrame triggerFrame) {
        // A null from the converter passes through, so the caller can skip building the request.
        if (triggerFrame == null) {
            return null;
        }
        TLVFrameNewPacket frame = new TLVFrameNewPacket();
        frame.packetType = 1;
        frame.packetValue = ModelActionManager.packetModel2Bytes(triggerFrame);
        // The length is the encoded size narrowed to short. For example, 300 bytes gives 300,
        // while sizes above 32767 wrap to negative values.
        frame.packetLen = (short) frame.packetValue.length;
        return frame;
    }

    public static final class Builder extends XLinkGatewaySendPolicyTask.Builder<XLinkGatewayTriggerHandleTask, Builder, List<XLinkTrigger>> {
        private HandleTriggerAction mAction;
        private XLinkTrigger mTrigger;

        private Builder() {
        }

        /**
         * Required; isTaskNotSupport rejects a task with no action.
         */
        public Builder setAction(HandleTriggerAction action) {
            mAction = action;
            return this;
        }

        /**
         * 要操作的触发器，GET 时不需要
         */
        public Builder setTrigger(XLinkTrigger trigger) {
            // The same object is returned in the result, and for ADD it receives the gateway's id.
            mTrigger = trigger;
            return this;
        }

        @Override
        public XLinkGatewayTriggerHandleTask build() {
            return new XLinkGatewayTriggerHandleTask(this);
        }
    }
}
