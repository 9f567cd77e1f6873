/*
 * Holds the protocol's packet type codes, MQTT topic templates, frame codes, encryption settings
 * and version lists, plus static helpers that turn templates into concrete topics and build
 * connection strings and client ids. Templates carry brace placeholders such as {device_id}, and
 * each build*Topic helper fills one kind with String.replace, so a template with two kinds of
 * placeholder needs a helper that fills both or one call per kind. The "current" versions are read
 * from the last entry of their arrays at class initialisation. Beyond these static fields nothing
 * keeps state, and no helper connects or sends anything.
 */
package cn.aldevia.sdk.core.protocol;

import cn.aldevia.sdk.common.StringUtil;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All members are static, so nothing here depends on an instance.
 */
public class ProtocolConstant {
    /**
     * Local packet type codes. They reuse numbers from the cloud set below: 0x06 is both
     * LOCAL_PAIRING_RESULT and CLOUD_SYNC. A code therefore identifies a packet only together with
     * the set it belongs to. Requests and their results sit on consecutive values, as with 0x0C
     * set and 0x0D set result.
     */
    public static final short PACKET_TYPE_LOCAL_DEVICE_INFO_GET = 0X01;
    public static final short PACKET_TYPE_LOCAL_DEVICE_INFO_GET_RESULT = 0X02;
    public static final short PACKET_TYPE_LOCAL_PAIRING_HANDSHAKE = 0X03;
    public static final short PACKET_TYPE_LOCAL_PAIRING_HANDSHAKE_RESULT = 0X04;
    public static final short PACKET_TYPE_LOCAL_PAIRING = 0X05;
    public static final short PACKET_TYPE_LOCAL_PAIRING_RESULT = 0X06;
    public static final short PACKET_TYPE_LOCAL_DISCONNECT = 0X07;
    public static final short PACKET_TYPE_LOCAL_SESSION_HANDSHAKE = 0X08;
    public static final short PACKET_TYPE_LOCAL_SESSION_HANDSHAKE_RESULT = 0X09;
    public static final short PACKET_TYPE_LOCAL_RESET = 0X0A;
    public static final short PACKET_TYPE_LOCAL_SYNC = 0X0B;
    public static final short PACKET_TYPE_LOCAL_DATA_POINT_SET = 0X0C;
    public static final short PACKET_TYPE_LOCAL_DATA_POINT_SET_RESULT = 0X0D;
    public static final short PACKET_TYPE_LOCAL_DATA_POINT_GET = 0X0E;
    public static final short PACKET_TYPE_LOCAL_DATA_POINT_GET_RESULT = 0X0F;
    public static final short PACKET_TYPE_LOCAL_TICKET_GET = 0X10;
    public static final short PACKET_TYPE_LOCAL_TICKET_GET_RESULT = 0X11;
    public static final short PACKET_TYPE_LOCAL_THING_MODEL_ATTRIBUTE_PUBLISH = 0X12;
    public static final short PACKET_TYPE_LOCAL_THING_MODEL_EVENT_REPORT = 0X13;
    public static final short PACKET_TYPE_LOCAL_THING_MODEL_SERVICE_INVOKE = 0X14;
    public static final short PACKET_TYPE_LOCAL_THING_MODEL_SERVICE_INVOKE_RESULT = 0X15;
    /**
     * Probe, event and factory-test codes sit apart from the 0x01 to 0x15 run, at 0x66 to 0x69 and
     * 0x7F, leaving 0x16 to 0x65 undefined in this set.
     */
    public static final short PACKET_TYPE_LOCAL_PROBE = 0X66;
    public static final short PACKET_TYPE_LOCAL_PROBE_RESULT = 0X67;
    public static final short PACKET_TYPE_LOCAL_APP_EVENT = 0X68;
    public static final short PACKET_TYPE_LOCAL_DEVICE_EVENT = 0X69;
    public static final short PACKET_TYPE_LOCAL_FACTORY_TEST = 0X7F;

