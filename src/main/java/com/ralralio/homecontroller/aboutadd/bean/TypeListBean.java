/*
 * Section entry for TypeListAdapter: one constructor makes a header row carrying its text, the
 * other wraps one subscribed device as a content row.
 */
package com.ralralio.homecontroller.aboutadd.bean;

import cn.aldevia.restful.api.app.DeviceApi;

import com.chad.library.adapter.base.entity.SectionEntity;

public class TypeListBean extends SectionEntity<DeviceApi.SubscribeDevicesResponse.Device> {


    /**
     * Passing isHeader as false creates a non-header entry with no device attached.
     */
    public TypeListBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public TypeListBean(DeviceApi.SubscribeDevicesResponse.Device device) {
        super(device);
    }
}
