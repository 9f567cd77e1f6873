/*
 * Groups the wire enums of the REST API as nested types; each constant is built with a fixed value
 * that getValue returns unchanged, so the JSON form depends on that value and not on the
 * constant's name or position. String-valued enums carry the exact text the server uses, in its
 * own case, and int-valued ones carry codes that mostly start at 1, a few at 0. Reordering
 * constants keeps their values, but code that stores or compares ordinals instead of values would
 * see other numbers.
 */
package cn.aldevia.restful;

/**
 * The enums the REST API carries. Each constant holds the value its JSON field carries;
 * ApplicationEnumJsonAdapter reads and writes that value (String-valued enums as JSON strings,
 * int-valued ones as numbers, UserSource as the text of its number).
 */
public class XLinkRestfulEnum {

    /**
     * 设备授权
     */
    public enum DeviceAuthority {
        /**
         * Each value matches its constant name exactly, so name() and getValue() give the same
         * text here, e.g. "RW" for RW.
         */
        R("R"), // 只读
        W("W"), // 只写
        RW("RW"); // 可读写

        private final String value;

        DeviceAuthority(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 排序方向
     */
    public enum Sort {
        /**
         * The server takes lowercase text, so the name ASC cannot be sent as it is; getValue gives
         * "asc".
         */
        ASC("asc"), // 升序
        DESC("desc"); // 降序

        private final String value;

        Sort(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 用户来源
     */
    public enum UserSource {
        /**
         * Codes sit one above the ordinal: WEB has ordinal 0 and value 1, OTHER ordinal 6 and
         * value 7, and the adapter sends ANDROID as the text "2" rather than a number.
         */
        WEB(1),
        ANDROID(2),
        IOS(3),
        WEIXIN(4), // 微信
        QQ(5),
        WEIBO(6), // 微博
        OTHER(7); // 其他第三方

        private final int value;

        UserSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 用户状态
     */
    public enum UserStatus {
        NORMAL(1), // 正常
        DISABLE(2); // 停用

        private final int value;

        UserStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 用户语言
     */
    public enum LocalLang {
        /**
         * Tags are lowercase with a hyphen, so the name ZH_CN turns into "zh-cn" only by changing
         * both its case and its underscore.
         */
        ZH_CN("zh-cn"),
        EN_US("en-us");

        private final String value;

        LocalLang(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 客户端操作系统
     */
    public enum OperateSystem {
        ANDROID("android"),
        IOS("ios");

        private final String value;

        OperateSystem(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 消息类型
     */
    public enum MessageType {
        /**
         * NOTIFY 1 and ALARM 2 use the same codes as NOTICE and ALARM in NotifyType; this enum
         * adds 3 and 4.
         */
        NOTIFY(1), // 通知
        ALARM(2), // 告警
        BROADCAST(3), // 广播
        P2P(4); // 点对点

        private final int value;

        MessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 消息提醒方式
     */
    public enum MessageInformType {
        APP_PUSH(1),
        SMS(2),
        EMAIL(3);

        private final int value;

        MessageInformType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 分享方式
     */
    public enum ShareMode {
        /**
         * Modes are sent as lowercase text, e.g. QRCODE as "qrcode".
         */
        APP("app"), // 账号或用户 id
        QRCODE("qrcode"), // 二维码
        EMAIL("email"); // 邮件

        private final String value;

        ShareMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 分享状态
     */
    public enum ShareStatus {
        /**
         * Each state is sent as the lowercase form of its name, e.g. OVERTIME as "overtime".
         */
        PENDING("pending"),
        ACCEPT("accept"),
        DENY("deny"),
        CANCEL("cancel"),
        OVERTIME("overtime");

        private final String value;

        ShareStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 设备订阅角色
     */
    public enum DeviceSubscribeRole {
        /**
         * Codes start at 0, so each value equals its ordinal, ADMIN 0 and USER 1; inserting a
         * constant before USER would break that match but not the sent value.
         */
        ADMIN(0), // 管理者
        USER(1); // 普通用户

        private final int value;

        DeviceSubscribeRole(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 设备订阅来源
     */
    public enum SubscribeSource {
        /**
         * Starting at 0 with UNKNOWN, value and ordinal agree for all five constants, SHARE being
         * 4 both ways.
         */
        UNKNOWN(0),
        INNER_NET_SCAN(1), // 局域网扫描
        OUTER_NET_SCAN(2), // 外网扫描
        QRCODE(3), // 二维码
        SHARE(4); // 分享

        private final int value;

        SubscribeSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 数据端点类型
     */
    public enum DataPointType {
        /**
         * Type codes run 1 to 9 in declaration order, one above the ordinal, with U_SHORT and
         * U_INT after BYTE_ARRAY as 8 and 9.
         */
        BOOLEAN(1),
        BYTE(2),
        SHORT(3),
        INT(4),
        FLOAT(5),
        STRING(6),
        BYTE_ARRAY(7),
        U_SHORT(8),
        U_INT(9);

        private final int value;

        DataPointType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 创建者类型
     */
    public enum CreatorType {
        /**
         * CreatorType and OwnerType use the same codes, USER 1 and CORP 2, but are separate types,
         * so one cannot be passed where the other is expected.
         */
        USER(1),
        CORP(2);

        private final int value;

        CreatorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 数据端点来源；XLinkDataPointManager 保存的是序号，UNKNOWN 须排第一
     */
    public enum DataPointSource {
        /**
         * Here value and ordinal coincide, UNKNOWN 0, DEVICE 1, VIRTUAL 2, so a stored ordinal
         * reads back as the same code; a constant added in the middle would shift every later
         * ordinal.
         */
        UNKNOWN(0),
        DEVICE(1), // 设备上报
        VIRTUAL(2); // 云端计算

        private final int value;

        DataPointSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 文件所有者类型
     */
    public enum OwnerType {
        USER(1),
        CORP(2);

        private final int value;

        OwnerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 消息通知类型
     */
    public enum NotifyType {
        NOTICE(1),
        ALARM(2);

        private final int value;

        NotifyType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 广播消息类型
     */
    public enum BroadcastMessageType {
        NOTICE(1),
        MESSAGE(2);

        private final int value;

        BroadcastMessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 广播点击动作
     */
    public enum BroadcastActionType {
        /**
         * Click actions are coded 1 to 3 in declaration order.
         */
        OPEN_APP(1),
        OPEN_URL(2),
        COMMAND(3);

        private final int value;

        BroadcastActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Oauth 版本
     */
    public enum OauthVersion {
        /**
         * The single version is sent as the text "1.0", not as a number.
         */
        V1_0("1.0");

        private final String value;

        OauthVersion(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 家庭类型
     */
    public enum HomeType {
        NORMAL(1);

        private final int value;

        HomeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 家庭角色；应用以 getValue() == 1 判断管理权限
     */
    public enum HomeUserType {
        /**
         * Codes rise as rights fall, SUPER_ADMIN 1 to VISITOR 4, so a getValue() == 1 test holds
         * for SUPER_ADMIN alone.
         */
        SUPER_ADMIN(1), // 创建者
        ADMIN(2),
        USER(3),
        VISITOR(4);

        private final int value;

        HomeUserType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 邀请状态
     */
    public enum InvitationStatus {
        /**
         * Starting at 0, each value equals its ordinal through INVALID at 5.
         */
        PENDING(0),
        ACCEPT(1),
        DENY(2),
        EXPIRE(3),
        CANCEL(4),
        INVALID(5);

        private final int value;

        InvitationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 家庭消息类型
     */
    public enum InboxMessageType {
        /**
         * Codes start at 0 with ALARM, while NotifyType codes its ALARM as 2, so the two enums'
         * numbers are not interchangeable.
         */
        ALARM(0), // 报警
        DANGER(1), // 危险
        SYSTEM(2), // 系统
        NOTICE(3); // 通知

        private final int value;

        InboxMessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 家庭消息创建者类型
     */
    public enum MessageCreatorType {
        USER(1),
        DEVICE(2);

        private final int value;

        MessageCreatorType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 邀请方式
     */
    public enum InvitationType {
        ACCOUNT(1), // 手机/邮箱
        USER_ID(2);

        private final int value;

        InvitationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 插件 token 的角色，决定 role id 的含义
     */
    public enum PluginRole {
        /**
         * Codes 1 to 4 follow declaration order, MEMBER 1 up to DEALER 4.
         */
        MEMBER(1),
        USER(2),
        DEVICE(3),
        DEALER(4);

        private final int value;

        PluginRole(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 统计粒度
     */
    public enum StatisticFineness {
        /**
         * Codes grow with the span, HOUR 1 up to MONTH 4.
         */
        HOUR(1),
        DAY(2),
        WEEK(3),
        MONTH(4);

        private final int value;

        StatisticFineness(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 统计方式
     */
    public enum StatisticMode {
        MAX(1),
        MIN(2),
        AVG(3),
        SUM(4);

        private final int value;

        StatisticMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 推送消息点击后行为
     */
    public enum PushMessageOpenType {
        /**
         * Both push enums send their names unchanged in uppercase, so name() equals getValue() for
         * every constant, and NONE has the same text in each.
         */
        APPLICATION("APPLICATION"),
        ACTIVITY("ACTIVITY"),
        URL("URL"),
        NONE("NONE");

        private final String value;

        PushMessageOpenType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 推送通知提醒方式
     */
    public enum PushMessageNotifyType {
        VIBRATE("VIBRATE"),
        SOUND("SOUND"),
        BOTH("BOTH"),
        NONE("NONE");

        private final String value;

        PushMessageNotifyType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
