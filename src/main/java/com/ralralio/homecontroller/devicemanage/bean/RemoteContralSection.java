/*
 * A list item for a sectioned adapter. It is either a header row carrying a title or a row
 * wrapping one Device, plus a selection flag the list can toggle.
 */
package com.ralralio.homecontroller.devicemanage.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ralralio.homecontroller.manager.Device;

public class RemoteContralSection extends SectionEntity<Device> {
    private boolean isChoose = false;

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public RemoteContralSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public RemoteContralSection(Device device) {
        super(device);
    }
}
