/*
 * Forwards a click to the static handler DeviceTreeAdapter.onLightChannel2Click, passing the
 * adapter, the section and the checkboxes captured at construction, so the handler works on
 * exactly the views passed in here. Apart from these final references the listener keeps no state,
 * and it adds no logic of its own.
 */
package com.ralralio.homecontroller.grouping.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralralio.homecontroller.grouping.bean.DevcieLinkSection;

public final class SectionCheckDeviceClickListener implements View.OnClickListener {
    public final DeviceTreeAdapter adapter;
    public final AppCompatCheckBox checkAllBox;
    public final AppCompatCheckBox checkGroupBox;
    public final DevcieLinkSection section;
    public final AppCompatCheckBox checkFirstBox;
    public final AppCompatCheckBox checkSecondBox;
    public final AppCompatCheckBox checkThirdBox;
    public final AppCompatCheckBox checkFourthBox;
    public final AppCompatCheckBox checkFifthBox;
    public final AppCompatCheckBox checkExtraBox;
    public final AppCompatCheckBox checkSixthBox;
    public final AppCompatCheckBox checkSeventhBox;
    public final AppCompatCheckBox checkEighthBox;
    public final AppCompatCheckBox checkNinthBox;

    /**
     * The boxes are all AppCompatCheckBox, so a swapped argument still compiles; callers must keep
     * this order, with checkExtraBox placed between the fifth and sixth box.
     */
    public SectionCheckDeviceClickListener(DeviceTreeAdapter adapter, AppCompatCheckBox checkAllBox, AppCompatCheckBox checkGroupBox, DevcieLinkSection section,
                                           AppCompatCheckBox checkFirstBox, AppCompatCheckBox checkSecondBox, AppCompatCheckBox checkThirdBox,
                                           AppCompatCheckBox checkFourthBox, AppCompatCheckBox checkFifthBox, AppCompatCheckBox checkExtraBox,
                                           AppCompatCheckBox checkSixthBox, AppCompatCheckBox checkSeventhBox, AppCompatCheckBox checkEighthBox,
                                           AppCompatCheckBox checkNinthBox) {
        this.adapter = adapter;
        this.checkAllBox = checkAllBox;
        this.checkGroupBox = checkGroupBox;
        this.section = section;
        this.checkFirstBox = checkFirstBox;
        this.checkSecondBox = checkSecondBox;
        this.checkThirdBox = checkThirdBox;
        this.checkFourthBox = checkFourthBox;
        this.checkFifthBox = checkFifthBox;
        this.checkExtraBox = checkExtraBox;
        this.checkSixthBox = checkSixthBox;
        this.checkSeventhBox = checkSeventhBox;
        this.checkEighthBox = checkEighthBox;
        this.checkNinthBox = checkNinthBox;
    }

    @Override
    public final void onClick(View view) {
        // The arguments follow the constructor order, with the clicked view last, so any new or
        // reordered field must be matched in the handler's parameter list.
        DeviceTreeAdapter.onLightChannel2Click(this.adapter, this.checkAllBox, this.checkGroupBox, this.section,
                this.checkFirstBox, this.checkSecondBox, this.checkThirdBox, this.checkFourthBox,
                this.checkFifthBox, this.checkExtraBox, this.checkSixthBox, this.checkSeventhBox,
                this.checkEighthBox, this.checkNinthBox, view);
    }
}
