/*
 * Level-2 child row of view type 2 under a LinkResultBean, holding one device bean and a realExist
 * flag.
 */
package com.ralralio.homecontroller.grouping.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;

public class LinkResultSubBean extends AbstractExpandableItem implements MultiItemEntity {
    private PhnixService.GDeviceBean gDeviceBean;
    /**
     * Starts false and changes only through setRealExist, so the getter reports whatever a caller
     * last set.
     */
    private boolean realExist=false;

    public PhnixService.GDeviceBean getgDeviceBean() {
        return gDeviceBean;
    }
    public boolean isRealExist() {
        return realExist;
    }

    public void setRealExist(boolean realExist) {
        this.realExist = realExist;
    }

    public void setgDeviceBean(PhnixService.GDeviceBean gDeviceBean) {
        this.gDeviceBean = gDeviceBean;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getLevel() {
        return 2;
    }
}
