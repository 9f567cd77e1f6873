/*
 * Callback that hands over the integer id of a device the user chose.
 */
package com.ralralio.homecontroller.interfaces;

/**
 * 选择设备监听器
 */
public interface OnChooseDeviceListener {
    
    void onChooseDevice(int devId);
}
