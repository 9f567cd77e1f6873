/*
 * Holds a list of EmptyTip records, each with a day, a mongth, a userid and a homeid string. It
 * has plain getters and setters and no logic. Until the setters run, the list is null and the ints
 * are zero.
 */
package com.ralralio.homecontroller.data;

import java.util.List;

public class EmptyDeviceTipBean {

    /**
     * Null until setData is called, so callers must check it before iterating.
     */
    private List<EmptyTip> data;

    public List<EmptyTip> getData() {
        return data;
    }

    public void setData(List<EmptyTip> data) {
        this.data = data;
    }

    /**
     * Static nested, so records can be created without an enclosing EmptyDeviceTipBean.
     */
    public static class EmptyTip {

        private int day;
        private String homeid;
        /**
         * Accessor names follow this field name, so renaming the field also renames getMongth and
         * setMongth.
         */
        private int mongth;
        private int userid;

        public int getDay() {
            return day;
        }

        public String getHomeid() {
            return homeid;
        }

        public int getMongth() {
            return mongth;
        }

        public int getUserid() {
            return userid;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setHomeid(String homeid) {
            this.homeid = homeid;
        }

        public void setMongth(int mongth) {
            this.mongth = mongth;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }
}
