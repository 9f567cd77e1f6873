/*
 * Holds the entry list of one series together with its drawing settings, and caches the series' x
 * and y range. The range is computed in the constructor and in setValues, and entries changed in
 * place stay out of it until calcMinMax runs again. Size setters take dp and store pixels through
 * Utils.convertDpToPixel, so the matching getters return pixels.
 */
package com.ralralio.homecontroller.view.charting.data;

import android.graphics.Color;

import com.ralralio.homecontroller.view.charting.formatter.IValueFormatter;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.IDataSet;
import com.ralralio.homecontroller.view.charting.utils.Utils;

import java.util.List;

/**
 * The entries of one series with its label, colour and value text settings.
 */
public abstract class DataSet<E extends Entry> implements IDataSet<E> {
    private List<E> mValues;
    private String mLabel;
    private int mColor = Color.rgb(72, 203, 252);
    private boolean mVisible = true;
    private boolean mDrawValues = true;
    private boolean mDrawIcons = true;
    private float mValueTextSize = Utils.convertDpToPixel(9f);
    private int mValueTextColor = Color.DKGRAY;
    private IValueFormatter mValueFormatter;
    /**
     * These stay NaN until setFormSize or setFormLineWidth gives them a pixel value.
     */
    private float mFormSize = Float.NaN;
    private float mFormLineWidth = Float.NaN;
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public DataSet(List<E> values, String label) {
        mValues = values;
        mLabel = label;
        calcMinMax();
    }

    public List<E> getValues() {
        return mValues;
    }

    public void setValues(List<E> values) {
        // Recomputes the range at once, so the getters match the new list.
        mValues = values;
        calcMinMax();
    }

    @Override
    public void calcMinMax() {
        // With a null or empty list the range stays at these inverted sentinels, with min above
        // max, which ChartData.calcMinMax skips by checking getEntryCount.
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        if (mValues == null) {
            return;
        }
        for (E e : mValues) {
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
        }
    }

    @Override
    public int getEntryCount() {
        return mValues == null ? 0 : mValues.size();
    }

    @Override
    public E getEntryForIndex(int index) {
        // Requires a non-null list and 0 <= index < getEntryCount(); otherwise the list access
        // throws.
        return mValues.get(index);
    }

    @Override
    public int getEntryIndex(Entry e) {
        // indexOf compares with equals, which Entry does not override, so this finds that same
        // object and not another entry with equal x and y.
        return mValues == null ? -1 : mValues.indexOf(e);
    }

    @Override
    public E getEntryForXValue(float x) {
        // A linear scan over all entries, so the entries need not be sorted by x, and on a tie in
        // distance the earlier entry wins because the test is strict. For example, entries at x 1,
        // 3 and 5 with x = 4 give the entry at 3. A null or empty list returns null.
        E closest = null;
        for (int i = 0; i < getEntryCount(); i++) {
            E e = mValues.get(i);
            if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) {
                closest = e;
            }
        }
        return closest;
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getColor() {
        // This is the base colour; BarDataSet overrides it to return its first gradient colour
        // when it has one.
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawIconsEnabled() {
        return mDrawIcons;
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    /**
     * In dp.
     */
    @Override
    public void setValueTextSize(float size) {
        mValueTextSize = Utils.convertDpToPixel(size);
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public IValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    @Override
    public float getFormSize() {
        return mFormSize;
    }

    /**
     * Size of this set's legend form, in dp.
     */
    public void setFormSize(float size) {
        mFormSize = Utils.convertDpToPixel(size);
    }

    @Override
    public float getFormLineWidth() {
        return mFormLineWidth;
    }

    /**
     * Line width of this set's legend form, in dp.
     */
    public void setFormLineWidth(float width) {
        mFormLineWidth = Utils.convertDpToPixel(width);
    }
}
