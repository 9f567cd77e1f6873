/*
 * Keeps a list of data sets and caches the smallest and largest x and y over all of their entries.
 * Construction and addDataSet recompute that range through calcMinMax, but entries edited in place
 * need calcMinMax or notifyDataChanged before the range is read. The list constructor keeps the
 * caller's list itself, so adding to that list directly skips the recompute.
 */
package com.ralralio.homecontroller.view.charting.data;

import com.ralralio.homecontroller.view.charting.formatter.IValueFormatter;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data sets a chart draws, and their joint x and y range.
 */
public class ChartData<T extends IDataSet<? extends Entry>> {
    protected final List<T> mDataSets;
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public ChartData() {
        this(new ArrayList<>());
    }

    @SafeVarargs
    public ChartData(T... dataSets) {
        // The Arrays.asList result is wrapped in an ArrayList so that addDataSet can add to it,
        // because a bare Arrays.asList list has a fixed size.
        this(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets;
        calcMinMax();
    }

    /**
     * Finds the range again from the entries, after they changed.
     */
    public void calcMinMax() {
        // The sentinels start inverted so that the first non-empty set replaces them.
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            // Each set recomputes its own range first, so entries changed in place are picked up.
            set.calcMinMax();
            // Empty sets are skipped because their own min and max stay at inverted sentinels and
            // would spoil the joint range.
            if (set.getEntryCount() == 0) {
                continue;
            }
            mXMin = Math.min(mXMin, set.getXMin());
            mXMax = Math.max(mXMax, set.getXMax());
            mYMin = Math.min(mYMin, set.getYMin());
            mYMax = Math.max(mYMax, set.getYMax());
        }
        // A range that is still inverted means no set had entries, or there were no sets, so it
        // collapses to 0..0 instead of keeping ±Float.MAX_VALUE.
        if (mXMin > mXMax) {
            mXMin = mXMax = mYMin = mYMax = 0f;
        }
    }

    public void notifyDataChanged() {
        calcMinMax();
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /**
     * The set at the index, or null when there is none.
     */
    public T getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public void addDataSet(T set) {
        mDataSets.add(set);
        calcMinMax();
    }

    /**
     * The entry of the highlight's set closest to its x, or null.
     */
    public Entry getEntryForHighlight(Highlight highlight) {
        // An out-of-range set index gives null here rather than an exception.
        T set = getDataSetByIndex(highlight.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(highlight.getX());
    }

    public void setDrawValues(boolean enabled) {
        for (T set : mDataSets) {
            set.setDrawValues(enabled);
        }
    }

    /**
     * In dp.
     */
    public void setValueTextSize(float size) {
        for (T set : mDataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueFormatter(IValueFormatter formatter) {
        for (T set : mDataSets) {
            set.setValueFormatter(formatter);
        }
    }
}
