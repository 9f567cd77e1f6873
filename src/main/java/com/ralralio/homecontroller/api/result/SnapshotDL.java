/*
 * One row of the getSnapshotDL reply: the date plus the readings under keys "31" and "32", the two
 * indexes that query requests.
 */
package com.ralralio.homecontroller.api.result;

import com.google.gson.annotations.SerializedName;

public class SnapshotDL extends SnapshotBase {
    @SerializedName("31")
    private float value1;
    @SerializedName("32")
    private float value2;

    public float getValue1() {
        return this.value1;
    }

    public float getValue2() {
        return this.value2;
    }

    public void setValue1(float value1) {
        this.value1 = value1;
    }

    public void setValue2(float value2) {
        this.value2 = value2;
    }

    public String toString() {
        return "SnapshotDL{snapshotDate='" + this.snapshotDate + '\'' + ", value1=" + this.value1 + ", value2=" + this.value2 + '}';
    }

}
