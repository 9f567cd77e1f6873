/*
 * Screen for choosing the time and repeat days of a timed scene trigger, which on confirmation
 * writes them into the SituationManager singleton and moves on to the template or situation
 * creation screen. onCreate wires the time row to a TimePickerPopWin3 range picker and the period
 * row to showPeriodWindow, whose custom-days row opens showWeekWindow. Each picker's confirm
 * updates the shared fields type, weeks, Hour and Min, then calls toCheck, which enables the
 * confirm button only when all three are set. When the manager already holds a time, onCreate
 * restores the labels and fields from it.
 */
package com.ralralio.homecontroller.situations.triggers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.CreatTemplateActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.view.WheelView;
import com.ralralio.homecontroller.view.pickerview.popwindow.TimePickerPopWin3;
import com.ralralio.homecontroller.view.wheelviewbean.ExtendString;

import java.util.ArrayList;
import java.util.Calendar;

@NavigationActivity.ActivityParams(title = R.string.situation_timer_set_time_smart_scene, layout = R.layout.activity_situation_choosetime_smart_scene, mode = 1)
public class ChooseTimeViaSmartSceneActivity extends NavigationActivity {

    private LinearLayout time_llyt;
    private TextView time_tv;
    private LinearLayout period_llyt;
    private TextView period_tv;
    public LinearLayout root;

    public boolean back;

    public Button tv_right;

    /**
     * Repeat mode: -1 until chosen, 1 once, 2 every day, 3 working days, 4 the custom days in
     * weeks. toCheck keeps the confirm button disabled while it is not positive, and the confirm
     * handler maps it to a day array.
     */
    private int type = -1;
    /**
     * Custom day selection, filled by showWeekWindow or cloned from the manager in onCreate. On
     * confirm with type 4 this array itself, not a copy, becomes the manager's weeks.
     */
    private boolean[] weeks = new boolean[]{false, false, false, false, false, false, false};
    /**
     * Wheel labels "00".."23" and "00".."59", built in onCreate and read by showTimeWindow.
     */
    public ArrayList<WheelView.ItemData> hours;
    public ArrayList<WheelView.ItemData> mins;

    /**
     * Picker values held before confirmation; -1 means nothing has been picked yet.
     */
    public int tempHour = -1;
    public int tempStartHour = -1;

    public int tempEndHour = -1;

    public int tempStartMin = -1;
    public int tempEndMin = -1;

    /**
     * Confirmed ends of the range picker, shown as "HH:MM-HH:MM"; only the start is copied into
     * Hour and Min.
     */
    public int StartHour = 0;
    public int StartMin = 0;
    public int EndHour = 0;
    public int EndMin = 0;


    public int tempMin = -1;
    /**
     * Time written to the manager on confirm. onCreate sets it from the stored trigger or from the
     * current clock.
     */
    public int Hour = 0;
    public int Min = 0;


    /**
     * Full-screen popup with three repeat checkboxes and a custom-days row. Checking one box
     * clears the other two, while unchecking leaves all three clear. On confirm, the first checked
     * box sets type (once checked gives type 1). With none checked, type and the label keep their
     * previous values.
     */
    private void showPeriodWindow() {

        View popWindow = LayoutInflater.from(this).inflate(R.layout.layout_situation_chooseperiod, null);

        View container = popWindow.findViewById(R.id.poupwindow_container_picker);
        View cancel = popWindow.findViewById(R.id.layout_situation_chooseperiod_cancel_tv);
        View choose = popWindow.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);
        AppCompatCheckBox once_cb = (AppCompatCheckBox) popWindow.findViewById(R.id.layout_situation_chooseperiod_once_cb);
        AppCompatCheckBox everyday_cb = (AppCompatCheckBox) popWindow.findViewById(R.id.layout_situation_chooseperiod_everyday_cb);
        AppCompatCheckBox workingday_cb = (AppCompatCheckBox) popWindow.findViewById(R.id.layout_situation_chooseperiod_workingday_cb);
        View custom_llyt = popWindow.findViewById(R.id.layout_situation_chooseperiod_custom_llyt);
        TextView custom = (TextView) popWindow.findViewById(R.id.layout_situation_chooseperiod_custom_tv);

