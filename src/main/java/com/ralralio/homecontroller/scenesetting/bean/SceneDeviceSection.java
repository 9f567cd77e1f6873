/*
 * List entry for scene screens that is either a header with a title or a row wrapping a Device. It
 * also holds a chosen flag, which starts false and is shared by every list holding the same entry.
 */
package com.ralralio.homecontroller.scenesetting.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ralralio.homecontroller.manager.Device;

public class SceneDeviceSection extends SectionEntity<Device> {

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    private boolean isChoose = false;

    public SceneDeviceSection(boolean isHeader, String header) {

        super(isHeader, header);
    }

    public SceneDeviceSection(Device item) {
        super(item);
    }


}
