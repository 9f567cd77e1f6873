/*
 * Holds a pairing reply: a status code, a msg text and a nested DevicePairedInfoBean carrying
 * cookie, did, mac and pid strings. It has only getters and setters. Nothing here ties status to
 * whether devicePairedInfo is present, so readers should check the status and check for null.
 */
package com.ralralio.homecontroller.data.blbean;

public class PairBean {
    /**
     * Stays null until setDevicePairedInfo is called.
     */
    private DevicePairedInfoBean devicePairedInfo;
    private String msg;
    private int status;


    public DevicePairedInfoBean getDevicePairedInfo() {
        return devicePairedInfo;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setDevicePairedInfo(DevicePairedInfoBean devicePairedInfo) {
        this.devicePairedInfo = devicePairedInfo;
    }


    public void setMsg(String msg) {

        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static, so instances need no enclosing PairBean and can be filled and passed around on their
     * own.
     */
    public static class DevicePairedInfoBean {

        private String cookie;
        private String did;
        private String mac;
        private String pid;

        public String getCookie() {
            return cookie;
        }

        public String getDid() {
            return did;
        }

        public String getMac() {
            return mac;
        }

        public String getPid() {
            return pid;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
