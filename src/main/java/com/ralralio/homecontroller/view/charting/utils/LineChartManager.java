package com.ralralio.homecontroller.view.charting.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralralio.homecontroller.devicemanage.bean.MixedWaterDataBean;
import com.ralralio.homecontroller.view.charting.charts.LineChart;
import com.ralralio.homecontroller.view.charting.charts.LineChartMarkView;
import com.ralralio.homecontroller.view.charting.components.XAxis;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.data.LineData;
import com.ralralio.homecontroller.view.charting.data.LineDataSet;
import com.ralralio.homecontroller.view.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a LineChart for temperature curves: one line per list of hourly readings, the entry's
 * x being its position in the list and the x labels the readings' hours. The chart shows
 * visibleCount readings across its width and scrolls for the rest.
 */
public class LineChartManager {
    private final LineChart lineChart;
    private final int visibleCount;
    private List<MixedWaterDataBean> xValues = new ArrayList<>();
    private Drawable fillDrawable;

    public LineChartManager(LineChart lineChart, int visibleCount) {
        this.lineChart = lineChart;
        this.visibleCount = visibleCount;
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter((value, axis) -> {
            int index = (int) value;
            return index >= 0 && index < xValues.size() ? xValues.get(index).getHours() : "";
        });
    }

    /**
     * Shows the list as the chart's only line, on a y axis from min to max.
     */
    public void showLineChart(List<MixedWaterDataBean> list, String name, int color, float max, float min) {
        xValues = list;
        lineChart.getAxisLeft().setAxisMaximum(max);
        lineChart.getAxisLeft().setAxisMinimum(min);
        lineChart.setData(new LineData(createLine(list, name, color)));
        lineChart.fitScreen();
        lineChart.zoom(list.size() / (float) visibleCount, 1f, 0f, 0f);
    }

    /**
     * Adds the list as one more line.
     */
    public void addLine(List<MixedWaterDataBean> list, String name, int color) {
        LineData data = lineChart.getData();
        if (data == null) {
            return;
        }
        data.addDataSet(createLine(list, name, color));
        lineChart.notifyDataSetChanged();
    }

    /**
     * Hides the line at the index when it is shown; otherwise shows it again, made anew from the
     * list.
     */
    public void resetLine(int index, List<MixedWaterDataBean> list, String name, int color) {
        LineData data = lineChart.getData();
        if (data == null || data.getDataSetByIndex(index) == null) {
            return;
        }
        LineDataSet set = (LineDataSet) data.getDataSetByIndex(index);
        if (set.isVisible()) {
            set.setVisible(false);
        } else {
            LineDataSet line = createLine(list, name, color);
            line.setDrawFilled(set.isDrawFilledEnabled());
            data.getDataSets().set(index, line);
        }
        lineChart.highlightValues(null);
        lineChart.notifyDataSetChanged();
    }

    /**
     * Shows the values of all lines at the selected hour in a LineChartMarkView.
     */
    public void setMarkerView(Context context) {
        LineChartMarkView markerView = new LineChartMarkView(context, lineChart.getXAxis().getValueFormatter());
        markerView.setChartView(lineChart);
        lineChart.setMarker(markerView);
    }

    /**
     * Fills the area below each line with the drawable, for the lines shown and the ones to come.
     */
    public void setChartFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
        LineData data = lineChart.getData();
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                ((LineDataSet) set).setFillDrawable(drawable);
            }
            lineChart.invalidate();
        }
    }

    private LineDataSet createLine(List<MixedWaterDataBean> list, String name, int color) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            entries.add(new Entry(i, list.get(i).getTemperature()));
        }
        LineDataSet set = new LineDataSet(entries, name);
        set.setColor(color);
        set.setCircleColor(color);
        set.setCircleRadius(2f);
        set.setLineWidth(1.5f);
        set.setDrawValues(false);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setDrawFilled(true);
        set.setFillColor(color);
        if (fillDrawable != null) {
            set.setFillDrawable(fillDrawable);
        }
        return set;
    }
}
