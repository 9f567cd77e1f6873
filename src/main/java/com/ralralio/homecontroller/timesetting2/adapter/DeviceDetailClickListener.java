/*
 * Forwards a click on a device-detail row to the static DeviceDetailAdapter.applyChooseState. It
 * passes along the entity and the four widgets captured when the listener was built, so that one
 * shared method decides the new selection state.
 */
package com.ralralio.homecontroller.timesetting2.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralralio.homecontroller.timesetting2.bean.DeviceDetailEntity;
import com.ralralio.homecontroller.view.SwitchButton;

public final class DeviceDetailClickListener implements View.OnClickListener {
    public final DeviceDetailEntity entity;
    public final AppCompatCheckBox checkBox;
    public final SwitchButton switchButton;
    public final AppCompatCheckBox firstCheckBox;
    public final AppCompatCheckBox secondCheckBox;

    /**
     * All references are final and fixed here, so a row that is rebound to a different entity
     * needs a new listener instance.
     */
    public DeviceDetailClickListener(DeviceDetailEntity entity, AppCompatCheckBox checkBox, SwitchButton switchButton, AppCompatCheckBox firstCheckBox, AppCompatCheckBox secondCheckBox){
        this.entity = entity;
        this.checkBox = checkBox;
        this.switchButton = switchButton;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
    }

    @Override
    public final void onClick(View v) {
        // Passes the clicked view along with the captured widgets, so applyChooseState receives
        // both the source of the click and every widget it may update.
        DeviceDetailAdapter.applyChooseState(entity, checkBox, switchButton, firstCheckBox, secondCheckBox, v);
    }
}
