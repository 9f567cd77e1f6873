/*
 * Sends a subcode, together with a pin code and an expiry time, to a device over local UDP, and
 * completes with true once the device returns a result packet with the same message id. onStart
 * checks the builder's pin code, target IP and subcode. If any is empty it fails the task;
 * otherwise it registers a UDP data listener once. execute takes a new message id, packs a
 * TlvSendSubCode inside an XLinkPacket and sends it to the target IP. The listener compares each
 * result packet against the msgId that execute stored, and onStop unregisters the listener.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.XLinkPacket;
import cn.aldevia.sdk.core.java.model.local.TlvSendSubCode;
import cn.aldevia.sdk.core.java.model.local.TlvSendSubKeyResult;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpDataListener;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpServerManager;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.core.task.XLinkTask;
import cn.aldevia.sdk.task.Task;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkLocalSendSubCodeTask extends XLinkTask<Boolean> {
    public static final String TAG = "XLinkLocalSendSubkeyTask";

    /**
     * Created and registered only in onStart, after validation passes; it stays null if validation
     * fails.
     */
    private SendSubCodeDataListener mDataListener;
    /**
     * Written by execute and read by the listener, so a result packet only matches after execute
     * has run; replies carrying any other id are ignored.
     */
    private short msgId;

    public static XLinkLocalSendSubCodeTask.Builder newBuilder() {
        return new XLinkLocalSendSubCodeTask.Builder();
    }

    @Override
    public void execute() throws Exception {
        Builder builder = (Builder) getBuilder();

        // Each execution gets a fresh id, so a reply to an earlier send no longer matches.
        msgId = XLinkUdpServerManager.getInstance().getNewMsgId();

        XLog.d(TAG, null, "send subCode using pinCode");

        // The verified text is the message id converted by ByteUtil.shortToByte, so the packet
        // carries the same id in two fields.
        TlvSendSubCode subcodeTlv = new TlvSendSubCode()
                .setMsgId(msgId)
                .setPinCode(builder.pinCode)
                .setSubCode(builder.subCode)
                .setExpiredTime(builder.expiredTime)
                .setVerifiedText(ByteUtil.shortToByte(msgId));
        byte[] subCodeTlvData = ModelActionManager.packetModel2Bytes(subcodeTlv);
        // The TLV is serialized first, and those bytes become the payload of an outer XLinkPacket,
        // which is serialized again before sending.
        byte[] data = ModelActionManager.packetModel2Bytes(new XLinkPacket().setPayload(subCodeTlvData));
        XLinkUdpServerManager.getInstance().sendUdpMessageWithCheckFeature(builder.targetIp, data);
    }

    @Override
    public void onStart(Task<Boolean> task) {
        super.onStart(task);

        Builder builder = (Builder) getBuilder();
        // Validation runs before the listener is registered, and the early return keeps a failed
        // task from registering one at all.
        if (ByteUtil.isEmpty(builder.pinCode) || StringUtil.isEmpty(builder.targetIp) || ByteUtil.isEmpty(builder.subCode)) {
            setError(new XLinkCoreException(400602));
            return;
        }
        // The null check keeps a single registration even if onStart is called again on the same
        // task.
        if (mDataListener == null) {
            mDataListener = new SendSubCodeDataListener();
            XLinkUdpServerManager.getInstance().addUdpDataListener(mDataListener);
        }
    }

    @Override
    public void onStop(Task<Boolean> task, Result<Boolean> result) {
        super.onStop(task, result);

        // Unregistering on stop keeps the shared UDP manager from delivering packets to a task
        // that has already finished.
        XLinkUdpServerManager.getInstance().removeUdpDataListener(mDataListener);
    }

    /**
     * A non-static inner class, so it can read the task's msgId and call setResult and setError on
     * the enclosing task.
     */
    public class SendSubCodeDataListener implements XLinkUdpDataListener {

        private SendSubCodeDataListener() {
        }

        @Override
        public boolean handleUdpData(short type, @NotNull String ip, int code, @NotNull Object data) {
            // type 6 carries the result of a sent subcode
            if (type == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_SEND_SUBCODE_RESULT) {
                // The cast relies on packets of this type being delivered as TlvSendSubKeyResult.
                TlvSendSubKeyResult subKeyResult = (TlvSendSubKeyResult) data;
                if (subKeyResult.msgId == msgId) {
                    if (subKeyResult.isSuccess()) {
                        setResult(true);
                    } else {
                        // The error code combines group 6, the result packet type and the device's
                        // ret value narrowed to a short.
                        int errorCode = XLinkErrorCodeHelper.generateErrorCode(6, ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_SEND_SUBCODE_RESULT, (short) subKeyResult.ret);
                        setError(new XLinkCoreException("send subcode to device fail", errorCode));
                    }
                }
            }
            // Returns false for every packet, whether or not it matched this task.
            return false;
        }
    }

    private XLinkLocalSendSubCodeTask(Task.Builder builder) {
        super(builder);
        setTaskName(TAG);
    }

    public static class Builder extends Task.Builder<XLinkLocalSendSubCodeTask, XLinkLocalSendSubCodeTask.Builder, Boolean> {
        @NotNull
        private byte[] pinCode = ProtocolConstant.XLINK_MAGIC;
        private byte[] subCode;
        private String targetIp;
        /**
         * Stays 0 unless setExpiredTime is called.
         */
        private short expiredTime;

        public Builder() {
            // Takes the SDK's configured local task timeout as this task's timeout.
            setTimeout(XLinkCoreSDK.getInstance().getXLinkCoreConfig().getLocalTaskTimeout());
        }

        public Builder setExpiredTime(short expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        public Builder setPinCode(@Nullable byte[] pinCode) {
            // A null or empty pin code falls back to XLINK_MAGIC instead of being stored.
            if (ByteUtil.isEmpty(pinCode)) {
                this.pinCode = ProtocolConstant.XLINK_MAGIC;
            } else {
                this.pinCode = pinCode;
            }
            return this;
        }

        public Builder setSubCode(@NotNull byte[] subCode) {
            this.subCode = subCode;
            return this;
        }

        public Builder setTargetIp(@NotNull String targetIp) {
            this.targetIp = targetIp;
            return this;
        }

        @Override
        public XLinkLocalSendSubCodeTask build() {
            return new XLinkLocalSendSubCodeTask(this);
        }
    }
}
