/*
 * Carries an event code, an optional typed payload and a device id that stays -1 until setDeviceId
 * is called; the device id is the only field that can change after construction.
 */
package com.ralralio.homecontroller.baseeventbus;

public class BaseEventBusBean<T> {
    private int eventCode = -1;
    private int deviceId = -1;
    private T data;

    public BaseEventBusBean(int eventCode) {
        this.eventCode = eventCode;
    }

    public T getData() {
        return data;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public BaseEventBusBean(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }
}
