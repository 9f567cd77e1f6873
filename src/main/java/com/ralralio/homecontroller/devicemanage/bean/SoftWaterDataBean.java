/*
 * Holds the snapshots for one day, week or month of history and derives one display value from
 * data-point key "39". The period fields are fixed at construction. Callers fill the list from
 * getRawData before the first getValue call, which computes and caches the result. getShowDate
 * builds the period label from dataType.
 */
package com.ralralio.homecontroller.devicemanage.bean;

import android.text.TextUtils;

import cn.aldevia.restful.api.app.DeviceApi;

import com.ralralio.homecontroller.devicemanage.adapter.SmithHistoryAdapter;

import java.util.ArrayList;
import java.util.Map;

public class SoftWaterDataBean {
    private int month = 0;
    private int week = 0;
    private int day = 0;
    private int year = 0;
    private int dataType = 0;
    private String key;
    /**
     * Starts at -1 to mark the value as not yet computed, and getValue recomputes only while it is
     * negative.
     */
    private float maxFirst_value = -1;
    private ArrayList<DeviceApi.DeviceSnapshotResponse.Snapshot> RawData = new ArrayList<>();

    public SoftWaterDataBean(int dataType, int year, int month, int week, int day, String key) {
        this.dataType = dataType;
        this.year = year;
        this.month = month;
        this.week = week;
        this.day = day;
        this.key = key;
    }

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

    public String getShowDate() {
        if (dataType == SmithHistoryAdapter.DATATYPE_DAY) {
            return day + "日";
        } else if (dataType == SmithHistoryAdapter.DATATYPE_WEEK) {
            String week_num = "";
            // Weeks 1 to 5 map to a numeral character. Any other week leaves the numeral empty, so
            // the label has nothing between its prefix and suffix.
            if (week == 1) {
                week_num = "一";
            } else if (week == 2) {
                week_num = "二";
            } else if (week == 3) {
                week_num = "三";
            } else if (week == 4) {
                week_num = "四";
            } else if (week == 5) {
                week_num = "五";
            }
            return "第" + week_num + "周";
        } else if (dataType == SmithHistoryAdapter.DATATYPE_MONTH) {
            return month + "月";
        }
        return "";
    }

    /**
     * Day view takes the largest reading, the other views sum the readings.
     */
    public float getValue() {
        // Once the value has been computed, snapshots added to RawData afterwards are ignored,
        // because the cache is no longer negative.
        if (maxFirst_value < 0) {
            maxFirst_value = 0;
            for (DeviceApi.DeviceSnapshotResponse.Snapshot snapshot : RawData) {
                Map<String, String> dataPoints = snapshot.dataPoints;
                for (String key : dataPoints.keySet()) {
                    String value = dataPoints.get(key);
                    // Missing or empty values are skipped, and a non-numeric one makes
                    // Float.parseFloat throw. Readings 2.5 and 4.0 give 4.0 for a day and 6.5
                    // otherwise. Because the day maximum starts at 0, a day with only negative
                    // readings reports 0.
                    if (key.equals("39") && !TextUtils.isEmpty(value)) {
                        float add = Float.parseFloat(value);
                        if (dataType == SmithHistoryAdapter.DATATYPE_DAY) {
                            if (add > maxFirst_value) {
                                maxFirst_value = add;
                            }
                        } else {
                            maxFirst_value += add;
                        }
                    }
                }
            }
        }
        return maxFirst_value;
    }

    public int getYear() {
        return year;
    }
}
