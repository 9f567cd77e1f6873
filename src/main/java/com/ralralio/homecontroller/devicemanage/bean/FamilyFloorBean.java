package com.ralralio.homecontroller.devicemanage.bean;

import cn.aldevia.restful.api.app.HomeApi;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A section list item: either a header row with text, or a row wrapping one home.
 */
public class FamilyFloorBean extends SectionEntity<HomeApi.HomesResponse.Home> {
    public FamilyFloorBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public FamilyFloorBean(HomeApi.HomesResponse.Home newsBean) {
        super(newsBean);
    }
}
