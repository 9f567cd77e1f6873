/*
 * Represents one entry of a sectioned timer list. The constructor used decides the kind of entry:
 * a header row built from a title string, or a content row wrapping one TimerResponse. Three flags
 * record per-row state for choosing, editing and marking the timer as tomorrow. All three start
 * false, and neither constructor sets them.
 */
package com.ralralio.homecontroller.timesetting2.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

public class TimeSettingSection extends SectionEntity<XLinkService.TimerResponse> {

    private boolean isChoose = false;
    private boolean isEdit = false;
    private boolean isTomorrow = false;

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public TimeSettingSection(XLinkService.TimerResponse timerResponse) {
        super(timerResponse);
    }

    public TimeSettingSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isTomorrow() {
        return isTomorrow;
    }

    public void setTomorrow(boolean tomorrow) {
        isTomorrow = tomorrow;
    }
}
