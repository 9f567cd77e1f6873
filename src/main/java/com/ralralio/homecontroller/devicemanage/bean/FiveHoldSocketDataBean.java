/*
 * Holds the snapshots for one period and returns the spread between the largest and smallest
 * readings of data point "30" across them. The scan runs on the first getValue call and is kept in
 * the max/min fields. Callers add snapshots to the list from getRawData before reading.
 * getShowDate formats the period label from dataType.
 */
package com.ralralio.homecontroller.devicemanage.bean;

import android.text.TextUtils;

import cn.aldevia.restful.api.app.DeviceApi;

import com.ralralio.homecontroller.devicemanage.adapter.SmithHistoryAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class FiveHoldSocketDataBean {
    private int dataType;
    private int year;
    private int month;
    private int week;
    private int day;
    private String key;
    private float maxFirst_value = -1;// 最大值
    private float minFirst_value = -1;// 最小值
    private ArrayList<DeviceApi.DeviceSnapshotResponse.Snapshot> RawData = new ArrayList<>();

    public int getDataType() {
        return dataType;
    }

    public float getValue() {
        // After a scan, both fields are 0 or more, so later calls return the cached spread even if
        // more snapshots were added.
        if (maxFirst_value < 0 || minFirst_value < 0) {
            // Max starts at 0, so a reading raises it only when it is above 0.
            maxFirst_value = 0;
            for (DeviceApi.DeviceSnapshotResponse.Snapshot data : RawData) {
                Map<String, String> dataPoints = data.dataPoints;
                Set<String> strings = dataPoints.keySet();
                for (String key : strings) {
                    String value = dataPoints.get(key);
                    // Only data point "30" is counted; other keys are ignored.
                    if (key.equals("30")) {
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                        // Empty values are skipped above. Non-numeric text throws
                        // NumberFormatException.
                        float floatValues = Float.parseFloat(value);
                        if (floatValues > maxFirst_value) {
                            maxFirst_value = floatValues;
                        }
                        // The first reading seeds min. For readings 1.2, 4.0 and 2.5 the result is
                        // 4.0 - 1.2 = 2.8.
                        if (minFirst_value < 0) {
                            minFirst_value = floatValues;
                        }
                        if (floatValues < minFirst_value) {
                            minFirst_value = floatValues;
                        }

                    }
                }
            }

            // When no reading matched, min becomes 0 and the result is 0.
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
        if (dataType == SmithHistoryAdapter.DATATYPE_DAY) {
            return day + "日";
        } else if (dataType == SmithHistoryAdapter.DATATYPE_WEEK) {
            // Weeks 1–6 get an ordinal. Any other week gives the label 第周.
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


    public int getYear() {
        return year;
    }

    public FiveHoldSocketDataBean(int dataType, int year, int month, int week, int day, String key) {
        this.dataType = dataType;
        this.year = year;
        this.month = month;
        this.week = week;
        this.day = day;
        this.key = key;

    }
}
