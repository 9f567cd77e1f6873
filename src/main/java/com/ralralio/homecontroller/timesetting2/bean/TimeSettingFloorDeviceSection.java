/*
 * Groups a list of Device objects into one section item for a sectioned list, passing the whole
 * list to SectionEntity as that section's content.
 */
package com.ralralio.homecontroller.timesetting2.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ralralio.homecontroller.manager.Device;

import java.util.ArrayList;

public class TimeSettingFloorDeviceSection extends SectionEntity<ArrayList<Device>> {
    public TimeSettingFloorDeviceSection(ArrayList<Device> devices) {
        super(devices);
    }

}
