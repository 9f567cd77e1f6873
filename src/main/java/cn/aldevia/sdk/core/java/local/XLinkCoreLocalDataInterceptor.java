/*
 * Handles MQTT messages that arrive from devices on the local network. The topic suffix selects
 * the handler: datapoint sync, disconnect, device event, or the thing-model topics. The session id
 * comes from the topic, and the payload is decrypted for every handler except disconnect. Each
 * handler checks that the payload's leading type short matches the expected packet type, then
 * parses it and passes the result to the CoreLocalDataListener given at construction. Repeated
 * sync payloads are dropped for 15 seconds unless the SDK config asks for every update to be
 * reported.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.local.DisconnectPacket;
import cn.aldevia.sdk.core.java.model.local.EventPacket;
import cn.aldevia.sdk.core.java.model.local.SyncPacket;
import cn.aldevia.sdk.core.java.model.local.TMLAttributePublishPacket;
import cn.aldevia.sdk.core.java.model.local.TMLEventReportPacket;
import cn.aldevia.sdk.core.java.mqtt.LocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.XLinkCoreDataDispatcher;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDeviceEvent;
import cn.aldevia.sdk.core.model.XLinkTMLNotify;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import net.jodah.expiringmap.ExpiringMap;

/**
 * 局域网Mqtt的local数据处理类
 */
public class XLinkCoreLocalDataInterceptor implements LocalDataInterceptor {
    private static final String TAG = "XLinkCoreLocalDataHandler";

    /**
     * Keys are MD5 digests of sync data point payloads, and entries expire 15 seconds after
     * insertion. The map holds recently seen payloads so that duplicates can be dropped.
     */
    private Map<String, Boolean> mCacheMap = ExpiringMap.builder()
            .expiration(15L, TimeUnit.SECONDS)
            .build();

    private CoreLocalDataListener mListener;

    public XLinkCoreLocalDataInterceptor(CoreLocalDataListener listener) {
        mListener = listener;
    }

    private boolean hasCacheForBytes(byte[] data) {
        final String key = StringUtil.getStringEmptyDefault(ByteUtil.digestMD5(data));
        return mCacheMap.containsKey(key);
    }

    private void putBytesForCache(byte[] data) {
        final String key = StringUtil.getStringEmptyDefault(ByteUtil.digestMD5(data));
        // A digest that falls back to an empty key is never cached; it is only logged.
        if (key.length() != 0) {
            mCacheMap.put(key, true);
        } else {
            XLog.d(TAG, "putBytesForCache data is null");
        }
    }

    /**
     * The session id parsed from the topic is what gets passed here as the device id.
     */
    public byte[] decrpyData(@Nullable String deviceId, byte[] data) {
        return XLinkCoreDataDispatcher.getInstance().decryptLocalData(deviceId, data);
    }

    /**
     * Returns false and logs a warning in three cases: the topic matches no known suffix, the
     * session id is empty, or the chosen handler rejects the payload. Disconnect payloads are
     * handled without decryption.
     */
    @Override
    public boolean handleDataFromLocalDevice(String topic, byte[] data) {
        XLog.d(TAG, null, "handleDataFromLocalDevice receive topic = ", topic, " with data = ", ByteUtil.bytesToHex(data));
        boolean validLocal = false;
        if (topic.endsWith("/datapoint/sync")) {
            String sessionId = XLinkCoreDataDispatcher.getInstance().extractSession(topic);
            if (!StringUtil.isEmpty(sessionId)) {
                validLocal = handleLocalSyncFromDevice(sessionId, decrpyData(sessionId, data));
            }
        } else if (topic.endsWith("/disconnect")) {
            String sessionId = XLinkCoreDataDispatcher.getInstance().extractSession(topic);
            if (!StringUtil.isEmpty(sessionId)) {
                validLocal = handleLocalDisconnectDevice(sessionId, data);
            }
        } else if (topic.endsWith("/device/event")) {
            String sessionId = XLinkCoreDataDispatcher.getInstance().extractSession(topic);
            if (!StringUtil.isEmpty(sessionId)) {
                validLocal = handleLocalDeviceEvent(sessionId, decrpyData(sessionId, data));
            }
        } else if (topic.endsWith("/thing/attribute/publish") ||
                topic.endsWith("/thing/event/report") ||
                topic.endsWith("/thing/service/invoke/result")) {
            String sessionId = XLinkCoreDataDispatcher.getInstance().extractSession(topic);
            if (!StringUtil.isEmpty(sessionId)) {
                validLocal = handleLocalThingModel(sessionId, decrpyData(sessionId, data));
            }
        }
        if (!validLocal) {
            XLog.w(TAG, null, "invalid topic device session id: ", topic);
        }
        return validLocal;
    }

