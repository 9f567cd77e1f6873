/*
 * An immutable selection that the chart highlighter builds from a touch; the renderers pass it to
 * their data to find the entry again and read its data-set index to find the set.
 */
package com.ralralio.homecontroller.view.charting.highlight;

/**
 * A selected entry: its x and y value and the index of its data set.
 */
public class Highlight {
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    /**
     * Matches on x and data-set index only, so y is not compared; a null argument gives false.
     */
    public boolean equalTo(Highlight h) {
        return h != null && h.mX == mX && h.mDataSetIndex == mDataSetIndex;
    }

    @Override
    public String toString() {
        return "Highlight, x: " + mX + ", y: " + mY + ", dataSetIndex: " + mDataSetIndex;
    }
}