    /**
     * Cloud packet type codes form their own number space. Values such as 0x0C, 0x11 to 0x14 and
     * 0x23 to 0x25 are not defined here.
     */
    public static final short PACKET_TYPE_CLOUD_SYNC = 0X06;
    public static final short PACKET_TYPE_CLOUD_DATA_POINT_SET = 0X07;
    public static final short PACKET_TYPE_CLOUD_DATA_POINT_SET_RESULT = 0X08;
    public static final short PACKET_TYPE_CLOUD_DATA_POINT_GET = 0X09;
    public static final short PACKET_TYPE_CLOUD_DATA_POINT_GET_RESULT = 0X0A;
    public static final short PACKET_TYPE_CLOUD_APP_OFFLINE = 0X0B;
    public static final short PACKET_TYPE_CLOUD_NOTIFY_EVENT = 0X0D;
    public static final short PACKET_TYPE_CLOUD_SYS_EVENT = 0X0E;
    public static final short PACKET_TYPE_CLOUD_SUBSCRIPTION = 0X0F;
    public static final short PACKET_TYPE_CLOUD_SUBSCRIPTION_RESULT = 0X10;
    public static final short PACKET_TYPE_CLOUD_TICKET_GET = 0X15;
    public static final short PACKET_TYPE_CLOUD_TICKET_GET_RESULT = 0X16;
    public static final short PACKET_TYPE_CLOUD_PROBE = 0X20;
    public static final short PACKET_TYPE_CLOUD_PROBE_RESULT = 0X21;
    public static final short PACKET_TYPE_CLOUD_DEVICE_STATE = 0X22;
    public static final short PACKET_TYPE_CLOUD_REQUEST_SUBCODE = 0X26;
    public static final short PACKET_TYPE_CLOUD_REQUSET_SUBCODE_RESULT = 0X27;
    public static final short PACKET_TYPE_CLOUD_SUBCODE_STATE = 0X29;
    public static final short PACKET_TYPE_CLOUD_THING_PUBLISH_ATTRIBUTE = 0X30;
    public static final short PACKET_TYPE_CLOUD_THING_EVENT_REPORT = 0X32;
    public static final short PACKET_TYPE_CLOUD_THING_SERVICE_INVOKE = 0X34;
    public static final short PACKET_TYPE_CLOUD_THING_SERVICE_INVOKE_RESULT = 0X35;

    /**
     * Each placeholder is filled by exactly one helper below. '{event_name}' and '{service_name}'
     * appear only as literals inside the thing-model templates and helpers.
     */
    public static final String TOPIC_DEVICE_PLACE_HOLDER = "{device_id}";
    public static final String TOPIC_APP_PLACE_HOLDER = "{app_id}";
    public static final String TOPIC_CLIENT_PLACE_HOLDER = "{client_id}";
    public static final String TOPIC_SESSION_PLACE_HOLDER = "{session_id}";
    /**
     * '{pairing_session_id}' does not contain '{session_id}' as a substring, because the brace is
     * followed by 'pairing'. So buildSessionTopic leaves pairing topics untouched, and the two
     * helpers never overwrite each other's placeholder.
     */
    public static final String TOPIC_PAIRING_PLACE_HOLDER = "{pairing_session_id}";

    /**
     * 设备属性探测服务
     */
    public static final String TML_SERVICE_PROBE_DEVICE_ATTRIBUTE = "device_attribute_probe_service";

    /**
     * 设置设备属性服务
     */
    public static final String TML_SERVICE_SET_DEVICE_ATTRIBUTE = "device_attribute_set_service";

    /**
     * 场景执行服务
     */
    public static final String TML_SERVICE_EXECUTE_SCENE = "execute_scene";

