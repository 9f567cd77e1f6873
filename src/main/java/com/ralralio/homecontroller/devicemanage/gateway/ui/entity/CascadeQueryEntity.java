/*
 * Carries a cascade query message: a call id, an index and a package count, source, name and type
 * strings, the gateway MAC, a separate macs string, and a params object that lists device strings.
 * Every field is boxed or a reference, so any field missing from the JSON stays null. When written
 * with a default Gson, null fields are left out. getParams().getDevices() is the path to the
 * device list.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CascadeQueryEntity {

    @SerializedName("callid")
    private Long callid;
    @SerializedName("index")
    private Integer index;
    // gateway MAC
    @SerializedName("gwmac")
    private String mac;
    /**
     * Held as one string, not a list, and kept apart from the gateway MAC above. This class does
     * not split it into single values.
     */
    @SerializedName("macs")
    private String macs;
    @SerializedName("name")
    private String name;
    @SerializedName("packages")
    private Integer packages;
    @SerializedName("params")
    private ParamsDTO params;
    @SerializedName("source")
    private String source;
    @SerializedName("type")
    private String type;

    public Long getCallid() {
        return callid;
    }

    public Integer getIndex() {
        return index;
    }

    public String getMac() {
        return mac;
    }

    public String getMacs() {
        return macs;
    }

    public String getName() {
        return name;
    }

    public Integer getPackages() {
        return packages;
    }

    public ParamsDTO getParams() {
        return params;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public void setCallid(Long callid) {
        this.callid = callid;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * Writes the field that Gson maps to the "gwmac" key, so the Java name mac and the JSON name
     * differ.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMacs(String macs) {
        this.macs = macs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackages(Integer packages) {
        this.packages = packages;
    }

    public void setParams(ParamsDTO params) {
        this.params = params;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class ParamsDTO {
        @SerializedName("devices")
        private List<String> devices;

        public List<String> getDevices() {
            return devices;
        }

        public void setDevices(List<String> devices) {
            this.devices = devices;
        }
    }
}
