/*
 * Chart selection listener that stores the selected entry's x as an index and parses the entry's
 * attached date with the unit's pattern. It then passes the matching snapshot and its year, month
 * and day to the subclass's onValueClicked. The chart is held weakly, and when the selection is
 * cleared the last index is highlighted again, so the previous value stays selected while the
 * chart is alive.
 */
package com.ralralio.homecontroller.chart;

import com.ralralio.homecontroller.api.result.SnapshotBase;
import com.ralralio.homecontroller.view.charting.charts.Chart;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.listener.OnChartValueSelectedListener;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class UnitValueSelectedListener<T extends SnapshotBase> implements OnChartValueSelectedListener {
    public final WeakReference<Chart> mWeakChart;
    public final List<T> mSnapshots;
    public final SnapshotBase.Unit unit;
    private int currentSelectedIndex;

    public UnitValueSelectedListener(Chart weakChart, SnapshotBase.Unit unit, List<T> snapshotBeans) {
        this.mWeakChart = new WeakReference<>(weakChart);
        this.unit = unit;
        this.mSnapshots = snapshotBeans;
    }

    @Override
    public void onNothingSelected() {
        if (mWeakChart.get() != null) {
            mWeakChart.get().highlightValue(currentSelectedIndex, 0);
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The x value also serves as the index into mSnapshots, and the entry's data must be its
        // date string.
        currentSelectedIndex = (int) e.getX();
        String dateString = e.getData().toString();
        boolean isMonthUnit = unit == SnapshotBase.Unit.month;
        if (isMonthUnit) {
            dateString += "-01";
        }
        int[] ints = UnitValueFormatter.formatDateString(unit, dateString);
        // When the date cannot be parsed, the subclass gets a null snapshot and zeros for year,
        // month and day.
        if (ints == null) {
            onValueClicked(null, 0, 0, 0, isMonthUnit);
            return;
        }
        onValueClicked(mSnapshots.get(currentSelectedIndex), ints[0], ints[1], ints[2], isMonthUnit);
    }

    public abstract void onValueClicked(T snapshotBean, int year, int month, int day, boolean isMonthUnit);
}
