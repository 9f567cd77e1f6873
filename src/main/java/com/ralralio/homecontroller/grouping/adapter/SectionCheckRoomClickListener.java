/*
 * Forwards a click to the static handler DeviceTreeAdapter.onLightChannel1Click with the adapter,
 * the section, the checkboxes and a Device, all captured at construction. It is the only listener
 * here that also carries a Device, and it adds no logic beyond this delegation.
 */
package com.ralralio.homecontroller.grouping.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralralio.homecontroller.grouping.bean.DevcieLinkSection;
import com.ralralio.homecontroller.manager.Device;

public final class SectionCheckRoomClickListener implements View.OnClickListener {
    public final DeviceTreeAdapter adapter;
    public final AppCompatCheckBox checkAllBox;
    public final AppCompatCheckBox checkGroupBox;
    public final DevcieLinkSection section;
    public final AppCompatCheckBox checkFirstBox;
    public final AppCompatCheckBox checkSecondBox;
    public final AppCompatCheckBox checkThirdBox;
    public final AppCompatCheckBox checkFourthBox;
    public final Device device;
    public final AppCompatCheckBox checkExtraBox;
    public final AppCompatCheckBox checkFifthBox;
    public final AppCompatCheckBox checkSixthBox;
    public final AppCompatCheckBox checkSeventhBox;
    public final AppCompatCheckBox checkEighthBox;
    public final AppCompatCheckBox checkNinthBox;

    /**
     * The order differs from the sibling light listeners: the Device comes after the fourth box,
     * and checkExtraBox comes before the fifth box rather than after it. Because the boxes share
     * one type, a swap would still compile, so callers must follow this exact sequence.
     */
    public SectionCheckRoomClickListener(DeviceTreeAdapter adapter, AppCompatCheckBox checkAllBox, AppCompatCheckBox checkGroupBox, DevcieLinkSection section,
                                         AppCompatCheckBox checkFirstBox, AppCompatCheckBox checkSecondBox, AppCompatCheckBox checkThirdBox,
                                         AppCompatCheckBox checkFourthBox, Device device, AppCompatCheckBox checkExtraBox,
                                         AppCompatCheckBox checkFifthBox, AppCompatCheckBox checkSixthBox, AppCompatCheckBox checkSeventhBox,
                                         AppCompatCheckBox checkEighthBox, AppCompatCheckBox checkNinthBox) {
        this.adapter = adapter;
        this.checkAllBox = checkAllBox;
        this.checkGroupBox = checkGroupBox;
        this.section = section;
        this.checkFirstBox = checkFirstBox;
        this.checkSecondBox = checkSecondBox;
        this.checkThirdBox = checkThirdBox;
        this.checkFourthBox = checkFourthBox;
        this.device = device;
        this.checkExtraBox = checkExtraBox;
        this.checkFifthBox = checkFifthBox;
        this.checkSixthBox = checkSixthBox;
        this.checkSeventhBox = checkSeventhBox;
        this.checkEighthBox = checkEighthBox;
        this.checkNinthBox = checkNinthBox;
    }

    @Override
    public final void onClick(View view) {
        // The arguments mirror the constructor order, with the clicked view last, so any change to
        // that order must be repeated in the handler's parameter list.
        DeviceTreeAdapter.onLightChannel1Click(this.adapter, this.checkAllBox, this.checkGroupBox, this.section,
                this.checkFirstBox, this.checkSecondBox, this.checkThirdBox, this.checkFourthBox,
                device, this.checkExtraBox, this.checkFifthBox, this.checkSixthBox, this.checkSeventhBox,
                this.checkEighthBox, this.checkNinthBox, view);
    }
}
