/*
 * Pairs a step code (one of the ORDER_* constants) with an outcome code (one of the TYPE_*
 * constants) and optional message text. setMsg and setType return the same object, so a status can
 * be built in one chain, e.g. new AddZwaveStatue(ORDER_SEARCH).setType(TYPE_ING).
 */
package com.ralralio.homecontroller.aboutadd.bean;

public class AddZwaveStatue {

    /**
     * The step codes run from 0 to 10 in order and overlap the TYPE_* values, e.g.
     * ORDER_ZWAVE_DISCOVERED and TYPE_ERROR are both 5, so each field must be compared only with
     * its own constant set.
     */
    public static final int ORDER_SET_HOMEID = 0;
    public static final int ORDER_SUBSCRIPT = 1;
    public static final int ORDER_SEARCH = 2;
    public static final int ORDER_ZWAVE_INTERVIEW = 3;
    public static final int ORDER_ZWAVE_QUERYING = 4;
    public static final int ORDER_ZWAVE_DISCOVERED = 5;
    public static final int ORDER_ADD_OPERATION = 6;
    public static final int ORDER_DISTRIBTTUIN = 7;
    public static final int ORDER_DEL_RESULT = 8;
    public static final int ORDER_DEL_OPERATION = 9;
    public static final int ORDER_SEND_EXCLUDING = 10;

    /**
     * The outcome codes are 2 to 5; type starts at 0, which matches none of them until setType is
     * called.
     */
    public static final int TYPE_ERROR = 5;
    public static final int TYPE_ING = 2;
    public static final int TYPE_SUCCESS = 3;
    public static final int TYPE_TIMEOUT = 4;

    public int orderValue;
    public String msg;
    public int type;

    public AddZwaveStatue(int orderValue) {
        this.orderValue = orderValue;
    }

    public String getMsg() {
        return msg;
    }

    public int getOrderValue() {
        return orderValue;
    }

    public int getType() {
        return type;
    }

    public AddZwaveStatue setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public void setOrderValue(int orderValue) {
        this.orderValue = orderValue;
    }

    /**
     * Returns this so it can be chained after the constructor or after setMsg.
     */
    public AddZwaveStatue setType(int type) {
        this.type = type;
        return this;
    }
}
