/*
 * Holds the snapshots for one period (day, week or month) and computes, for one data point, the
 * spread between its largest and smallest readings. Callers add snapshots to the list from
 * getRawData and then call getValue with a point index or a code string. The result stays in the
 * max/min fields under cachedCode, so repeated calls for the same point skip the scan. getShowDate
 * builds the period label from dataType.
 */
package com.ralralio.homecontroller.devicemanage.bean;

import android.text.TextUtils;

import cn.aldevia.restful.api.app.DeviceApi;

import com.ralralio.homecontroller.devicemanage.adapter.SmithHistoryAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class CircuitBreakerDataBean {
    private int dataType;
    private int year;
    private int month;
    private int week;
    private int day;
    private String key;
    /**
     * -1 marks "not computed". The getValue methods scan while either field is negative or the
     * requested point differs from cachedCode, and otherwise return the cached result.
     */
    private float maxFirst_value = -1;// 最大值
    private float minFirst_value = -1;// 最小值
    private String cachedCode;
    /**
     * Starts empty, and getRawData returns this same list. Snapshots added after a getValue call
     * are not counted until a different code clears the cache.
     */
    private ArrayList<DeviceApi.DeviceSnapshotResponse.Snapshot> RawData = new ArrayList<>();

    public int getDataType() {
        return dataType;
    }

    /**
     * Resets the cache, so this method always rescans. It writes the same fields getValue reads
     * and clears cachedCode, so the next getValue call rescans.
     */
    public float getInitValue(String dataId) {
        maxFirst_value = -1;
        minFirst_value = -1;
        cachedCode = null;
        // The resets above make this condition hold on every call.
        if (maxFirst_value < 0 || minFirst_value < 0) {
            // Max starts at 0, so a reading raises it only when it is above 0.
            maxFirst_value = 0;

            for (DeviceApi.DeviceSnapshotResponse.Snapshot data : RawData) {
                Map<String, String> dataPoints = data.dataPoints;
                Set<String> strings = dataPoints.keySet();
                for (String key : strings) {
                    String value = dataPoints.get(key);
                    // Empty values are skipped. Non-numeric text throws NumberFormatException out
                    // of the method.
                    if (key.equals(dataId) && !TextUtils.isEmpty(value)) {
                        float floatValues = Float.parseFloat(value);
                        if (floatValues > maxFirst_value) {
                            maxFirst_value = floatValues;
                        }
                        // The first reading seeds min, because -1 means unset. For readings 12.5,
                        // 10 and 15 the max is 15, the min is 10, and the result is 5.
                        if (minFirst_value < 0) {
                            minFirst_value = floatValues;
                        }
                        if (floatValues < minFirst_value) {
                            minFirst_value = floatValues;
                        }
                    }
                }
            }

            // When no reading matched, min is still -1. It is set to 0 here, so the result is 0.
            if (minFirst_value < 0) {
                minFirst_value = 0;
            }
        }

        return maxFirst_value - minFirst_value;
    }

    public String getKey() {
        return key;
    }

    public int getMonth() {
        return month;
    }

    public ArrayList<DeviceApi.DeviceSnapshotResponse.Snapshot> getRawData() {
        return RawData;
    }

    public String getShowDate() {
        // A week outside 1–5 gives an empty ordinal and the label 第周. An unknown dataType gives an
        // empty string.
        if (dataType == SmithHistoryAdapter.DATATYPE_DAY) {
            return day + "日";
        } else if (dataType == SmithHistoryAdapter.DATATYPE_WEEK) {
            String value = "";
            if (week == 1) {
                value = "一";
            } else if (week == 2) {
                value = "二";
            } else if (week == 3) {
                value = "三";
            } else if (week == 4) {
                value = "四";
            } else if (week == 5) {
                value = "五";
            }
            return "第" + value + "周";
        } else if (dataType == SmithHistoryAdapter.DATATYPE_MONTH) {
            return month + "月";
        }
        return "";
    }



    public float getValue(int index) {
        // The point code is index * 10 + 3. For example, index 2 gives code 23, which is compared
        // as the string "23" against snapshot keys.
        int code = index * 10 + 3;
        // A new code clears both fields. That forces the scan below and records which point the
        // fields now describe.
        if (cachedCode == null || !cachedCode.equals("" + code)) {
            maxFirst_value = -1;
            minFirst_value = -1;
            cachedCode = "" + code;
        }
        // After a scan, both fields are 0 or more because of the clamps, so later calls for the
        // same code return the cached spread.
        if (maxFirst_value < 0 || minFirst_value < 0) {
            maxFirst_value = 0;
            for (DeviceApi.DeviceSnapshotResponse.Snapshot data : RawData) {
                Map<String, String> dataPoints = data.dataPoints;
                Set<String> strings = dataPoints.keySet();
                for (String key : strings) {
                    String value = dataPoints.get(key);
                    if (key.equals("" + code)) {
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                        float floatValue = Float.parseFloat(value);
                        if (floatValue > maxFirst_value) {
                            maxFirst_value = floatValue;
                        }
                        if (minFirst_value < 0) {
                            minFirst_value = floatValue;
                        }
                        if (floatValue < minFirst_value) {
                            minFirst_value = floatValue;
                        }

                    }
                }
            }

            if (minFirst_value < 0) {
                minFirst_value = 0;
            }
        }

        return maxFirst_value - minFirst_value;
    }

    public int getYear() {
        return year;
    }

    /**
     * Shares the cache with getValue(int). For example, getValue(1) stores "13", so a following
     * getValue("13") returns the stored result without scanning.
     */
    public float getValue(String code) {
        if (cachedCode == null || !cachedCode.equals(code)) {
            maxFirst_value = -1;
            minFirst_value = -1;
            cachedCode = code;
        }
        if (maxFirst_value < 0 || minFirst_value < 0) {
            maxFirst_value = 0;
            for (DeviceApi.DeviceSnapshotResponse.Snapshot data : RawData) {
                Map<String, String> dataPoints = data.dataPoints;
                Set<String> strings = dataPoints.keySet();
                for (String key : strings) {
                    String value = dataPoints.get(key);
                    if (key.equals(code)) {
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                        float floatValue = Float.parseFloat(value);
                        if (floatValue > maxFirst_value) {
                            maxFirst_value = floatValue;
                        }
                        if (minFirst_value < 0) {
                            minFirst_value = floatValue;
                        }
                        if (floatValue < minFirst_value) {
                            minFirst_value = floatValue;
                        }
                    }
                }
            }

            // With no matching reading, the result is max 0 minus min 0.
            if (minFirst_value < 0) {
                minFirst_value = 0;
            }
        }

        return maxFirst_value - minFirst_value;
    }

    /**
     * key is stored only so getKey can return it; the value calculations do not use it.
     */
    public CircuitBreakerDataBean(int dataType, int year, int month, int week, int day, String key) {
        this.dataType = dataType;
        this.year = year;
        this.month = month;
        this.week = week;
        this.day = day;
        this.key = key;
    }
}
