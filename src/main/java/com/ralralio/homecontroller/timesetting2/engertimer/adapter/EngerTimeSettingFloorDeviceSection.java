package com.ralralio.homecontroller.timesetting2.engertimer.adapter;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

/**
 * Wraps one XLinkService.Action as a non-header section item for a sectioned list adapter.
 */
public class EngerTimeSettingFloorDeviceSection extends SectionEntity<XLinkService.Action> {

    public EngerTimeSettingFloorDeviceSection(XLinkService.Action action) {
        super(action);
    }
}
