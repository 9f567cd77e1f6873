/*
 * Holds a mode number, a display name and any number of resource ids; a lookup of a slot that does
 * not exist returns 0.
 */
package com.ralralio.homecontroller.devicemanage.mode;

public class Mode {
    public int mode;
      public String name;
    private final int[] resId;


    public Mode(int mode, String name, int... resId) {
        this.mode = mode;
        this.name = name;
        this.resId = resId;
    }

    public static Mode create(int mode, String name, int... resId) {
        return new Mode(mode, name, resId);
    }

    /**
     * Returns the first resource id, or 0 when none were given.
     */
    public int getRes() {
        if (resId != null && resId.length != 0)
            return resId[0];
        return 0;
    }

    public int getRes(int id) {
        if (resId != null && id >= 0 && id < resId.length)
            return resId[id];
        return 0;
    }

}
