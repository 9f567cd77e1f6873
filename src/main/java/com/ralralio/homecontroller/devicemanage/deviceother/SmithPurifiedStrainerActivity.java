/*
 * Shows the remaining life of one filter chosen by the "type" intent extra. Types 6, 7 and 8 set a
 * numbered label and a suggestion text. The percentage comes from the "time" extra, and the reset
 * button is enabled only at 5 or below. A confirmed reset writes 1 as a USHORT through
 * setModeDataPoint2, using type as the index. The listener then updates the button and the value
 * text.
 */
package com.ralralio.homecontroller.devicemanage.deviceother;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;

/**
 * 净水器滤网状态界面
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_smithpurifiedstrainer, mode = 2, title = R.string.newair_air_lite_air_fluter_status)
public class SmithPurifiedStrainerActivity extends DeviceSettingActivity {

    private TextView bug_tv;                        //购买按钮
    private TextView reset_tv;                        //复位按钮
    private TextView leftValue_tv;
    private TextView type_tv;
    private TextView left_tip_tv;
    private TextView leftperiod_tv;
    /**
     * Remaining life in percent from the intent extra, defaulting to 0 when the extra is absent.
     */
    private int time;
    /**
     * Serves twice: it selects the labels and it is the data point index the reset writes to.
     */
    private int type;

    @Override
    public String intToString(int result, Object point) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        time = getIntent().getIntExtra("time", 0);
        type = getIntent().getIntExtra("type", 0);
        setRightImage(0, v -> {
        });

        type_tv = (TextView) findViewById(R.id.activity_smithpurifiedstrainer_type_tv);
        leftValue_tv = (TextView) findViewById(R.id.activity_smithpurifiedstrainer_left_value_tv);
        reset_tv = (TextView) findViewById(R.id.activity_smithpurifiedstrainer_reset_tv);
        bug_tv = (TextView) findViewById(R.id.activity_smithpurifiedstrainer_bug_tv);
        left_tip_tv = (TextView) findViewById(R.id.activity_smithpurifiedstrainer_left_tip_tv);
        leftperiod_tv = (TextView) findViewById(R.id.activity_smithpurifiedstrainer_leftperiod_tv);

        // Any other type, including the default 0, keeps the layout's own texts for both views,
        // yet the reset still writes to index type.
        if (type == 6) {
            type_tv.setText("①" + getString(R.string.smithpurified_water_filter_pp));
            leftperiod_tv.setText(getString(R.string.smithpurified_water_strainer_suggest_pp));
        } else if (type == 7) {
            type_tv.setText("②" + getString(R.string.smithpurified_water_filter_ro));
            leftperiod_tv.setText(getString(R.string.smithpurified_water_strainer_suggest_ro));
        } else if (type == 8) {
            type_tv.setText("③" + getString(R.string.smithpurified_water_filter_carbon));
            leftperiod_tv.setText(getString(R.string.smithpurified_water_strainer_suggest_c));
        }
        // The value is shown with a "仅剩" prefix, so time 12 reads "仅剩12%".
        leftValue_tv.setText("仅剩" + time + "%");
        // At 5 or below the warning tip appears, the value turns red and the reset is enabled.
        if (time <= 5) {
            left_tip_tv.setVisibility(View.VISIBLE);
            reset_tv.setEnabled(true);
            reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_20blue_3r);
            leftValue_tv.setTextColor(getResources().getColor(R.color.red));
        } else {
            // INVISIBLE keeps the tip's space in the layout, so the other views do not shift
            // between the two states.
            left_tip_tv.setVisibility(View.INVISIBLE);
            leftValue_tv.setTextColor(Color.parseColor("#3BA99D"));
            reset_tv.setEnabled(false);
            reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_grey_2r);
        }

        reset_tv.setOnClickListener(v -> {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.smithpurified_water_strainer_suggest2), getString(R.string.dialog_confirm),
                    () -> setModeDataPoint2(type, (short) 1, DataPointValueType.USHORT, new XLinkTaskListener() {
                        @Override
                        public void onStart() {
                        }

                        // The value shows full life in green and the button greys out.
                        // left_tip_tv's visibility is not changed here.
                        @Override
                        public void onComplete(Object o) {
                            reset_tv.setEnabled(false);
                            reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_grey_2r);
                            leftValue_tv.setText("仅剩100%");
                            leftValue_tv.setTextColor(Color.parseColor("#3BA99D"));
                        }

                        // Only the button returns to enabled blue. The value text and its colour
                        // keep whatever they showed before the attempt.
                        @Override
                        public void onError(XLinkCoreException e) {
                            reset_tv.setEnabled(true);
                            reset_tv.setBackgroundResource(R.drawable.bg_circlebtn_20blue_3r);
                        }
                    }), getString(R.string.cancel), () -> {
            });

        });

        bug_tv.setOnClickListener(v -> {
        });
    }
}
