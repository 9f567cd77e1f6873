/*
 * Mutable holder for simulated device state, read by the demo adapter. One constructor builds
 * single-switch thermostat values: switch, mode, fan speed and temperature. The other builds four
 * independent switch values. Whichever fields a constructor does not set keep their defaults. The
 * demo adapter reads only the switch value and the temperature.
 */
package com.ralralio.homecontroller.linkagecontrol.adapter;

public class DemoDataBean {

    /**
     * Every field starts at 0 except hotStyle, so a bean built by either constructor reports 0 for
     * each value it was not given.
     */
    private int deviceId = 0;
    private int switchVale = 0;
    private int speed = 0;
    private int sleep = 0;
    private int switchVale1 = 0;
    private int switchVale2 = 0;
    private int switchVale3 = 0;
    private int switchVale4 = 0;

    private int mode = 0;
    /**
     * Defaults to 2 rather than 0, and neither constructor changes it; only setHotStyle does.
     */
    private int hotStyle = 2;
    private float temperature = 0;
    private float temperature2 = 0;

    /**
     * Thermostat-style bean: the four single switches stay 0, and sleep and temperature2 stay 0.
     */
    public DemoDataBean(int deviceId, int switchVale, int mode, int speed, float temperature) {
        this.deviceId = deviceId;
        this.switchVale = switchVale;
        this.temperature = temperature;
        this.mode = mode;
        this.speed = speed;
    }

    /**
     * Multi-switch bean: switchVale, mode, speed and temperature keep their defaults of 0.
     */
    public DemoDataBean(int deviceId, int switchVale1, int switchVale2, int switchVale3, int switchVale4) {
        this.deviceId = deviceId;
        this.switchVale1 = switchVale1;
        this.switchVale2 = switchVale2;
        this.switchVale3 = switchVale3;
        this.switchVale4 = switchVale4;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getHotStyle() {
        return hotStyle;
    }

    public int getMode() {
        return mode;
    }

    public int getSleep() {
        return sleep;
    }

    public int getSpeed() {
        return speed;
    }

    public int getSwitchVale() {
        return switchVale;
    }

    public int getSwitchVale1() {
        return switchVale1;
    }

    public int getSwitchVale2() {
        return switchVale2;
    }

    public int getSwitchVale3() {
        return switchVale3;
    }

    public int getSwitchVale4() {
        return switchVale4;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getTemperature2() {
        return temperature2;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setHotStyle(int hotStyle) {
        this.hotStyle = hotStyle;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setSwitchVale(int switchVale) {
        this.switchVale = switchVale;
    }

    public void setSwitchVale1(int switchVale1) {
        this.switchVale1 = switchVale1;
    }

    public void setSwitchVale2(int switchVale2) {
        this.switchVale2 = switchVale2;
    }

    public void setSwitchVale3(int switchVale3) {
        this.switchVale3 = switchVale3;
    }

    public void setSwitchVale4(int switchVale4) {
        this.switchVale4 = switchVale4;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTemperature2(float temperature2) {
        this.temperature2 = temperature2;
    }

}