    /* MQTT bridge topic */
    public static final String PACKET_MQTT_TOPIC_CLOUD_DATA_POINT_SYNC_SHORT = "$6/" + TOPIC_DEVICE_PLACE_HOLDER;
    /**
     * In these short cloud topics, down to the device-state one, the character after '$' equals
     * the matching cloud packet type written as one base-36 digit. For example, 0x07 gives '7',
     * 0x10 (16) gives 'g', 0x15 (21) gives 'l' and 0x22 (34) gives 'y'.
     */
    public static final String PACKET_MQTT_TOPIC_CLOUD_DATA_POINT_SET_SHORT = "$7/" + TOPIC_DEVICE_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_DATA_POINT_SET_RESULT_SHORT = "$8/" + TOPIC_DEVICE_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_DATA_POINT_GET_SHORT = "$9/" + TOPIC_DEVICE_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_DATA_POINT_GET_RESULT_SHORT = "$a/" + TOPIC_DEVICE_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_OFFLINE_SHORT = "$b/" + TOPIC_APP_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_NOTIFY_EVENT_SHORT = "$d/" + TOPIC_APP_PLACE_HOLDER;
    /**
     * Topics with no placeholder, like this one and the next, come back unchanged from every
     * build*Topic helper.
     */
    public static final String PACKET_MQTT_TOPIC_CLOUD_SYS_EVENT_SHORT = "$e";
    public static final String PACKET_MQTT_TOPIC_CLOUD_SUBSCRIBE_DEVICE_SHORT = "$f";
    public static final String PACKET_MQTT_TOPIC_CLOUD_SUBSCRIBE_DEVICE_RESULT_SHORT = "$g/" + TOPIC_APP_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_TICKET_GET_SHORT = "$l/" + TOPIC_DEVICE_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_TICKET_GET_RESULT_SHORT = "$m/" + TOPIC_DEVICE_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_PROBE_SHORT = "$w/" + TOPIC_DEVICE_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_PROBE_RESULT_SHORT = "$x/" + TOPIC_DEVICE_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_DEVICE_STATE_SHORT = "$y/" + TOPIC_DEVICE_PLACE_HOLDER;
    /**
     * The subcode topics use two-character prefixes and take an app id rather than a device id, so
     * they are filled with buildAppTopic.
     */
    public static final String PACKET_MQTT_TOPIC_CLOUD_SUBCODE_REQUEST = "$a1/" + TOPIC_APP_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_SUBCODE_REQUEST_RESULT = "$a2/" + TOPIC_APP_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_SUBCODE_STATE = "$a4/" + TOPIC_APP_PLACE_HOLDER;

    public static final String PACKET_MQTT_TOPIC_CLOUD_THING_PUBLISH_ATTRIBUTE = "$b1/" + TOPIC_DEVICE_PLACE_HOLDER;
    public static final String PACKET_MQTT_TOPIC_CLOUD_THING_PUBLISH_ATTRIBUTE_RESULT = "$b2";
    /**
     * This template has two placeholders. buildThingEventTopic fills both, while buildDeviceTopic
     * alone would leave '{event_name}' in the string.
     */
    public static final String PACKET_MQTT_TOPIC_CLOUD_THING_EVENT_REPORT = "$b3/" + TOPIC_DEVICE_PLACE_HOLDER + "/{event_name}";
    public static final String PACKET_MQTT_TOPIC_CLOUD_THING_EVENT_REPORT_RESULT = "$b4";
    /**
     * Both service topics carry '{device_id}' and '{service_name}', and buildThingServiceTopic
     * fills them together.
     */
    public static final String PACKET_MQTT_TOPIC_CLOUD_THING_SERVICE_INVOKE = "$b5/" + TOPIC_DEVICE_PLACE_HOLDER + "/{service_name}";
    public static final String PACKET_MQTT_TOPIC_CLOUD_THING_SERVICE_INVOKE_RESULT = "$b6/" + TOPIC_DEVICE_PLACE_HOLDER + "/{service_name}";

    /* MQTT local topic */
    public static final String PACKET_MQTT_TOPIC_LOCAL_DEVICE_INFO = "$xlink/device/" + TOPIC_CLIENT_PLACE_HOLDER + "/info/get";
    public static final String PACKET_MQTT_TOPIC_LOCAL_DEVICE_INFO_RESULT = "$xlink/device/" + TOPIC_CLIENT_PLACE_HOLDER + "/info/get/result";

