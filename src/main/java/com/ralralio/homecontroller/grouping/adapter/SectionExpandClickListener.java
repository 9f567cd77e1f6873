/*
 * Forwards a click to DeviceTreeAdapter.onHvacChannel1Click with the section and the checkboxes
 * captured at construction. Like SectionCheckItemClickListener, it takes no adapter and places the
 * section between the all box and the group box.
 */
package com.ralralio.homecontroller.grouping.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralralio.homecontroller.grouping.bean.DevcieLinkSection;

public final class SectionExpandClickListener implements View.OnClickListener {
    public final AppCompatCheckBox checkAllBox;
    public final DevcieLinkSection section;
    public final AppCompatCheckBox checkGroupBox;
    public final AppCompatCheckBox checkFirstBox;
    public final AppCompatCheckBox checkSecondBox;
    public final AppCompatCheckBox checkThirdBox;
    public final AppCompatCheckBox checkFourthBox;
    public final AppCompatCheckBox checkFifthBox;

    /**
     * All five trailing boxes are AppCompatCheckBox, so a swapped argument compiles silently;
     * their order must match the handler's parameters.
     */
    public SectionExpandClickListener(AppCompatCheckBox checkAllBox, DevcieLinkSection section, AppCompatCheckBox checkGroupBox,
                                      AppCompatCheckBox checkFirstBox, AppCompatCheckBox checkSecondBox, AppCompatCheckBox checkThirdBox,
                                      AppCompatCheckBox checkFourthBox, AppCompatCheckBox checkFifthBox) {
        this.checkAllBox = checkAllBox;
        this.section = section;
        this.checkGroupBox = checkGroupBox;
        this.checkFirstBox = checkFirstBox;
        this.checkSecondBox = checkSecondBox;
        this.checkThirdBox = checkThirdBox;
        this.checkFourthBox = checkFourthBox;
        this.checkFifthBox = checkFifthBox;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed last, after the stored fields.
        DeviceTreeAdapter.onHvacChannel1Click(this.checkAllBox, this.section, this.checkGroupBox,
                this.checkFirstBox, this.checkSecondBox, this.checkThirdBox, this.checkFourthBox,
                this.checkFifthBox, view);
    }
}
