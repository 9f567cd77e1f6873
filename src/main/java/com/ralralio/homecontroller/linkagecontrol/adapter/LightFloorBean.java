/*
 * Describes one zone for the lighting-link screens: its id, its name, whether it is selected, and
 * lists of room ids, device ids and Device objects. The three lists start empty and have no
 * setters. Callers fill them by adding to the live lists that the getters return.
 */
package com.ralralio.homecontroller.linkagecontrol.adapter;

import com.ralralio.homecontroller.manager.Device;

import java.util.ArrayList;

public class LightFloorBean {

    /**
     * Drives the highlighted styling in LightFloorAdapter; a new zone starts unselected.
     */
    private boolean isChoose = false;

    //区域id
    private String zoneId;
    //区域名
    private String zoneName;

    //该区域下的房间
    private ArrayList<String> roomIds = new ArrayList<>();

    //该区域下的所有设备
    private ArrayList<Integer> deviceIds = new ArrayList<>();

    //该区域下所有的设备
    private ArrayList<Device> deviceList = new ArrayList<>();

    public ArrayList<Integer> getDeviceIds() {
        return deviceIds;
    }

    public ArrayList<Device> getDeviceList() {
        return deviceList;
    }

    public ArrayList<String> getRoomIds() {
        return roomIds;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