    /**
     * The pairing handshake is addressed by client id, while the pairing request and result below
     * use the pairing session id, so those two need buildPairingSessionTopic.
     */
    public static final String PACKET_MQTT_TOPIC_LOCAL_PAIRING_HANDSHAKE = "$xlink/device/" + TOPIC_CLIENT_PLACE_HOLDER + "/pairing/handshake";
    public static final String PACKET_MQTT_TOPIC_LOCAL_PAIRING_HANDSHAKE_RESULT = "$xlink/device/" + TOPIC_CLIENT_PLACE_HOLDER + "/pairing/handshake/result";
    public static final String PACKET_MQTT_TOPIC_LOCAL_PAIRING = "$xlink/device/" + TOPIC_PAIRING_PLACE_HOLDER + "/pairing";
    public static final String PACKET_MQTT_TOPIC_LOCAL_PAIRING_RESULT = "$xlink/device/" + TOPIC_PAIRING_PLACE_HOLDER + "/pairing/result";
    public static final String PACKET_MQTT_TOPIC_LOCAL_DISCONNECT = "$xlink/device/" + TOPIC_CLIENT_PLACE_HOLDER + "/disconnect";
    public static final String PACKET_MQTT_TOPIC_LOCAL_SESSION_HANDSHAKE = "$xlink/device/" + TOPIC_CLIENT_PLACE_HOLDER + "/session/handshake";
    public static final String PACKET_MQTT_TOPIC_LOCAL_SESSION_HANDSHAKE_RESULT = "$xlink/device/" + TOPIC_CLIENT_PLACE_HOLDER + "/session/handshake/result";
    /**
     * From here the local topics are keyed by session id and filled with buildSessionTopic. The
     * disconnect, session handshake, factory-test and client-result topics stay on the client id.
     */
    public static final String PACKET_MQTT_TOPIC_LOCAL_DEVICE_RESULT = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/session/result";
    public static final String PACKET_MQTT_TOPIC_LOCAL_RESET = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/reset";
    public static final String PACKET_MQTT_TOPIC_LOCAL_DATA_POINT_SYNC = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/datapoint/sync";
    public static final String PACKET_MQTT_TOPIC_LOCAL_DATA_POINT_SET = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/datapoint/set";
    public static final String PACKET_MQTT_TOPIC_LOCAL_DATA_POINT_SET_RESULT = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/datapoint/set/result";
    public static final String PACKET_MQTT_TOPIC_LOCAL_DATA_POINT_GET = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/datapoint/get";
    public static final String PACKET_MQTT_TOPIC_LOCAL_DATA_POINT_GET_RESULT = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/datapoint/get/result";
    public static final String PACKET_MQTT_TOPIC_LOCAL_TICKET_GET = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/ticket/get";
    public static final String PACKET_MQTT_TOPIC_LOCAL_TICKET_GET_RESULT = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/ticket/get/result";
    public static final String PACKET_MQTT_TOPIC_LOCAL_PROBE = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/probe";
    public static final String PACKET_MQTT_TOPIC_LOCAL_PROBE_RESULT = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/probe/result";
    public static final String PACKET_MQTT_TOPIC_LOCAL_APP_EVENT = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/app/event";
    public static final String PACKET_MQTT_TOPIC_LOCAL_DEVICE_EVENT = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/device/event";
    public static final String PACKET_MQTT_TOPIC_LOCAL_THING_MODEL_ATTRIBUTE_PUBLISH = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/thing/attribute/publish";
    public static final String PACKET_MQTT_TOPIC_LOCAL_THING_MODEL_EVENT_REPORT = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/thing/event/report";

    public static final String PACKET_MQTT_TOPIC_LOCAL_THING_MODEL_SERVICE_INVOKE = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/thing/service/invoke";
    public static final String PACKET_MQTT_TOPIC_LOCAL_THING_MODEL_SERVICE_INVOKE_RESULT = "$xlink/device/" + TOPIC_SESSION_PLACE_HOLDER + "/thing/service/invoke/result";

    public static final String PACKET_MQTT_TOPIC_LOCAL_FACTORY_TEST = "$xlink/device/" + TOPIC_CLIENT_PLACE_HOLDER + "/production/test";
    public static final String PACKET_MQTT_TOPIC_LOCAL_CLIENT_RESULT = "$xlink/device/" + TOPIC_CLIENT_PLACE_HOLDER + "/client/result";

    /**
     * Each value is spelled the same as its constant name.
     */
    public static final String TOPIC_TYPE_CLIENT_INFO = "TOPIC_TYPE_CLIENT_INFO";
    public static final String TOPIC_TYPE_CLIENT = "TOPIC_TYPE_CLIENT";
    public static final String TOPIC_TYPE_PAIRING = "TOPIC_TYPE_PAIRING";
    public static final String TOPIC_TYPE_SESSION = "TOPIC_TYPE_SESSION";

    /**
     * Session topic increments run without gaps from 0x01 to 0x11 (1 to 17), one distinct value
     * per kind. The thing-model entries drop the INCREMENT suffix but continue the same sequence.
     */
    public static final int TOPIC_ID_SESSION_DEVICE_RESET_INCREMENT = 0X01;

