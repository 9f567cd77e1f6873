/*
 * Holds the snapshots that fall in one day, week or month of history and derives water totals from
 * them for display. The period fields and key are fixed at construction. Callers fill the list
 * returned by getRawData, then read the totals, which are computed from the snapshots' data points
 * on first read and cached in the fields. getShowDate labels the period according to dataType.
 */
package com.ralralio.homecontroller.devicemanage.bean;

import cn.aldevia.restful.api.app.DeviceApi;

import com.ralralio.homecontroller.devicemanage.adapter.SmithHistoryAdapter;

import java.util.ArrayList;
import java.util.Map;

public class SmithDataBean {
    private int month = 0;
    private int week = 0;
    private int day = 0;
    private int year = 0;
    private int dataType = 0;
    /**
     * The three totals start at -1, meaning not yet computed. Either getter recomputes all three
     * while the value it checks is negative, and a setter can store a value or reset one to -1 to
     * force a recount.
     */
    private int total_water = -1;
    private int purified_water = -1;
    private int waste_water = -1;
    private String key;
    private ArrayList<DeviceApi.DeviceSnapshotResponse.Snapshot> RawData = new ArrayList<>();

    public SmithDataBean(int dataType, int year, int month, int week, int day, String key) {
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

    public int getPurified_water() {
        if (purified_water < 0) {
            purified_water = 0;
            total_water = 0;
            waste_water = 0;
            // Sums the values under data-point keys "11" and "12" across every snapshot. For
            // example, snapshots {11:30, 12:10} and {11:5} give purified 35, waste 10 and total
            // 45. A non-numeric value makes Integer.parseInt throw NumberFormatException.
            for (DeviceApi.DeviceSnapshotResponse.Snapshot snapshot : RawData) {
                Map<String, String> dataPoints = snapshot.dataPoints;
                for (String key : dataPoints.keySet()) {
                    String value = dataPoints.get(key);
                    if (key.equals("11")) {
                        purified_water = purified_water + Integer.parseInt(value);
                    } else if (key.equals("12")) {
                        waste_water = waste_water + Integer.parseInt(value);
                    }
                }
            }
            // This getter clamps each part to zero before adding them, so the total it stores is
            // never negative.
            if (waste_water < 0) waste_water = 0;
            if (purified_water < 0) purified_water = 0;
            total_water = purified_water + waste_water;
        }
        return purified_water;
    }

    public ArrayList<DeviceApi.DeviceSnapshotResponse.Snapshot> getRawData() {
        return RawData;
    }

    public String getShowDate() {
        if (dataType == SmithHistoryAdapter.DATATYPE_DAY) {
            return day + "日";
        } else if (dataType == SmithHistoryAdapter.DATATYPE_WEEK) {
            // Single-digit months are zero-padded, so month 3 with week 2 gives "03-2".
            return (month < 10 ? "0" + month : month) + "-" + week;

        } else if (dataType == SmithHistoryAdapter.DATATYPE_MONTH) {
            return month + "月";
        }
        // Any dataType other than the three adapter constants gets an empty label.
        return "";
    }

    public int getTotal_water() {
        if (total_water < 0) {
            purified_water = 0;
            total_water = 0;
            waste_water = 0;
            for (DeviceApi.DeviceSnapshotResponse.Snapshot snapshot : RawData) {
                Map<String, String> dataPoints = snapshot.dataPoints;
                for (String key : dataPoints.keySet()) {
                    String value = dataPoints.get(key);
                    if (key.equals("11")) {
                        purified_water = purified_water + Integer.parseInt(value);
                    } else if (key.equals("12")) {
                        waste_water = waste_water + Integer.parseInt(value);
                    }
                }
            }
            // Unlike getPurified_water, only the sum is clamped here, so a negative purified or
            // waste value stays stored as computed.
            total_water = purified_water + waste_water;
            if (total_water < 0) total_water = 0;
        }
        return total_water;
    }

    public int getYear() {
        return year;
    }

    public void setPurified_water(int purified_water) {
        this.purified_water = purified_water;
    }

    public void setTotal_water(int total_water) {
        this.total_water = total_water;
    }

    public void setWaste_water(int waste_water) {
        this.waste_water = waste_water;
    }
}
