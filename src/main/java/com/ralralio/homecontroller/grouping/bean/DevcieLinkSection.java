/*
 * Wraps one Device as a level-1 row of a multi-type expandable list and carries choose and first
 * flags that callers set and read back. getItemType returns the public type field, which starts at
 * 2 and can be changed from outside.
 */
package com.ralralio.homecontroller.grouping.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.manager.Device;

public  class DevcieLinkSection extends AbstractExpandableItem implements MultiItemEntity {
    private Device device;
    private boolean isChoose = false;
    private boolean isShow = false;
    private boolean isFirst =false;
    /**
     * Public and mutable, so whoever builds the row can override the view type that getItemType
     * reports.
     */
    public int type = 2;


    public DevcieLinkSection(Device strings) {
        this.device = strings;
    }



    public boolean isChoose() {
        return isChoose;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    public void setShow(boolean show) {


    }

    public boolean isShow() {
        return isShow;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public int getItemType() {
        return type;
    }
    /**
     * Seven slots that each start at -2; getTempGroup returns this same array, so writes through
     * it change this row's own state.
     */
    private int[]  group_temp = new int[]{-2,-2,-2,-2,-2,-2,-2};

    public int[] getTempGroup() {
        return group_temp;
    }
}