    public static final int TOPIC_ID_SESSION_DEVICE_DP_SYNC_INCREMENT = 0X02;

    public static final int TOPIC_ID_SESSION_DEVICE_DP_SET_INCREMENT = 0X03;

    public static final int TOPIC_ID_SESSION_DEVICE_DP_GET_INCREMENT = 0X04;

    public static final int TOPIC_ID_SESSION_DEVICE_TICKET_GET_INCREMENT = 0X05;

    public static final int TOPIC_ID_SESSION_DEVICE_RESULT_INCREMENT = 0X06;

    public static final int TOPIC_ID_SESSION_DEVICE_DP_SET_RESULT_INCREMENT = 0X07;

    public static final int TOPIC_ID_SESSION_DEVICE_DP_GET_RESULT_INCREMENT = 0X08;

    public static final int TOPIC_ID_SESSION_DEVICE_TICKET_GET_RESULT_INCREMENT = 0X09;

    public static final int TOPIC_ID_SESSION_DEVICE_PROBE_INCREMENT = 0X0A;

    public static final int TOPIC_ID_SESSION_DEVICE_PROBE_RESULT_INCREMENT = 0X0B;

    public static final int TOPIC_ID_SESSION_APP_EVENT_INCREMENT = 0X0C;

    public static final int TOPIC_ID_SESSION_DEVICE_EVENT_INCREMENT = 0X0D;

    public static final int TOPIC_ID_SESSION_THING_MODEL_ATTRIBUTE_PULISH = 0X0E;

    public static final int TOPIC_ID_SESSION_THING_MODEL_EVENT_REPORT = 0X0F;

    public static final int TOPIC_ID_SESSION_THING_MODEL_SERVICE_INVOKE = 0X10;

    public static final int TOPIC_ID_SESSION_THING_MODEL_SERVICE_INVOKE_RESULT = 0X11;

    /**
     * Frame type codes only have meaning inside their own group: TOPIC_ID_RANGE and
     * KEY_EXCAHNGE_METHOD both use 0x01, and 0x04 and 0x05 are not defined here.
     */
    public static final byte FRAME_TYPE_LOCAL_TOPIC_ID_RANGE = 0X01;

    public static final byte FRAME_TYPE_KEY_EXCAHNGE_METHOD = 0X01;

    public static final byte FRAME_TYPE_KEY_EXCHANGE_P_PARAM_LENGTH = 0X02;

    public static final byte FRAME_TYPE_ENCYPTION = 0X03;

    public static final byte FRAME_TYPE_SUPPROT_FLAGS = 0X06;

    /**
     * This transformation string has the form javax.crypto.Cipher.getInstance accepts. CBC mode
     * needs a 16-byte IV, which is the length of SESSION_LOCAL_ENCRYPTION_AES_IV.
     */
    public static final String SESSION_LOCAL_ENCRYPTION_ALGORITHM_AES_CBC_PKCS5PADDING = "AES/CBC/PKCS5Padding";


    public static final int SESSION_LOCAL_ENCRYPTION_ALGORITHM_BASE = 0X10;
    public static final int SESSION_LOCAL_ENCRYPTION_TYPE_NONE = 0X00;
    public static final int SESSION_LOCAL_ENCRYPTION_TYPE_AES_128_CBC = 0X01;

    /**
     * These are single-bit masks: byte code is bit 0 (0x01) and JSON is bit 1 (0x02). With both
     * set the byte is 0x03, and each bit can be tested with (flags & mask) != 0.
     */
    public static final byte SUPPORT_FLAG_DATA_ENCODE_BYTE_CODE_MASK = 1 << 0;
    public static final byte SUPPORT_FLAG_DATE_ENCODE_JSON_MASK = 1 << 1;
    /**
     * The subscription flags are plain values, not masks. SUBSCRIPTION_SUBCODE is numerically
     * equal to SUPPORT_FLAG_DATA_ENCODE_BYTE_CODE_MASK.
     */
    public static final byte SUPPORT_FLAG_SUBSCRIPTION_NORMAL = 0x00;
    public static final byte SUPPORT_FLAG_SUBSCRIPTION_SUBCODE = 0x01;


