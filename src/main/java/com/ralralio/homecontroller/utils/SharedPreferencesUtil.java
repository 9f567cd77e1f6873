/*
 * Process-wide wrapper over the private preferences file client_preferences. Its typed getters
 * take an optional trailing default, and each setter writes one key. A name map is stored as one
 * delimited string under namelist.
 */
package com.ralralio.homecontroller.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class SharedPreferencesUtil {



    private static final String PREFERENCE_NAME = "client_preferences";

    private SharedPreferences mSharedPreferences;
    private static SharedPreferencesUtil instance;

    private SharedPreferencesUtil(Context context) {
        // The application context is used so that the singleton does not keep the caller's context
        // alive.
        mSharedPreferences =context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context){
        if (instance == null){
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    /**
     * Only the first default is used; with none, a missing key reads as false.
     */
    public Boolean getBoolean(String key, Boolean... defaultValue) {
        if (defaultValue.length > 0)
            return mSharedPreferences.getBoolean(key, defaultValue[0]);
        else
            return mSharedPreferences.getBoolean(key,false);
    }

    public int getInt(String key, int... defaultValue) {
        if (defaultValue.length > 0)
            return mSharedPreferences.getInt(key, defaultValue[0]);
        else
            return mSharedPreferences.getInt(key,0);
    }

    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    /**
     * 获取所有名称
     */
    public HashMap<String, String> getNames() {
        HashMap<String, String> map = new HashMap<String, String>();
        String namelist = getString("namelist");
        // A missing namelist reads as an empty string through getString's default, which gives an
        // empty map.
        if (!namelist.equals("")) {
            String nameindex[] = namelist.split(";");
            for (String s : nameindex) {
                // Example: a-1;b-2; splits into a-1 and b-2, giving a=1 and b=2. A piece without a
                // dash is skipped, and a-b-c maps a to b.
                String[] name = s.split("-");
                if (name.length >= 2) {
                    map.put(name[0], name[1]);
                }
            }
        }
        return map;
    }

    public String getString(String key, String... defaultValue) {
        if (defaultValue.length > 0)
            return mSharedPreferences.getString(key, defaultValue[0]);
        else
            return mSharedPreferences.getString(key, "");
    }

    public boolean getisFirst() {
        // Reads true until setIsFirst stores a value.
        return mSharedPreferences.getBoolean("isFirst", true);
    }

    /**
     * 存储名称列表
     */
    public void putNames(HashMap<String, String> names) {
        StringBuilder namelist = new StringBuilder("");
        // A null or empty map stores an empty string, which getNames reads back as an empty map.
        if (names != null && names.size() > 0) {
            for (Map.Entry<String, String> entry : names.entrySet()) {
                namelist.append(entry.getKey() + "-" + entry.getValue() + ";");
            }
        }
        saveString("namelist", namelist.toString());
    }

    public void saveBoolean(String key, Boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveInteger(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        // commit writes synchronously and returns only after the write, unlike the apply calls in
        // the other setters.
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    public void saveString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void setIsFirst(boolean isFirst) {
        mSharedPreferences.edit().putBoolean("isFirst", isFirst).apply();
    }
}
