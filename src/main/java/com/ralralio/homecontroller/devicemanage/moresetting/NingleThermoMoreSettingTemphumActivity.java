/*
 * Lets the user view and change four humidity and calibration settings of a device through picker
 * popups. initView caches the rows and value labels, initListener makes each row open a picker,
 * and initData fills the labels from data points while caching each shown value as a string. When
 * a row is tapped, that cached string picks the preselected row, and a confirmed choice is turned
 * back into a raw number and handed to setModeDataPoint2 with the point index. initView must run
 * before initListener, because the listeners use the cached views.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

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

@NavigationActivity.ActivityParams(layout = R.layout.activity_ningle_thermo_more_setting_temphum, mode = 1, title = R.string.setting_ningle_temphumparams)
public class NingleThermoMoreSettingTemphumActivity extends DeviceSettingActivity {

    /**
     * Each setting has a clickable row layout and a label inside it; the rows receive the
     * listeners and the labels receive the formatted value.
     */
    private LinearLayout shineiHum_llyt;
    private TextView shineiHum_tv;
    private LinearLayout chushiHum_llyt;
    private TextView chushiHum_tv;
    private LinearLayout tempJiaozhun_llyt;
    private TextView tempJiaozhun_tv;
    private LinearLayout humJiaozhun_llyt;
    private TextView humJiaozhun_tv;

    public void initView() {
        shineiHum_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_shineiHum_llyt);
        shineiHum_tv = (TextView) findViewById(R.id.activity_devicesetting_shineiHum_tv);
        chushiHum_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_chushiHum_llyt);
        chushiHum_tv = (TextView) findViewById(R.id.activity_devicesetting_chushiHum_tv);
        tempJiaozhun_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_tempJiaozhun_llyt);
        tempJiaozhun_tv = (TextView) findViewById(R.id.activity_devicesetting_tempJiaozhun_tv);
        humJiaozhun_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_humJiaozhun_llyt);
        humJiaozhun_tv = (TextView) findViewById(R.id.activity_devicesetting_humJiaozhun_tv);
    }

    /**
     * Start empty, so until data arrives arrFindSelRow finds no match and the picker opens on its
     * first row.
     */
    private String shineiHum="";
    private String chushiHum="";
    private String tempJiaozhun="";
    private String humJiaozhun="";

    public void initData(List<XLinkDataPoint> pointList) {
        for(XLinkDataPoint point:pointList) {
            // Reset per point so an unhandled value type shows 0 rather than the previous point's
            // value.
            int value = 0;
            if (point.getValue() instanceof Short)
                value = (Short) point.getValue();
            else if (point.getValue() instanceof String) {
                String str_value = (String) point.getValue();
            } else if (point.getValue() instanceof Integer)
                value = (Integer) point.getValue();

            switch (point.getIndex()) {
                case 10://室内湿度设定
                    // Indexes 10 and 11 are stored unshifted, so a raw 60 shows "60%" and caches
                    // "60".
                    shineiHum_tv.setText(value+"%");
                    shineiHum = value+"";
                    break;

                case 11:
                    chushiHum_tv.setText(value+"%");
                    chushiHum = value+"";
                    break;
                case 13:
                    // The calibration points carry an offset of 50: a raw 45 shows "-5℃" and a raw
                    // 50 shows "0℃", matching the -50 to 50 picker list.
                    tempJiaozhun_tv.setText((value-50)+"℃");
                    tempJiaozhun = (value-50)+"";
                    break;
                case 14:
                    humJiaozhun_tv.setText((value-50)+"%");
                    humJiaozhun = (value-50)+"";
                    break;

            }
        }
    }


    private void initListener() {
        // Each listener rebuilds its option list and looks up the current value, so the picker
        // opens on whatever initData last cached.
        shineiHum_llyt.setOnClickListener(int_v -> {

            // With step 1 this yields the strings "35" through "80", 46 rows in all.
            ArrayList<String> list = buildIntArray(35, 80,1);
            int selRow = arrFindSelRow(list, shineiHum);
            showPopWin(shineiHum_tv, "室内湿度设定(%)", list, 10, 0, 1, selRow, "%");

        });
        chushiHum_llyt.setOnClickListener(int_v -> {

            ArrayList<String> list = buildIntArray(35, 80,1);
            int selRow = arrFindSelRow(list, chushiHum);
            showPopWin(chushiHum_tv, "除湿湿度设定(%)", list, 11, 0, 1,selRow, "%");

        });
        tempJiaozhun_llyt.setOnClickListener(int_v -> {

            ArrayList<String> list = buildIntArray(-50,50, 1);
            int selRow = arrFindSelRow(list, tempJiaozhun);
            // The start of 50 undoes the display offset, so picking "-5" sends 45 for index 13.
            showPopWin(tempJiaozhun_tv, "温度校准值(℃)", list, 13, 50, 1, selRow, "℃");

        });
        humJiaozhun_llyt.setOnClickListener(int_v -> {

            ArrayList<String> list = buildIntArray(-50,50, 1);
            int selRow = arrFindSelRow(list,humJiaozhun);
            showPopWin(humJiaozhun_tv, "湿度校准值(%)", list, 14, 50, 1,selRow, "%");

        });
    }

    /**
     * Returns the row of the matching string, or 0 if the list is empty or the value is absent,
     * such as "" before any data or a device value outside the list.
     */
    private int arrFindSelRow(ArrayList<String> arr, String value) {
        if (!arr.isEmpty()) {
            if (!arr.contains(value)) {
                return 0;
            } else {
                return arr.indexOf(value);
            }
        } else {
            return 0;
        }
    }

    public void showPopWin(TextView textView, String title, ArrayList<String> dataList, int dowmIndex, int start, int step, int selRow, String unitStr) {
        ModeChoosseModePopWin mPop = new ModeChoosseModePopWin.Builder(this, dataList, options1 -> {

            textView.setText(dataList.get(options1) + unitStr);
            // The chosen string is parsed and mapped back to a raw value as text × step + start;
            // for index 10, "60" gives 60 × 1 + 0 = 60.
            int praValue = (int)(Float.valueOf(dataList.get(options1))*step + start);
            String s = dataList.get(options1);
            // The label is updated before this call, so the screen shows the new choice without
            // waiting for a refresh.
            setModeDataPoint2(dowmIndex, praValue, DataPointValueType.USHORT);
        }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm)).setDataPos(selRow).setTitleName(title).build();
        mPop.showPopWin(this);
    }


    /**
     * The counter always advances by 1 and step only shifts each entry by step - 1, so with step 1
     * the strings run from start to end inclusive.
     */
    public ArrayList<String> buildIntArray(int start, int end, int step) {
        ArrayList<String> list = new ArrayList<>();
        int i = start;
        while (i <= end) {
            list.add(i + step-1 + "");
            i++;
        }
        return list;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Listeners are attached before the device check, so the rows stay clickable even when no
        // device is present.
        initListener();
        if(device==null) return;
        initData(device.getDataPoints());
        getDeviceDataPoint();

    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isUpdate) {
        initData(dataPoints);
    }

    @Override
    public String intToString(int position, Object o) {
        return null;
    }
}
