/*
 * Requests a sub code for one device from the cloud over MQTT and turns the matching reply into an
 * XLinkCoreSubCode. The Builder collects the MAC address, product id, pin code, expiry and user
 * id. onStart draws a message id and records an error if a required value is missing.
 * provideRequest packs those values and the id into a TLV payload and publishes it on the user's
 * app topic. onResponse parses replies from the paired app topic and accepts only the one with the
 * same id. The MAC address and product id in the result come from the builder, not from the reply.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.TlvRequestSubCodeCloud;
import cn.aldevia.sdk.core.java.model.cloud.TlvRequestSubCodeCloudResult;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.model.XLinkCoreSubCode;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description : 从云平台请求子码
 */

public class XLinkCloudRequestSubCodeTask extends XLinkCloudMQTTTask<XLinkCoreSubCode> {
    public static final String TAG = "XLinkCloudRequestSubCodeTask";

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Id of the current request, set in onStart and sent in provideRequest so onResponse can pick
     * out the matching reply; it is 0 until onStart runs.
     */
    private int msgId;

    public XLinkCloudRequestSubCodeTask(Builder builder) {
        super(builder);
        setTaskName(TAG);
    }

    @Override
    public void onResponse(byte[] payload) {
        Builder builder = (Builder) getBuilder();
        TlvRequestSubCodeCloudResult result = ModelActionManager.parseBytes(TlvRequestSubCodeCloudResult.class, payload);
        // A payload that cannot be parsed, or a reply to another message id, is dropped here
        // without a result or an error being set.
        if (result == null) {
            return;
        }
        if (result.msgId != msgId) {
            return;
        }

        if (result.isSuccess()) {
            XLinkCoreSubCode coreSubCode = new XLinkCoreSubCode();
            coreSubCode.setExpiredTime(result.expiredTime);
            coreSubCode.setSubCode(result.subCode);
            coreSubCode.setMacAddress(builder.macAddress);
            coreSubCode.setProductId(builder.productId);
            setResult(coreSubCode);
        } else {
            // The reply's status code is cut to a short and combined with the constant 2 and the
            // sub-code result packet type to form the error code given to the caller.
            int errorCode = XLinkErrorCodeHelper.generateErrorCode(
                    2,
                    ProtocolConstant.PACKET_TYPE_CLOUD_REQUSET_SUBCODE_RESULT,
                    (short) result.code
            );
            setError(new XLinkCoreException("request subcode from cloud fail", errorCode));
        }
    }

    @Override
    public void onStart(Task<XLinkCoreSubCode> task) {
        super.onStart(task);
        // The id is fetched here rather than in the constructor, so provideRequest depends on
        // onStart having run first; otherwise it would send 0.
        msgId = TaskConfig.getInstance().getMessageId();
        Builder builder = (Builder) getBuilder();
        // Checks run in this order and only the first failure is reported, all with code 400601; a
        // userId of 0 counts as not set.
        if (ByteUtil.isEmpty(builder.pinCode)) {
            setError(new XLinkCoreException("pinCode requests not null", 400601));
        } else if (StringUtil.isEmpty(builder.macAddress) || StringUtil.isEmpty(builder.productId)) {
            setError(new XLinkCoreException("macAddress or product id request not null", 400601));
        } else if (builder.userId == 0) {
            setError(new XLinkCoreException("user id requests not null", 400601));
        }
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        Builder builder = (Builder) getBuilder();
        // msgId is narrowed to a short here, so ids above 32767 go on the wire as negative values,
        // for example 40000 is sent as -25536.
        TlvRequestSubCodeCloud tlv = new TlvRequestSubCodeCloud()
                .setMac(builder.macAddress)
                .setProductId(builder.productId)
                .setPinCode(builder.pinCode)
                .setExpiredTime(builder.expireTime)
                .setMsgId((short) msgId);
        byte[] payload = ModelActionManager.packetModel2Bytes(tlv);
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        // Requests go to the $a1 app topic and replies are read from $a2. Both are keyed by userId
        // rather than a device id, which matches isUsingDeviceTopics returning false.
        request.topic = ProtocolConstant.buildAppTopic("$a1/{app_id}", builder.userId);
        request.payload = payload;
        return request;
    }

    @Override
    public String responseTopic() {
        Builder builder = (Builder) getBuilder();
        return ProtocolConstant.buildAppTopic("$a2/{app_id}", builder.userId);
    }

    @Override
    public boolean isUsingDeviceTopics() {
        return false;
    }

    public static class Builder extends XLinkCloudMQTTTask.Builder<XLinkCloudRequestSubCodeTask, Builder, XLinkCoreSubCode> {
        /**
         * Expiry in seconds, whichever setter was used; it stays 0 if neither is called.
         */
        private int expireTime;
        private String macAddress;

        /**
         * Starts as ProtocolConstant.XLINK_MAGIC, and setPinCode falls back to the same value
         * whenever ByteUtil.isEmpty reports the given array empty.
         */
        @NotNull
        private byte[] pinCode = ProtocolConstant.XLINK_MAGIC;
        private String productId;
        /**
         * onStart rejects 0, so a real user id must be set before the task starts.
         */
        private int userId;

        /**
         * @param expireTimeSeconds 时间单位是秒
         * @return
         */
        @Deprecated
        public Builder setExpiredTime(int expireTimeSeconds) {
            this.expireTime = expireTimeSeconds;
            return this;
        }

        /**
         * 需要过期时间的时候用这个哈，单位是毫秒
         * @param expireTimeMilliSecond
         * @return
         */
        public Builder setExpiredTimeAsMillisecond(int expireTimeMilliSecond) {
            // Integer division truncates: 1999 ms gives 1 second and anything under 1000 ms gives
            // 0.
            this.expireTime = expireTimeMilliSecond / 1000;
            return this;
        }

        /**
         * 设置要请求子码的设备的MacAddress
         *
         * @return
         */
        public Builder setMacAddress(@NotNull String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        /**
         * 设置子码请求的PinCode
         *
         * @param pinCode 生成子码的pin code
         * @return
         */
        public Builder setPinCode(@Nullable byte[] pinCode) {
            if (ByteUtil.isEmpty(pinCode)) {
                this.pinCode = ProtocolConstant.XLINK_MAGIC;
            } else {
                this.pinCode = pinCode;
            }
            return this;
        }

        /**
         * 设置要请求子码的设备的ProductID
         *
         * @return
         */
        public Builder setProductId(@NotNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 设置当前登录用户的ID
         *
         * @param userId 当前登录用户的ID
         * @return
         */
        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public XLinkCloudRequestSubCodeTask build() {
            return new XLinkCloudRequestSubCodeTask(this);
        }
    }
}
