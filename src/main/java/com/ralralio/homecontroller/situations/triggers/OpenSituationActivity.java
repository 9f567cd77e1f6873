/*
 * Asks whether a situation should be switched on or off. Two mutually exclusive checkboxes enable
 * the navigation confirm while one is ticked. Confirm returns result code 201 with a boolean
 * "open" extra, true for the on box and false for the off box, and then finishes.
 */
package com.ralralio.homecontroller.situations.triggers;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

@NavigationActivity.ActivityParams(
        layout = R.layout.activity_opensituation,
        mode = 3,
        title = R.string.situation_choose_action)
public class OpenSituationActivity extends NavigationActivity {
    public TextView tv_right;
    private AppCompatCheckBox switchOn_cb;
    private AppCompatCheckBox switchOff_cb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_right = (TextView) findViewById(R.id.navigation_right_text);
        tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
        tv_right.setEnabled(false);
        switchOn_cb = (AppCompatCheckBox) findViewById(R.id.activity_opensituation_switch_on_cb);
        switchOff_cb = (AppCompatCheckBox) findViewById(R.id.activity_opensituation_switch_off_cb);
        // Ticking one box unticks the other, and confirm follows the clicked box's own state, so a
        // click that ticks a box enables confirm and a click that unticks it disables confirm.
        switchOn_cb.setOnClickListener(v -> {
            if (switchOn_cb.isChecked()) {
                switchOff_cb.setChecked(false);
            }
            if (switchOn_cb.isChecked()) {
                tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
                tv_right.setEnabled(true);
            } else {
                tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
                tv_right.setEnabled(false);
            }
        });
        switchOff_cb.setOnClickListener(v -> {
            if (switchOff_cb.isChecked()) {
                switchOn_cb.setChecked(false);
            }
            if (switchOff_cb.isChecked()) {
                tv_right.setTextColor(getResources().getColor(R.color.BLUE_20));
                tv_right.setEnabled(true);
            } else {
                tv_right.setTextColor(getResources().getColor(R.color.text_time_cc_color));
                tv_right.setEnabled(false);
            }
        });
        // Confirm is enabled only by a click that leaves a box ticked, so one branch sets "open";
        // the result uses code 201 rather than RESULT_OK, so the caller must test for 201.
        setRightText(R.string.confirm, v -> {
            Intent intent = new Intent();
            if (switchOn_cb.isChecked()) {
                intent.putExtra("open", true);
            } else if (switchOff_cb.isChecked()) {
                intent.putExtra("open", false);
            }
            setResult(201, intent);
            finish();
        });
    }
}