        once_cb.setOnClickListener((View v) -> {
            if (once_cb.isChecked()) {
                everyday_cb.setChecked(false);
                workingday_cb.setChecked(false);
            }
        });

        everyday_cb.setOnClickListener((View v) -> {
            if (everyday_cb.isChecked()) {
                once_cb.setChecked(false);
                workingday_cb.setChecked(false);
            }
        });

        workingday_cb.setOnClickListener((View v) -> {
            if (workingday_cb.isChecked()) {
                everyday_cb.setChecked(false);
                once_cb.setChecked(false);
            }
        });

        // The size given here is replaced at once by -1 (match parent) on both axes, so the popup
        // covers the whole screen; the true argument makes it focusable.
        PopupWindow poupwindow = new PopupWindow(popWindow, root.getWidth(), root.getHeight(), true);
        poupwindow.setWidth(-1);
        poupwindow.setHeight(-1);
        poupwindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Slides the picker container up from one full height below its place to its place over
        // 400 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        container.startAnimation(animation);

        cancel.setOnClickListener((View v) -> poupwindow.dismiss());

        choose.setOnClickListener((View v) -> {
            poupwindow.dismiss();
            if (once_cb.isChecked()) {
                type = 1;
                period_tv.setText(R.string.timesetting_not_repeat);
            } else if (everyday_cb.isChecked()) {
                type = 2;
                period_tv.setText(R.string.situation_timer_choose_everyday);
            } else if (workingday_cb.isChecked()) {
                type = 3;
                period_tv.setText(R.string.situation_timer_choose_workingday);
            }
            toCheck();
        });

        // The week popup is posted 100 ms later through the base class handler, after this popup
        // has been dismissed.
        custom_llyt.setOnClickListener((View v) -> {
            mHandler.postDelayed(() -> showWeekWindow(), 100);
            poupwindow.dismiss();
        });

