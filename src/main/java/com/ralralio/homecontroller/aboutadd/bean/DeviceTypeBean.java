package com.ralralio.homecontroller.aboutadd.bean;

import java.util.ArrayList;

/**
 * One device category of the add-device screen: its name and the product ids listed under it.
 */
public class DeviceTypeBean {
    private String name;
    private ArrayList<DevicePIDBean> dataList;

    public DeviceTypeBean(String name, ArrayList<DevicePIDBean> dataList) {
        this.name = name;
        this.dataList = dataList;
    }

    public String getName() {
        return name;
    }

    public ArrayList<DevicePIDBean> getDataList() {
        return dataList;
    }
}
