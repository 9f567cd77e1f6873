package com.ralralio.homecontroller.view.charting.listener;

import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;

/**
 * Told when a touch selects an entry or clears the selection, and when code highlights an entry.
 */
public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
