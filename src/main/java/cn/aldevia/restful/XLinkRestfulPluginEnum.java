package cn.aldevia.restful;

/**
 * The enums of the plugin APIs. PluginEnumJsonAdapter reads and writes each constant as the
 * number its getValue() returns.
 */
public class XLinkRestfulPluginEnum {

    /**
     * 意见反馈处理状态
     */
    public enum ProcessedStatus {
        UNTREATED(0), // 未处理
        TREATED(1); // 已处理

        private final int value;

        ProcessedStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 反馈记录的身份来源
     */
    public enum IdentitySource {
        USER(1), // 用户
        DEALER(2); // 经销商

        private final int value;

        IdentitySource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
