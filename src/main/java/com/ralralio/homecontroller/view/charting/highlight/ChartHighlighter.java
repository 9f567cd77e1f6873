package com.ralralio.homecontroller.view.charting.highlight;

import com.ralralio.homecontroller.view.charting.charts.BarLineChartBase;
import com.ralralio.homecontroller.view.charting.data.ChartData;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.IDataSet;
import com.ralralio.homecontroller.view.charting.utils.Transformer;

/**
 * Finds the entry a touch point selects: of the visible sets' entries closest in x to the point,
 * the one closest in pixels horizontally, and among entries at the same x the one closest
 * vertically.
 */
public class ChartHighlighter {
    private final BarLineChartBase<?> mChart;

    public ChartHighlighter(BarLineChartBase<?> chart) {
        mChart = chart;
    }

    /**
     * The highlight for the pixel position, or null when the chart has no entries.
     */
    public Highlight getHighlight(float x, float y) {
        ChartData<?> data = mChart.getData();
        if (data == null) {
            return null;
        }
        Transformer t = mChart.getTransformer();
        float xValue = t.pixelToX(x);
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = data.getDataSetByIndex(i);
            if (!set.isVisible()) {
                continue;
            }
            Entry e = set.getEntryForXValue(xValue);
            if (e == null) {
                continue;
            }
            float dx = Math.abs(t.xToPixel(e.getX()) - x);
            float dy = Math.abs(t.yToPixel(e.getY()) - y);
            if (dx < bestDx - 0.5f || (dx <= bestDx + 0.5f && dy < bestDy)) {
                best = new Highlight(e.getX(), e.getY(), i);
                bestDx = dx;
                bestDy = dy;
            }
        }
        return best;
    }
}
