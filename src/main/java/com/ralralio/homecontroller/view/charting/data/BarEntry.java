package com.ralralio.homecontroller.view.charting.data;

/**
 * One bar: x is where it stands, y its height.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
