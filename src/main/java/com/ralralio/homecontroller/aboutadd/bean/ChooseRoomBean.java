/*
 * Room choice entry with an id, a name and a selection flag that starts false; toggle lets a list
 * flip one room between chosen and not chosen.
 */
package com.ralralio.homecontroller.aboutadd.bean;

public class ChooseRoomBean {
    private int id;
    private String roomName;
    private boolean isChoose;//true-选中

    public int getId() {
        return id;
    }

    public String getRoomName() {
        return roomName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Flips the flag each call, so two calls restore the previous state.
     */
    public void toggle(){
        isChoose=!isChoose;
    }
}
