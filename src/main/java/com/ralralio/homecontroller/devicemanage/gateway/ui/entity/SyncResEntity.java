/*
 * Holds a sync response: name and type strings, and a params object with a code, a message, a uid
 * and a list of device strings. Gson fills devices as a List<String>, but its getter hands the
 * list out as List<?>.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SyncResEntity {

    @SerializedName("name")
    private String name;
    @SerializedName("params")
    private ParamsDTO params;
    @SerializedName("type")
    private String type;

    public String getName() {
        return name;
    }

    public ParamsDTO getParams() {
        return params;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(ParamsDTO params) {
        this.params = params;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class ParamsDTO {

        /**
         * Boxed and null when absent, so compare it with equals or null-check it before unboxing.
         */
        @SerializedName("code")
        private Integer code;
        @SerializedName("devices")
        private List<String> devices;
        @SerializedName("msg")
        private String msg;
        @SerializedName("uid")
        private String uid;

        public Integer getCode() {
            return code;
        }

        /**
         * Returns the same list under a wildcard type. Callers read its elements as Object and
         * cannot add to it without a cast, while setDevices still takes a List<String>.
         */
        public List<?> getDevices() {
            return devices;
        }

        public String getMsg() {
            return msg;
        }

        public String getUid() {
            return uid;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setDevices(List<String> devices) {
            this.devices = devices;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
