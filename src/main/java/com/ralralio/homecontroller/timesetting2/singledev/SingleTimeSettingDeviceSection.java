/*
 * Pairs a Device, stored as the section's t by the SectionEntity constructor, with one data point,
 * so a list row can show a device together with a single chosen action.
 */
package com.ralralio.homecontroller.timesetting2.singledev;

import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ralralio.homecontroller.manager.Device;

public class SingleTimeSettingDeviceSection extends SectionEntity<Device> {

    public EventNotifyHelper.DataPoints datapoint;

    public SingleTimeSettingDeviceSection(Device device,EventNotifyHelper.DataPoints datapoint) {
        super(device);
        this.datapoint = datapoint;
    }
}
