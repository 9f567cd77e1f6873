/*
 * Shows the filter's remaining life from the "time" intent extra, a percentage. The reset button
 * is enabled only when that value is 5 or less. A confirmed reset writes 1 as a USHORT to data
 * point 4 through setModeDataPoint2. Its listener then redraws the three views as either the
 * full-life state or the expired state.
 */
package com.ralralio.homecontroller.devicemanage.deviceother;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

/**
 * 滤网状态界面
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_newairstrainer, mode = 1, title = R.string.newair_air_lite_air_fluter_status)
public class NewAirStrainerActivity extends DeviceSettingActivity {

    private TextView reset_tv;//复位按钮
    private TextView leftValue_tv;
    private TextView date_tv;
    /**
     * Remaining filter life in percent, read once in onCreate and never updated afterwards.
     */
    private int time;

    @Override
    public String intToString(int result, Object point) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing this is 0, so the screen opens in the expired, resettable
        // state.
        time = getIntent().getIntExtra("time", 0);

        date_tv = (TextView) findViewById(R.id.activity_newairstrainer_left_date_tv);
        leftValue_tv = (TextView) findViewById(R.id.activity_newairstrainer_left_value_tv);
        reset_tv = (TextView) findViewById(R.id.activity_newairstrainer_reset_tv);

        // The threshold includes 5. For example, time 5 shows the expired text with a blank value
        // and an enabled blue button, while time 6 shows "6%" and a disabled grey button.
        if (time <= 5) {
            reset_tv.setEnabled(true);
            reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_20blue_3r);
            date_tv.setText(R.string.newair_air_lite_air_day_out);
            leftValue_tv.setText("");
        } else {
            // The green colour is set only in this branch, so the expired branch keeps the
            // layout's default text colour.
            leftValue_tv.setTextColor(Color.parseColor("#3BA99D"));
            reset_tv.setEnabled(false);
            reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_grey_2r);
            date_tv.setText(R.string.newair_air_lite_air_day_left);
            leftValue_tv.setText(time + "%");
        }

        reset_tv.setOnClickListener(v -> {
            // Choosing confirm sends the write with a listener. Choosing cancel runs an empty
            // action and leaves the screen unchanged.
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.newair_air_lite_air_strainer_tip3), getString(R.string.dialog_confirm),
                    () -> setModeDataPoint2(4, (short) 1, DataPointValueType.USHORT, new XLinkTaskListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(Object o) {
                            // On success the button is greyed out so the reset cannot be sent
                            // again from this screen, and the filter shows its full life.
                            reset_tv.setEnabled(false);
                            reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_grey_2r);
                            date_tv.setText(R.string.newair_air_lite_air_day_left);
                            leftValue_tv.setText("100%");

                        }

                        // A failed write restores exactly the expired state of the time <= 5
                        // branch, whatever the screen showed before.
                        @Override
                        public void onError(XLinkCoreException e) {
                            reset_tv.setEnabled(true);
                            reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_20blue_3r);
                            date_tv.setText(R.string.newair_air_lite_air_day_out);
                            leftValue_tv.setText("");
                        }
                    }), getString(R.string.cancel), () -> {
            });

        });
    }
}
