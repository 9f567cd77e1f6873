/*
 * Lets a list of this package's entries become a data set of the base chart.
 */
package cn.zennelin.charting.data;

import java.util.List;

/**
 * A line of this package's entries.
 */
public class LineDataSet extends com.ralralio.homecontroller.view.charting.data.LineDataSet {

    @SuppressWarnings("unchecked")
    public LineDataSet(List<Entry> values, String label) {
        // The double cast through List<?> passes the same list on, since this package's Entry
        // extends the base Entry.
        super((List<com.ralralio.homecontroller.view.charting.data.Entry>) (List<?>) values, label);
    }
}
