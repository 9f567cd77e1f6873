/*
 * Turns a chart axis value into a label. The value is used as an index into the snapshot list,
 * that snapshot's date string is parsed with the pattern for the unit, and the hour, day, week
 * number or month is printed. UnitValueSelectedListener calls the same static parser, so both read
 * dates the same way.
 */
package com.ralralio.homecontroller.chart;

import com.ralralio.homecontroller.api.result.SnapshotBase;
import com.ralralio.homecontroller.view.charting.components.AxisBase;
import com.ralralio.homecontroller.view.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UnitValueFormatter<T extends SnapshotBase> implements IAxisValueFormatter {
    private static final SimpleDateFormat sdf_ymdh = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA);
    private static final SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static final SimpleDateFormat sdf_ym = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

    private static final String[] numberTrans = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final List<T> mSnapshotBeans;
    private final SnapshotBase.Unit unit;

    public UnitValueFormatter(SnapshotBase.Unit unit, List<T> beans) {
        this.unit = unit;
        this.mSnapshotBeans = beans;
    }

    /**
     * Picks the pattern by unit: yyyy-MM-dd-HH for hour, yyyy-MM for month and yyyy-MM-dd for any
     * other unit. It returns {year, month, day, hour}, adding one to the month because Calendar
     * counts months from 0, or null when parsing throws.
     */
    public static int[] formatDateString(SnapshotBase.Unit unit, String dateStr) {
        try {
            Date snapshotDate;
            if (unit == SnapshotBase.Unit.hour) {
                snapshotDate = sdf_ymdh.parse(dateStr);
            } else if (unit == SnapshotBase.Unit.month) {
                snapshotDate = sdf_ym.parse(dateStr);
            } else {
                snapshotDate = sdf_ymd.parse(dateStr);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(snapshotDate);
            return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY)};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String s = "";
        try {
            String date = mSnapshotBeans.get((int) value).getSnapshotDate();
            // Month dates get a "-01" suffix. DateFormat.parse(String) stops after the yyyy-MM
            // pattern, so the parser ignores the extra text.
            if (unit == SnapshotBase.Unit.month) {
                date += "-01";
            }
            int[] dateArray = formatDateString(unit, date);
            if (dateArray == null) {
                return "";
            }
            switch (unit) {
                case hour:
                    s = String.format("%s时", dateArray[3]);
                    break;
                case day:
                    s = String.format("%s日", dateArray[2]);
                    break;
                case week:
                    // Week labels use the parsed day of month as the index into numberTrans
                    // instead of printing the number.
                    s = String.format("第%s周", numberTrans[dateArray[2]]);
                    break;
                case month:
                    s = String.format("%s月", dateArray[1]);
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as an index outside the list, is printed and leaves the empty
            // label.
            e.printStackTrace();
        }
        return s;
    }
}
