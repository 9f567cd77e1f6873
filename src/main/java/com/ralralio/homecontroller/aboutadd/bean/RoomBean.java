/*
 * Wraps one room object from the homes response together with a selection flag, which starts
 * false, for choosing rooms in a list; rooms stays null until setRooms is called.
 */
package com.ralralio.homecontroller.aboutadd.bean;

import com.ralralio.homecontroller.retrofitinterface.XLinkService;

public class RoomBean {

    private boolean isChoose;//true-选中

    private XLinkService.HomesResponse.Home.Rooms rooms;

    public XLinkService.HomesResponse.Home.Rooms getRooms() {
        return rooms;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setRooms(XLinkService.HomesResponse.Home.Rooms rooms) {
        this.rooms = rooms;
    }

    /**
     * Flips the selection, so two calls return it to the previous state.
     */
    public void toggle(){
        isChoose=!isChoose;
    }
}
