package cn.zennelin.charting.data;

/**
 * The lines of this package's LineChart.
 */
public class LineData extends com.ralralio.homecontroller.view.charting.data.LineData {

    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
