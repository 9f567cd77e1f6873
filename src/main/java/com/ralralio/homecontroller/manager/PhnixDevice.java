/*
 * Plain holder for one device's text fields (code, name, nickname, type and online flag), each
 * with a getter and setter. Its device code is the key PhnixDeviceManager uses when a Device is
 * added or removed without an explicit code.
 */
package com.ralralio.homecontroller.manager;

@Deprecated
public class PhnixDevice {
    /**
     * Kept as a string; nothing here turns it into a boolean.
     */
    private String is_online;
    private String device_code;
    private String device_name;
    private String device_nick_name;
    private String device_type;

    public String getDevice_code() {
        return device_code;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_nick_name() {
        return device_nick_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getIs_online() {
        return is_online;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_nick_name(String device_nick_name) {
        this.device_nick_name = device_nick_name;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setIs_online(String is_online) {
        this.is_online = is_online;
    }
}
