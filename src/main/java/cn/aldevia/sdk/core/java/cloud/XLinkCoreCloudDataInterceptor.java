/*
 * Routes cloud MQTT messages to a parser chosen by topic prefix and reports the decoded results to
 * a CoreCloudDataListener. handleDataFromCloudDevice reads the device id from the topic and skips
 * the message when that id is -1. Each handler then reads a packet type from the start of the
 * payload and parses the payload with ModelActionManager only when that type matches. Sync
 * datapoint payloads are de-duplicated through MD5 keys held for 15 seconds, unless the SDK config
 * asks for every update to be notified. A false result makes the dispatcher log a warning with the
 * topic.
 */
package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.cloud.DeviceStatePacket;
import cn.aldevia.sdk.core.java.model.cloud.EventNotifyPacket;
import cn.aldevia.sdk.core.java.model.cloud.SubCodeStatePacket;
import cn.aldevia.sdk.core.java.model.cloud.SyncCloudPacket;
import cn.aldevia.sdk.core.java.model.cloud.SysEventPacket;
import cn.aldevia.sdk.core.java.model.cloud.TMLCloudCommonPackage;
import cn.aldevia.sdk.core.java.model.cloud.TMLCloudPublishAttribute;
import cn.aldevia.sdk.core.java.model.cloud.TlvProbeCloudResult;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.XLinkCoreDataDispatcher;
import cn.aldevia.sdk.core.model.XLinkCoreEventNotify;
import cn.aldevia.sdk.core.model.XLinkCoreSysEvent;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkTMLNotify;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

/**
 * 云端数据包拦截处理
 */

public class XLinkCoreCloudDataInterceptor implements CloudDataInterceptor {

    private static final String TAG = "XLinkCoreCloudDataInterceptor";

    /**
     * The event, probe, sync, device-state, sub-code and system-event handlers return false while
     * this is null.
     */
    private CoreCloudDataListener mListener;

    /**
     * Keys are MD5 digests of sync datapoint payloads, turned into strings; each entry expires 15
     * seconds after it is stored, so an identical payload seen again within that window can be
     * dropped.
     */
    private Map<String, Boolean> mCacheMap = null;

    public XLinkCoreCloudDataInterceptor(CoreCloudDataListener listener) {
        mCacheMap = ExpiringMap.builder()
                .expiration(15, TimeUnit.SECONDS)
                .build();
        mListener = listener;
    }

    /**
     * Returns true for any notify-event packet, even when parsing fails or the payload is empty;
     * in those cases the listener is not called, but the message still counts as handled.
     */
    private boolean handleCloudEventFromCloudDevice(int type, int deviceId, byte[] bytes) {
        // The packet type is read as a short from the start of the payload, so every handler
        // checks it before doing any parsing.
        short packType = ByteUtil.byteToShort(bytes);
        if (packType == ProtocolConstant.PACKET_TYPE_CLOUD_NOTIFY_EVENT && mListener != null) {

            EventNotifyPacket packet = ModelActionManager.parseBytes(EventNotifyPacket.class, bytes);
            if (packet != null && packet.payload != null && packet.payload.length != 0) {
                XLinkCoreEventNotify coreEventNotify = new XLinkCoreEventNotify();
                coreEventNotify.messageType = packet.msgType;
                coreEventNotify.payload = packet.payload;
                coreEventNotify.fromId = packet.fromId;
                coreEventNotify.fromType = packet.fromType;
                coreEventNotify.notifyFlags = packet.notifyFlags;
                mListener.onHandleEventNotify(coreEventNotify);
            }
            XLog.d(TAG, "handleCloudEventFromCloudDevice: " + packet);
            return true;
        }
        return false;
    }

