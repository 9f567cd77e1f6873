/*
 * Reads and writes long, int and boolean values in one private preferences file of the running
 * application, reached again through BaseApplication on every call. The single instance comes from
 * a holder class.
 */
package cn.zennelin.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zennelin.base.main.BaseApplication;

/**
 * 本地存储: the library's own preferences file
 */
public class SPUtils {

    private static final String SP_NAME = "zennelin_base";

    public static SPUtils getInstance() {
        return SingleHolder.instance;
    }

    private SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply() writes to disk in the background, while the new value is readable from the
        // preferences at once.
        sp().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * false when the key was never stored
     */
    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    private SPUtils() {
    }

    public static class SingleHolder {
        private static final SPUtils instance = new SPUtils();
    }
}
