/*
 * Builds a date-picker dialog with three wheel views for year, month and day, and keeps the chosen
 * values in the public year, month and day fields. Each time a wheel settles, its listener updates
 * the matching field and reports all three values through callback.onRoll. A year or month change
 * rebuilds the day wheel for the new month and resets the day to 1. The month is zero-based, as in
 * Calendar.MONTH. Confirm reports the final values through onFinish, so callback must be set
 * before the dialog is shown.
 */
package com.ralralio.homecontroller.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.BaseDialogFragment;
import com.ralralio.homecontroller.view.WheelView;
import com.ralralio.homecontroller.view.wheelviewbean.ExtendString;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateSelAlertDialog extends BaseDialogFragment {
    private List<WheelView.ItemData> mYearUnits = new ArrayList<>();
    private List<WheelView.ItemData> mMonthUnits = new ArrayList<>();
    private List<WheelView.ItemData> mDayUnits = new ArrayList<>();
    public int year, month, day;
    private int mBeginYear;
    private Calendar mBeginTime;
    /**
     * Zero-pads labels to two digits, for example 5 becomes "05".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("00");

    /**
     * Replaces mDayUnits with one entry per day of the given year and zero-based month, for
     * example year 2024 and month 1 (February) give 29 entries, "01" to "29".
     */
    private List<WheelView.ItemData> initDayUnits(int year, int month) {
        mDayUnits = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Setting the day to 1 keeps the calendar from rolling into the next month when today's
        // date is past the target month's length, for example 31 set into February.
        calendar.set(year, month, 1);
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);//获取最大天数
        for (int j = 1; j <= maxDays; j++) {
            ExtendString day = new ExtendString(mDecimalFormat.format(j), j);
            mDayUnits.add(day);
        }
        return mDayUnits;
    }

    public interface Callback {
        void onRoll(int year, int month, int day);

        void onFinish(int year, int month, int day);

        void onCancel(int year, int month, int day);
    }

    public String title, confirmBtnTxt;
    public Callback callback;
    public Runnable rConfirm, rCancel;

    @Override
    public Dialog dialog() {
        if (TextUtils.isEmpty(confirmBtnTxt)) {
            confirmBtnTxt = getString(R.string.dialog_confirm);
        }
        final Dialog dialog = getBaseDialog();

        dialog.setContentView(R.layout.layout_situation_choosedata);
        mBeginYear = 2010;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        // 41 years, 2010 through 2050; a year's list index is its value minus mBeginYear.
        for (int i = mBeginYear; i <= 2050; i++) {
            ExtendString year = new ExtendString(String.valueOf(i), i);
            mYearUnits.add(year);
        }
        for (int i = 1; i <= 12; i++) {
            ExtendString month = new ExtendString(mDecimalFormat.format(i), i);
            mMonthUnits.add(month);
        }
        WheelView mWheelYear = (WheelView) dialog.findViewById(R.id.view_region_wheel_year);
        WheelView mWheelMonth = (WheelView) dialog.findViewById(R.id.view_region_wheel_month);
        WheelView day_wv = (WheelView) dialog.findViewById(R.id.view_region_wheel_day);
        // The year and month listeners subtract 2 from selectedIndex, which matches this offset of
        // 2.
        mWheelYear.setOffset(2);
        mWheelMonth.setOffset(2);
        day_wv.setOffset(2);
        mWheelYear.setItems(mYearUnits);
        mWheelMonth.setItems(mMonthUnits);
        day_wv.setItems(initDayUnits(year, month));
        // Indexes are positions in the item lists, for example 2024 gives 14, month is already
        // zero-based, and day 5 gives 4.
        mWheelYear.setSeletion(year - mBeginYear);
        mWheelMonth.setSeletion(month);
        day_wv.setSeletion(day - 1);
        mWheelYear.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                // For example, selectedIndex 16 gives 2010 + 16 - 2 = 2024.
                year = mBeginYear + selectedIndex - 2;
                day_wv.setItems(initDayUnits(year, month));
                // Going back to the first day keeps the day from exceeding the new month's length,
                // such as 31 after switching to a 30-day month.
                day_wv.setSeletion(0);
                day = 1;
                callback.onRoll(year, month, day);
            }
        });
        mWheelMonth.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                // For example, selectedIndex 2 gives 0, which is January.
                month = selectedIndex - 2;
                day_wv.setItems(initDayUnits(year, month));
                day_wv.setSeletion(0);
                day = 1;
                callback.onRoll(year, month, day);
            }
        });
        day_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                day = selectedIndex - 1;
                callback.onRoll(year, month, day);
            }
        });
        confirm_btn = (TextView) dialog.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);
        confirm_btn.setText(confirmBtnTxt);
        dialog.findViewById(R.id.layout_situation_chooseperiod_confirm_tv).setOnClickListener(v -> confirm());
        dialog.findViewById(R.id.layout_situation_chooseperiod_cancel_tv).setOnClickListener(v -> cancel());
        return dialog;
    }

    private TextView confirm_btn;

    /**
     * Runs the optional rConfirm, reports the values through onFinish, then dismisses, and the
     * dismissal also goes through after state has been saved.
     */
    public void confirm() {
        if (rConfirm != null) {
            rConfirm.run();
        }
        callback.onFinish(year, month, day);
        dismissAllowingStateLoss();
    }

    /**
     * Runs only rCancel and dismisses; Callback.onCancel is not called here.
     */
    public void cancel() {
        if (rCancel != null) {
            rCancel.run();
        }
        dismissAllowingStateLoss();
    }
}
