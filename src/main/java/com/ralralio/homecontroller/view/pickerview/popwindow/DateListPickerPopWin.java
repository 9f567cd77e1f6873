package com.ralralio.homecontroller.view.pickerview.popwindow;

import android.content.Context;

/**
 * The date picker for screens that follow every wheel: the Callback is told each date the wheels
 * rest on, the confirmed one and the one shown on cancel. Months are 0-based here.
 */
public class DateListPickerPopWin extends DatePickerPopWin {

    private final Callback callback;

    public DateListPickerPopWin(Builder builder) {
        super(builder);
        this.callback = builder.callback;
    }

    @Override
    protected void onRoll(int year, int month, int day) {
        if (callback != null) {
            callback.onRoll(year, month, day);
        }
    }

    @Override
    protected void onConfirm(int year, int month, int day) {
        if (callback != null) {
            callback.onFinish(year, month, day);
        }
    }

    @Override
    protected void onCancel(int year, int month, int day) {
        if (callback != null) {
            callback.onCancel(year, month, day);
        }
    }

    public interface Callback {
        void onRoll(int year, int month, int day);

        void onFinish(int year, int month, int day);

        void onCancel(int year, int month, int day);
    }

    public static class Builder extends DatePickerPopWin.Builder {
        private final Callback callback;

        public Builder(Context context, Callback callback) {
            super(context, null);
            this.callback = callback;
        }

        @Override
        public DateListPickerPopWin build() {
            return new DateListPickerPopWin(this);
        }
    }
}