    /**
     * Holds 16 bytes, the AES block length that CBC requires of an IV.
     */
    public static final byte[] SESSION_LOCAL_ENCRYPTION_AES_IV = new byte[]{
            (byte) 0x41,
            (byte) 0x73,
            (byte) 0xf9,
            (byte) 0x89,
            (byte) 0xc2,
            (byte) 0x2e,
            (byte) 0xe6,
            (byte) 0x31,
            (byte) 0x1f,
            (byte) 0x4f,
            (byte) 0xc4,
            (byte) 0x55,
            (byte) 0x44,
            (byte) 0x7d,
            (byte) 0x77,
            (byte) 0xb6,
    };


    /**
     * XLink packet types are a third number space, again starting at 0x01. Here 0x01 is device
     * discovery, whereas among the local codes it is device-info get.
     */
    public static final short XLINK_PACKET_TYPE_LOCAL_DISCOVER_DEVICE = 0X01;
    public static final short XLINK_PACKET_TYPE_LOCAL_DISCOVER_DEVICE_RESPONSE = 0X02;
    public static final short XLINK_PACKET_TYPE_LOCAL_REQUEST_CONNECT_DEVICE = 0X03;
    public static final short XLINK_PACKET_TYPE_LOCAL_DEVICE_NOTIFY = 0X04;
    public static final short XLINK_PACKET_TYPE_LOCAL_SEND_SUBCODE = 0X05;
    public static final short XLINK_PACKET_TYPE_LOCAL_SEND_SUBCODE_RESULT = 0X06;
    public static final short XLINK_PACKET_TYPE_LOCAL_SUBCODE_STATE = 0X07;

    /**
     * PID_AND_MAC uses 0x01 and PID_ONLY uses 0x02. DISOCVER_RESPONSE_DEV_INFO reuses 0x01 for the
     * response frame.
     */
    public static final byte XLINK_FRAME_TYPE_DISCOVER_PID_AND_MAC = 0X01;
    public static final byte XLINK_FRAME_TYPE_DISCOVER_PID_ONLY = 0X02;
    public static final byte XLINK_FRAME_TYPE_DISOCVER_RESPONSE_DEV_INFO = 0X01;

    /**
     * Values repeat across names: TRIGGER_UPGRADE and CHECK_UPGRADE_TASK are both 0x01, and
     * CHECK_UPGRADE_TASK_RESULT and REPORT_UPGRADE_RESULT are both 0x02. A firmware frame type is
     * read only together with the packet that carries it.
     */
    public static final byte FRAME_TYPE_LOCAL_FIRMWARE_TRIGGER_UPGRADE = 0X01;
    public static final byte FRAME_TYPE_LOCAL_FIRMWARE_CHECK_UPGRADE_TASK = 0X01;
    public static final byte FRAME_TYPE_LOCAL_FIRMWARE_CHECK_UPGRADE_TASK_RESULT = 0X02;
    public static final byte FRAME_TYPE_LOCAL_FIRMWARE_REPORT_VERSION = 0X03;
    public static final byte FRAME_TYPE_LOCAL_FIRMWARE_REPORT_UPGRADE_RESULT = 0X02;

    public static final byte FRAME_TYPE_SUPPORT_DEDICATED_UDP_CHANNEL = 0X01;
    public static final byte[] XLINK_MAGIC = new byte[]{
            (byte) 0x41,
            (byte) 0x73,
            (byte) 0xf9,
            (byte) 0x89,
            (byte) 0xc2,
            (byte) 0x2e,
            (byte) 0xe6,
            (byte) 0x31,
            (byte) 0x1f,
            (byte) 0x4f,
            (byte) 0xc4,
            (byte) 0x55,
            (byte) 0x44,
            (byte) 0x7d,
            (byte) 0x77,
            (byte) 0xb6,
    };
    /**
     * Version 1 is the only header version accepted by isSupportedXlinkHeaderProtocolVersion and
     * the one getCurrentXlinkHeaderProtocolVersion returns.
     */
    public static final int XLINK_HEADER_PROTOCOL_VERSION_V1 = 0X01;

    public static final byte PACKET_PROTOCOL_VERSION_V1 = 0X01;
    public static final byte PACKET_PROTOCOL_VERSION_V2 = 0X02;
    public static final byte PACKET_PROTOCOL_VERSION_V3 = 0X03;
    public static final byte PACKET_PROTOCOL_VERSION_V4 = 0X04;
    public static final byte PACKET_PROTOCOL_VERSION_V5 = 0X05;
    public static final byte PACKET_PROTOCOL_VERSION_V6 = 0X06;

