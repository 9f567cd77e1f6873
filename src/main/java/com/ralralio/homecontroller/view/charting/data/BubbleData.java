package com.ralralio.homecontroller.view.charting.data;

/**
 * The bubble series of a BubbleChart.
 */
public class BubbleData extends ChartData<BubbleDataSet> {
}
