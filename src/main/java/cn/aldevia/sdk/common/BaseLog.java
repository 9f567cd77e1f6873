package cn.aldevia.sdk.common;

import cn.aldevia.sdk.common.json.JSONObject;

/**
 * Log settings of {@link XLog}.
 */
public class BaseLog {

    public static class Config {
        /**
         * Lowest android.util.Log priority written (Log.VERBOSE to Log.ERROR).
         */
        private int mLogLevel = android.util.Log.DEBUG;

        public int getLogLevel() {
            return mLogLevel;
        }

        public JSONObject toJsonObj() {
            return new JsonBuilder().put("logLevel", mLogLevel).toJsonObj();
        }
    }
}