    /**
     * The first two bytes must be the local device event type. After that check it returns true
     * even when parsing fails or no listener is set, so the message still counts as valid.
     */
    public boolean handleLocalDeviceEvent(@NotNull String deviceId, byte[] payload) {
        if (payload == null || ByteUtil.byteToShort(payload) != ProtocolConstant.PACKET_TYPE_LOCAL_DEVICE_EVENT) {
            return false;
        }
        EventPacket packet = ModelActionManager.parseBytes(EventPacket.class, payload);

        if (packet != null && packet.events != null && mListener != null) {
            List<XLinkDeviceEvent> xLinkDeviceEvents = new ArrayList<>();
            for (TLVFrameNewPacket tlvTriple : packet.events) {
                xLinkDeviceEvents.add(new XLinkDeviceEvent(tlvTriple.packetType, tlvTriple.packetLen, tlvTriple.packetValue));
            }
            mListener.onHandleDeviceEvent(deviceId, xLinkDeviceEvents);
        }
        return true;
    }

    /**
     * Only a payload that parses as a disconnect packet counts as valid. Its reason and the
     * session id are passed to XLinkCoreDeviceManager to drop the client.
     */
    public boolean handleLocalDisconnectDevice(@NotNull String deviceId, byte[] payload) {
        short headerType = ByteUtil.byteToShort(payload);
        if (headerType == ProtocolConstant.PACKET_TYPE_LOCAL_DISCONNECT) {
            DisconnectPacket disconnectResPacket = ModelActionManager.parseBytes(DisconnectPacket.class, payload);
            if (disconnectResPacket == null) {
                return false;
            }
            XLog.d(TAG, null, "client request disconnect = ", deviceId, " for reason = ", disconnectResPacket.reason);
            XLinkCoreDeviceManager.getInstance().disconnectDeviceByClientId(disconnectResPacket.reason, deviceId);
            return true;
        } else {
            return false;
        }
    }

    public boolean handleLocalSyncFromDevice(@NotNull String deviceId, byte[] payload) {
        if (payload == null || ByteUtil.byteToShort(payload) != ProtocolConstant.PACKET_TYPE_LOCAL_SYNC) {
            return false;
        }
        SyncPacket packet = ModelActionManager.parseBytes(SyncPacket.class, payload);

        // Packets without data points are accepted (true) but nothing is reported.
        if (packet != null && packet.hasDataPoint()) {
            byte[] packetValue = packet.payload;
            boolean isNotifyAllUpdateEvent = XLinkCoreSDK.getInstance().getXLinkCoreConfig().isNotifyAllUpdateEvent();
            // Example: the same sync payload arrives twice within 15 seconds. The first is cached
            // and reported. The second finds its digest and returns false, so it is logged as
            // invalid and not reported.
            if (!isNotifyAllUpdateEvent) {
                if (hasCacheForBytes(packetValue)) {
                    return false;
                }
                putBytesForCache(packetValue);
            }
            List<XLinkDataPoint> dataPoints = XLinkDataPoint.parseDataPoints(packetValue, 1);
            // An empty parse result is accepted without calling the listener.
            if (dataPoints.size() != 0 && mListener != null) {
                mListener.onHandleDataPointUpdate(deviceId, dataPoints);
            }
        }
        return true;
    }

    public boolean handleLocalThingModel(@NotNull String deviceId, byte[] payload) {
        short headerType = ByteUtil.byteToShort(payload);
        XLinkTMLNotify notify = null;
        // Attribute publish is reported as type 1 and event report as type 2, both with source 1.
        // Any other header type, such as a service invoke result, leaves notify null, so the
        // method returns false.
        switch (headerType) {
            case ProtocolConstant.PACKET_TYPE_LOCAL_THING_MODEL_ATTRIBUTE_PUBLISH: {
                TMLAttributePublishPacket packet = ModelActionManager.parseBytes(TMLAttributePublishPacket.class, payload);
                if (packet != null) {
                    notify = new XLinkTMLNotify();
                    notify.setFromSource(1);
                    notify.setContent(packet.getPayloadContent());
                    notify.setType(1);
                    mListener.onHandleTMLDataNotify(deviceId, notify);
                }
                break;
            }
            case ProtocolConstant.PACKET_TYPE_LOCAL_THING_MODEL_EVENT_REPORT:
                TMLEventReportPacket packet = ModelActionManager.parseBytes(TMLEventReportPacket.class, payload);
                if (packet != null) {
                    notify = new XLinkTMLNotify();
                    notify.setFromSource(1);
                    notify.setEventName(StringUtil.getStringEmptyDefault(packet.eventName));
                    notify.setType(2);
                    notify.setContent(packet.getPayloadContent());
                    mListener.onHandleTMLDataNotify(deviceId, notify);
                }
                break;
        }
        return notify != null;
    }

}
