package com.ralralio.homecontroller.timingsetting.bean;

import java.io.Serializable;

/**
 * One weekday of a timer's repeat list: its display name (from R.array.week), whether it is
 * chosen, and its index in that array, which is the repeat value sent to the gateway.
 */
public class WeekBean implements Serializable {
    private String week;
    private boolean choose;
    private int index;

    public WeekBean(String week, boolean choose, int index) {
        this.week = week;
        this.choose = choose;
        this.index = index;
    }

    public String getWeek() {
        return week;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
