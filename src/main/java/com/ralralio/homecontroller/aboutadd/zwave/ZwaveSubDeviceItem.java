/*
 * Holds one Z-Wave sub-device row for a multi-item list adapter. It carries the device, an integer
 * result code with an optional error message, and an expanded flag. Callers set these after
 * construction.
 */
package com.ralralio.homecontroller.aboutadd.zwave;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.manager.Device;

public class ZwaveSubDeviceItem implements MultiItemEntity {

    private Device device;
    /**
     * Starts at 0 until setSubSuc stores a result code; isSubSuc returns this int as is, not a
     * boolean.
     */
    private int subSuc =  0;

    public Device getDevice() {
        return device;
    }

    public String getSubErrmsg() {
        return subErrmsg;
    }

    public void setSubErrmsg(String subErrmsg) {
        this.subErrmsg = subErrmsg;
    }

    private String subErrmsg;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    private boolean isExpand ;
    public ZwaveSubDeviceItem(Device device){
        this.device = device;
    }

    public int isSubSuc() {
        return subSuc;
    }

    public void setSubSuc(int subSuc) {
        this.subSuc = subSuc;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public int getItemType() {
        // Every instance reports the fixed type 2, so the adapter picks the same row layout for
        // all of these items.
        return 2;
    }
}
