package cn.zennelin.charting.listener;

import cn.zennelin.charting.data.Entry;
import cn.zennelin.charting.highlight.Highlight;

/**
 * Told when an entry of this package's LineChart is selected or the selection is cleared.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
