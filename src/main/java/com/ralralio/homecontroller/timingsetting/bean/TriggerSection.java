package com.ralralio.homecontroller.timingsetting.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import cn.aldevia.sdk.core.model.XLinkTrigger;

/**
 * A gateway trigger (timer or scene) in a sectioned list, or a header row naming the gateway the
 * following triggers belong to. gateWayId is the device id of that gateway; edit tells the row
 * to show its delete button.
 */
public class TriggerSection extends SectionEntity<XLinkTrigger> {
    private boolean edit;
    private int gateWayId;

    public TriggerSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public TriggerSection(XLinkTrigger trigger) {
        super(trigger);
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public int getGateWayId() {
        return gateWayId;
    }

    public void setGateWayId(int gateWayId) {
        this.gateWayId = gateWayId;
    }
}