        // A tap on the popup background dismisses it without changes; taps inside the container
        // are consumed by its own empty listener below.
        popWindow.setOnClickListener((View v) -> poupwindow.dismiss());
        //防止事件穿透
        container.setOnClickListener((View v) -> {
        });
        poupwindow.setOnDismissListener(() -> {
        });
    }

    /**
     * Single-time popup with hour and minute wheels. It zeroes the range fields but not tempHour
     * or tempMin, so confirming without moving a wheel copies their last values. Initially those
     * are -1, and toCheck then disables the button.
     */
    private void showTimeWindow() {
        tempStartHour = 0;
        tempStartMin = 0;
        tempEndHour = 0;
        tempEndMin = 0;

        View popWindow = LayoutInflater.from(this).inflate(R.layout.layout_situation_choosetime, null);

        View container = popWindow.findViewById(R.id.poupwindow_container_picker);
        View cancel = popWindow.findViewById(R.id.layout_situation_chooseperiod_cancel_tv);
        View choose = popWindow.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);
        WheelView hour = (WheelView) popWindow.findViewById(R.id.view_region_wheel_hour);
        WheelView min = (WheelView) popWindow.findViewById(R.id.view_region_wheel_min);

        hour.setOffset(3);
        min.setOffset(3);
        hour.setItems(hours);
        min.setItems(mins);
        hour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int ind, WheelView.ItemData item) {
                // The wheel index is shifted back by the offset of 3, so index 10 gives hour 7.
                tempHour = ind - 3;
            }
        });
        min.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int ind, WheelView.ItemData item) {
                tempMin = ind - 3;
            }
        });

        PopupWindow poupwindow = new PopupWindow(popWindow, root.getWidth(), root.getHeight(), true);
        poupwindow.setWidth(-1);
        poupwindow.setHeight(-1);
        poupwindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        container.startAnimation(animation);

        cancel.setOnClickListener((View v) -> poupwindow.dismiss());

        choose.setOnClickListener((View v) -> {
            poupwindow.dismiss();
            Hour = tempHour;
            Min = tempMin;
            // Pads single digits, so 7:05 shows as "07:05" and 12:30 as "12:30".
            time_tv.setText((Hour > 9 ? Hour : ("0" + Hour)) + ":" + (Min > 9 ? Min : ("0" + Min)));
            toCheck();
        });

        popWindow.setOnClickListener((View v) -> poupwindow.dismiss());
        //防止事件穿透
        container.setOnClickListener((View v) -> {
        });
        poupwindow.setOnDismissListener(() -> {
        });
    }

    /**
     * Popup with seven day checkboxes. Confirming with none checked dismisses it and leaves weeks,
     * type and the label unchanged. Otherwise the states are copied into weeks, type becomes 4 and
     * the period label lists the days.
     */
    private void showWeekWindow() {

        View popWindow = LayoutInflater.from(this).inflate(R.layout.layout_situation_chooseweek, null);

        View container = popWindow.findViewById(R.id.poupwindow_container_picker);
        View cancel = popWindow.findViewById(R.id.layout_situation_chooseweek_cancel_tv);
        View choose = popWindow.findViewById(R.id.layout_situation_chooseweek_confirm_tv);
        AppCompatCheckBox monday = (AppCompatCheckBox) popWindow.findViewById(R.id.activity_situation_chooseweek_monday_cb);
        AppCompatCheckBox tuesday = (AppCompatCheckBox) popWindow.findViewById(R.id.activity_situation_chooseweek_tuesday_cb);
        AppCompatCheckBox wednesday = (AppCompatCheckBox) popWindow.findViewById(R.id.activity_situation_chooseweek_wednesday_cb);
        AppCompatCheckBox thursday = (AppCompatCheckBox) popWindow.findViewById(R.id.activity_situation_chooseweek_thursday_cb);
        AppCompatCheckBox friday = (AppCompatCheckBox) popWindow.findViewById(R.id.activity_situation_chooseweek_friday_cb);
        AppCompatCheckBox saturday = (AppCompatCheckBox) popWindow.findViewById(R.id.activity_situation_chooseweek_saturday_cb);
        AppCompatCheckBox sunday = (AppCompatCheckBox) popWindow.findViewById(R.id.activity_situation_chooseweek_sunday_cb);

        PopupWindow poupwindow = new PopupWindow(popWindow, root.getWidth(), root.getHeight(), true);
        poupwindow.setWidth(-1);
        poupwindow.setHeight(-1);
        poupwindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        container.startAnimation(animation);

        cancel.setOnClickListener((View v) -> poupwindow.dismiss());

        choose.setOnClickListener((View v) -> {

            if (!(sunday.isChecked() || monday.isChecked() || tuesday.isChecked() || wednesday.isChecked()
                    || thursday.isChecked() || friday.isChecked() || saturday.isChecked())) {
                toCheck();
                poupwindow.dismiss();
                return;
            }

            // 0=周日, 1-6=周一到周六
            weeks[0] = sunday.isChecked();
            weeks[1] = monday.isChecked();
            weeks[2] = tuesday.isChecked();
            weeks[3] = wednesday.isChecked();
            weeks[4] = thursday.isChecked();
            weeks[5] = friday.isChecked();
            weeks[6] = saturday.isChecked();

            // Because the all-unchecked case has already returned, at least one day is set here,
            // so this loop always sets type to 4.
            for (int i = 0; i < weeks.length; i++) {
                if (weeks[i]) {
                    type = 4;
                    break;
                }
            }

            if (type == 4) {
                int count = 0;
                // Names come from the manager's weekId2 string ids and are joined with spaces in
                // Sunday-first index order. With Monday to Friday checked, Monday to Thursday
                // bring count to 4, and Friday then appends "..." and stops.
                StringBuffer weeks_text = new StringBuffer();
                for (int i = 0; i < weeks.length; i++) {
                    // The label lists at most four day names. Once four are listed, "..." is
                    // appended if the loop reaches another checked day.
                    if (count == 4 && weeks[i]) {
                        weeks_text.append("...");
                        break;
                    }
                    if (weeks[i]) {
                        count++;
                        weeks_text.append((count > 1 ? " " : "") + getString(SituationManager.getInstance().weekId2[i]));
                    }
                }
                period_tv.setText(weeks_text.toString());
            }
            toCheck();
            poupwindow.dismiss();
        });

        popWindow.setOnClickListener((View v) -> poupwindow.dismiss());
        //防止事件穿透
        container.setOnClickListener((View v) -> {
        });
        poupwindow.setOnDismissListener(() -> {
        });
    }

    /**
     * Greys out and disables the confirm button unless Hour and Min are non-negative and a repeat
     * type is chosen. Otherwise it turns the button blue and enables it.
     */
    private void toCheck() {
        if (Hour < 0 || Min < 0 || type <= 0) {
            tv_right.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
            tv_right.setEnabled(false);
        } else {
            tv_right.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
            tv_right.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only hands the result to the base class; this screen acts on no result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        back = getIntent().getBooleanExtra("back", false);

        tv_right = (Button) findViewById(R.id.activity_chooseexecute_confirm_btn);

        // Runs before any field is restored, with type still -1, so the button starts disabled.
        // The restore branch below may enable it again.
        toCheck();

        time_llyt = (LinearLayout) findViewById(R.id.activity_situation_chooseperiod_time_llyt);
        time_tv = (TextView) findViewById(R.id.activity_situation_chooseperiod_time_tv);
        period_llyt = (LinearLayout) findViewById(R.id.activity_situation_chooseperiod_period_llyt);
        period_tv = (TextView) findViewById(R.id.activity_situation_chooseperiod_period_tv);
        root = (LinearLayout) findViewById(R.id.navigation_root);

        time_llyt.setOnClickListener((View v) -> {
            // Both range ends default to the current clock time. The callback stores both ends,
            // makes the start the trigger time and shows the full range.
            new TimePickerPopWin3.Builder(this, (int startHour, int startMinistr, int endHour, int endMinistr, String start, String stop) -> {
                tempStartHour = startHour;
                tempStartMin = startMinistr;
                tempEndHour = endHour;
                tempEndMin = endMinistr;
                StartHour = startHour;
                StartMin = startMinistr;
                EndHour = endHour;
                EndMin = endMinistr;
                Hour = startHour;
                Min = startMinistr;
                time_tv.setText((StartHour > 9 ? StartHour : ("0" + StartHour)) + ":" + (StartMin > 9 ? StartMin : ("0" + StartMin))
                        + "-"
                        + (EndHour > 9 ? EndHour : ("0" + EndHour)) + ":" + (EndMin > 9 ? EndMin : ("0" + EndMin)));
                toCheck();
            })
                    .textConfirm(getString(R.string.confirm)).textCancel(getString(R.string.cancel))
                    .colorCancel(getResources().getColor(R.color.text_grey99_color))
                    .colorConfirm(getResources().getColor(R.color.BLUE_20))
                    .setStartHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                    .setStartMin(Calendar.getInstance().get(Calendar.MINUTE))
                    .setEndHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
                    .setEndMin(Calendar.getInstance().get(Calendar.MINUTE))
                    .build().showPopWin(this);
        });

        period_llyt.setOnClickListener((View v) -> {
            showPeriodWindow();
        });

        // Clears the manager's trigger data before writing the new days, hour and minute. A type
        // outside 1–4 leaves weeks as the clear call left it, though the button is disabled for
        // type -1.
        tv_right.setOnClickListener((View v) -> {

            SituationManager.clearTriggerData(SituationManager.getInstance());

            switch (type) {
                case 1:
                    SituationManager.getInstance().weeks = new boolean[]{false, false, false, false, false, false, false};// 一次性定时
                    break;
                case 2:
                    SituationManager.getInstance().weeks = new boolean[]{true, true, true, true, true, true, true};// 每天定时
                    break;
                case 3:
                    SituationManager.getInstance().weeks = new boolean[]{false, true, true, true, true, true, false};// 工作日定时
                    break;
                case 4:
                    SituationManager.getInstance().weeks = weeks;// 自定义定时 0=周日, 1-6=周一到周六
                    break;
            }

            SituationManager.getInstance().Hour = Hour;
            SituationManager.getInstance().Min = Min;

            // A template timing flow returns to template creation. Any other flow is switched to
            // TIMEING and opens situation creation. This screen finishes in both cases.
            if (SituationManager.getInstance().getCurrentType() == SituationManager.TEMPLATE_TIMEING) {
                startActivity(new Intent(ChooseTimeViaSmartSceneActivity.this, CreatTemplateActivity.class));
                finish();
            } else {
                SituationManager.getInstance().setCurrentType(SituationManager.TIMEING);
                startActivity(new Intent(ChooseTimeViaSmartSceneActivity.this, CreatSituationActivity.class));
                finish();
            }
        });

        // The wheel lists are built after the listeners are set, which works because they are read
        // only when a popup is shown.
        hours = new ArrayList<WheelView.ItemData>();
        for (int i = 0; i < 24; i++) {
            hours.add(new ExtendString(i < 10 ? ("0" + i) : (i + "")));
        }

        mins = new ArrayList<WheelView.ItemData>();
        for (int i = 0; i < 60; i++) {
            mins.add(new ExtendString(i < 10 ? ("0" + i) : (i + "")));
        }

        // Restores a trigger stored earlier in the manager. In the label, Monday to Saturday are
        // joined with "/" and Sunday is appended last.
        if (SituationManager.getInstance().Hour >= 0 && SituationManager.getInstance().Min >= 0) {

            boolean[] weeks = SituationManager.getInstance().weeks;

            StringBuffer weekStr = new StringBuffer("");
            boolean isSunday = false;
            // count is the number of checked days, and stays -1 when no array is stored. 0 shows "once", 7
            // shows "every day", and any other value shows the joined day names.
            int count = -1;
            if (weeks != null) {
                count = 0;
                for (int i = 0; i < weeks.length; i++) {
                    if (weeks[i]) {
                        if (i == 0) {
                            isSunday = true;
                        } else {
                            count++;
                            weekStr.append((count <= 1 ? "" : "/") + getString(SituationManager.getInstance().weekId2[i]));
                        }
                    }
                }
                // Sunday plus Saturday gives "Sat/Sun" with count 2. All seven give count 6 + 1 =
                // 7, which shows "every day". Monday to Friday without Sunday gives count 5 and
                // the working-day label, which is reached only when Sunday is unchecked.
                if (isSunday) {
                    weekStr.append((weekStr.length() > 0 ? "/" : "") + getString(SituationManager.getInstance().weekId2[0]));
                    count++;
                } else if (count == 5 && weeks[1] && weeks[2] && weeks[3] && weeks[4] && weeks[5]) {
                    weekStr = new StringBuffer(getString(R.string.situation_timer_choose_workingday));
                }
            }
            // When the manager holds no array, count stays -1 and the empty weekStr is shown.
            String weekStrData = count == 0 ? getString(R.string.timesetting_once) : (count == 7 ? getString(R.string.situation_timer_choose_everyday) : weekStr.toString());

            period_tv.setText(weekStrData);
            // Same zero padding as the pickers, so hour 5 shows as "05".
            time_tv.setText((SituationManager.getInstance().Hour < 10 ? ("0" + SituationManager.getInstance().Hour) : SituationManager.getInstance().Hour) +
                    ":" + (SituationManager.getInstance().Min < 10 ? ("0" + SituationManager.getInstance().Min) : SituationManager.getInstance().Min));

            Hour = SituationManager.getInstance().Hour;
            Min = SituationManager.getInstance().Min;
            // With stored days, the type is set to 4 even for once, every-day or working-day
            // patterns, so confirming without reopening the period picker writes them back
            // unchanged.
            if (weeks != null) {
                type = 4;
                // A clone, so that edits from the week picker do not change the manager's array in
                // place before the user confirms.
                this.weeks = weeks.clone();
            }
            // With a stored day array, type is 4 and the button is enabled. Without one, type
            // stays -1 and the button stays disabled.
            toCheck();
        } else {
            // No stored time: the trigger defaults to the current clock time, and type stays -1,
            // so the period must still be chosen.
            final Calendar calendar = Calendar.getInstance();
            Hour = calendar.get(Calendar.HOUR_OF_DAY);
            Min = calendar.get(Calendar.MINUTE);
        }
    }
}
