package com.ralralio.homecontroller.grouping.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Floor (zone) header of the device tree, item type 1 at level 0; its expandable children are
 * the DevcieLinkSection rows of the floor's devices.
 */
public class FloorSection extends AbstractExpandableItem<DevcieLinkSection> implements MultiItemEntity {
    public String title;

    public FloorSection(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