    /**
     * Lists the supported packet protocol versions in ascending order. V1 to V4 are defined above
     * but absent here. The newest version must stay last, because CURRENT is read from the last
     * slot.
     */
    public static byte[] PACKET_PROTOCOL_VERSION_SUPPORT = new byte[]{
            PACKET_PROTOCOL_VERSION_V5,
            PACKET_PROTOCOL_VERSION_V6
    };
    /**
     * Evaluated once at class initialisation: the array has length 2, so index 1 gives V6 (0x06).
     * The field holds a byte copy, so later changes to the array do not update it.
     */
    public static byte PACKET_PROTOCOL_VERSION_CURRENT = PACKET_PROTOCOL_VERSION_SUPPORT[PACKET_PROTOCOL_VERSION_SUPPORT.length - 1];

    /**
     * Replaces every '{app_id}' with the decimal id. For example, ("$b/{app_id}", 12) gives
     * "$b/12". A template without the placeholder comes back unchanged.
     */
    public static String buildAppTopic(String topic, int appId) {
        return topic.replace(TOPIC_APP_PLACE_HOLDER, Integer.toString(appId));
    }

    /**
     * Writes the id in decimal, so ("$7/{device_id}", 1000) gives "$7/1000" and a negative id
     * keeps its minus sign.
     */
    public static String buildDeviceTopic(String topic, int deviceId) {
        return topic.replace(TOPIC_DEVICE_PLACE_HOLDER, Integer.toString(deviceId));
    }

    /**
     * A null id returns the template with '{client_id}' still in it. Otherwise the id is
     * lower-cased first, so "AB12" turns the device-info topic into "$xlink/device/ab12/info/get".
     */
    public static String buildClientTopic(String topic, String lowerCaseHexClientId) {
        return lowerCaseHexClientId == null ? topic :
                topic.replace(TOPIC_CLIENT_PLACE_HOLDER, lowerCaseHexClientId.toLowerCase());
    }

    /**
     * Follows the same contract as buildClientTopic for '{session_id}'. For example, "ABC" turns
     * "$xlink/device/{session_id}/probe" into "$xlink/device/abc/probe".
     */
    public static String buildSessionTopic(String topic, String sessionId) {
        return sessionId == null ? topic :
                topic.replace(TOPIC_SESSION_PLACE_HOLDER, sessionId.toLowerCase());
    }

    /**
     * A null id leaves '{pairing_session_id}' in place. Otherwise the lower-cased id replaces it.
     */
    public static String buildPairingSessionTopic(String topic, String pairingSessionId) {
        return pairingSessionId == null ? topic :
                topic.replace(TOPIC_PAIRING_PLACE_HOLDER, pairingSessionId.toLowerCase());
    }

    /**
     * Unlike the helpers above, this one has no null check and does not lower-case. A null
     * deviceId or serviceName makes String.replace throw NullPointerException. It serves both
     * service topics: ("$b5/{device_id}/{service_name}", "42", "set") gives "$b5/42/set".
     */
    public static String buildThingServiceTopic(String topic, String deviceId, String serviceName) {
        return topic.replace(TOPIC_DEVICE_PLACE_HOLDER, deviceId).replace("{service_name}", serviceName);
    }

    /**
     * Always starts from the event-report template, so only the two values are needed. For
     * example, ("42", "alarm") gives "$b3/42/alarm".
     */
    public static String buildThingEventTopic(String deviceId, String eventName) {
        return ProtocolConstant.PACKET_MQTT_TOPIC_CLOUD_THING_EVENT_REPORT.replace(TOPIC_DEVICE_PLACE_HOLDER, deviceId).replace("{event_name}", eventName);

    }

    public static String generateFormatHost(boolean useTls, String host, int port) {
        StringBuilder builder = new StringBuilder();
        if (useTls) {
            builder.append("ssl").append("://").append(host).append(':').append(port);
        } else {
            builder.append("tcp").append("://").append(host).append(':').append(port);
        }
        return builder.toString();
    }

