/*
 * Holds the snapshots for one period and the same period label as CircuitBreakerDataBean. It
 * caches the max-minus-min spread for each point index in a map, so several points can be read
 * without rescanning. getValue maps an index to point code 10 * index + 3, scans the snapshots
 * once for that code, stores the result, and returns the stored value after that.
 */
package com.ralralio.homecontroller.devicemanage.bean;

import android.text.TextUtils;

import cn.aldevia.restful.api.app.DeviceApi;

import com.ralralio.homecontroller.devicemanage.adapter.SmithHistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CircuitBreakerDataBean2 {
    private int dataType;
    private int year;
    private int month;
    private int week;
    private int day;
    private String key;
    private ArrayList<DeviceApi.DeviceSnapshotResponse.Snapshot> RawData = new ArrayList<>();

    /**
     * Maps point index to its spread. It is created in the constructor and is never cleared, so
     * snapshots added after a read do not change that index's result.
     */
    private HashMap<Integer, Float> deviceData;

    public int getDataType() {
        return dataType;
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

    /**
     * Accepts weeks 1–6. Any other week gives the label 第周.
     */
    public String getShowDate() {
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
            } else if (week == 6) {
                value = "六";
            }
            return "第" + value + "周";
        } else if (dataType == SmithHistoryAdapter.DATATYPE_MONTH) {
            return month + "月";
        }
        return "";
    }



    public float getValue(Integer index) {
        // A null index finds no entry and then throws NullPointerException when it is unboxed to
        // build the code.
        Float aFloat = deviceData.get(index);
        if (aFloat == null) {
            // These are locals, so each index is scanned separately and cannot affect another
            // index's result.
            float maxFirstValue = 0;// 最大值
            float minFirstValue = -1;// 最小值
            int code = 10 * index + 3;
            for (DeviceApi.DeviceSnapshotResponse.Snapshot data : RawData) {
                Map<String, String> dataPoints = data.dataPoints;
                Set<String> strings = dataPoints.keySet();
                for (String key : strings) {
                    String value = dataPoints.get(key);
                    if (key.equals("" + code)) {
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                        // Non-numeric text throws NumberFormatException, and nothing is cached for
                        // that index.
                        float floatValue = Float.parseFloat(value);
                        if (floatValue > maxFirstValue) {
                            maxFirstValue = floatValue;
                        }
                        // The first reading seeds min. For code 13 with readings 3 and 7.5, the
                        // spread is 4.5, cached under index 1.
                        if (minFirstValue < 0) {
                            minFirstValue = floatValue;
                        }
                        if (floatValue < minFirstValue) {
                            minFirstValue = floatValue;
                        }

                    }
                }
            }

            // With no matching reading, the result is 0, and that 0 is cached too.
            if (minFirstValue < 0) {
                minFirstValue = 0;
            }
            float result = maxFirstValue - minFirstValue;
            deviceData.put(index, result);
            return result;
        }
        return aFloat;
    }

    public int getYear() {
        return year;
    }

    public CircuitBreakerDataBean2(int dataType, int year, int month, int week, int day, String key) {
        this.dataType = dataType;
        this.year = year;
        this.month = month;
        this.week = week;
        this.day = day;
        this.key = key;
        deviceData = new HashMap<>(11);
    }
}
