/*
 * Holds the state of one heat-pump row for a sectioned list, either a section header or a device
 * entry. setDp1 and setDp2 unpack raw signal integers into the switch, mode, fan-speed and
 * temperature fields, overwriting whatever was there. setDp3 and setDp4 only store their values.
 * The direct setters for the decoded fields never re-encode, so after calling them getDp1 and
 * getDp2 still return the last raw values.
 */
package com.ralralio.homecontroller.linkagecontrol.adapter;

import com.chad.library.adapter.base.entity.SectionEntity;

public class HotPumpBean extends SectionEntity<String> {


    private boolean isExist;

    private String roomName;

    //第几个
    private int positionInParent;

    //该产品id的所有信号数据
    private int dp1;

    //该产品id的所有信号数据
    private int dp2;
    //该产品id的所有信号数据
    private int dp3;
    //该产品id的所有信号数据
    private int dp4;

    //开关状态
    private short switchMachine = 0;
    //模式
    private short mode = 0;
    //风速
    private short windSpeed = 1;

    private float CurrentTemperature = 26;


    /**
     * Builds a section header row; the device fields keep their defaults until the dp setters are
     * called.
     */
    public HotPumpBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public HotPumpBean(String header) {
        super(header);
    }

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getPositionInParent() {
        return positionInParent;
    }

    public void setPositionInParent(int positionInParent) {
        this.positionInParent = positionInParent;
    }

    public int getDp1() {
        return dp1;
    }

    public void setDp1(int dp1) {
        this.dp1 = dp1;
        // The 12 leading zeros guarantee at least 12 binary digits, so the substrings below never
        // start at a negative index; for example, 3 becomes "00000000000011".
        String string = "000000000000" + Integer.toBinaryString(dp1);

        //第0位：开关状态
        String string1 = string.substring(string.length() - 1, string.length());
        switchMachine = (short) Integer.parseInt(string1, 2);

        //第1-7位：模式
        String string2 = string.substring(string.length() - 8, string.length() - 1);
        // Bit 8 is not read. For example, dp1 = 0xA03 ("101000000011") gives switch 1, mode 1
        // (bits 7..1 = "0000001") and wind speed 5 (bits 11..9 = "101").
        mode = (short) Integer.parseInt(string2, 2);

        //第9-11位：风速
        String string3 = string.substring(string.length() - 12, string.length() - 9);
        windSpeed = (short) Integer.parseInt(string3, 2);

    }


    public int getDp2() {
        return dp2;
    }

    public void setDp2(int dp2) {
        this.dp2 = dp2;
        String string = Integer.toBinaryString(dp2);
        // The value is clamped to its low 16 bits, or padded when shorter, so that dropping the
        // last 8 digits leaves bits 8 and up.
        if (string.length() > 16) {
            string = string.substring(string.length() - 16, string.length());
        } else {
            string = "000000000000" + string;
        }
        //当前实际温度
        String string1 = string.substring(0, string.length() - 8);
        // The upper byte is a half-degree count offset by 60; for example, dp2 = 0x7400 gives (116
        // - 60) / 2 = 28.0, and any dp2 below 256 gives -30.0.
        CurrentTemperature = (Integer.parseInt(string1, 2) - 60) / 2f;

    }

    public int getDp3() {
        return dp3;
    }

    public void setDp3(int dp3) {
        this.dp3 = dp3;
    }

    public int getDp4() {
        return dp4;
    }

    public void setDp4(int dp4) {
        this.dp4 = dp4;
    }

    public short getSwitchMachine() {
        return switchMachine;
    }

    //开关状态
    public void setSwitchMachine(short switchMachine) {
        this.switchMachine = switchMachine;
    }

    public short getMode() {
        return mode;
    }

    public void setMode(short mode) {
        this.mode = mode;
    }

    public short getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(short windSpeed) {
        this.windSpeed = windSpeed;
    }

    public float getCurrentTemperature() {
        return CurrentTemperature;
    }


    public void setCurrentTemperature(float currentTemperature) {
        CurrentTemperature = currentTemperature;
    }
}
