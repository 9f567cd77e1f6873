/*
 * Turns notification frames into Java objects: a length is read by ByteUtil.byteToShort from the
 * head of the byte array, and that many bytes from offset 2 hold JSON text. Each typed parseXxx
 * method forwards to parseNotifyEntityFromJson. That method extracts the text and has a new Gson
 * instance fill the requested class's public fields by matching JSON keys to field names.
 * getEventNoitfyPayloadMsg returns the same text without mapping it. The nested classes share no
 * state; each pairs its fields with static code constants, which Gson skips because they are
 * static, and a toString that re-emits the fields as JSON through JsonBuilder.
 */
package cn.aldevia.sdk.v5.module.notify;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.common.StringUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class EventNotifyHelper {
    /**
     * Returns null if either ByteUtil.byteToShort or StringUtil.getStringEmptyDefault throws. The
     * exception is dropped without any logging, unlike in parseNotifyEntityFromJson.
     */
    @Nullable
    public static String getEventNoitfyPayloadMsg(byte[] msg) {
        try {
            int payloadLen = ByteUtil.byteToShort(msg);
            // Text begins at offset 2, just past the prefix bytes that payloadLen was read from.
            return StringUtil.getStringEmptyDefault(msg, 2, payloadLen);
        } catch (Exception e) {
        }
        return null;
    }

    public static DataPointAlertNotify parseDataPointAlertNotify(byte[] bytes) {
        return parseNotifyEntityFromJson(bytes, DataPointAlertNotify.class);
    }

    public static DataPointChangedNotify parseDataPointChangedNotify(byte[] bytes) {
        return parseNotifyEntityFromJson(bytes, DataPointChangedNotify.class);
    }

    public static DevicePropChangeNotify parseDevicePropChangeNotify(byte[] bytes) {
        return parseNotifyEntityFromJson(bytes, DevicePropChangeNotify.class);
    }

    public static DeviceShareNotify parseDeviceShareNotify(byte[] bytes) {
        return parseNotifyEntityFromJson(bytes, DeviceShareNotify.class);
    }

    /**
     * Generic decoder behind every typed parseXxx method. A null class yields null before the
     * array is touched. Length and string extraction run outside the try, so an exception there
     * reaches the caller. Malformed JSON is caught as JsonSyntaxException, printed, and turned
     * into null.
     */
    @Nullable
    public static <T> T parseNotifyEntityFromJson(byte[] bytes, Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        int payloadLen = ByteUtil.byteToShort(bytes);
        String json = StringUtil.getStringEmptyDefault(bytes, 2, payloadLen);
        try {
            // Gson.fromJson also yields null for null input or input holding no JSON value, so a
            // null return does not by itself mean the JSON was malformed.
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static OnlineStateAlertNotify parseOnlineStateAlertNotify(byte[] bytes) {
        return parseNotifyEntityFromJson(bytes, OnlineStateAlertNotify.class);
    }

    public static OnlineStateChangeNotify parseOnlineStateChangeNotify(byte[] bytes) {
        return parseNotifyEntityFromJson(bytes, OnlineStateChangeNotify.class);
    }

    public static PushMsgNotify parsePushMsgNotify(byte[] bytes) {
        return parseNotifyEntityFromJson(bytes, PushMsgNotify.class);
    }

    public static SubscriptionChangeNotify parseSubscriptionChangeNotify(byte[] bytes) {
        return parseNotifyEntityFromJson(bytes, SubscriptionChangeNotify.class);
    }

    /**
     * Subscription change for one device. sub is meant to be compared against SUBSCRIBED (1) or
     * UNSUBSCRIBED (0), but Gson stores any other integer from the JSON unchecked.
     */
    public static class SubscriptionChangeNotify {
        public static final int SUBSCRIBED = 1;
        public static final int UNSUBSCRIBED = 0;
        /**
         * 设备id
         */
        public int device_id;
        /**
         * 订阅信息
         * {@link #SUBSCRIBED} 表示已订阅
         * {@link #UNSUBSCRIBED} 表示未订阅
         */
        public int sub;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("device_id", device_id)
                    .put("sub", sub)
                    .toString();
        }
    }

    /**
     * OnlineStateAlertNotify and OnlineStateChangeNotify have identical fields, constants and
     * toString. JSON that fits one fits the other, and the class passed to the parser decides only
     * the Java type returned.
     */
    public static class OnlineStateAlertNotify {
        public static final int ONLINE = 1;
        public static final int OFFLINE = 0;
        /**
         * 设备id
         */
        public int device_id;
        /**
         * 状态
         * {@link #ONLINE} 表示设备在线
         * {@link #OFFLINE} 表示设备离线
         */
        public int state;
        public String msg;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("device_id", device_id)
                    .put("state", state)
                    .put("msg", msg)
                    .toString();
        }
    }

    /**
     * Missing int keys stay 0 after Gson parsing. So device_id 0, or state 0 (equal to OFFLINE),
     * may also mean the key was absent from the JSON.
     */
    public static class OnlineStateChangeNotify {
        public static final int ONLINE = 1;
        public static final int OFFLINE = 0;
        /**
         * 设备id
         */
        public int device_id;
        /**
         * 状态
         * {@link #ONLINE} 表示设备在线
         * {@link #OFFLINE} 表示设备离线
         */
        public int state;
        public String msg;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("device_id", device_id)
                    .put("state", state)
                    .put("msg", msg)
                    .toString();
        }
    }

    /**
     * type runs from TYPE_RECV_SHARE 0 to TYPE_CANCEL_SHARE 3. An absent type key leaves 0, which
     * reads the same as TYPE_RECV_SHARE.
     */
    public static class DeviceShareNotify {
        public static final int TYPE_RECV_SHARE = 0;
        public static final int TYPE_ACCEPT_SHARE = 1;
        public static final int TYPE_DENY_SHARE = 2;
        public static final int TYPE_CANCEL_SHARE = 3;
        /**
         * 设备id
         */
        public int device_id;
        /**
         * 请求码
         */
        public String invite_code;
        /**
         * 类型
         * {@link #TYPE_RECV_SHARE} 表示收到分享的设备
         * {@link #TYPE_ACCEPT_SHARE} 表示同意分享设备
         * {@link #TYPE_DENY_SHARE} 表示拒绝分享设备
         * {@link #TYPE_CANCEL_SHARE} 表示取消分享
         */
        public int type;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("device_id", device_id)
                    .put("invite_code", invite_code)
                    .put("type", type)
                    .toString();
        }

        /**
         * Equality and hashing look only at invite_code, so two notifications for different
         * devices or types with the same code are equal, and a HashSet keeps just the first.
         * invite_code must be non-null on the receiver for both methods. A null invite_code on the
         * argument makes equals return false.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DeviceShareNotify)) return false;
            DeviceShareNotify that = (DeviceShareNotify) o;
            return (this.invite_code.equals(that.invite_code));
        }

        @Override
        public int hashCode() {
            return this.invite_code.hashCode();
        }
    }

    /**
     * Push message whose msg_type is compared with MSG_TYPE_TXT and whose action_type is compared
     * with ACTION_TYPE_URL or ACTION_TYPE_CMD. Gson fills all six strings independently, so url
     * and command may both be set or both be null whatever action_type says.
     */
    public static class PushMsgNotify {
        public static final String MSG_TYPE_TXT = "txt";

        public static final String ACTION_TYPE_URL = "url";
        public static final String ACTION_TYPE_CMD = "command";

        /**
         * 消息类型 txt
         */
        public String msg_type;
        /**
         * 动作类型 url/command
         */
        public String action_type;
        /**
         * 消息标题
         */
        public String title;
        /**
         * 消息内容
         */
        public String content;
        /**
         * 动作链接
         */
        public String url;
        /**
         * 动作控制指令
         */
        public String command;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("msg_type", msg_type)
                    .put("action_type", action_type)
                    .put("url", url)
                    .put("command", command)
                    .put("title", title)
                    .put("content", content)
                    .toString();
        }
    }

    /**
     * type holds one of the four TYPE_ strings. Gson creates new String instances, so it must be
     * compared with equals, not ==.
     */
    public static class DevicePropChangeNotify {
        public static final String TYPE_ONLINE = "online";
        public static final String TYPE_OFFLINE = "offline";
        public static final String TYPE_INFO = "info";
        public static final String TYPE_PROP = "prop";
        /**
         * 设备id
         */
        public int device_id;
        /**
         * 事件类型
         * {@link #TYPE_ONLINE}
         * {@link #TYPE_OFFLINE}
         * 表示设备在线状态发生变化
         * <p>
         * {@link #TYPE_INFO}
         * 表示设备基本信息发生变化
         * <p>
         * {@link #TYPE_PROP}
         * 表示属性信息发生变化
         */
        public String type;
        /**
         * operator is parsed but left out of toString. OPERATOR_ADMINISTER is the one named value
         * for it and, being the String "0", must also be compared with equals.
         */
        public String operator;

        public static final String OPERATOR_ADMINISTER = "0";

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("device_id", device_id)
                    .put("type", type)
                    .toString();
        }
    }

    /**
     * value is declared Object, so Gson picks its Java type from the JSON: a number arrives as
     * Double (5 becomes 5.0), text as String, true/false as Boolean, and an object as a map.
     */
    public static class DataPointAlertNotify {
        /**
         * 数据点 index
         */
        public int index;
        /**
         * 数据点 value
         */
        public Object value;
        /**
         * Each element is decoded as DataPoints with the same Object rules for its value. The list
         * stays null when the key is absent.
         */
        public List<DataPoints> dps;
        public String msg;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("index", index)
                    .put("value", value)
                    .put("dps", dps)
                    .put("msg", msg)
                    .toString();
        }
    }

    /**
     * Same shape as DataPointAlertNotify except that value is a boolean. A JSON number there makes
     * Gson throw JsonSyntaxException, which parseNotifyEntityFromJson turns into a null result; a
     * missing key leaves false.
     */
    public static class DataPointChangedNotify {
        /**
         * 数据点 index
         */
        public int index;
        /**
         * 数据点 value
         */
        public boolean value;

        public List<DataPoints> dps;
        public String msg;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("index", index)
                    .put("value", value)
                    .put("dps", dps)
                    .put("msg", msg)
                    .toString();
        }
    }

    /**
     * One index/value pair inside a dps list.
     */
    public static class DataPoints {
        /**
         * 数据点 index
         */
        public int index;
        /**
         * 数据点 value
         */
        public Object value;

        @Override
        public String toString() {
            // String.valueOf turns a null value into the text "null" and a parsed number such as 3
            // into "3.0".
            return new JsonBuilder()
                    .put("index", index)
                    .put("value", String.valueOf(value))
                    .toString();
        }
    }

    /**
     * Home message whose type is TYPE_NOTIFY, TYPE_SHARE or TYPE_DELETE. It can be decoded with
     * parseNotifyEntityFromJson(bytes, HomeMessageNotify.class).
     */
    public static class HomeMessageNotify {
        public static final String TYPE_NOTIFY = "notify";
        public static final String TYPE_SHARE = "share";
        public static final String TYPE_DELETE = "delete";

        public String home_id;
        public int from_id;
        public String from_name;
        public String type;
        public String title;
        public String content;
        public String home_name;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("home_id", home_id)
                    .put("from_id", from_id)
                    .put("from_name", from_name)
                    .put("type", type)
                    .put("title", title)
                    .put("content", content)
                    .put("home_name", home_name)
                    .toString();
        }
    }

    /**
     * Home invitation event. opt is compared with OPERATION_INVITED, OPERATION_ACCEPT or
     * OPERATION_DENY, and it is read from the JSON key opt, the field's own name.
     */
    public static class HomeMemberInvitedNotify {
        public static final String OPERATION_INVITED = "invite";
        public static final String OPERATION_ACCEPT = "accept";
        public static final String OPERATION_DENY = "deny";

        public String home_id;
        public int from_id;
        public String from_name;
        public int to_id;
        public String to_name;
        /**
         * 邀请码
         */
        public String invite_id;
        /**
         * 操作类型
         * {@link #OPERATION_INVITED}
         * <p>
         * {@link #OPERATION_ACCEPT}
         * <p>
         * {@link #OPERATION_DENY}
         */
        public String opt;
        public String home_name;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("home_id", home_id)
                    .put("from_id", from_id)
                    .put("from_name", from_name)
                    .put("to_id", to_id)
                    .put("to_name", to_name)
                    .put("invite_id", invite_id)
                    .put("opt", opt)
                    .put("home_name", home_name)
                    .toString();
        }
    }

    /**
     * authority is a whole string, not a set of letters: equals(AUTHORITY_READ) is false for "RW",
     * so checking read access means testing both R and RW.
     */
    public static class HomeDevicePermissionChangedNotify {
        public static final String AUTHORITY_READ = "R";
        public static final String AUTHORITY_WRITE = "W";
        public static final String AUTHORITY_READ_WRITE = "RW";

        public String home_id;
        public int device_id;
        public int user_id;
        /**
         * R W RW
         */
        public String authority;
        public String home_name;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("home_id", home_id)
                    .put("device_id", device_id)
                    .put("user_id", user_id)
                    .put("authority", authority)
                    .put("home_name", home_name)
                    .toString();
        }
    }

    /**
     * Member added or removed, by type TYPE_ADD or TYPE_REMOVE. user_id and name describe the
     * member concerned, while from_id and from_name describe the user who made the change.
     */
    public static class HomeMemberChangedNotify {
        public static final String TYPE_ADD = "add";
        public static final String TYPE_REMOVE = "remove";

        public String home_id;
        public int user_id;
        public String name;
        public String role;
        /**
         * add remove
         */
        public String type;
        public String home_name;
        /**
         * operate user id
         */
        public int from_id;
        public String from_name;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("home_id", home_id)
                    .put("user_id", user_id)
                    .put("name", name)
                    .put("role", role)
                    .put("type", type)
                    .put("home_name", home_name)
                    .put("from_id", from_id)
                    .put("from_name", from_name)
                    .toString();
        }
    }

    public static class HomeDeviceChangedNotify {
        public static final String TYPE_ADD = "add";
        public static final String TYPE_REMOVE = "remove";

        public String home_id;
        /**
         * Gson reads the JSON key device_id into this field, and toString writes it back under
         * device_id. The Java field name therefore never appears on the wire, and the field can be
         * renamed as long as the annotation stays.
         */
        @SerializedName("device_id")
        public int devce_id;
        /**
         * add remove
         */
        public String type;
        public String home_name;

        @Override
        public String toString() {
            return new JsonBuilder()
                    .put("home_id", home_id)
                    .put("device_id", devce_id)
                    .put("type", type)
                    .put("home_name", home_name)
                    .toString();
        }
    }
}
