/*
 * Level-1 list item of view type 1 that holds one device bean and can expand into
 * LinkResultSubBean children; it also carries two string-keyed maps that callers fill through the
 * getters.
 */
package com.ralralio.homecontroller.grouping.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;

import java.util.HashMap;

public class LinkResultBean extends AbstractExpandableItem<LinkResultSubBean> implements MultiItemEntity {
    private HashMap<String,PhnixService.GDeviceBean> allDataMap;
    private HashMap<String,Boolean> resultDataMap;
    private PhnixService.GDeviceBean gDeviceBean;
    public HashMap<String, PhnixService.GDeviceBean> getAllDataMap() {
        return allDataMap;
    }
    public HashMap<String,Boolean> getResultDataMap() {
        return resultDataMap;
    }
    public PhnixService.GDeviceBean getgDeviceBean() {
        return gDeviceBean;
    }

    /**
     * Besides storing the bean, this replaces both maps with new empty ones, so entries added
     * earlier are dropped; before the first call both map getters return null.
     */
    public void setgDeviceBean(PhnixService.GDeviceBean gDeviceBean) {
        this.gDeviceBean = gDeviceBean;
        this.allDataMap=new HashMap<>();
        this.resultDataMap=new HashMap<>();
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
