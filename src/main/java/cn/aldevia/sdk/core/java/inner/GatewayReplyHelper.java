package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;

import org.jetbrains.annotations.NotNull;

/**
 * The reading every gateway reply shares: it carries the msgId of the request it answers and a
 * ret byte, 0 for success.
 */
public final class GatewayReplyHelper {

    private GatewayReplyHelper() {
    }

    /**
     * Whether a gateway reply (its msgId and ret) answers the task's message curMsgId with
     * success. A failed answer ends the task with the reply's ret; a reply to another message is
     * passed over.
     */
    public static boolean isSuccessReply(@NotNull XLinkMQTTRepReqTask<?> task, int curMsgId, @NotNull Object reply, short msgId, byte ret) {
        if ((msgId & 0xFFFF) != curMsgId) {
            return false;
        }
        if (ret != 0) {
            task.setSimpleError(6, ret, reply.getClass().getSimpleName() + " is invalid");
        }
        return ret == 0;
    }
}
