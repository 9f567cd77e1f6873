/*
 * Measures, lays out and draws chart views onto a RecordingCanvas that logs circles, rectangles,
 * text and translations. It then compares those positions with what each chart's Transformer
 * computes from the data values. Touch selection goes through tap, which advances the shared clock
 * field a second per tap, and a Selection listener keeps what the chart reports. It covers this
 * package's LineChart and BarChart, the LineChart of the cn.zennelin.charting package,
 * LineChartManager with its marker, and JcoolGraph.
 */
package com.ralralio.homecontroller.view.charting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.bean.MixedWaterDataBean;
import com.ralralio.homecontroller.view.chart.graph.JcoolGraph;
import com.ralralio.homecontroller.view.chart.models.Jchart;
import com.ralralio.homecontroller.view.charting.charts.BarChart;
import com.ralralio.homecontroller.view.charting.charts.LineChart;
import com.ralralio.homecontroller.view.charting.components.XAxis;
import com.ralralio.homecontroller.view.charting.data.BarData;
import com.ralralio.homecontroller.view.charting.data.BarDataSet;
import com.ralralio.homecontroller.view.charting.data.BarEntry;
import com.ralralio.homecontroller.view.charting.data.Entry;
import com.ralralio.homecontroller.view.charting.data.LineData;
import com.ralralio.homecontroller.view.charting.data.LineDataSet;
import com.ralralio.homecontroller.view.charting.highlight.Highlight;
import com.ralralio.homecontroller.view.charting.listener.OnChartValueSelectedListener;
import com.ralralio.homecontroller.view.charting.utils.LineChartManager;
import com.ralralio.homecontroller.view.charting.utils.Transformer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The charts draw the entries they are given where the axes put them, select by touch and by
 * code as the screens rely on, and label their axes and values through the formatters.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    /**
     * The application context is enough, because the charts are never attached to a window; draw()
     * sizes and paints them directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each tap moves this clock forward, so event times only increase across the taps of one test.
     */
    private long clock = SystemClock.uptimeMillis();

    /** A canvas that keeps what is drawn on it. */
    private static class RecordingCanvas extends Canvas {
        /**
         * Circle centres, with their paint colours in circleColors at the same index.
         */
        final List<float[]> circles = new ArrayList<>();
        final List<Integer> circleColors = new ArrayList<>();
        final List<RectF> rects = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        final List<float[]> translations = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(new float[]{cx, cy});
            circleColors.add(paint.getColor());
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            // A copy is stored because the caller may change the same RectF for the next bar.
            rects.add(new RectF(rect));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void translate(float dx, float dy) {
            translations.add(new float[]{dx, dy});
            // The translation is still applied, so anything drawn afterwards, such as marker
            // content, lands where a real canvas would put it.
            super.translate(dx, dy);
        }
    }

    /** Keeps the last selection a chart reported. */
    private static class Selection implements OnChartValueSelectedListener {
        Entry entry;
        Highlight highlight;
        /**
         * Counts onNothingSelected calls instead of keeping a flag, so a test can tell one clear
         * from several.
         */
        int nothing;

        @Override
        public void onValueSelected(Entry e, Highlight h) {
            entry = e;
            highlight = h;
        }

        @Override
        public void onNothingSelected() {
            nothing++;
        }
    }

    private static RecordingCanvas draw(View view, int width, int height) {
        // Exact measure specs and a layout at the origin give the chart its size; without them the
        // content rect is empty and the Transformer has no scale.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        RecordingCanvas canvas = new RecordingCanvas();
        view.draw(canvas);
        return canvas;
    }

    /** A tap well apart in time from the one before, so no double tap is seen. */
    private void tap(View view, float x, float y) {
        // A gap of 1000 ms between taps keeps each one from being read as the second half of a
        // double tap.
        clock += 1000;
        MotionEvent down = MotionEvent.obtain(clock, clock, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(clock, clock + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static void assertPoint(float expectedX, float expectedY, float[] actual) {
        assertEquals(expectedX, actual[0], 0.01f);
        assertEquals(expectedY, actual[1], 0.01f);
    }

    private LineChart lineChart(List<Entry> entries) {
        LineChart chart = new LineChart(context);
        LineDataSet set = new LineDataSet(entries, "");
        // With the hole off and the colour set, the logged circle count and colours stand for the
        // entries alone.
        set.setDrawCircleHole(false);
        set.setCircleColor(Color.RED);
        // The y range is fixed at 0 to 40, so expected pixels follow from the content rect alone,
        // while the x range comes from the entries.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setAxisMaximum(40f);
        chart.setData(new LineData(set));
        return chart;
    }

    @Test
    public void lineChartDrawsEachEntryWhereTheAxesPutIt() {
        List<Entry> entries = new ArrayList<>(Arrays.asList(new Entry(0, 10), new Entry(1, 30), new Entry(2, 20)));
        LineChart chart = lineChart(entries);

        RecordingCanvas canvas = draw(chart, 400, 300);

        // x runs over the data (0..2) across the content, y over the axis range 0..40 upwards.
        RectF c = chart.getContentRect();
        assertTrue(c.width() > 0 && c.height() > 0);
        assertEquals(3, canvas.circles.size());
        for (int i = 0; i < 3; i++) {
            Entry e = entries.get(i);
            // For a content width W and height H, the entry (1, 30) sits at left + W/2 and bottom
            // - 0.75H.
            float x = c.left + e.getX() / 2f * c.width();
            float y = c.bottom - e.getY() / 40f * c.height();
            assertPoint(x, y, canvas.circles.get(i));
            Transformer t = chart.getTransformer();
            // The Transformer maps both ways, so a computed pixel converts back to the entry's
            // value within 0.001.
            assertEquals(e.getX(), t.pixelToX(x), 0.001f);
            assertEquals(e.getY(), t.pixelToY(y), 0.001f);
        }
    }

    @Test
    public void tapSelectsTheClosestEntryAndTheMarkerShowsIt() {
        List<Entry> entries = new ArrayList<>(Arrays.asList(new Entry(0, 10), new Entry(1, 30), new Entry(2, 20)));
        LineChart chart = lineChart(entries);
        Selection selection = new Selection();
        chart.setOnChartValueSelectedListener(selection);
        MyMarkerView marker = new MyMarkerView(context, R.layout.custom_marker_view);
        marker.setChartView(chart);
        chart.setMarker(marker);
        draw(chart, 400, 300);
        Transformer t = chart.getTransformer();
        float x = t.xToPixel(1f);
        float y = t.yToPixel(30f);

        // The tap is 20 px right of and 40 px below the point, and the closest entry (1, 30) is
        // still chosen, so no exact hit is needed.
        tap(chart, x + 20, y + 40);
        // The chart is drawn again after the tap, so the marker is refreshed with the selected
        // entry and drawn.
        RecordingCanvas canvas = draw(chart, 400, 300);

        assertSame(entries.get(1), selection.entry);
        assertEquals(0, selection.highlight.getDataSetIndex());
        // The marker shows the y value with two decimals.
        assertEquals("30.00", ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());
        // The marker is drawn centred above the point.
        assertTrue(marker.getWidth() > 0);
        float left = x - marker.getWidth() / 2f;
        float top = y - marker.getHeight();
        // The marker is drawn after translating the canvas to its top-left corner, so that
        // translation must appear among the logged ones.
        assertTrue(canvas.translations.stream().anyMatch(p -> Math.abs(p[0] - left) < 0.01f && Math.abs(p[1] - top) < 0.01f));

        // A second tap on the selected entry clears the selection and says so.
        tap(chart, x, y);
        assertEquals(1, selection.nothing);
        assertNull(chart.getHighlighted());
    }

    @Test
    public void groupedBarsStandSideBySideAndAreSelectedByGroupIndex() {
        List<BarEntry> first = new ArrayList<>();
        List<BarEntry> second = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            first.add(new BarEntry(i, 10 * (i + 1), "d" + i));
            second.add(new BarEntry(i, 5, "d" + i));
        }
        BarDataSet a = new BarDataSet(first, "a");
        a.setHighLightAlpha(0);
        BarDataSet b = new BarDataSet(second, "b");
        b.setHighLightAlpha(0);
        BarData data = new BarData();
        data.setBarWidth(0.15f);
        data.addDataSet(a);
        data.addDataSet(b);
        // Each group is groupSpace + 2 x (barWidth + barSpace) = 0.5 + 2 x 0.25 = 1 wide, so group
        // i starts at x = i.
        data.groupBars(0f, 0.5f, 0.1f);
        BarChart chart = new BarChart(context);
        chart.getLegend().setEnabled(false);
        chart.getXAxis().setAxisMinimum(0f);
        // An x range of 0 to 3 holds exactly the three groups of width 1.
        chart.getXAxis().setAxisMaximum(3f);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setAxisMaximum(40f);
        chart.setData(data);
        Selection selection = new Selection();
        chart.setOnChartValueSelectedListener(selection);

        // Each group is 1 wide: the first bar left of its middle, the second right of it, so the
        // screens' highlightValue(index, 0) finds the group's first bar.
        chart.highlightValue(2, 0);
        assertSame(first.get(2), selection.entry);
        // Group 2 starts at 2. Half the group space (0.25), half the bar space (0.05) and half the
        // bar width (0.075) put the first bar's centre at 2.375, and the second bar's centre
        // follows 0.25 later at 2.625.
        assertEquals(2.375f, selection.entry.getX(), 0.0001f);
        assertEquals(2.625f, second.get(2).getX(), 0.0001f);

        // The bars grow from 0 over the y animation and then stand at their values.
        draw(chart, 400, 300);
        // The x animation has no length and the y animation lasts 1500 ms; the next draw happens
        // before any time passes, so bars start at height 0.
        chart.animateXY(0, 1500);
        RecordingCanvas start = draw(chart, 400, 300);
        // Idling for 1600 ms runs the looper past the 1500 ms animation, so the bars reach their
        // full values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        RecordingCanvas end = draw(chart, 400, 300);

        Transformer t = chart.getTransformer();
        RectF bar = end.rects.get(0);
        // The first rect is group 0's first bar: its edges at 0.3 and 0.45 follow the grouping
        // arithmetic above, its top is at value 10 and its base at 0.
        assertEquals(t.xToPixel(0.3f), bar.left, 0.01f);
        assertEquals(t.xToPixel(0.45f), bar.right, 0.01f);
        assertEquals(t.yToPixel(10f), bar.top, 0.01f);
        assertEquals(t.yToPixel(0f), bar.bottom, 0.01f);
        // Two data sets of three groups give six bars.
        assertEquals(6, end.rects.size());
        assertEquals(0f, start.rects.get(0).height(), 0.01f);
    }

    @Test
    public void zoomedChartLabelsEachVisibleEntryAndScrollsToTheLast() {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            entries.add(new Entry(i, i));
        }
        LineChart chart = lineChart(entries);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter((value, axis) -> "d" + (int) value);
        // The x scale is entries over label count, anchored at pixel (0, 0), so the left edge
        // stays on entry 0. With granularity 1, each visible entry gets its own label.
        chart.zoom(entries.size() / (float) xAxis.getLabelCount(), 1f, 0f, 0f);

        RecordingCanvas canvas = draw(chart, 400, 300);
        assertTrue(canvas.texts.containsAll(Arrays.asList("d0", "d1", "d2", "d3", "d4", "d5")));
        assertFalse(canvas.texts.contains("d6"));

        // The zoomed width is kept, so moving toward x 11 shows the last six labels and drops d5.
        chart.moveViewToX(entries.size() - 1);
        canvas = draw(chart, 400, 300);
        assertTrue(canvas.texts.containsAll(Arrays.asList("d6", "d11")));
        assertFalse(canvas.texts.contains("d5"));
    }

    @Test
    public void secondChartPackageFormatsItsValuesAndHandsBackItsOwnEntries() {
        // Entries of this package carry a data object, here 155 + i, which is handed back through
        // getData after selection.
        List<cn.zennelin.charting.data.Entry> entries = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            entries.add(new cn.zennelin.charting.data.Entry(i, 20 + i * 0.5f, 155 + i));
        }
        cn.zennelin.charting.charts.LineChart chart = new cn.zennelin.charting.charts.LineChart(context);
        cn.zennelin.charting.data.LineDataSet set = new cn.zennelin.charting.data.LineDataSet(entries, "s");
        set.setMode(cn.zennelin.charting.data.LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValueCenter(true);
        cn.zennelin.charting.data.LineData data = new cn.zennelin.charting.data.LineData(set);
        data.setValueFormatter(new cn.zennelin.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Precision is chosen per value: whole numbers print with no decimals (20 becomes
                // "20℃") and others with one (20.5 becomes "20.5℃").
                return String.format(Locale.CHINA, "%." + (value % 1 == 0 ? 0 : 1) + "f℃", value);
            }
        });
        chart.getXAxis().setValueFormatter(new cn.zennelin.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // X labels are one-based, so x 0 shows as "h1".
                return String.format(Locale.CHINA, "h%.0f", value + 1);
            }
        });
        // Six forced labels from 10 to 35 are spaced 5 apart, which gives the "10", "15" and "35"
        // checked below.
        chart.getAxisLeft().setLabelCount(6, true);
        chart.getAxisLeft().setAxisMinimum(10f);
        chart.getAxisLeft().setAxisMaximum(35f);
        chart.setData(data);
        chart.setDescription(null);
        final List<Object> selected = new ArrayList<>();
        chart.setOnChartValueSelectedListener(new cn.zennelin.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(cn.zennelin.charting.data.Entry e, cn.zennelin.charting.highlight.Highlight h) {
                selected.add(e);
            }

            @Override
            public void onNothingSelected() {
                selected.add("nothing");
            }
        });

        RecordingCanvas canvas = draw(chart, 400, 300);
        assertTrue(canvas.texts.containsAll(Arrays.asList("20℃", "20.5℃", "21℃", "h1", "h2", "10", "15", "35")));

        Transformer t = chart.getTransformer();
        // The tap is exactly on entry 1, and the listener receives that same Entry instance.
        tap(chart, t.xToPixel(1f), t.yToPixel(20.5f));
        assertEquals(1, selected.size());
        assertSame(entries.get(1), selected.get(0));
        assertEquals(156, entries.get(1).getData());

        // Clearing by code leaves the listener untold.
        chart.highlightValue(-1f, -1);
        assertNull(chart.getHighlighted());
        assertEquals(1, selected.size());
    }

    @Test
    public void lineChartManagerShowsTheLinesTheMarkerAllTheirValuesAndHidesALine() {
        List<MixedWaterDataBean> outdoor = new ArrayList<>();
        List<MixedWaterDataBean> supply = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            outdoor.add(new MixedWaterDataBean((10 + i) + ":00", 20 + i));
            supply.add(new MixedWaterDataBean((10 + i) + ":00", 40 + i));
        }
        LineChart chart = new LineChart(context);
        LineChartManager manager = new LineChartManager(chart, 24);
        // The first call sets up the chart and its first line, and addLine adds the second as data
        // set 1, the index resetLine uses below.
        manager.showLineChart(outdoor, "室外温度", Color.RED, 50, 0);
        manager.addLine(supply, "供水温度", Color.BLUE);
        manager.setMarkerView(context);
        draw(chart, 400, 300);

        Transformer t = chart.getTransformer();
        // The tap is on the outdoor line at 11:00, and the marker then lists every line's value at
        // that x.
        tap(chart, t.xToPixel(1f), t.yToPixel(21f));
        draw(chart, 400, 300);
        View marker = chart.getMarker();
        // The marker title is the bean's time text at index 1, and each value row begins with its
        // line's label.
        assertEquals("11:00", ((TextView) marker.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("室外温度：21.0°C", ((TextView) marker.findViewById(R.id.tv_value0)).getText().toString());
        assertEquals("供水温度：41.0°C", ((TextView) marker.findViewById(R.id.tv_value1)).getText().toString());
        // There are only two lines, so the third value row is hidden.
        assertEquals(View.GONE, marker.findViewById(R.id.tv_value2).getVisibility());

        manager.resetLine(1, supply, "供水温度", Color.BLUE);
        assertFalse(draw(chart, 400, 300).circleColors.contains(Color.BLUE));
        manager.resetLine(1, supply, "供水温度", Color.BLUE);
        assertTrue(draw(chart, 400, 300).circleColors.contains(Color.BLUE));
    }

    @Test
    public void jcoolGraphDrawsItsPointsAndShowsTheTappedValue() {
        JcoolGraph graph = new JcoolGraph(context);
        // The y axis spans 0 to 40, and both bounds are drawn as labels.
        graph.setYaxisValues(new String[]{"0", "40"});
        graph.feedData(Arrays.asList(new Jchart(0, 10, "a"), new Jchart(0, 30, "b"), new Jchart(0, 20, "c")));

        RecordingCanvas canvas = draw(graph, 300, 200);
        assertTrue(canvas.texts.containsAll(Arrays.asList("0", "40", "a", "b", "c")));
        assertEquals(3, canvas.circles.size());
        float[] p0 = canvas.circles.get(0);
        float[] p1 = canvas.circles.get(1);
        float[] p2 = canvas.circles.get(2);
        // Evenly spaced, and heights in proportion to the values on the 0..40 axis.
        assertEquals(p1[0] - p0[0], p2[0] - p1[0], 0.01f);
        // Values 10, 30 and 20 on a 0 to 40 axis put p1 20 units and p2 10 units from p0, so the
        // pixel ratio is 2.
        assertEquals(2f, (p1[1] - p0[1]) / (p2[1] - p0[1]), 0.01f);

        // With selection mode 1, a tap 5 px right of the second point shows its value with one
        // decimal.
        graph.setSelectedMode(1);
        tap(graph, p1[0] + 5, p1[1]);
        assertTrue(draw(graph, 300, 200).texts.contains("30.0"));
    }
}
