/*
 * Holds the snapshots for one period and lazily works out the max and min readings of two data
 * points, "31" and "32", in one pass. getMaxFirst_value runs the scan. The other three getters
 * call it while their own field is still negative, then set a point with no readings to 0. All
 * four fields start at -1, which means not computed.
 */
package com.ralralio.homecontroller.devicemanage.bean;

import cn.aldevia.restful.api.app.DeviceApi;

import com.ralralio.homecontroller.devicemanage.adapter.SmithHistoryAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class LightDataBean {
    private int dataType;
    private int year;
    private int month;
    private int week;
    private int day;
    private String key;
    private float maxFirst_value = -1;// 第一路极值
    private float minFirst_value = -1;// 第一路极值
    private float maxSecond_value = -1;// 第二路极值
    private float minSecond_value = -1;// 第二路极值


    private ArrayList<DeviceApi.DeviceSnapshotResponse.Snapshot> RawData = new ArrayList<>();

    public int getDataType() {
        return dataType;
    }

    public String getKey() {
        return key;
    }

    public float getMaxFirst_value() {
        // The scan runs only while maxFirst_value is negative. The clamp at the end leaves it at 0
        // or more, so later calls return the cached value.
        if (maxFirst_value < 0) {
            String code = "31";
            for (DeviceApi.DeviceSnapshotResponse.Snapshot data : RawData) {
                Map<String, String> dataPoints = data.dataPoints;
                Set<String> strings = dataPoints.keySet();
                for (String dataId : strings) {
//                    取出对应点的值
                    String value = dataPoints.get(dataId);
                    // Null and empty values are skipped for both points before the key is checked.
                    if (value == null || value.isEmpty()) {
                        continue;
                    }
                    if (dataId.equals(code)) {
                        // Empty values are skipped; non-numeric text throws
                        // NumberFormatException.
                        float floatValue = Float.parseFloat(value);
                        if (floatValue > maxFirst_value) {
                            maxFirst_value = floatValue;
                        }
                        // Only a negative value counts as unset, so a 0 reading holds as the minimum.
                        // Readings 0, 4, 2 give a min of 0.
                        if (minFirst_value < 0) {
                            minFirst_value = floatValue;
                        }
                        if (floatValue < minFirst_value) {
                            minFirst_value = floatValue;
                        }
                    } else if (dataId.equals("32")) {
                        // The second point is parsed and tracked like the first one, in the same
                        // pass. For snapshots {31:"5", 32:"2"} and {31:"8", 32:"6"}, the first
                        // point gets max 8 and min 5, and the second gets max 6 and min 2.
                        float floatValue = Float.parseFloat(value);
                        if (floatValue > maxSecond_value) {
                            maxSecond_value = floatValue;
                        }
                        if (minSecond_value < 0) {
                            minSecond_value = floatValue;
                        }
                        if (floatValue < minSecond_value) {
                            minSecond_value = floatValue;
                        }
                    }

                }
            }

            // With no "31" reading, max becomes 0, which also stops any later rescan.
            if (maxFirst_value < 0) {
                maxFirst_value = 0;
            }
        }
        return maxFirst_value;
    }

    public float getMaxSecond_value() {
        if (maxSecond_value < 0) {
            // Fills the second-point fields when the scan has not run yet. If it already ran, this
            // returns without scanning again, and a missing "32" stays at 0.
            getMaxFirst_value();
            if (maxSecond_value < 0) {
                maxSecond_value = 0;
            }
        }
        return maxSecond_value;
    }

    public float getMinFirst_value() {
        if (minFirst_value < 0) {
            // Uses the shared scan. A first point with no readings ends with min 0.
            getMaxFirst_value();
            if (minFirst_value < 0) {
                minFirst_value = 0;
            }
        }
        return minFirst_value;
    }

    public float getMinSecond_value() {
        if (minSecond_value < 0) {
            // Uses the shared scan. A second point with no readings ends with min 0.
            getMaxFirst_value();
            if (minSecond_value < 0) {
                minSecond_value = 0;
            }
        }
        return minSecond_value;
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
            // Weeks 1–5 get an ordinal. Any other week gives the label 第周.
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

    public int getYear() {
        return year;
    }

    public LightDataBean(int dataType, int year, int month, int week, int day, String key) {
        this.dataType = dataType;
        this.year = year;
        this.month = month;
        this.week = week;
        this.day = day;
        this.key = key;
    }
}
