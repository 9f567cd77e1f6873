package com.ralralio.homecontroller.view.charting.data;

/**
 * One bubble: its centre and its size, which sets the bubble's radius relative to the largest.
 */
public class BubbleEntry extends Entry {
    private final float size;

    public BubbleEntry(float x, float y, float size) {
        super(x, y);
        this.size = size;
    }

    public float getSize() {
        return size;
    }
}
