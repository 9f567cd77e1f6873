// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves, and whose
// location device cannot be had here: only the members this tree calls, written from its callers.
package com.baidu.location;

/**
 * How a LocationClient locates. With no location device, only the scan span changes what the
 * stand-in does; the other choices have nothing to act on here.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    /** Milliseconds between two reports; below 1000 the client reports once. */
    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean needLocationPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
