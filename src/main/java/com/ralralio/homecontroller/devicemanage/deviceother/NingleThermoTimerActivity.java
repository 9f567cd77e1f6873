/*
 * Edits three pairs of on/off hours, stored in device data points 33 to 38 in the order open1,
 * close1, open2, close2, open3, close3. onCreate finds the views and attaches the click listeners
 * first. Then, only if a device is present, it fills the screen from the device's cached data
 * points and calls getDeviceDataPoint. Each later refreshView feeds new data points through the
 * same initData. Tapping a row opens an hour picker, and the chosen hour is written to that row's
 * data point as a USHORT.
 */
package com.ralralio.homecontroller.devicemanage.deviceother;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.view.pickerview.popwindow.ModeChoosseModePopWin;

import java.util.ArrayList;
import java.util.List;

/**
 * 热水器定时设置界面
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_ningle_thermo_timer, mode = 1, title = R.string.time_set)
public class NingleThermoTimerActivity extends DeviceSettingActivity {

    /**
     * Tappable rows, one per setting, each paired with the TextView below it that shows the hour
     * as "H:00".
     */
    private LinearLayout open1_llyt;
    private LinearLayout open2_llyt;
    private LinearLayout open3_llyt;
    private LinearLayout close1_llyt;
    private LinearLayout close2_llyt;
    private LinearLayout close3_llyt;
    private TextView open1_tv;
    private TextView open2_tv;
    private TextView open3_tv;
    private TextView close1_tv;
    private TextView close2_tv;
    private TextView close3_tv;

    /**
     * Last hours received from the device, used only to preselect the picker. Choosing a value in
     * the picker does not change these, so they stay stale until initData runs again.
     */
    private short open1;
    private short open2;
    private short open3;
    private short close1;
    private short close2;
    private short close3;

    @Override
    public String intToString(int result, Object point) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // Listeners are already attached at this point, so with no device the pickers still open
        // and preselect hour 0.
        if (device == null) return;
        initData(device.getDataPoints());
        getDeviceDataPoint();
    }

    private void initListener() {
        open1_llyt.setOnClickListener(v -> {
            // The list holds "0" through "23". Matching by string means an out-of-range stored
            // value, such as 30, leaves dataPos at 0 and the picker starts at "0".
            ArrayList<String> list = buildIntArray(0, 23, 1);
            int dataPos = 0;
            if (list.contains(open1 + "")) {
                dataPos = list.indexOf(open1 + "");
            }
            // A base of 0 and a scale of 1 make the written value equal to the chosen hour. Index
            // 33 is this row's data point.
            showPopWin(open1_tv, "选择时间(时)", list, 33, 0, 1, dataPos, ":00");
        });

        close1_llyt.setOnClickListener(v -> {
            ArrayList<String> list = buildIntArray(0, 23, 1);
            int dataPos = 0;
            if (list.contains(close1 + "")) {
                dataPos = list.indexOf(close1 + "");
            }
            showPopWin(close1_tv, "选择时间(时)", list, 34, 0, 1, dataPos, ":00");
        });

        open2_llyt.setOnClickListener(v -> {
            ArrayList<String> list = buildIntArray(0, 23, 1);
            int dataPos = 0;
            if (list.contains(open2 + "")) {
                dataPos = list.indexOf(open2 + "");
            }
            showPopWin(open2_tv, "选择时间(时)", list, 35, 0, 1, dataPos, ":00");
        });

        close2_llyt.setOnClickListener(v -> {
            ArrayList<String> list = buildIntArray(0, 23, 1);
            int dataPos = 0;
            if (list.contains(close2 + "")) {
                dataPos = list.indexOf(close2 + "");
            }
            showPopWin(close2_tv, "选择时间(时)", list, 36, 0, 1, dataPos, ":00");
        });


        open3_llyt.setOnClickListener(v -> {
            ArrayList<String> list = buildIntArray(0, 23, 1);
            int dataPos = 0;
            if (list.contains(open3 + "")) {
                dataPos = list.indexOf(open3 + "");
            }
            showPopWin(open3_tv, "选择时间(时)", list, 37, 0, 1, dataPos, ":00");
        });

        close3_llyt.setOnClickListener(v -> {
            ArrayList<String> list = buildIntArray(0, 23, 1);
            int dataPos = 0;
            if (list.contains(close3 + "")) {
                dataPos = list.indexOf(close3 + "");
            }
            showPopWin(close3_tv, "选择时间(时)", list, 38, 0, 1, dataPos, ":00");
        });
    }

    /**
     * Each entry is i + interval - 1, so interval shifts every value rather than acting as a step.
     * With interval 1 the entries equal i, while interval 2 over 0..2 gives "1", "2", "3". The
     * list has end - star + 1 entries and is empty when end < star.
     */
    public ArrayList<String> buildIntArray(int star, int end, int interval) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = star; i <= end; i++) {
            list.add((i + interval - 1) + "");
        }
        return list;
    }

    public void initData(List<XLinkDataPoint> dataPoints) {
        for (XLinkDataPoint dataPoint : dataPoints) {
            // Only Short and Integer values are read. A String value, or any other type, leaves
            // value at 0, so that slot shows "0:00" and caches 0.
            short value = 0;
            if (dataPoint.getValue() instanceof Short) {
                value = (short) dataPoint.getValue();
            } else if (dataPoint.getValue() instanceof String) {
                String str = (String) dataPoint.getValue();
            } else if (dataPoint.getValue() instanceof Integer) {
                value = ((Integer) dataPoint.getValue()).shortValue();
            }
            // Indexes outside 33 to 38 fall through the switch and leave the screen unchanged.
            switch (dataPoint.getIndex()) {
                case 33:
                    open1_tv.setText(value + ":00");
                    open1 = value;
                    break;
                case 34:
                    close1_tv.setText(value + ":00");
                    close1 = value;
                    break;
                case 35:
                    open2_tv.setText(value + ":00");
                    open2 = value;
                    break;
                case 36:
                    close2_tv.setText(value + ":00");
                    close2 = value;
                    break;
                case 37:
                    open3_tv.setText(value + ":00");
                    open3 = value;
                    break;
                case 38:
                    close3_tv.setText(value + ":00");
                    close3 = value;
                    break;
            }
        }
    }

    public void initView() {
        open1_llyt = (LinearLayout) findViewById(R.id.activity_ningle_open1_llyt);
        open2_llyt = (LinearLayout) findViewById(R.id.activity_ningle_open2_llyt);
        open3_llyt = (LinearLayout) findViewById(R.id.activity_ningle_open3_llyt);
        close1_llyt = (LinearLayout) findViewById(R.id.activity_ningle_close1_llyt);
        close2_llyt = (LinearLayout) findViewById(R.id.activity_ningle_close2_llyt);
        close3_llyt = (LinearLayout) findViewById(R.id.activity_ningle_close3_llyt);

        open1_tv = (TextView) findViewById(R.id.activity_ningle_open1_tv);
        open2_tv = (TextView) findViewById(R.id.activity_ningle_open2_tv);
        open3_tv = (TextView) findViewById(R.id.activity_ningle_open3_tv);
        close1_tv = (TextView) findViewById(R.id.activity_ningle_close1_tv);
        close2_tv = (TextView) findViewById(R.id.activity_ningle_close2_tv);
        close3_tv = (TextView) findViewById(R.id.activity_ningle_close3_tv);
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean alarm) {
        // The alarm flag is ignored here, and every refresh is handled as a plain data update.
        initData(dataPoints);
    }


    /**
     * Selecting item k sets the row text first, then writes basicData + scale * the item's parsed
     * number. For example, item "7" with base 0 and scale 1 sends 7. The write has no listener, so
     * the text stays even if the write fails.
     */
    public void showPopWin(TextView tv_show, String title, ArrayList<String> array, int index, int basicData, int scale, int dataPos, String tagText) {
        new ModeChoosseModePopWin.Builder(this, array, item -> {
            tv_show.setText(array.get(item) + tagText);
            int data = (int) (basicData + scale * Float.valueOf(array.get(item)));
            String str_value = array.get(item);
            setModeDataPoint2(index, data, DataPointValueType.USHORT);
        }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm)).setDataPos(dataPos).setTitleName(title).build().showPopWin(this);
    }

}
