package cn.zennelin.charting.components;

/**
 * A y axis of this package's charts.
 */
public class YAxis extends com.ralralio.homecontroller.view.charting.components.YAxis {

    public YAxis(AxisDependency position) {
        super(position);
    }
}
