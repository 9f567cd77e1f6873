/*
 * Maps an mDNS search result: action, source and type strings, a numeric call id, and a params
 * object. The params object holds a code, a message and a list of sub-hosts, each with ip, mac and
 * uid. Callers go from getParams() to getSubhosts() and then read each host, and either step can
 * meet null when Gson found no matching key. The params and entry layout matches SyncScanEntity's,
 * though the classes are separate.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 搜索结果实体
 */
public class MdnsScanEntity {

    @SerializedName("action")
    private String action;
    /**
     * Long rather than Integer, so JSON numbers beyond the int range still fit. A missing key
     * leaves null.
     */
    @SerializedName("callid")
    private Long callid;
    @SerializedName("params")
    private ParamsDTO params;
    @SerializedName("source")
    private String source;
    @SerializedName("type")
    private String type;

    public String getAction() {
        return action;
    }

    public Long getCallid() {
        return callid;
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

    public void setAction(String action) {
        this.action = action;
    }

    public void setCallid(Long callid) {
        this.callid = callid;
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

    /**
     * Static nested, so Gson can create it without an enclosing MdnsScanEntity instance.
     */
    public static class ParamsDTO {

        @SerializedName("code")
        private Integer code;
        @SerializedName("msg")
        private String msg;
        /**
         * Gson builds a List from a JSON array. An empty array gives an empty list, while a
         * missing key gives null.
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

        public static class SubhostsDTO {

            @SerializedName("ip")
            private String ip;
            /**
             * This entry type has mac, but ManualScanEntity's entry type has isbind in its place.
             */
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
