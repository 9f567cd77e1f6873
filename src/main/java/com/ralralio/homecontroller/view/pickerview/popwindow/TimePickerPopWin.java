/*
 * Builds the hour and minute lists, lets PickerPopWin inflate the shared popup layout, and hands
 * the lists to two LoopView wheels placed at the builder's clamped start time. Each wheel's
 * listener keeps the last reported index in hourPos or minutePos. onConfirm, run when Confirm is
 * pressed, turns those indices into the values it reports. A popup comes from Builder.build() and
 * appears once showPopWin is called.
 */
package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.content.Context;
import android.view.View;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.view.pickerview.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen popup with an hour wheel (00..23) and a minute wheel (00..59). Confirm reports the
 * chosen hour, minute and "HH:mm", then closes; Cancel or a tap outside the panel closes it.
 */
public class TimePickerPopWin extends PickerPopWin {

    /**
     * May be null, in which case Confirm just closes the popup.
     */
    private final OnTimePickListener mListener;
    private int hourPos;
    private int minutePos;

    private final List<String> hourList = new ArrayList<>();
    private final List<String> minList = new ArrayList<>();

    public TimePickerPopWin(Builder builder) {
        this.mListener = builder.listener;
        View view = inflate(builder, R.layout.layout_time_picker);
        LoopView hourLoopView = view.findViewById(R.id.picker_hour);
        LoopView minuteLoopView = view.findViewById(R.id.picker_minute);

        for (int i = 0; i < 24; i++) {
            hourList.add(format2LenStr(i));
        }
        for (int i = 0; i < 60; i++) {
            minList.add(format2LenStr(i));
        }
        // Out-of-range start values are pulled to the nearest end: setHour(30) opens on 23,
        // setMin(-5) on 00.
        hourPos = Math.max(0, Math.min(builder.hour, 23));
        minutePos = Math.max(0, Math.min(builder.min, 59));
        hourLoopView.setDataList(hourList);
        hourLoopView.setInitPosition(hourPos);
        minuteLoopView.setDataList(minList);
        minuteLoopView.setInitPosition(minutePos);
        // Indices double as values, since both lists start at 00: index 7 is hour 7. If a wheel is
        // never moved, its position stays at the start value.
        hourLoopView.setLoopListener(item -> hourPos = item);
        minuteLoopView.setLoopListener(item -> minutePos = item);
    }

    /**
     * Pads single digits to two characters: 7 gives "07".
     */
    static String format2LenStr(int num) {
        return (num < 10) ? "0" + num : String.valueOf(num);
    }

    @Override
    void onConfirm() {
        if (null != mListener) {
            // hourPos 7 and minutePos 5 report 7, 5 and "07:05".
            mListener.onTimePickCompleted(hourPos, minutePos,
                    hourList.get(hourPos) + ":" + minList.get(minutePos));
        }
    }

    public interface OnTimePickListener {
        void onTimePickCompleted(int hour, int minute, String time);
    }

    /**
     * The same callback under the name some screens use.
     */
    public interface OnTimePickedListener extends OnTimePickListener {
    }

    /**
     * Passing itself as the type argument makes the inherited text and colour setters return this
     * Builder, so they chain with setHour and build.
     */
    public static class Builder extends PickerPopWin.Builder<Builder> {
        private final OnTimePickListener listener;
        private int hour = 0;
        private int min = 0;

        public Builder(Context context, OnTimePickListener listener) {
            super(context);
            this.listener = listener;
        }

        /** The hour shown first, 0..23. */
        public Builder setHour(int hour) {
            this.hour = hour;
            return this;
        }

        /** The minute shown first, 0..59. */
        public Builder setMin(int min) {
            this.min = min;
            return this;
        }

        public TimePickerPopWin build() {
            return new TimePickerPopWin(this);
        }
    }
}
