/*
 * Shows a filter's status and lets the user reset it through a device data point. Two intent
 * extras drive the view. A positive "filter" means the filter is due: the blue reset button is
 * enabled and the out-of-date label shown. Otherwise the button is greyed and the remaining hours
 * are shown as 2000 minus "time". Reset asks for confirmation, then calls setModeDataPoint with 5
 * and 0, and its listener switches the view to the fresh or the due state. intToString formats a
 * value and an index as a JSON object.
 */
package com.ralralio.homecontroller.devicemanage.deviceother;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import org.jetbrains.annotations.NotNull;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

/**
 * 过滤网
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_newairstrainer, mode = 1, title = R.string.newair_air_lite_air_fluter_status)
public class NewAirExecutorStrainerActivity extends DeviceSettingActivity {

    private TextView date_tv,leftValue_tv,reset_tv;
    private int time,filter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras default to 0, which selects the not-due branch and shows "2000h".
        time = getIntent().getIntExtra("time",0);
        filter = getIntent().getIntExtra("filter",0);
        date_tv = findViewById(R.id.activity_newairstrainer_left_date_tv);
        leftValue_tv = findViewById(R.id.activity_newairstrainer_left_value_tv);
        reset_tv = findViewById(R.id.activity_newairstrainer_reset_tv);
        if(filter >0){
            reset_tv.setEnabled(true);
            reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_20blue_3r);
            date_tv.setText(R.string.newair_air_lite_air_day_out);
            leftValue_tv.setText("");
        }else{
            // Only this branch sets the green text colour; the due branch keeps the layout's
            // colour.
            leftValue_tv.setTextColor(Color.parseColor("#3BA99D"));
            reset_tv.setEnabled(false);
            reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_grey_2r);
            date_tv.setText(R.string.newair_air_lite_air_day_left);
            // The subtraction runs before the string join, e.g. time 1500 gives "500h"; a time
            // above 2000, such as 2100, shows "-100h".
            leftValue_tv.setText(2000 - time + "h");
        }
        reset_tv.setOnClickListener(v->{
            DialogUtil.showDialog(this, getString(R.string.dialog_title)
                    ,getString(R.string.newair_air_lite_air_strainer_tip3)
                    ,getString(R.string.dialog_confirm)
                    ,() -> {
                        // Data point 5 is written with 0, and only the listener's callbacks change
                        // the views afterwards.
                        setModeDataPoint(5, 0, new XLinkTaskListener() {
                            @Override
                            public void onStart() {
                            }
                            @Override
                            public void onComplete(Object data) {
                                reset_tv.setEnabled(false);
                                reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_grey_2r);
                                date_tv.setText(R.string.newair_air_lite_air_day_left);
                                // Matches the initial display for a time of 0.
                                leftValue_tv.setText("2000h");
                            }
                            @Override
                            public void onError(@NotNull XLinkCoreException e) {
                                // Restores the due state, the only state in which the enabled
                                // reset button can be tapped.
                                reset_tv.setEnabled(true);
                                reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_20blue_3r);
                                date_tv.setText(R.string.newair_air_lite_air_day_out);
                                leftValue_tv.setText("");
                            }
                        });
                    }
                    ,getString(R.string.cancel)
                    ,() -> {
                    });
        });
    }

    @Override
    public String intToString(int index, Object o) {
        // o is joined through its string form, so index 5 and value 0 give
        // {"value":0,"size":2,"index":5}, and a String value would appear unquoted.
        return "{\"value\":" + o + ",\"size\":2,\"index\":" + index + "}";
    }
}
