/*
 * Builds and runs a local MQTT request that asks a gateway to add a category, then reads the
 * category id from the gateway's reply. The request payload comes from the builder's settings.
 * When devices are given, it also carries a list of device identifiers built from mac hex strings
 * and pid strings. Request and response topics, and the encryption key, are taken from the current
 * session of the task's core device. A reply is accepted only when its message id matches the id
 * this task captured at construction.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.CategoryAddRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryAddResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryDeviceInfoListFrame;
import cn.aldevia.sdk.core.java.model.gateway.DeviceIdentifier;
import cn.aldevia.sdk.core.java.mqtt.MQTTQoS;
import cn.aldevia.sdk.core.java.mqtt.XLinkMQTTRepReqTask;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.task.TaskConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkGatewayLocalAddCategoryTask extends XLinkLocalEncryptMQTTTask<Integer> {
    public static final int CATEGORY_TYPE_UNKNOWN = 0x00;
    public static final int CATEGORY_TYPE_HOME = 0x01;
    public static final int CATEGORY_TYPE_ROOM = 0x02;
    public static final int CATEGORY_TYPE_ZONE = 0x03;
    private static final String TAG = "XLinkGatewayLocalAddCategoryTask";
    /**
     * Taken once per task from the default TaskConfig. It is written into the request and then
     * used to match the reply.
     */
    private int mCurMsgId = TaskConfig.defaultConfig().getMessageId();

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    @Nullable
    public byte[] getEncryptorKey() {
        // The key comes from the session of the target device, so it may be null when that device
        // has no session.
        return CoreDeviceHelper.getSessionKey(getCoreDevice().getDeviceTag());
    }

    @Override
    public short responseTopicType() {
        return 0x0036;
    }

    @Override
    public String responseTopic() {
        // The topic is built from the session id at the moment it is asked for, so the session
        // must already exist.
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        return ProtocolConstant.buildSessionTopic("$xlink/gateway/session/{session_id}/result", sessionId);
    }

    @Override
    public XLinkMQTTRepReqTask.Request provideRequest() {
        Builder builder = (Builder) getBuilder();
        // The timestamp is the low 32 bits of the current epoch milliseconds. The message id is
        // narrowed to a short.
        CategoryAddRequestPacket requestPacket = new CategoryAddRequestPacket()
                .setTimestamp((int)(System.currentTimeMillis() & 0xFFFFFFFF))
                .setMsgId((short)mCurMsgId)
                .setCategoryType(builder.mCategoryType)
                .setParentCategoryId(builder.mParentCategoryId)
                .setName(builder.mCategoryName.getBytes())
                .setExtendData(builder.mExtendData);
        // The device list frame is attached only when at least one mac to pid entry is present. A
        // null or empty map sends none.
        if (builder.mDevices != null && builder.mDevices.size() > 0) {
            CategoryDeviceInfoListFrame deviceInfoListFrame = new CategoryDeviceInfoListFrame();
            List<DeviceIdentifier> allDeviceIdentifiers = new ArrayList<>();
            for (Map.Entry<String, String> entry : builder.mDevices.entrySet()) {
                DeviceIdentifier deviceIdentifier = new DeviceIdentifier();
                deviceIdentifier.setMac(ByteUtil.hexToBytes(entry.getKey()));
                deviceIdentifier.setPid(StringUtil.getBytes(entry.getValue()));
                allDeviceIdentifiers.add(deviceIdentifier);
            }
            deviceInfoListFrame.setCategoryDevices(allDeviceIdentifiers);
            requestPacket.setCategoryDevicesListFrame(deviceInfoListFrame);
        }
        byte[] payload = null;
        // If serialization fails, the stack trace is printed and a null request is returned.
        try {
            payload = ModelActionManager.packetModel2Bytes(requestPacket);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String sessionId = CoreDeviceHelper.getSessionId(getCoreDevice().getDeviceTag());
        XLinkMQTTRepReqTask.Request request = new XLinkMQTTRepReqTask.Request();
        request.qos = MQTTQoS.AT_LEAST_ONCE;
        request.retain = false;
        request.topic = ProtocolConstant.buildSessionTopic("$xlink/gateway/{session_id}/module", sessionId);
        request.payload = payload;
        return request;
    }

    public int getMsgId() {
        return mCurMsgId;
    }

    @Override
    public void onResponse(byte[] data) {
        CategoryAddResponsePacket responsePacket = null;
        try {
            responsePacket = ModelActionManager.parseBytes(CategoryAddResponsePacket.class, data);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Masking undoes the short narrowing used in the request. Example: id 40000 is sent as
        // (short) -25536, and -25536 & 0xFFFF gives 40000, so the reply matches. Replies that do
        // not parse, or that carry another id, are ignored silently.
        if (responsePacket == null || (responsePacket.msgId & 0xFFFF) != mCurMsgId) {
            return;
        }

        // On success the result is the new category id. On failure the error carries code 6 and
        // the gateway's return code narrowed to a short.
        if (responsePacket.isSuccess()) {
            setResult(responsePacket.categoryId);
        } else {
            setSimpleError(6, (short) responsePacket.ret, "CategoryAddResponsePacket is invalid");
        }
    }

    private XLinkGatewayLocalAddCategoryTask(Builder builder) {
        super(builder);
    }

    /**
     * Defaults before any setter is called: empty name, type 0, parent id 0, null extend data, and
     * no devices.
     */
    public static class Builder extends XLinkLocalEncryptMQTTTask.Builder<XLinkGatewayLocalAddCategoryTask, Builder, Integer> {
        private String mCategoryName = "";
        private byte mCategoryType;
        private int mParentCategoryId;
        private byte[] mExtendData;
        private Map<String, String> mDevices; //map<mac, pid>

        private Builder() {
        }

        public Builder setCategoryName(@NotNull String categoryName) {
            mCategoryName = categoryName;
            return this;
        }

        public Builder setCategoryType(byte categoryType) {
            mCategoryType = categoryType;
            return this;
        }

        public Builder setDevices(Map<String, String> devices) {
            mDevices = devices;
            return this;
        }

        public Builder setExtendData(byte[] extendData) {
            mExtendData = extendData;
            return this;
        }

        public Builder setParentCategoryId(int parentCategoryId) {
            mParentCategoryId = parentCategoryId;
            return this;
        }

        @Override
        public XLinkGatewayLocalAddCategoryTask build() {
            return new XLinkGatewayLocalAddCategoryTask(this);
        }
    }
}
