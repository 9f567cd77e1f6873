/*
 * Wraps either an XLinkService.SceneBean or a header title as a section-list entry. It also
 * carries an itemType, which only setItemType changes.
 */
package com.ralralio.homecontroller.situations.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

public class SituationBean extends SectionEntity<XLinkService.SceneBean> {

    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public SituationBean(XLinkService.SceneBean s) {
        super(s);

    }

    /**
     * Header entry, carrying no SceneBean.
     */
    public SituationBean(boolean isHeader, String header) {
        super(isHeader, header);

    }
}
