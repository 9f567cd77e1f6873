package com.ralralio.homecontroller.index.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.index.DeviceItemAdapter;
import com.ralralio.homecontroller.manager.Device;

/**
 * Room or zone header of a device page (DeviceItemAdapter.TYPE_LEVEL_HEAD at level 0); its
 * expandable children are the page's Device rows under that header.
 */
public class FloorDeviceItem extends AbstractExpandableItem<Device> implements MultiItemEntity {
    public String title;

    public FloorDeviceItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return DeviceItemAdapter.TYPE_LEVEL_HEAD;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