    /**
     * Lists versions 1 to 4 in ascending order. MQTT_CLIENT_VERSION takes the last one, 4, at
     * class initialisation, and isSupportedMQTTClientVersion scans this array.
     */
    public final static int[] SUPPORTED_MQTT_CLIENT_VERSIONS = new int[]{1, 2, 3, 4};
    public final static int MQTT_CLIENT_VERSION = SUPPORTED_MQTT_CLIENT_VERSIONS[SUPPORTED_MQTT_CLIENT_VERSIONS.length - 1];
    public final static short MQTT_DEFAULT_KEEP_ALIVE = 60;

    /**
     * Generate client id
     *
     * @param clientVersion
     * @return clientId
     */
    public static @NotNull
    String generateMQTTClientId(int clientVersion, @Nullable String resource) {
        // For version 4 and resource "r1" the result is "X:APP;A:4;V:4;RES:r1;". With an empty
        // resource it is "X:APP;A:4;V:4;". The capacity of 16 is only a starting size, and the
        // builder grows past it.
        StringBuilder clientIdBuilder = new StringBuilder(16);
        clientIdBuilder.append("X:").append("APP").append(';').
                append("A:").append(4).append(';').append("V:").append(clientVersion);
        // Neither clientVersion nor resource is checked here. isSupportedMQTTClientVersion and
        // isValidResource can be used for that before calling.
        if(!StringUtil.isEmpty(resource)){
            clientIdBuilder.append(';').append("RES:").append(resource);
        }
        // The trailing ';' closes the last field, so the id ends in ';' whether or not RES is
        // present.
        clientIdBuilder.append(';');
        return clientIdBuilder.toString();
    }

    /**
     * A linear scan over the supported array: 4 returns true, while 0 and 5 return false.
     */
    public static boolean isSupportedMQTTClientVersion(int version) {
        for (int v : SUPPORTED_MQTT_CLIENT_VERSIONS) {
            if (v == version) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidResource(@Nullable String resource){
        // Accepts 0 to 16 ASCII letters or digits, with ^ and $ tying the match to both ends.
        // "abc123" passes, while "abc-1" and any 17-character string fail. The pattern is compiled
        // again on every call.
        String pattern = "^[a-zA-Z0-9]{0,16}$";
        Pattern r = Pattern.compile(pattern);

        // 现在创建 matcher 对象
        if(resource != null && !r.matcher(resource).find()){
            return false;
        }

        // A null resource falls through to true, as does the empty string, which {0,16} allows.
        return true;
    }

    /**
     * Accepts only header version 1, which matches getCurrentXlinkHeaderProtocolVersion, so a new
     * header version has to be added to both.
     */
    public static boolean isSupportedXlinkHeaderProtocolVersion(int version) {
        return version == XLINK_HEADER_PROTOCOL_VERSION_V1;
    }

    public static int getCurrentXlinkHeaderProtocolVersion() {
        return XLINK_HEADER_PROTOCOL_VERSION_V1;
    }

    /**
     * These are the ASCII bytes 'xlink' that isXLinkHeaderPacket expects at the start of a packet.
     */
    public final static byte[] XLINK_HEADER_TAG_BYTES = new byte[]{'x', 'l', 'i', 'n', 'k'};

    public static boolean isXLinkHeaderPacket(@Nullable byte[] packet) {
        // The length must exceed 5, so null, a shorter packet, or one holding only the tag returns
        // false. After that, the first five bytes must equal the tag exactly and case-sensitively:
        // "xlinkX" passes and "XLINKx" fails.
        if (packet != null && packet.length > XLINK_HEADER_TAG_BYTES.length) {
            return packet[0] == XLINK_HEADER_TAG_BYTES[0] &&
                    packet[1] == XLINK_HEADER_TAG_BYTES[1] &&
                    packet[2] == XLINK_HEADER_TAG_BYTES[2] &&
                    packet[3] == XLINK_HEADER_TAG_BYTES[3] &&
                    packet[4] == XLINK_HEADER_TAG_BYTES[4];
        } else {
            return false;
        }
    }

    /**
     * These are enumerated values, not masks. Here JSON is 0x01, whereas
     * SUPPORT_FLAG_DATE_ENCODE_JSON_MASK is 0x02, so the two sets cannot be swapped for each
     * other.
     */
    public static class ProtocolFlag {
        public static final byte FLAG_DATE_ENCODE_BYTE_CODE_ENABLED = 0X00;
        public static final byte FLAG_DATE_ENCODE_JSON_ENABLED = 0X01;
    }
}
