/*
 * Maps a scan reply with an action string, an overall code and a list of params entries. Each
 * entry holds an ip, a mac and a uid, along with its own per-entry code. Gson fills the list from
 * a JSON array, and callers walk getParams() to read each found device.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BindScanEntity {

    @SerializedName("action")
    private String action;
    @SerializedName("code")
    private Integer code;
    /**
     * Null when the key is missing, and an empty list for []. Check for both before iterating.
     */
    @SerializedName("params")
    private List<ParamsDTO> params;

    public String getAction() {
        return action;
    }

    public Integer getCode() {
        return code;
    }

    public List<ParamsDTO> getParams() {
        return params;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setParams(List<ParamsDTO> params) {
        this.params = params;
    }

    public static class ParamsDTO {

        /**
         * Boxed, so an entry without its own code yields null, and unboxing that null to int
         * throws.
         */
        @SerializedName("code")
        private Integer code;
        @SerializedName("ip")
        private String ip;
        @SerializedName("mac")
        private String mac;
        @SerializedName("uid")
        private String uid;

        public Integer getCode() {
            return code;
        }

        public String getIp() {
            return ip;
        }

        public String getMac() {
            return mac;
        }

        public String getUid() {
            return uid;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
