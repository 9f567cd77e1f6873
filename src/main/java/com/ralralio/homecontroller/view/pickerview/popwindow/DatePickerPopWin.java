package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.pickerview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Full-screen popup with year, month and day wheels. The years run from minYear to maxYear; the
 * day wheel follows the length of the chosen month. Confirm reports the date with a 1-based month
 * and as "yyyy-MM-dd", then closes; Cancel or a tap outside the panel closes it.
 */
public class DatePickerPopWin extends PickerPopWin {

    private final OnDatePickedListener mListener;

    private LoopView dayLoopView;

    private final int minYear;
    private final int maxYear;

    private int yearPos;
    private int monthPos;
    private int dayPos;

    public DatePickerPopWin(Builder builder) {
        this.mListener = builder.listener;
        this.minYear = builder.minYear;
        this.maxYear = Math.max(builder.minYear, builder.maxYear);
        setSelectedDate(builder.dateChose);
        initView(builder);
    }

    /**
     * Reads "yyyy/MM/dd" or "yyyy-MM-dd"; null or unreadable text gives today. The year is kept
     * within minYear..maxYear.
     */
    private void setSelectedDate(String date) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (!TextUtils.isEmpty(date)) {
            String[] parts = date.trim().split("\\D+");
            if (parts.length >= 3) {
                try {
                    int y = Integer.parseInt(parts[0]);
                    int m = Integer.parseInt(parts[1]);
                    int d = Integer.parseInt(parts[2]);
                    year = y;
                    month = m - 1;
                    day = d;
                } catch (NumberFormatException ignored) {
                    // today stays
                }
            }
        }
        yearPos = Math.max(0, Math.min(year, maxYear) - minYear);
        monthPos = Math.max(0, Math.min(month, 11));
        dayPos = Math.max(0, Math.min(day, getDaysOfMonth()) - 1);
    }

    private int getDaysOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(minYear + yearPos, monthPos, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(TimePickerPopWin.format2LenStr(i));
        }
        return list;
    }

    private void initView(Builder builder) {
        View view = inflate(builder, R.layout.layout_date_picker);
        LoopView yearLoopView = view.findViewById(R.id.picker_year);
        LoopView monthLoopView = view.findViewById(R.id.picker_month);
        dayLoopView = view.findViewById(R.id.picker_day);

        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.btnTextSize);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.btnTextSize);

        yearLoopView.setTextSize(builder.viewTextSize);
        monthLoopView.setTextSize(builder.viewTextSize);
        dayLoopView.setTextSize(builder.viewTextSize);
        yearLoopView.setCyclic(false);
        yearLoopView.setDataList(numbers(minYear, maxYear));
        yearLoopView.setInitPosition(yearPos);
        monthLoopView.setDataList(numbers(1, 12));
        monthLoopView.setInitPosition(monthPos);
        dayLoopView.setDataList(numbers(1, getDaysOfMonth()));
        dayLoopView.setInitPosition(dayPos);

        yearLoopView.setLoopListener(item -> {
            yearPos = item;
            updateDays();
        });
        monthLoopView.setLoopListener(item -> {
            monthPos = item;
            updateDays();
        });
        dayLoopView.setLoopListener(item -> {
            dayPos = item;
            onRoll(minYear + yearPos, monthPos, dayPos + 1);
        });
    }

    /**
     * The day wheel gets the length of the chosen month; a day past its end becomes the last.
     */
    private void updateDays() {
        int days = getDaysOfMonth();
        dayPos = Math.min(dayPos, days - 1);
        dayLoopView.setDataList(numbers(1, days));
        dayLoopView.setInitPosition(dayPos);
        onRoll(minYear + yearPos, monthPos, dayPos + 1);
    }

    /** A wheel came to rest; month is 0-based. */
    protected void onRoll(int year, int month, int day) {
    }

    /** Confirm was pressed; month is 0-based. */
    protected void onConfirm(int year, int month, int day) {
        if (mListener != null) {
            String desc = year + "-" + TimePickerPopWin.format2LenStr(month + 1) + "-"
                    + TimePickerPopWin.format2LenStr(day);
            mListener.onDatePickCompleted(year, month + 1, day, desc);
        }
    }

    /** Cancel or a tap outside the panel; month is 0-based. */
    protected void onCancel(int year, int month, int day) {
    }

    @Override
    void onConfirm() {
        onConfirm(minYear + yearPos, monthPos, dayPos + 1);
    }

    @Override
    void onCancel() {
        onCancel(minYear + yearPos, monthPos, dayPos + 1);
    }

    public interface OnDatePickedListener {
        /** month is 1-based; dateDesc is "yyyy-MM-dd". */
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    public static class Builder extends PickerPopWin.Builder<Builder> {
        final OnDatePickedListener listener;
        int btnTextSize = 16;
        int viewTextSize = 25;
        int minYear = 1900;
        int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        String dateChose;

        public Builder(Context context, OnDatePickedListener listener) {
            super(context);
            this.listener = listener;
            colorCancel = Color.parseColor("#999999");
            colorConfirm = Color.parseColor("#0d99ff");
        }

        /** Button text size, in sp. */
        public Builder btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        /** Wheel text size, in sp. */
        public Builder viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /** The date shown first, "yyyy/MM/dd" or "yyyy-MM-dd"; today if not set. */
        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
