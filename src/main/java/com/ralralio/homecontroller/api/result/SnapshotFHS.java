package com.ralralio.homecontroller.api.result;

import com.google.gson.annotations.SerializedName;

/**
 * The annotation value "30" must match the index getSnapshotFHS requests.
 */
public class SnapshotFHS extends SnapshotBase {
    @SerializedName("30")
    private float value;

    public float getValue() {
        return this.value;
    }

    public String toString() {
        return "SnapshotFHS{snapshotDate='" + this.snapshotDate + '\'' + ", value=" + this.value + '}';
    }

}
