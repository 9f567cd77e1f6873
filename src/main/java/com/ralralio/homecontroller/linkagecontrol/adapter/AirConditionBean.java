/*
 * Row model for the sectioned thermostat lists. A header row carries only its label. An item row
 * also holds a device and a list of room ids, both set through setters after construction.
 */
package com.ralralio.homecontroller.linkagecontrol.adapter;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ralralio.homecontroller.manager.Device;

import java.util.ArrayList;

public class AirConditionBean extends SectionEntity<String> {

    /**
     * Null until setDevice is called; both air-conditioning adapters dereference it when binding
     * an item row, so it must be set before the row is shown.
     */
    private Device device;
    private ArrayList<String> roomids;

    public AirConditionBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public Device getDevice() {
        return device;
    }

    public ArrayList<String> getRoomids() {
        return roomids;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setRoomids(ArrayList<String> roomids) {
        this.roomids = roomids;
    }

    public AirConditionBean(String header) {
        super(header);
    }
}
