package com.ralralio.homecontroller.api.result;

import com.google.gson.annotations.SerializedName;

/**
 * The annotation value "31" must match the index getSnapshotSL requests.
 */
public class SnapshotSL extends SnapshotBase {
    @SerializedName("31")
    private float value;

    public float getValue() {
        return this.value;
    }

    public String toString() {
        return "SnapshotSL{snapshotDate='" + this.snapshotDate + '\'' + ", value=" + this.value + '}';
    }

}
