/*
 * Edits one timer's start and end time, each stored in a device data point whose index arrives as
 * the dp_start or dp_end intent extra. Current values are read from the device's cached points in
 * onCreate and from every refreshView list. Picker choices only change the local fields and
 * labels. Nothing reaches the device until the confirm button sends both points together, and the
 * page closes on success.
 */
package com.ralralio.homecontroller.devicemanage.setting.timer;

import android.os.Bundle;
import android.widget.TextView;

import cn.zennelin.base.utils.Tools;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.view.pickerview.popwindow.TimePickerPopWin2;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时器编辑页面
 */

@NavigationActivity.ActivityParams(layout = R.layout.activity_timer_edit, mode = 1, title = R.string.txt_timer)
public class TimerEditActivity extends DeviceSettingActivity {
    private TextView tv_start_timer;
    private TextView tv_end_timer;

    /**
     * Data point indexes for this timer; each is 0 when its extra is missing.
     */
    private int dp_start;
    private int dp_end;
    /**
     * Packed times with the hour in the high byte and the minute in the low byte; for example,
     * 7:30 is 7 << 8 | 30 = 1822.
     */
    public int startTime = 0;
    public int endTime = 0;


    /**
     * Parses each value through toString; a null value or non-numeric text is caught and leaves
     * -1. Because the branches are else-if, a point goes to the start field when both indexes are
     * equal. Both labels are redrawn after the loop, so a time missing from the list keeps its
     * previous value.
     */
    private void initData(List<XLinkDataPoint> dataPoints) {

        for (XLinkDataPoint xLinkDataPoint : dataPoints) {
            int timer1porgramData = -1;

            try {
                timer1porgramData = Integer.parseInt(xLinkDataPoint.getValue().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (xLinkDataPoint.getIndex() == dp_start) {//开始时间

                startTime = timer1porgramData;

            } else if (xLinkDataPoint.getIndex() == dp_end) {//结束时间

                endTime = timer1porgramData;

            }


        }

        setTimerString(tv_start_timer, startTime);
        setTimerString(tv_end_timer, endTime);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initData runs, so the first data load already matches against the intended
        // indexes.
        dp_start = getIntent().getIntExtra("dp_start", 0);
        dp_end = getIntent().getIntExtra("dp_end", 0);
        initView();

        if (device == null)
            return;

        List<XLinkDataPoint> dataPoints = device.getDataPoints();
        initData(dataPoints);
        getDeviceDataPoint();
    }

    public void initView() {
        tv_start_timer = (TextView) findViewById(R.id.tv_start_timer);
        tv_end_timer = (TextView) findViewById(R.id.tv_end_timer);

        findViewById(R.id.item_start_time).setOnClickListener(view -> {
            //开始时间
            int[] startTimes = Tools.splitTime(startTime);
            new TimePickerPopWin2.Builder(TimerEditActivity.this, (hour, minute, time) -> {
                // Shift binds tighter than |, so this is (hour << 8) | minute; only the local
                // field and label change here.
                startTime = hour << 8 | minute;

                tv_start_timer.setText(time);


            })
                    .title("开")
                    .textConfirm(getString(R.string.confirm))
                    .textCancel(getString(R.string.cancel))
                    .colorCancel(getResources().getColor(R.color.text_grey99_color))
                    .colorConfirm(getResources().getColor(R.color.BLUE_20))
                    .setHour(startTimes[0])
                    .setMin(startTimes[1])
                    .build()
                    .showPopWin(TimerEditActivity.this);
        });
        findViewById(R.id.item_end_time).setOnClickListener(view -> {
            //结束时间
            int[] timerHour1 = Tools.splitTime(endTime);


            new TimePickerPopWin2.Builder(TimerEditActivity.this, (hour, minute, time) -> {
                endTime = hour << 8 | minute;
                tv_end_timer.setText(time);

            })
                    .title("关")
                    .textConfirm(getString(R.string.confirm))
                    .textCancel(getString(R.string.cancel))
                    .colorCancel(getResources().getColor(R.color.text_grey99_color))
                    .colorConfirm(getResources().getColor(R.color.BLUE_20))
                    .setHour(timerHour1[0])
                    .setMin(timerHour1[1])
                    .build()
                    .showPopWin(TimerEditActivity.this);
        });

        findViewById(R.id.btn_confirm).setOnClickListener(view -> {
            //组装本次修改的dp点集合
            List<XLinkDataPoint> listDp = new ArrayList<>();
            // Both points are always sent as unsigned shorts, even when only one of the two times
            // was changed.
            listDp.add(new XLinkDataPoint(dp_start, DataPointValueType.USHORT, startTime));
            listDp.add(new XLinkDataPoint(dp_end, DataPointValueType.USHORT, endTime));

            //发送设置的dp点
            setDataPoiont(device, listDp, new XLinkTaskListener() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onComplete(Object o) {
                    hideLoading();
                    showToast("修改成功");
                    // The page closes only on success; after an error the edited times stay on
                    // screen and only the message is shown.
                    TimerEditActivity.this.finish();
                }

                @Override
                public void onError(XLinkCoreException e) {
                    hideLoading();
                    showToast(e.getMessage());
                }
            });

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


    /**
     * The parameter shadows the startTime field; this formats whichever packed value is passed and
     * serves both the start and end labels.
     */
    public void setTimerString(TextView tv_timer1, int startTime) {
        tv_timer1.setText(String.format("%s", Tools.formatTime(startTime)));
    }
}
