/*
 * Holds a bind response as Gson reads it. It has a top-level name and type string, plus a nested
 * params object that carries a result code, a message and the ip, mac and uid of one device.
 * Callers reach the device fields through getParams(), which is null when the JSON has no params
 * key.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.entity;

import com.google.gson.annotations.SerializedName;

public class BindResEntity {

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
         * This is a primitive int, unlike the boxed Integer codes in the other entities here. A
         * missing "code" key therefore reads as 0, so an absent code and an explicit 0 cannot be
         * told apart.
         */
        @SerializedName("code")
        private int code;
        @SerializedName("ip")
        private String ip;
        @SerializedName("mac")
        private String mac;
        @SerializedName("msg")
        private String msg;
        @SerializedName("uid")
        private String uid;

        public int getCode() {
            return code;
        }

        public String getIp() {
            return ip;
        }

        public String getMac() {
            return mac;
        }

        public String getMsg() {
            return msg;
        }

        public String getUid() {
            return uid;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
