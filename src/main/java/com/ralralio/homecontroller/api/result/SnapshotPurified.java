/*
 * One row of the getSnapshotPurified reply, reading keys "11" and "12" into pure and waste water
 * values and deriving their total.
 */
package com.ralralio.homecontroller.api.result;

import com.google.gson.annotations.SerializedName;

public class SnapshotPurified extends SnapshotBase {
    @SerializedName("11")
    private float valuePureWater;
    @SerializedName("12")
    private float valueWasteWater;

    public float getValuePureWater() {
        return this.valuePureWater;
    }

    /**
     * Not a field of its own but summed on each call, e.g. 3.5 pure plus 1.5 waste gives 5.0;
     * toString prints this sum too.
     */
    public float getValueTabWater() {
        return this.valuePureWater + this.valueWasteWater;
    }

    public float getValueWasteWater() {
        return this.valueWasteWater;
    }

    public void setValuePureWater(float valuePureWater) {
        this.valuePureWater = valuePureWater;
    }

    public void setValueWasteWater(float valueWasteWater) {
        this.valueWasteWater = valueWasteWater;
    }

    public String toString() {
        return "SnapshotPurified{snapshotDate='" + this.snapshotDate + '\'' + ", valuePureWater=" + this.valuePureWater + ", valueWasteWater=" + this.valueWasteWater + ", valueTabWater=" + this.getValueTabWater() + '}';
    }

}
