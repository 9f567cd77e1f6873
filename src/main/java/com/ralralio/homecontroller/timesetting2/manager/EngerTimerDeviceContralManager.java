/*
 * Builds a short status text for one device from its first data point and keeps shared, in-memory
 * timer state in a single instance. getDeviceMode is static and needs no instance. It reads single
 * digits that follow key letters in the point's text and turns them into localized open/close,
 * sleep and chushi labels. The instance holds a list of time-setting sections, the current section
 * and a list of detail types. Screens read and replace these through plain accessors, with no
 * copying or locking.
 */
package com.ralralio.homecontroller.timesetting2.manager;

import android.content.Context;

import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EngerTimerDeviceContralManager {

    /**
     * Holder idiom: the JVM initializes INSTANCE when getInstance first touches this class, so the
     * single instance is created lazily without synchronization code.
     */
    public static class LazyHolder {
        private static final EngerTimerDeviceContralManager INSTANCE = new EngerTimerDeviceContralManager();

        private LazyHolder() {
        }
    }

    public static EngerTimerDeviceContralManager getInstance() {
        return EngerTimerDeviceContralManager.LazyHolder.INSTANCE;
    }

    private ArrayList<TimeSettingSection> deviceSectionList = new ArrayList<>();
    private TimeSettingSection currentTimeSettingSection;

    /**
     * Public and also swappable through setDevicedetailList, so callers may hold a reference that
     * a later set makes stale.
     */
    public ArrayList<Integer> devicedetailList = new ArrayList<>();

    public void addDevicedetail(Integer type) {
        devicedetailList.add(type);
    }

    /**
     * The Integer argument selects List.remove(Object), so this removes the first element equal to
     * type, not the element at that position; a missing value leaves the list unchanged.
     */
    public void removeDevicedetail(Integer type) {
        devicedetailList.remove(type);
    }

    public void cleardevicedetailList() {
        devicedetailList.clear();
    }

    public ArrayList<Integer> getDevicedetailList() {
        return devicedetailList;
    }

    public void setDevicedetailList(ArrayList<Integer> devicedetailList) {
        this.devicedetailList = devicedetailList;
    }

    /**
     * An empty list leaves every flag at -1, which yields only the close label; a null list throws
     * when iterator() is called.
     */
    public static String getDeviceMode(List<EventNotifyHelper.DataPoints> dataPoints, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        int temp_switch = -1;
        int temp_model1 = -1;
        int temp_model2 = -1;
        // Only the first data point is read
        Iterator<EventNotifyHelper.DataPoints> iterator = dataPoints.iterator();
        if (iterator.hasNext()) {
            EventNotifyHelper.DataPoints point = iterator.next();
            // Each value is the digit two characters after its key letter
            String stringvalue = point.value.toString();
            if (stringvalue.contains("A")) {
                int index = stringvalue.indexOf("A");
                // The first occurrence of the letter wins; for text containing "A:1" the digit at
                // index+2 is 1. A non-digit there throws NumberFormatException, and text ending
                // too soon throws StringIndexOutOfBoundsException.
                temp_switch = Integer.parseInt(stringvalue.substring(index + 2, index + 3));
            }
            if (stringvalue.contains("B")) {
                int index2 = stringvalue.indexOf("B");
                temp_model2 = Integer.parseInt(stringvalue.substring(index2 + 2, index2 + 3));
            }
            if (stringvalue.contains("G")) {
                int index3 = stringvalue.indexOf("G");
                temp_model1 = Integer.parseInt(stringvalue.substring(index3 + 2, index3 + 3));
            }
        }
        // Example: switch 1, G digit 1 and B digit 4 give open + "/" + sleep + "/" + chushi; any
        // switch digit of 0 or no A gives close.
        stringBuilder.append(context.getString(temp_switch > 0 ? R.string.open : R.string.close));
        if (temp_model1 > 0) {
            stringBuilder.append(new StringBuilder().
                    append("/").toString() + context.getString(R.string.device_control_sleep));
        }
        if (temp_model2 == 4) {
            stringBuilder.append(new StringBuilder().
                    append("/").toString() + context.getString(R.string.device_control_chushi));
        }
        return stringBuilder.toString();
    }

    /**
     * Resource ids of the open and close labels, exposed as instance fields for callers.
     */
    public int open = R.string.open;
    public int close = R.string.close;

    public void clearDviceSectionList() {
        deviceSectionList.clear();
    }

    public ArrayList<TimeSettingSection> getDeviceSectionList() {
        return deviceSectionList;
    }

    /**
     * Replaces the list reference rather than its contents, so references obtained earlier from
     * getDeviceSectionList no longer reflect later changes.
     */
    public void setDeviceSectionList(ArrayList<TimeSettingSection> deviceSectionList) {
        this.deviceSectionList = deviceSectionList;
    }

    public TimeSettingSection getCurrentTimeSettingSection() {
        return currentTimeSettingSection;
    }

    public void setCurrentTimeSettingSection(TimeSettingSection currentTimeSettingSection) {
        this.currentTimeSettingSection = currentTimeSettingSection;
    }
}
