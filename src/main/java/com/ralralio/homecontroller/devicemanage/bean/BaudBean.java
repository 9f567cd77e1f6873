/*
 * A plain holder that pairs a display string with an integer send value and a mutable chosen flag.
 * Each of the three fields has a setter, and nothing reacts when they change.
 */
package com.ralralio.homecontroller.devicemanage.bean;

public class BaudBean {
    /**
     * Read through isChoose and changed through setChoose. The constructor sets its starting
     * value.
     */
    private boolean isChoose;
    private int sendValue;
    private String value;

    public BaudBean(boolean isChoose, int sendValue, String value) {
        this.sendValue=sendValue;
        this.isChoose = isChoose;
        this.value=value;
    }

    public int getSendValue() {
        return sendValue;
    }

    public String getValue() {
        return value;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setSendValue(int sendValue) {
        this.sendValue = sendValue;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
