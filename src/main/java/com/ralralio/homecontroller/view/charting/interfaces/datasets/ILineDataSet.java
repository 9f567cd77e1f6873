package com.ralralio.homecontroller.view.charting.interfaces.datasets;

import com.ralralio.homecontroller.view.charting.data.Entry;

/**
 * The type LineData keeps its sets under. LineDataSet is its one implementation, which the line
 * renderer reads.
 */
public interface ILineDataSet extends IDataSet<Entry> {

    void setDrawFilled(boolean filled);
}
