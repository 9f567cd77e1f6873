/*
 * Maps a sync reply with an action, an overall code and a list of per-uid results, each a uid with
 * its own code. The shape is the same as BindScanEntity, but its entries carry no ip or mac.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SyncEntity {

    @SerializedName("action")
    private String action;
    @SerializedName("code")
    private Integer code;
    /**
     * Null if the key is absent. A JSON array of N objects gives N ParamsDTO entries, in array
     * order.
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

        @SerializedName("code")
        private Integer code;
        @SerializedName("uid")
        private String uid;

        public Integer getCode() {
            return code;
        }

        public String getUid() {
            return uid;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
