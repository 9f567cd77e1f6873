/*
 * A plain holder for one temperature reading with an hours label and a key. Its max/min fields
 * start at -1 and change only through their setters; nothing in the class computes them.
 */
package com.ralralio.homecontroller.devicemanage.bean;

public class MixedWaterDataBean {
    private String hours;
    private String key;
    private float temperature;
    private float maxFirst_value = -1;
    private float minFirst_value = -1;

    /**
     * key stays null, and max and min stay at -1, until their setters are called.
     */
    public MixedWaterDataBean(String hours, float temperature) {
        this.hours = hours;
        this.temperature = temperature;
    }

    public String getHours() {
        return hours;
    }

    public String getKey() {
        return key;
    }

    public float getMaxFirst_value() {
        return maxFirst_value;
    }

    public float getMinFirst_value() {
        return minFirst_value;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMaxFirst_value(float maxFirst_value) {
        this.maxFirst_value = maxFirst_value;
    }

    public void setMinFirst_value(float minFirst_value) {
        this.minFirst_value = minFirst_value;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
