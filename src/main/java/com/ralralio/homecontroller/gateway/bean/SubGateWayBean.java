package com.ralralio.homecontroller.gateway.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One sub gateway found by the main gateway, shown as the gateway row (type 1) of the grid
 * lists. statue starts as the gateway's isbind (0 not bound, 1 bound); the grid screen sets 2
 * when joined and -1 when joining failed.
 */
public class SubGateWayBean implements MultiItemEntity, Serializable {
    private String uid;
    private String ip;
    private int statue;

    public SubGateWayBean(String uid, String ip, int isBind) {
        this.uid = uid;
        this.ip = ip;
        this.statue = isBind;
    }

    public String getUid() {
        return uid;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
