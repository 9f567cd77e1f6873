/*
 * Holds one bubble series and finds its largest bubble size.
 */
package com.ralralio.homecontroller.view.charting.data;

import java.util.List;

/**
 * Bubbles of one series.
 */
public class BubbleDataSet extends DataSet<BubbleEntry> {

    public BubbleDataSet(List<BubbleEntry> values, String label) {
        super(values, label);
    }

    public float getMaxSize() {
        // Starting at 0, an empty set or one with only negative sizes yields 0.
        float max = 0f;
        for (int i = 0; i < getEntryCount(); i++) {
            max = Math.max(max, getEntryForIndex(i).getSize());
        }
        return max;
    }
}
