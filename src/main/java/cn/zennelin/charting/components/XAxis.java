package cn.zennelin.charting.components;

/**
 * The x axis of this package's charts.
 */
public class XAxis extends com.ralralio.homecontroller.view.charting.components.XAxis {
}
