/*
 * Screen for advanced water-softener settings that binds seven setting rows from the layout and
 * attaches a click listener to each one. The hardness row opens a time picker set to startHour and
 * startMin. On confirm it writes the chosen hour and minute back to those fields, so the picker
 * reopens at the last chosen time. onCreate must run initView before initListener, because the
 * listeners are set on the fields that initView fills.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.view.View;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.view.pickerview.popwindow.TimePickerPopWin;

@NavigationActivity.ActivityParams(layout = R.layout.activity_softenerwater_device_high_setting, mode = 2)
public class SoftenerWaterHighSettingActivity extends NavigationActivity {
    private View hardness_llyt;
    private View regenerative_llyt;
    private View regenerative_interval_llyt;
    private View backwash_time_llyt;
    private View salt_absorption_time_llyt;
    private View waterflooding_time_llyt;
    private View flushing_time_llyt;
    /**
     * Last time chosen in the picker. Both start at 0 before any pick, and those zeros are what
     * the first opening passes to the picker.
     */
    private int startHour, startMin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts a refresh icon on the right of the title bar, using the setter from
        // NavigationActivity.
        setRightImage(R.mipmap.icon_refresh, v -> {
        });
        initView();
        initListener();
    }

    private void initListener() {
        hardness_llyt.setOnClickListener(view -> {
            // The callback's day argument is ignored; only the hour and minute are kept.
            new TimePickerPopWin.Builder(this, (hour, min, day) -> {
                startMin = min;
                startHour = hour;
            }).textConfirm(getString(R.string.confirm))
                    .textCancel(getString(R.string.cancel))
                    .setHour(startHour)
                    .setMin(startMin)
                    .build().showPopWin(this);
        });
        regenerative_llyt.setOnClickListener(view -> {
        });
        regenerative_interval_llyt.setOnClickListener(view -> {
        });
        backwash_time_llyt.setOnClickListener(view -> {
        });
        salt_absorption_time_llyt.setOnClickListener(view -> {
        });
        waterflooding_time_llyt.setOnClickListener(view -> {
        });
        flushing_time_llyt.setOnClickListener(view -> {
        });
    }

    /**
     * Each lookup must find its view, because initListener calls setOnClickListener on every field
     * without a null check.
     */
    private void initView() {
        hardness_llyt = findViewById(R.id.activity_devicesetting_hardness_llyt);
        regenerative_llyt = findViewById(R.id.activity_devicesetting_regenerative_llyt);
        regenerative_interval_llyt = findViewById(R.id.activity_devicesetting_regenerative_interval_llyt);
        backwash_time_llyt = findViewById(R.id.activity_devicesetting_backwash_time_llyt);
        salt_absorption_time_llyt = findViewById(R.id.activity_devicesetting_salt_absorption_time_llyt);
        waterflooding_time_llyt = findViewById(R.id.activity_devicesetting_waterflooding_time_llyt);
        // The flushing row field is bound to the positive flushing id in the layout.
        flushing_time_llyt = findViewById(R.id.activity_devicesetting_positive_flushing_time_llyt);
    }
}
