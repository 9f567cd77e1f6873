/*
 * Holds the line series of a line chart; each constructor hands its sets to ChartData, which
 * stores them and computes their joint range.
 */
package com.ralralio.homecontroller.view.charting.data;

import com.ralralio.homecontroller.view.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * The lines of a LineChart.
 */
public class LineData extends ChartData<ILineDataSet> {

    public LineData() {
        super();
    }

    public LineData(ILineDataSet... dataSets) {
        super(dataSets);
    }

    public LineData(List<ILineDataSet> dataSets) {
        super(dataSets);
    }
}
