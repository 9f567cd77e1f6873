/*
 * One row of the getSnapshotEle reply, with a field for each of the six indexes that query can ask
 * for and get(eleId) to read the one matching a given eleId. Each query requests a single index,
 * and a field whose key is absent from the JSON stays 0.
 */
package com.ralralio.homecontroller.api.result;

import com.google.gson.annotations.SerializedName;

public class SnapshotEle extends SnapshotBase {
    @SerializedName("4")
    private float value4;
    @SerializedName("20")
    private float value20;
    @SerializedName("36")
    private float value36;
    @SerializedName("52")
    private float value52;
    @SerializedName("68")
    private float value68;
    @SerializedName("84")
    private float value84;

    public float getValue4() {
        return this.value4;
    }

    public float getValue20() {
        return this.value20;
    }

    public float getValue36() {
        return this.value36;
    }

    public float getValue52() {
        return this.value52;
    }

    public float getValue68() {
        return this.value68;
    }

    public float getValue84() {
        return this.value84;
    }

    public void setValue4(float value4) {
        this.value4 = value4;
    }

    public void setValue20(float value20) {
        this.value20 = value20;
    }

    public void setValue36(float value36) {
        this.value36 = value36;
    }

    public void setValue52(float value52) {
        this.value52 = value52;
    }

    public void setValue68(float value68) {
        this.value68 = value68;
    }

    public void setValue84(float value84) {
        this.value84 = value84;
    }

    /**
     * Maps eleId in the same order as the index table in Api.getSnapshotEle, so eleId 3 requests
     * "52" and returns value52; any eleId outside 0 to 5 returns -1, where the request side would
     * already have thrown.
     */
    public float get(int eleId) {
        switch (eleId) {
            case 0:
                return this.getValue4();
            case 1:
                return this.getValue20();
            case 2:
                return this.getValue36();
            case 3:
                return this.getValue52();
            case 4:
                return this.getValue68();
            case 5:
                return this.getValue84();
            default:
                return -1F;
        }
    }

    public String toString() {
        return "SnapshotEle{snapshotDate='" + this.snapshotDate + '\'' + ", value4=" + this.value4 + ", value20=" + this.value20 + ", value36=" + this.value36 + ", value52=" + this.value52 + ", value68=" + this.value68 + ", value84=" + this.value84 + '}';
    }

}