    /**
     * Returns true for any probe-result packet; the listener is only called when the flag marks
     * cloud template datapoints and at least one point parses.
     */
    private boolean handleCloudProbeFromCloudDevice(int type, int deviceId, byte[] bytes) {
        short packType = ByteUtil.byteToShort(bytes);
        if (packType == ProtocolConstant.PACKET_TYPE_CLOUD_PROBE_RESULT && mListener != null) {

            TlvProbeCloudResult cloudResult = ModelActionManager.parseBytes(TlvProbeCloudResult.class, bytes);
            List<XLinkDataPoint> points = null;
            if (cloudResult != null) {
                if (XLinkDataPoint.hasCloudDpTemplateFlag(cloudResult.flag)) {
                    points = XLinkDataPoint.parseDataPoints(cloudResult.datapoints, 6);
                }
            }
            if (null != points && points.size() > 0) {
                mListener.onHandleDataPointUpdate(deviceId, points);
            }
            return true;
        }
        return false;
    }

    /**
     * Example with duplicates allowed off: payload P arrives twice within 15 s. The first call
     * finds no cache entry, stores MD5(P) and notifies the listener. The second call hits the
     * cache and returns false, so the dispatcher logs it as unhandled.
     */
    private boolean handleCloudSyncFromCloudDevice(int type, int deviceId, byte[] bytes) {
        short packType = ByteUtil.byteToShort(bytes);
        if (packType == ProtocolConstant.PACKET_TYPE_CLOUD_SYNC && mListener != null) {
            SyncCloudPacket packet = ModelActionManager.parseBytes(SyncCloudPacket.class, bytes);
            if (packet != null && packet.hasDataPoint()) {
                byte[] dataPointPayload = packet.payload;
                if (!XLinkCoreSDK.getInstance().getXLinkCoreConfig().isNotifyAllUpdateEvent()) {
                    if (hasCacheForBytes(dataPointPayload)) {
                        XLog.d(TAG, "cloud listener has cache for datapoints and do nothing");
                        return false;
                    }
                }
                // Stored on every pass, including when duplicates are allowed, so the cache always
                // reflects the latest payloads.
                putBytesForCache(dataPointPayload);
                // The second argument is 2 here, while probe results pass 6.
                List<XLinkDataPoint> points = XLinkDataPoint.parseDataPoints(dataPointPayload, 2);
                if (points.size() > 0) {
                    mListener.onHandleDataPointUpdate(deviceId, points);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Works out the notify type from the packet type (attribute publish is 1, event report is 2)
     * and returns false only for other types. Once the type is known it returns true, even if
     * parsing, decompression or an empty payload means nothing is sent to the listener.
     */
    private boolean handleCloudTMLNotificationFromCloudDevice(int type, int deviceId, String eventName, byte[] bytes) {
        int notifyType = getTMLNotifyType(ByteUtil.byteToShort(bytes));
        if (notifyType == -1) return false;

        TMLCloudCommonPackage packPacket = ModelActionManager.parseBytes(TMLCloudCommonPackage.class, bytes);
        if (packPacket != null) {
            String extractPayload = null;
            if (packPacket.isGzipCompactionAlgorithm()) {
                try {
                    extractPayload = StringUtil.getStringWithGzip(packPacket.dataPayload);
                } catch (IOException e) {
                    XLog.d(TAG, null, "uncompress string with gzip fail with packType=", ByteUtil.byteToShort(bytes),
                            ", payload=", ByteUtil.bytesToHex(packPacket.dataPayload));
                }
            } else {
                extractPayload = StringUtil.getStringEmptyDefault(packPacket.dataPayload);
            }

            if (!StringUtil.isEmpty(extractPayload)) {
                XLinkTMLNotify tmlNotify = new XLinkTMLNotify();
                tmlNotify.setDeviceTag(XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(deviceId));
                tmlNotify.setDeviceId(deviceId);
                tmlNotify.setType(notifyType);
                tmlNotify.setContent(extractPayload);
                // Source 2 marks the notify as arriving through the cloud path; the event name
                // comes from the topic.
                tmlNotify.setFromSource(2);
                tmlNotify.setEventName(eventName);
                mListener.onHandleTMLDataNotify(tmlNotify);
            }
        }
        return true;
    }

    @Deprecated
    private boolean handleCloudTMLPublishAttributeFromCloudDevice(int type, int deviceId, byte[] bytes) {
        short packType = ByteUtil.byteToShort(bytes);
        if (packType == ProtocolConstant.PACKET_TYPE_CLOUD_THING_PUBLISH_ATTRIBUTE) {
            TMLCloudPublishAttribute packPacket = ModelActionManager.parseBytes(TMLCloudPublishAttribute.class, bytes);
            if (packPacket != null) {
                String extractPayload = null;
                if (packPacket.isGzipCompactionAlgorithm()) {
                    try {
                        extractPayload = StringUtil.getStringWithGzip(packPacket.dataPayload);
                    } catch (IOException e) {
                        XLog.d(TAG, null, "uncompress string with gzip fail -->", ByteUtil.bytesToHex(packPacket.dataPayload));
                    }
                } else {
                    extractPayload = StringUtil.getStringEmptyDefault(packPacket.dataPayload);
                }

                if (!StringUtil.isEmpty(extractPayload)) {
                    XLinkTMLNotify tmlNotify = new XLinkTMLNotify();
                    tmlNotify.setDeviceTag(XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(deviceId));
                    tmlNotify.setDeviceId(deviceId);
                    tmlNotify.setType(1);
                    tmlNotify.setContent(extractPayload);
                    tmlNotify.setFromSource(2);
                    mListener.onHandleTMLDataNotify(tmlNotify);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Turns an online or offline state packet into a synthetic event notify whose payload is JSON.
     * Any other state, or a parse failure, returns false.
     */
    private boolean handleDeviceStateFromCloudDevice(int type, int deviceId, byte[] bytes) {
        short packType = ByteUtil.byteToShort(bytes);
        if (packType == ProtocolConstant.PACKET_TYPE_CLOUD_DEVICE_STATE && mListener != null) {

            DeviceStatePacket packet = ModelActionManager.parseBytes(DeviceStatePacket.class, bytes);
            // state type 1 is online, 2 is offline
            if (packet != null && (packet.stateType == 1
                    || packet.stateType == 2)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("device_id", deviceId);
                jsonObject.put("type", packet.stateType == 1 ? "online" : "offline");
                byte[] jsonData = StringUtil.getBytes(jsonObject.toString());

                XLinkCoreEventNotify coreEventNotify = new XLinkCoreEventNotify();
                coreEventNotify.fromId = deviceId;
                coreEventNotify.fromType = 10;
                try {
                    // If setBit throws, notifyFlags keeps its default value and the notify is
                    // still sent.
                    coreEventNotify.notifyFlags = ByteUtil.setBit((byte) 0x00, 1, true);
                } catch (IndexOutOfBoundsException ignored) {
                }
                coreEventNotify.messageType = 5;

                // payload: 2-byte length followed by the JSON bytes
                coreEventNotify.payload = new byte[2 + jsonData.length];
                ByteUtil.shortToByte(coreEventNotify.payload, 0, (short) jsonData.length);
                System.arraycopy(jsonData, 0, coreEventNotify.payload, 2, jsonData.length);
                mListener.onHandleEventNotify(coreEventNotify);
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the parsed sub-code state packet to the listener unchanged, together with the raw
     * topic and the packet's own type.
     */
    private boolean handleDeviceSubCodeSubscribedState(String topic, int deviceId, byte[] bytes) {
        short packType = ByteUtil.byteToShort(bytes);
        if (packType == ProtocolConstant.PACKET_TYPE_CLOUD_SUBCODE_STATE && mListener != null) {
            SubCodeStatePacket packPacket = ModelActionManager.parseBytes(SubCodeStatePacket.class, bytes);
            if (packPacket != null) {
                mListener.onHandleCommonPacket(topic, deviceId, packPacket.packetType, packPacket);
                return true;
            }
        }
        return false;
    }

    /**
     * System events carry no device id, so none is taken from the topic.
     */
    private boolean handleSysEventFromCloudDevice(int type, byte[] bytes) {
        short packType = ByteUtil.byteToShort(bytes);
        if (packType == ProtocolConstant.PACKET_TYPE_CLOUD_SYS_EVENT && mListener != null) {

            SysEventPacket sysEventPacket = ModelActionManager.parseBytes(SysEventPacket.class, bytes);
            if (sysEventPacket != null) {
                XLinkCoreSysEvent coreSysEvent = new XLinkCoreSysEvent();
                coreSysEvent.eventType = sysEventPacket.eventType;
                coreSysEvent.eventPayload = sysEventPacket.eventPayload;
                mListener.onHandleSysEvent(coreSysEvent);
                XLog.d(TAG, "handleSysEventFromCloudDevice: " + sysEventPacket.toString());
            }
            return true;
        }
        return false;
    }

    private boolean hasCacheForBytes(byte[] bytes) {
        // The key must be built exactly as in putBytesForCache, or lookups would never match
        // stored entries.
        String md5 = StringUtil.getStringEmptyDefault(ByteUtil.digestMD5(bytes));
        return mCacheMap.containsKey(md5);
    }

    private void putBytesForCache(byte[] bytes) {
        byte[] md5Bytes = ByteUtil.digestMD5(bytes);
        // A null digest stores nothing, so that payload is never treated as a duplicate.
        if (md5Bytes != null) {
            String md5 = StringUtil.getStringEmptyDefault(md5Bytes);
            mCacheMap.put(md5, true);
        } else {
            XLog.d(TAG, "putBytesForCache data is null");
        }

    }

    @Override
    public boolean handleDataFromCloudDevice(int type, String topic, byte[] payload) {
        boolean success = false;
        // The prefixes are checked in order and only the first match runs. "$e", "$b1" and "$b3"
        // have no slash, so any topic starting with those characters matches them.
        if (topic.startsWith("$6/")) {
            int deviceId = XLinkCoreDataDispatcher.getInstance().extractId(topic);
            if (deviceId != -1) {
                success = handleCloudSyncFromCloudDevice(type, deviceId, payload);
            }
        } else if (topic.startsWith("$d/")) {
            int deviceId = XLinkCoreDataDispatcher.getInstance().extractId(topic);
            if (deviceId != -1) {
                success = handleCloudEventFromCloudDevice(type, deviceId, payload);
            }
        } else if (topic.startsWith("$a4/")) {
            int deviceId = XLinkCoreDataDispatcher.getInstance().extractId(topic);
            if (deviceId != -1) {
                success = handleDeviceSubCodeSubscribedState(topic, deviceId, payload);
            }
        } else if (topic.startsWith("$y/")) {
            int deviceId = XLinkCoreDataDispatcher.getInstance().extractId(topic);
            if (deviceId != -1) {
                success = handleDeviceStateFromCloudDevice(type, deviceId, payload);
            }

        } else if (topic.startsWith("$e")) {
            success = handleSysEventFromCloudDevice(type, payload);
        } else if (topic.startsWith("$x/") &&
                XLinkCoreSDK.getInstance().getXLinkCoreConfig().isNotifyCloudProbeResult()) {
            int deviceId = XLinkCoreDataDispatcher.getInstance().extractId(topic);
            if (deviceId != -1) {
                success = handleCloudProbeFromCloudDevice(type, deviceId, payload);
            }
        } else if (topic.startsWith("$b1")
                || topic.startsWith("$b3")) {
            int deviceId = XLinkCoreDataDispatcher.getInstance().extractId(topic);
            // The event name is extracted before the id check and is passed on with the TML
            // notification.
            String eventName = XLinkCoreDataDispatcher.getInstance().extractEventName(topic);
            if (deviceId != -1) {
                success = handleCloudTMLNotificationFromCloudDevice(type, deviceId, eventName, payload);
            }
        }
        if (!success) {
            XLog.w(TAG, null, "unhandle packet of device id in topic:", topic);
        }
        return success;
    }

    private int getTMLNotifyType(short packType) {
        // Any packet type other than the two TML types maps to -1, which the TML handler treats as
        // "not mine".
        int notifyType = -1;
        switch (packType) {
            case ProtocolConstant.PACKET_TYPE_CLOUD_THING_PUBLISH_ATTRIBUTE:
                notifyType = 1;
                break;
            case ProtocolConstant.PACKET_TYPE_CLOUD_THING_EVENT_REPORT:
                notifyType = 2;
                break;
        }
        return notifyType;
    }
}
