/*
 * One item in the situation and shortcut lists, in one of two kinds. A device entry has a device
 * id, one DeviceField or a list of them, and optionally a Device. A scene entry has an id, a name
 * and a scene type. Each constructor sets itemType to say which kind the item is. Fields of the
 * other kind stay at their defaults. isChoose starts true, so every new item begins selected until
 * the user toggles it.
 */
package com.ralralio.homecontroller.situations.bean;

import com.ralralio.homecontroller.manager.Device;

import java.util.ArrayList;

public class ShortCutBean {

    private Device device;

    private DeviceField deviceField;

    public ArrayList<DeviceField> getDeviceFields() {
        return deviceFields;
    }

    public void setDeviceFields(ArrayList<DeviceField> deviceFields) {
        this.deviceFields = deviceFields;
    }

    /**
     * Filled only by the list constructors; the single-field constructor leaves it null.
     */
    private ArrayList<DeviceField> deviceFields;

    private int deviceId;

    private String sceneId;

    private int seceneType;

    private String sceneName;

    /**
     * Toggled by SituationTemplateAdapter on each tap.
     */
    private boolean isChoose = true;

    private int itemType = 0;

    /**
     * The itemType value for device entries; SECENE_TYPE marks scene entries.
     */
    public static int DEVCIE_DATA_TYPE = 1;

    public static int SECENE_TYPE = 2;

    public ShortCutBean(int deviceId, DeviceField deviceField, Device device) {
        this.deviceId = deviceId;
        this.deviceField = deviceField;
        this.device = device;
        this.itemType = DEVCIE_DATA_TYPE;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Scene entry: device, deviceId and both field members stay unset.
     */
    public ShortCutBean(String sceneId, String sceneName, int seceneType) {
        this.sceneId = sceneId;
        this.seceneType = seceneType;
        this.sceneName = sceneName;
        this.itemType = SECENE_TYPE;
    }

    /**
     * Leaves device null. SituationTemplateAdapter.convert calls getDevice() unguarded, so beans
     * built this way cannot be shown there.
     */
    public ShortCutBean(int deviceId, ArrayList<DeviceField> deviceFields) {
        this.deviceId = deviceId;
        this.deviceFields = deviceFields;
        this.itemType = DEVCIE_DATA_TYPE;
    }

    /**
     * deviceField stays null here, and the template adapter passes that null on to
     * SituationManager.getDeviceMode.
     */
    public ShortCutBean(int deviceId, ArrayList<DeviceField> deviceFields, Device device) {
        this.deviceId = deviceId;
        this.deviceFields = deviceFields;
        this.device = device;
        this.itemType = DEVCIE_DATA_TYPE;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceField(DeviceField deviceField) {
        this.deviceField = deviceField;
    }

    public DeviceField getDeviceField() {
        return deviceField;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getSceneName() {
        return sceneName;
    }

    public int getSeceneType() {
        return seceneType;
    }
}
