/*
 * Holds one home from the homes response together with its HomeProperty and a role value, with
 * plain getters and setters for each.
 */
package com.ralralio.homecontroller.housemanage.bean;

import com.ralralio.homecontroller.familymenber.bean.HomeProperty;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

public class HouseBean {
    public XLinkService.HomesResponse.Home home;
    public HomeProperty homeProperty;
    // -1 表示未选
    public int role = -1;

    /**
     * The role is not a constructor argument, so every new bean starts at -1 until setRole is
     * called.
     */
    public HouseBean(XLinkService.HomesResponse.Home home, HomeProperty homeProperty) {
        this.home = home;
        this.homeProperty = homeProperty;
    }

    public XLinkService.HomesResponse.Home getHome() {
        return home;
    }

    public HomeProperty getHomeProperty() {
        return homeProperty;
    }

    public int getRole() {
        return role;
    }

    public void setHome(XLinkService.HomesResponse.Home home) {
        this.home = home;
    }

    public void setHomeProperty(HomeProperty homeProperty) {
        this.homeProperty = homeProperty;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
