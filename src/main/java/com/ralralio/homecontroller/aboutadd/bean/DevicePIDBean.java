/*
 * Describes one device kind, keyed by its pid string. Each constructor looks up the display name
 * and image resource from Configs by pid. Each constructor fills a different subset of the other
 * fields: cloudType and isShow; device_type with a model name looked up or supplied; or isShow
 * alone. Fields a constructor does not set keep Java defaults (0, false or null). getClazz
 * resolves, from the same pid, the class used to add such a device.
 */
package com.ralralio.homecontroller.aboutadd.bean;

import com.ralralio.homecontroller.Configs;

public class DevicePIDBean {


    /**
     * The connection kind stored by the constructors that take one; the others leave it null.
     */
    public enum DEVICE_TYPE {
        none,
        wifi,
        zwave,
        bluetooth,
        dtu
    }

    private String name;
    private String pid;
    /**
     * No constructor sets this flag; it is false until setHasSubDeivce is called.
     */
    private boolean hasSubDeivce;
    private int cloudType;
    private DEVICE_TYPE device_type;
    private int imageRes;
    private String modeName;
    private boolean isShow;
    private Class clazz;

    public DevicePIDBean(String pid, int cloudType, boolean isShow) {
        // Name and image are computed once here; a later setPid does not refresh them, so they can
        // describe the previous pid.
        this.name = Configs.getDevTypeName(pid);
        this.pid = pid;
        this.cloudType = cloudType;
        this.isShow = isShow;
        this.imageRes = Configs.getDevTypeImg(pid);
    }
    public DevicePIDBean(String pid, DEVICE_TYPE device_type) {
        this.name = Configs.getDevTypeName(pid);
        this.pid = pid;
        // This constructor looks the model name up by pid, while the next one takes it from the
        // caller.
        this.modeName = Configs.getDevModelName(pid);
        this.device_type = device_type;
        this.imageRes = Configs.getDevTypeImg(pid);
    }

    public DevicePIDBean(String pid, String modeName, DEVICE_TYPE device_type) {
        this.name = Configs.getDevTypeName(pid);
        this.pid = pid;
        this.modeName = modeName;
        this.device_type = device_type;
        this.imageRes = Configs.getDevTypeImg(pid);
    }

    public DevicePIDBean(String pid, boolean isShow) {
        this.name = Configs.getDevTypeName(pid);
        this.pid = pid;
        this.isShow = isShow;
        this.imageRes = Configs.getDevTypeImg(pid);
    }



    /**
     * Looked up again on every call from the current pid, so unlike name and imageRes it follows
     * setPid.
     */
    public Class<?> getClazz() {
        clazz=Configs.getDevAddClazz(pid);
        return clazz;
    }

    public int getCloudType() {
        return cloudType;
    }

    public DEVICE_TYPE getDevice_type() {
        return device_type;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getModeName() {
        return modeName;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public boolean isHasSubDeivce() {
        return hasSubDeivce;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public void setHasSubDeivce(boolean hasSubDeivce) {
        this.hasSubDeivce = hasSubDeivce;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
