/*
 * One breaker's state plus a list of IBreakerDataUpdate listeners that are told of changes. The
 * name, room, switch, ampere and watt setters store the value and then call the matching method on
 * every registered listener in order. KWh, volt, warning and the exist flag are stored without
 * notifying. Listeners are added with setUpdates and removed singly or all at once with clearView.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import java.io.Serializable;
import java.util.ArrayList;

public class BrakerDeviceBean implements Serializable {
    private String deviceName;
    private String roomName;
    private int binary_switch;
    private float ampere;
    private float watt;
    private float KWh;
    private float Volt;
    private int warning;
    private int cfg_clear;
    private boolean isExist = false;
    /**
     * Duplicates are allowed, so a listener added twice is notified twice, and removeUpdates drops
     * only one occurrence.
     */
    private ArrayList<IBreakerDataUpdate> updates;
    private int position;

    /**
     * The position is fixed for the bean's lifetime, and the listener list starts empty.
     */
    public BrakerDeviceBean(int position) {
        this.position = position;
        this.updates = new ArrayList<>();
    }

    public void clearView() {
        this.updates.clear();
    }

    public float getAmpere() {
        return ampere;
    }

    public int getBinary_switch() {
        return binary_switch;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public float getKWh() {
        return KWh;
    }

    public int getPosition() {
        return position;
    }

    public String getRoomName() {
        return roomName;
    }

    public float getVolt() {
        return Volt;
    }

    public int getWarning() {
        return warning;
    }

    public float getWatt() {
        return watt;
    }

    public boolean isExist() {
        return isExist;
    }

    public void removeUpdates(IBreakerDataUpdate bs) {
        updates.remove(bs);
    }

    public void setAmpere(float ampere) {
        this.ampere = ampere;
        // A listener that adds or removes listeners on this bean during the callback makes the
        // for-each throw ConcurrentModificationException.
        for (IBreakerDataUpdate update : updates) {
            update.updateAmpere(ampere);
        }
    }

    public void setBinary_switch(int binary_switch) {
        this.binary_switch = binary_switch;
        for (IBreakerDataUpdate update : updates) {
            update.updateSwitch(binary_switch);
        }
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        for (IBreakerDataUpdate update : updates) {
            update.updateDeviceName(deviceName);
        }
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public void setKWh(float KWh) {
        this.KWh = KWh;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
        for (IBreakerDataUpdate update : updates) {
            update.updateRoomName(roomName);
        }
    }

    /**
     * Despite its name, this appends one listener and does not replace the list.
     */
    public void setUpdates(IBreakerDataUpdate updates) {
        this.updates.add(updates);
    }

    public void setVolt(float volt) {
        Volt = volt;
    }


    public void setWarning(int warning) {
        this.warning = warning;
    }

    public void setWatt(float watt) {
        this.watt = watt;
        for (IBreakerDataUpdate update : updates) {
            update.updateWatt(watt);
        }
    }

}
