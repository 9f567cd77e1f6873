/*
 * Lists four device timers. Each timer has a start data point, an end data point and an on/off
 * data point, and the page lets the user toggle a timer or open TimerEditActivity for its time
 * pair. Point lists, both the device's cached points at creation and every refreshView list, are
 * decoded by initData into eight packed time fields and four switch states. A switch tap writes
 * its data point to the device straight away. Time edits happen on the edit page, which receives
 * the pair's two indexes.
 */
package com.ralralio.homecontroller.devicemanage.setting.timer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.zennelin.base.utils.Tools;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;

import java.util.List;

/**
 * 家居-定时器列表页面
 */

@NavigationActivity.ActivityParams(layout = R.layout.activity_timer_list, mode = 1, title = R.string.txt_timer)
public class TimerListActivity extends DeviceSettingActivity {
    private TextView tv_timer1;
    private TextView tv_timer2;
    private TextView tv_timer3;
    private TextView tv_timer4;

    private SwitchCompat sc_timer1;
    private SwitchCompat sc_timer2;
    private SwitchCompat sc_timer3;
    private SwitchCompat sc_timer4;

    /**
     * Packed times (hour in the high byte, minute in the low byte) kept between updates. A list
     * carrying only some indexes therefore still redraws every label using the last known values.
     */
    public int startTime1 = 0;
    public int startTime2 = 0;
    public int startTime3 = 0;
    public int startTime4 = 0;
    public int endTime1 = 0;
    public int endTime2 = 0;
    public int endTime3 = 0;
    public int endTime4 = 0;

    /**
     * Unparsable or null values become -1 and are stored as is. Indexes 80 to 87 alternate start
     * and end for timers 1 to 4, and 88 to 91 hold their enable flags; any other index is ignored.
     */
    private void initData(List<XLinkDataPoint> dataPoints) {

        int value = -1;
        for (XLinkDataPoint xLinkDataPoint : dataPoints) {
            int timer1porgramData = -1;

            try {
                timer1porgramData = Integer.parseInt(xLinkDataPoint.getValue().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (xLinkDataPoint.getIndex()){
                case 80:
                    //开始时间1
                    startTime1 = timer1porgramData;
                    break;
                case 81:
                    //结束时间1
                    endTime1 = timer1porgramData;
                    break;
                case 82:
                    //开始时间2
                    startTime2 = timer1porgramData;
                    break;
                case 83:
                    //结束时间2
                    endTime2 = timer1porgramData;
                    break;
                case 84:
                    //开始时间3
                    startTime3 = timer1porgramData;
                    break;
                case 85:
                    //结束时间3
                    endTime3 = timer1porgramData;
                    break;
                case 86:
                    //开始时间4
                    startTime4 = timer1porgramData;
                    break;
                case 87:
                    //结束时间4
                    endTime4 = timer1porgramData;
                    break;
                case 88:
                    //1定时开关
                    value = timer1porgramData;
                    // Only exactly 1 checks the switch; 0, -1 and any other value uncheck it.
                    sc_timer1.setChecked(value ==1 ? true :false);
                    break;
                case 89:
                    //2定时开关
                    value = timer1porgramData;
                    sc_timer2.setChecked(value ==1 ? true :false);
                    break;
                case 90:
                    //3定时开关
                    value = timer1porgramData;
                    sc_timer3.setChecked(value ==1 ? true :false);
                    break;
                case 91:
                    //4定时开关
                    value = timer1porgramData;
                    sc_timer4.setChecked(value ==1 ? true :false);
                    break;
            }
        }

        setTimerString(tv_timer1, startTime1, endTime1);
        setTimerString(tv_timer2, startTime2, endTime2);
        setTimerString(tv_timer3, startTime3, endTime3);
        setTimerString(tv_timer4, startTime4, endTime4);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        // Without a device, the views keep their layout defaults, but the listeners from initView
        // are already attached.
        if (device == null)
            return;

        List<XLinkDataPoint> dataPoints = device.getDataPoints();
        initData(dataPoints);
        getDeviceDataPoint();
    }

    public void initView() {
        tv_timer1 = (TextView) findViewById(R.id.tv_timer1);
        tv_timer2 = (TextView) findViewById(R.id.tv_timer2);
        tv_timer3 = (TextView) findViewById(R.id.tv_timer3);
        tv_timer4 = (TextView) findViewById(R.id.tv_timer4);
        sc_timer1 = (SwitchCompat) findViewById(R.id.sc_timer1);
        sc_timer2 = (SwitchCompat) findViewById(R.id.sc_timer2);
        sc_timer3 = (SwitchCompat) findViewById(R.id.sc_timer3);
        sc_timer4 = (SwitchCompat) findViewById(R.id.sc_timer4);

        // Each row passes its own start and end index pair, which must agree with the cases in
        // initData.
        findViewById(R.id.item_timer1).setOnClickListener(view -> {
            //定时1
            toTimerEditPage(80, 81);
        });
        findViewById(R.id.item_timer2).setOnClickListener(view -> {
            //定时2
            toTimerEditPage(82, 83);
        });
        findViewById(R.id.item_timer3).setOnClickListener(view -> {
            //定时3
            toTimerEditPage(84, 85);
        });
        findViewById(R.id.item_timer4).setOnClickListener(view -> {
            //定时4
            toTimerEditPage(86, 87);
        });

        sc_timer1.setOnCheckedChangeListener((compoundButton, checked) -> {
            //过滤 setChecked的情况
            if (!compoundButton.isPressed()) {
                return;
            }
            // Sends 1 for on and 0 for off, typed as an unsigned short, to this timer's enable
            // point.
            setModeDataPoint2(88, Integer.valueOf(checked ? 1 : 0), DataPointValueType.USHORT);

        });
        sc_timer2.setOnCheckedChangeListener((compoundButton, checked) -> {
            //过滤 setChecked的情况
            if (!compoundButton.isPressed()) {
                return;
            }
            setModeDataPoint2(89, Integer.valueOf(checked ? 1 : 0), DataPointValueType.USHORT);

        });
        sc_timer3.setOnCheckedChangeListener((compoundButton, checked) -> {
            //过滤 setChecked的情况
            if (!compoundButton.isPressed()) {
                return;
            }
            setModeDataPoint2(90, Integer.valueOf(checked ? 1 : 0), DataPointValueType.USHORT);

        });
        sc_timer4.setOnCheckedChangeListener((compoundButton, checked) -> {
            //过滤 setChecked的情况
            if (!compoundButton.isPressed()) {
                return;
            }
            setModeDataPoint2(91, Integer.valueOf(checked ? 1 : 0), DataPointValueType.USHORT);

        });

    }


    @Override
    public String intToString(int value, Object obj) {
        return null;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> list, boolean isNotification) {
        initData(list);
    }

    public void toTimerEditPage(int dp_start, int dp_end) {
        // getIntent returns the intent that started this page, and setClass retargets that same
        // object. All of its extras therefore go on to the edit page along with the two indexes,
        // and this page's own intent now names TimerEditActivity.
        Intent intent = getIntent().setClass(this, TimerEditActivity.class);
        intent.putExtra("dp_start", dp_start);
        intent.putExtra("dp_end", dp_end);
        startActivity(intent);
    }

    /**
     * Renders start and end as one "start-end" label, using Tools.formatTime for each half.
     */
    public void setTimerString(TextView tv_timer1, int startTime, int endTime) {
        tv_timer1.setText(String.format("%s-%s",
                Tools.formatTime(startTime),
                Tools.formatTime(endTime)));
    }
}
