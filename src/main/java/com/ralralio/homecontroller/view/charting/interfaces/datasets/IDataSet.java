package com.ralralio.homecontroller.view.charting.interfaces.datasets;

import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.formatter.IValueFormatter;

/**
 * What a chart reads from any data set.
 */
public interface IDataSet<E extends Entry> {

    int getEntryCount();

    E getEntryForIndex(int index);

    int getEntryIndex(Entry e);

    /**
     * The entry whose x is closest to the given x, or null when the set is empty.
     */
    E getEntryForXValue(float x);

    void calcMinMax();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    String getLabel();

    int getColor();

    boolean isVisible();

    float getFormSize();

    float getFormLineWidth();

    void setDrawValues(boolean enabled);

    void setValueTextSize(float size);

    void setValueFormatter(IValueFormatter formatter);
}
