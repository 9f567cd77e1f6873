/*
 * Lets the user pick a time of day and a repeat period for a timed trigger, then writes both into
 * the shared SituationManager singleton and opens the situation or template editor. onCreate wires
 * the rows: the time row opens a TimePickerPopWin, and the period row opens a popup of preset
 * choices whose custom entry leads on to a weekday popup. Each picker updates the fields type,
 * weeks, Hour and Min and then calls toCheck, which turns the confirm button on or off. When the
 * manager already holds a time, onCreate loads it and its stored days into the labels and fields
 * first.
 */
package com.ralralio.homecontroller.situations.triggers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralralio.homecontroller.view.pickerview.popwindow.TimePickerPopWin;
import com.ralralio.homecontroller.view.wheelviewbean.ExtendString;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for choosing a trigger time and its repeat days, laid out from
 * activity_situation_chooseperiod; the chosen values stay in this activity until the confirm
 * button copies them to SituationManager.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_situation_chooseperiod, title = R.string.situation_timer_set_time,mode = 1)
public class ChooseTimeActivity extends NavigationActivity{


    /**
     * Confirm button, enabled and recoloured only by toCheck.
     */
    public Button tv_right;

    private LinearLayout period_llyt;
    private TextView period_tv;

    private LinearLayout time_llyt;

    private TextView time_tv;

    /**
     * Chosen period: -1 until one is picked, 1 once, 2 every day, 3 working days, 4 custom days
     * from weeks; toCheck treats any value at or below zero as no period.
     */
    private int type = -1;
    /**
     * Sunday-first flags, index 0 Sunday to 6 Saturday, the same order as the preset arrays
     * written on confirm and as weekId2 used for day labels.
     */
    private boolean weeks[] = {false, false, false, false, false, false, false};

    /**
     * Read from the launching intent's "back" extra, false when absent.
     */
    public boolean back;

    /**
     * Navigation root, whose current size is passed when each popup is built.
     */
    public LinearLayout root;

    public ArrayList<WheelView.ItemData> hours;
    public ArrayList<WheelView.ItemData> mins;

    /**
     * Working values that the time picker writes alongside Hour and Min.
     */
    public int tempHour = -1;
    public int tempMin = -1;

    /**
     * Committed time sent to the manager on confirm; onCreate overwrites both with the stored time
     * or the current clock.
     */
    public int Hour = 0;
    public int Min = 0;

