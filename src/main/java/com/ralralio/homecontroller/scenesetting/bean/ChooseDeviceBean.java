/*
 * Section entry with String content, whose only constructor builds an entry from a header flag and
 * a header title.
 */
package com.ralralio.homecontroller.scenesetting.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ChooseDeviceBean extends SectionEntity<String> {


    public ChooseDeviceBean(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
