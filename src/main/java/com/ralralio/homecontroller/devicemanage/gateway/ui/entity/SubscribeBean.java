/*
 * Pairs a Device with an int state: the one-argument constructor starts the state at -1, the
 * two-argument one takes it as given, and setState changes it afterward.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.entity;

import com.ralralio.homecontroller.manager.Device;

public class SubscribeBean {
    private Device device;
    private int state;

    public SubscribeBean(Device device) {
        this.device = device;
        state = -1;
    }

    public Device getDevice() {
        return device;
    }

    public int getState() {
        return state;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setState(int state) {
        this.state = state;
    }

    public SubscribeBean(Device device, int state) {
        this.device = device;
        this.state = state;
    }
}