    /**
     * Shows the preset period popup; on confirm, type and the period label follow whichever box is
     * checked.
     */
    private void showPeriodWindow() {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_situation_chooseperiod, null);
        View poupwindow_container_picker = popupWindowView.findViewById(R.id.poupwindow_container_picker);
        View tv_cancel = popupWindowView.findViewById(R.id.layout_situation_chooseperiod_cancel_tv);
        View tv_confirm = popupWindowView.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);
        AppCompatCheckBox once_cb = (AppCompatCheckBox) popupWindowView.findViewById(R.id.layout_situation_chooseperiod_once_cb);
        AppCompatCheckBox everyday_cb = (AppCompatCheckBox) popupWindowView.findViewById(R.id.layout_situation_chooseperiod_everyday_cb);
        AppCompatCheckBox workingday_cb = (AppCompatCheckBox) popupWindowView.findViewById(R.id.layout_situation_chooseperiod_workingday_cb);
        View custom_llyt = popupWindowView.findViewById(R.id.layout_situation_chooseperiod_custom_llyt);
        TextView custom_tv = (TextView)popupWindowView.findViewById(R.id.layout_situation_chooseperiod_custom_tv);

        // Checking one preset clears the other two, so at most one is checked; unchecking a box
        // leaves none checked.
        once_cb.setOnClickListener(v -> {
            if (once_cb.isChecked()) {
                everyday_cb.setChecked(false);
                workingday_cb.setChecked(false);
            }
        });
        everyday_cb.setOnClickListener(v -> {
            if (everyday_cb.isChecked()) {
                once_cb.setChecked(false);
                workingday_cb.setChecked(false);
            }
        });
        workingday_cb.setOnClickListener(v -> {
            if (workingday_cb.isChecked()) {
                everyday_cb.setChecked(false);
                once_cb.setChecked(false);
            }
        });

        // The popup is sized to the root, then widened to MATCH_PARENT and shown against the decor
        // view at the bottom.
        PopupWindow popupWindow = new PopupWindow(popupWindowView, root.getWidth(), root.getHeight(), true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Slides the picker panel up from one full panel height below its place over 400 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(400);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        poupwindow_container_picker.startAnimation(translateAnimation);


        tv_cancel.setOnClickListener(v -> popupWindow.dismiss());
        tv_confirm.setOnClickListener(v -> {
            popupWindow.dismiss();
            // With no box checked, type and the label keep their earlier values, but toCheck still
            // runs.
            if(once_cb.isChecked()){
                type = 1;
                period_tv.setText(R.string.timesetting_not_repeat);
            }else if(everyday_cb.isChecked()){
                type = 2;
                period_tv.setText(R.string.situation_timer_choose_everyday);
            }else if(workingday_cb.isChecked()){
                type = 3;
                period_tv.setText(R.string.situation_timer_choose_workingday);
            }
            toCheck();
        });
        // The week popup is posted 100 ms later on mHandler while this popup is dismissed at once,
        // so the two never appear together.
        custom_llyt.setOnClickListener(v -> {
            mHandler.postDelayed(()->showWeekWindow(),100);
            popupWindow.dismiss();
        });
        // A tap on the backdrop outside the panel closes the popup, and the panel's empty listener
        // takes taps inside it so they do not close it.
        popupWindowView.setOnClickListener(v -> popupWindow.dismiss());
        poupwindow_container_picker.setOnClickListener(v -> {

        });
        popupWindow.setOnDismissListener(() -> {
        });

    }

    private void showTimeWindow(){
        tempHour = 0;
        tempMin = 0;
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_situation_choosetime, null);
        View poupwindow_container_picker = popupWindowView.findViewById(R.id.poupwindow_container_picker);
        View tv_cancel = popupWindowView.findViewById(R.id.layout_situation_chooseperiod_cancel_tv);
        View tv_confirm = popupWindowView.findViewById(R.id.layout_situation_chooseperiod_confirm_tv);

        WheelView wheel_hour = (WheelView) popupWindowView.findViewById(R.id.view_region_wheel_hour);
        WheelView wheel_min = (WheelView) popupWindowView.findViewById(R.id.view_region_wheel_min);
        wheel_hour.setOffset(3);
        wheel_min.setOffset(3);

        wheel_hour.setItems(hours);
        wheel_min.setItems(mins);

        wheel_hour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                tempHour = selectedIndex-3;
            }
        });
        wheel_min.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, WheelView.ItemData item) {
                tempMin = selectedIndex-3;
            }
        });

        PopupWindow popupWindow = new PopupWindow(popupWindowView, root.getWidth(), root.getHeight(), true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(400);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        poupwindow_container_picker.startAnimation(translateAnimation);


        tv_cancel.setOnClickListener(v -> popupWindow.dismiss());
        tv_confirm.setOnClickListener(v -> {
            popupWindow.dismiss();
            Hour = tempHour;
            Min = tempMin;
            time_tv.setText((Hour>9? Hour : "0"+Hour)+":"+(Min>9? Min : "0"+Min));
            toCheck();
        });
        popupWindowView.setOnClickListener(v -> popupWindow.dismiss());
        poupwindow_container_picker.setOnClickListener(v -> {

        });
        popupWindow.setOnDismissListener(() -> {
        });
    }

    /**
     * Shows the custom weekday popup. Confirming with at least one day checked copies the boxes
     * into weeks, sets type to 4 and lists the chosen day names in the period label.
     */
    private void showWeekWindow(){
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.layout_situation_chooseweek, null);
        View poupwindow_container_picker = popupWindowView.findViewById(R.id.poupwindow_container_picker);
        View tv_cancel = popupWindowView.findViewById(R.id.layout_situation_chooseweek_cancel_tv);
        View tv_confirm = popupWindowView.findViewById(R.id.layout_situation_chooseweek_confirm_tv);

        AppCompatCheckBox monday = (AppCompatCheckBox)popupWindowView.findViewById(R.id.activity_situation_chooseweek_monday_cb);
        AppCompatCheckBox tuesday = (AppCompatCheckBox)popupWindowView.findViewById(R.id.activity_situation_chooseweek_tuesday_cb);
        AppCompatCheckBox wednesday = (AppCompatCheckBox)popupWindowView.findViewById(R.id.activity_situation_chooseweek_wednesday_cb);
        AppCompatCheckBox thursday = (AppCompatCheckBox)popupWindowView.findViewById(R.id.activity_situation_chooseweek_thursday_cb);
        AppCompatCheckBox friday = (AppCompatCheckBox)popupWindowView.findViewById(R.id.activity_situation_chooseweek_friday_cb);
        AppCompatCheckBox saturday = (AppCompatCheckBox)popupWindowView.findViewById(R.id.activity_situation_chooseweek_saturday_cb);
        AppCompatCheckBox sunday = (AppCompatCheckBox)popupWindowView.findViewById(R.id.activity_situation_chooseweek_sunday_cb);

        PopupWindow popupWindow = new PopupWindow(popupWindowView, root.getWidth(), root.getHeight(), true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(400);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        poupwindow_container_picker.startAnimation(translateAnimation);


        tv_cancel.setOnClickListener(v -> popupWindow.dismiss());
        tv_confirm.setOnClickListener(v -> {
            // With no day checked, confirm just closes the popup, leaving weeks, type and the
            // label as they were and skipping toCheck.
            if (!(sunday.isChecked() || monday.isChecked() || tuesday.isChecked() || wednesday.isChecked()
                    || thursday.isChecked() || friday.isChecked() || saturday.isChecked())) {
                popupWindow.dismiss();
                return;
            }
            weeks[0] = sunday.isChecked();
            weeks[1] = monday.isChecked();
            weeks[2] = tuesday.isChecked();
            weeks[3] = wednesday.isChecked();
            weeks[4] = thursday.isChecked();
            weeks[5] = friday.isChecked();
            weeks[6] = saturday.isChecked();
            // Reaching this loop means some day is checked, so it always sets type to 4.
            for(int i=0;i<weeks.length;i++){
                if(weeks[i]){
                    type = 4;
                    break;
                }
            }
            if(type == 4){
                int count = 0;
                // Example: Monday, Wednesday and Friday give their three weekId2 names joined by
                // spaces; Sunday to Thursday give four names followed by "...".
                StringBuffer stringBuffer = new StringBuffer();
                for(int i=0;i<weeks.length;i++){
                    // At most four day names are listed. After the fourth, the next checked day
                    // appends "..." and ends the loop.
                    if(count == 4 && weeks[i]){
                        stringBuffer.append("...");
                        break;
                    }else {
                        if(weeks[i]){
                            count++;
                            stringBuffer.append((count>1?" ":"") + getString(SituationManager.getInstance().weekId2[i]));
                        }else
                            continue;
                    }
                }
                period_tv.setText(stringBuffer.toString());
            }
            toCheck();
            popupWindow.dismiss();
        });
        popupWindowView.setOnClickListener(v -> popupWindow.dismiss());
        poupwindow_container_picker.setOnClickListener(v -> {

        });
        popupWindow.setOnDismissListener(() -> {
        });
    }

    /**
     * Hour and Min start at 0 and are only set from clock or picker values, so in practice the
     * button turns on once type holds a period from 1 to 4.
     */
    private void toCheck(){
        if(Hour >= 0 && Min >= 0 && type >0){
            tv_right.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
            tv_right.setEnabled(true);
        }else{
            tv_right.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
            tv_right.setEnabled(false);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Binds the views and their listeners, builds the zero-padded hour and minute labels, then
     * either loads the manager's stored time and days or defaults to the current clock.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back = getIntent().getBooleanExtra("back", false);
        tv_right = (Button)findViewById(R.id.activity_chooseexecute_confirm_btn);
        // Runs before any period is chosen, with type still -1, so the confirm button starts
        // disabled and grey.
        toCheck();

        time_llyt = (LinearLayout)findViewById(R.id.activity_situation_chooseperiod_time_llyt);  //选择时间
        time_tv = (TextView) findViewById(R.id.activity_situation_chooseperiod_time_tv);
        period_llyt = (LinearLayout)findViewById(R.id.activity_situation_chooseperiod_period_llyt);  //选择日期
        period_tv = (TextView) findViewById(R.id.activity_situation_chooseperiod_period_tv);

        root = (LinearLayout) findViewById(R.id.navigation_root);
        time_llyt.setOnClickListener(v -> {
            // The picker opens at the current hour and minute; a completed pick commits the time
            // at once and refreshes the label, e.g. 7 and 5 show as "07:05".
            new TimePickerPopWin.Builder(ChooseTimeActivity.this, new TimePickerPopWin.OnTimePickedListener() {

                @Override
                public void onTimePickCompleted(int hour, int minute, String AM_PM) {
                    tempMin = minute;
                    tempHour = hour;
                    Hour = hour;
                    Min = minute;
                    time_tv.setText((Hour>9? Hour : "0"+Hour)+":"+(Min>9? Min : "0"+Min));
                    toCheck();
                }

            }).textConfirm(getString(R.string.confirm)) //text of confirm button
                    .textCancel(getString(R.string.cancel)) //text of cancel button
                    .colorCancel(getResources().getColor(R.color.text_grey99_color)) //color of cancel button
                    .colorConfirm(getResources().getColor(R.color.BLUE_20))//color of confirm button
                    .setHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))//pick hour first time
                    .setMin(Calendar.getInstance().get(Calendar.MINUTE))//pick minute first time
                    .build().showPopWin(ChooseTimeActivity.this);
        });
        period_llyt.setOnClickListener(v -> showPeriodWindow());
        // Only reachable once toCheck has enabled the button, so type is one of 1 to 4 here.
        // Trigger data is cleared first, then days and time are written.
        tv_right.setOnClickListener(v -> {
            SituationManager.clearTriggerData(SituationManager.getInstance());
            if(type == 1) {
                // Once is stored as seven false flags, the same pattern that onCreate later shows
                // as the once label.
                SituationManager.getInstance().weeks = new boolean[]{false, false, false, false, false, false, false};
            }else if(type == 2) {
                SituationManager.getInstance().weeks = new boolean[]{true, true, true, true, true, true, true};
            }else if(type == 3) {
                // Working days are Monday to Friday, indices 1 to 5, with Sunday and Saturday off.
                SituationManager.getInstance().weeks = new boolean[]{false, true, true, true, true, true, false};
            }else if(type == 4) {
                SituationManager.getInstance().weeks = weeks;
            }
            SituationManager.getInstance().Hour = Hour;
            SituationManager.getInstance().Min = Min;
            // A template timing flow keeps its type and returns to the template editor; any other
            // flow is switched to TIMEING and opens the situation editor. This activity finishes
            // in both cases.
            if(SituationManager.getInstance().getCurrentType() == SituationManager.TEMPLATE_TIMEING) {
                startActivity(new Intent(this, CreatTemplateActivity.class));
                finish();
            }else{
                SituationManager.getInstance().setCurrentType(SituationManager.TIMEING);
                startActivity(new Intent(this, CreatSituationActivity.class));
                finish();
            }
        });

        // Two-digit labels, "00" to "23" for hours and "00" to "59" for minutes.
        hours = new ArrayList<>();
        for(int i=0;i<24;i++){
            hours.add(new ExtendString(i<10?("0"+i):(i+"")));
        }
        mins = new ArrayList<>();
        for(int i=0;i<60;i++){
            mins.add(new ExtendString(i<10?("0"+i):(i+"")));
        }
        // A non-negative stored hour and minute mean an earlier choice exists, so its period and
        // time labels are rebuilt from the manager.
        if(SituationManager.getInstance().Hour >= 0 && SituationManager.getInstance().Min >= 0) {
            boolean weeks[] = SituationManager.getInstance().weeks;
            int count = -1;
            StringBuffer stringBuffer = new StringBuffer();
            boolean sunday = false;
            if(weeks != null) {
                count = 0;
                // Monday to Saturday are joined with "/" in order, and Sunday is only noted here
                // so it can go last. Example: Sunday and Monday give Monday's name, then "/", then
                // Sunday's.
                for (int i = 0; i < weeks.length; i++) {
                    if (weeks[i]) {
                        if(i != 0) {
                            count++;
                            stringBuffer.append((count > 1 ? "/" : "") + getString(SituationManager.getInstance().weekId2[i]));
                        }else{
                            sunday = true;
                        }
                    } else
                        continue;
                }
                if(sunday){
                    stringBuffer.append((count > 0 ? "/" : "")+getString(SituationManager.getInstance().weekId2[0]));
                    count++;
                }else{
                    // Exactly Monday to Friday with Sunday off, where count is 5 and the five
                    // flags are set, is shown as the working-day label rather than five names.
                    if(count == 5 && weeks[1] && weeks[2] && weeks[3] && weeks[4] && weeks[5]) {
                        stringBuffer = new StringBuffer(getString(R.string.situation_timer_choose_workingday));
                    }
                }
            }
            // A count of 0 shows the once label and 7 the every-day label; any other count shows
            // the joined names. When weeks is null, count stays -1 and the empty buffer is shown.
            String period = count == 0?getString(R.string.timesetting_once):count == 7?getString(R.string.situation_timer_choose_everyday):stringBuffer.toString();
            period_tv.setText(period);
            time_tv.setText((SituationManager.getInstance().Hour < 10 ? "0" + SituationManager.getInstance().Hour : SituationManager.getInstance().Hour) + ":" + (SituationManager.getInstance().Min < 10 ? "0" + SituationManager.getInstance().Min : SituationManager.getInstance().Min));
            Hour = SituationManager.getInstance().Hour;
            Min = SituationManager.getInstance().Min;
            // A reloaded schedule with stored days is treated as custom. Confirm then re-sends the stored
            // days unless the period is picked again.
            if(weeks != null) {
                type = 4;
                // A copy, so custom picks reach the manager only when the screen is confirmed.
                this.weeks = weeks.clone();
            }
            toCheck();
        }else {
            // With nothing stored, the current clock becomes the default time, but type stays -1
            // and the time label is not filled, so confirm stays disabled until a period is
            // picked.
            Calendar cal = Calendar.getInstance();
            Hour = cal.get(Calendar.HOUR_OF_DAY);
            Min = cal.get(Calendar.MINUTE);
        }
    }

}
