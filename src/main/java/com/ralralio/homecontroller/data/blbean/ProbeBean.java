/*
 * Holds a probe reply: a status code, a msg text and a list of ListBean entries. Each entry
 * describes one device with string ids (did, mac, pid), a name, a lanaddr, lock and newconfig
 * flags, and int password, subdevice and type values. It also carries an ExtendBean that declares
 * no fields. The class has only getters and setters, so every rule about meaning or validity sits
 * with its users.
 */
package com.ralralio.homecontroller.data.blbean;

import java.util.List;

public class ProbeBean{

    private String msg;
    private int status;
    /**
     * Null until setList is called; an empty reply and an unset list are not the same case.
     */
    private List<ListBean> list;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String did;
        /**
         * ExtendBean declares no fields, so whatever is assigned here exposes no readable data
         * through this class.
         */
        private ExtendBean extend;
        private String lanaddr;
        private boolean lock;
        private String mac;
        private String name;
        private boolean newconfig;
        /**
         * Stored as an int, so a numeric value with leading zeros loses them, and values beyond
         * the int range cannot be held.
         */
        private int password;
        private String pid;
        private int subdevice;
        private int type;

        public String getDid() {
            return did;
        }

        public ExtendBean getExtend() {
            return extend;
        }

        public String getLanaddr() {
            return lanaddr;
        }

        /**
         * Boolean getters use the is prefix, so bean-style property access sees the properties as
         * lock and newconfig.
         */
        public boolean isLock() {
            return lock;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        public boolean isNewconfig() {
            return newconfig;
        }

        public int getPassword() {
            return password;
        }

        public String getPid() {
            return pid;
        }

        public int getSubdevice() {
            return subdevice;
        }

        public int getType() {
            return type;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setExtend(ExtendBean extend) {
            this.extend = extend;
        }

        public void setLanaddr(String lanaddr) {
            this.lanaddr = lanaddr;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNewconfig(boolean newconfig) {
            this.newconfig = newconfig;
        }

        public void setPassword(int password) {
            this.password = password;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setSubdevice(int subdevice) {
            this.subdevice = subdevice;
        }

        public void setType(int type) {
            this.type = type;
        }


        /**
         * Empty static class: instances hold no state, and any two of them are interchangeable
         * apart from identity.
         */
        public static class ExtendBean {
        }
    }
}
