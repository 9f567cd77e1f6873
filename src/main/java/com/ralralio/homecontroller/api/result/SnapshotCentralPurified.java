/*
 * One snapshot entry: its date comes from SnapshotBase and one float is read by Gson from the JSON
 * key "39". A missing key leaves the value at 0.
 */
package com.ralralio.homecontroller.api.result;

import com.google.gson.annotations.SerializedName;

/**
 * The annotation value "39" must match the index getSnapshotCentralPurified requests.
 */
public class SnapshotCentralPurified extends SnapshotBase {
    @SerializedName("39")
    private float value;

    public float getValue() {
        return this.value;
    }

    public String toString() {
        return "SnapshotCentralPurified{snapshotDate='" + this.snapshotDate + '\'' + ", value=" + this.value + '}';
    }

}
