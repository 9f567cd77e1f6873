/*
 * Holds a manual scan result: name and type strings, and a params object with a result code, a
 * message and a list of sub-host entries. Each entry gives an ip, a uid and an isbind number. The
 * shape matches the mDNS and sync scan entities here, except that each entry carries isbind where
 * those carry mac. The nested types are distinct classes, so an entry from here cannot be passed
 * where another entity's entry type is expected.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ManualScanEntity {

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
         * Null when the key is absent, so callers must null-check before looping over the entries.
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
             * A boxed integer, and this class gives its values no meaning. A missing key leaves
             * null, which throws if unboxed.
             */
            @SerializedName("isbind")
            private Integer isbind;
            @SerializedName("uid")
            private String uid;

            public String getIp() {
                return ip;
            }

            public Integer getIsbind() {
                return isbind;
            }

            public String getUid() {
                return uid;
            }

            public void setIp(String ip) {
                this.ip = ip;
            }

            public void setIsbind(Integer isbind) {
                this.isbind = isbind;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }
}
