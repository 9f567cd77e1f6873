/*
 * Holds a sync scan result: name and type strings, with a params object giving a code, a message
 * and a list of sub-hosts, each identified by ip, mac and uid. The params and entry layout matches
 * MdnsScanEntity's, but the outer object has only name where that one has action, source and
 * callid. Gson fills the nested objects and the list from the matching JSON keys and leaves any
 * missing one null.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SyncScanEntity {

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

        @SerializedName("code")
        private Integer code;
        @SerializedName("msg")
        private String msg;
        /**
         * Null when the key is absent. An empty JSON array yields an empty list.
         */
        @SerializedName("subhosts")
        private List<SubhostsDTO> subhosts;

        public Integer getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public List<SubhostsDTO> getSubhosts() {
            return subhosts;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setSubhosts(List<SubhostsDTO> subhosts) {
            this.subhosts = subhosts;
        }

        /**
         * Each entry describes one sub-host. All three fields are strings, so a missing key reads
         * as null rather than as a default value.
         */
        public static class SubhostsDTO {

            @SerializedName("ip")
            private String ip;
            @SerializedName("mac")
            private String mac;
            @SerializedName("uid")
            private String uid;

            public String getIp() {
                return ip;
            }

            public String getMac() {
                return mac;
            }

            public String getUid() {
                return uid;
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
}
