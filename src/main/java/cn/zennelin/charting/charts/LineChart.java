/*
 * Subclasses the app's line chart so callers use this package's axis, entry, highlight and
 * listener types. init() replaces the base chart's axes with this package's subclasses, which lets
 * the three axis getters cast them. The listener setter wraps this package's listener in the base
 * chart's listener interface.
 */
package cn.zennelin.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import cn.zennelin.charting.components.XAxis;
import cn.zennelin.charting.components.YAxis;
import cn.zennelin.charting.data.Entry;
import cn.zennelin.charting.highlight.Highlight;
import cn.zennelin.charting.listener.OnChartValueSelectedListener;

/**
 * The line chart with this package's axes, entries and listener; it draws as the app's
 * {@link com.ralralio.homecontroller.view.charting.charts.LineChart}.
 */
public class LineChart extends com.ralralio.homecontroller.view.charting.charts.LineChart {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        // The base setup runs first, then the axes are swapped; the getters below cast to this
        // package's types and rely on this replacement.
        super.init();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    }

    @Override
    public XAxis getXAxis() {
        return (XAxis) mXAxis;
    }

    @Override
    public YAxis getAxisLeft() {
        return (YAxis) mAxisLeft;
    }

    @Override
    public YAxis getAxisRight() {
        return (YAxis) mAxisRight;
    }

    /**
     * The listener gets this package's Entry (the entries given to this chart) and Highlight.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        // A null listener clears the base chart's listener; otherwise each callback is forwarded,
        // with the entry cast to this package's Entry, which holds only when the data uses this
        // package's Entry, and the highlight copied into this package's Highlight.
        setOnChartValueSelectedListener(listener == null ? null : new com.ralralio.homecontroller.view.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(com.ralralio.homecontroller.view.charting.data.Entry e, com.ralralio.homecontroller.view.charting.highlight.Highlight h) {
                listener.onValueSelected((Entry) e, new Highlight(h));
            }

            @Override
            public void onNothingSelected() {
                listener.onNothingSelected();
            }
        });
    }
}
