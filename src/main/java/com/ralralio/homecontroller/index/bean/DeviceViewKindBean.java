/*
 * A list row pairing a display name with a list of devices. getItemType returns the mutable type
 * field, 3 by default, which a multi-type adapter uses to choose the row layout.
 */
package com.ralralio.homecontroller.index.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.manager.Device;

import java.util.List;

public class DeviceViewKindBean implements MultiItemEntity {
    /**
     * 本行显示的文字名称
     */
    private String name;

    /**
     * Public and returned as is by getDataList, so callers share the same list.
     */
    public List<Device> dataList;
    /**
     * 类型
     */
    public int type = 3;

    public DeviceViewKindBean(String name, List<Device> dataList) {
        this.name = name;
        this.dataList = dataList;
    }

    public List<Device> getDataList() {
        return dataList;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
