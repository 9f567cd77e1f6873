/*
 * Holds a list of city records, each with Fid, Fprovince_cn and name as strings. The accessors
 * keep those exact spellings, uppercase RECORD included. The list is null until setRECORD is
 * called, so callers must check it before iterating.
 */
package com.ralralio.homecontroller.aboutadd.bean;

import java.util.List;

public class MoJiCityBean {


    private List<RECORDBean> RECORD;

    public List<RECORDBean> getRECORD() {
        return RECORD;
    }

    public void setRECORD(List<RECORDBean> RECORD) {
        this.RECORD = RECORD;
    }

    /**
     * One city record; each of its three strings stays null unless its setter is called.
     */
    public static class RECORDBean {

        private String Fid;
        private String Fprovince_cn;
        private String name;

        public String getFid() {
            return Fid;
        }

        public String getFprovince_cn() {
            return Fprovince_cn;
        }

        public String getName() {
            return name;
        }

        public void setFid(String Fid) {
            this.Fid = Fid;
        }

        public void setFprovince_cn(String Fprovince_cn) {
            this.Fprovince_cn = Fprovince_cn;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
