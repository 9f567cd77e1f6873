/*
 * Shows read-only device status values on a settings screen, taking each data point from the
 * device's list and writing a formatted reading into the matching TextView. onCreate fills the
 * screen once from the inherited device's cached data points and then calls getDeviceDataPoint;
 * every later list that reaches refreshView goes through the same initData pass. Each point is
 * handled on its own, so the order of the list only matters when the same index appears twice, in
 * which case the last one wins. Most readings are scaled by 0.1 or 0.01 before display, and some
 * are range-checked through setParamValue.
 */
package com.ralralio.homecontroller.devicemanage.moresetting;

import android.os.Bundle;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_ningle_thermo_more_setting_state, mode = 1, title = R.string.setting_ningle_stateparams)
public class NingleThermoMoreSettingStateActivity extends DeviceSettingActivity {

    /**
     * Views are looked up by id on each update rather than cached in fields, so there is nothing
     * to prepare here.
     */
    public void initView() {

    }

    /**
     * Walks every point and picks the target view by the point index; an index with no case leaves
     * the screen unchanged.
     */
    public void initData(List<XLinkDataPoint> pointList) {

        for(XLinkDataPoint point:pointList){
            // Reset for each point, so a value whose type is neither Short nor Integer is shown as
            // 0 rather than keeping the previous point's reading.
            short value = 0;
            if (point.getValue() instanceof Short)
                value = (Short) point.getValue();
            else if (point.getValue() instanceof String) {
                String str_value = (String) point.getValue();
            } else if (point.getValue() instanceof Integer)
                value = ((Integer) point.getValue()).shortValue();

            // Cases 16 to 21 and 72 to 75 go through setParamValue and get a range check; cases 53
            // to 71 write the text directly with no check.
            switch (point.getIndex()) {
                case 16://gshgyl
                    // Hundredths of a unit: a raw 250 becomes 2.5 and shows as "2.50Mpa", while a
                    // raw 150 gives 1.5, which is above the maximum of 1 and shows "--".
                    setParamValue(R.id.tv_gshgyl,value*0.01f, 2, 0, 1, "Mpa");
                    break;
                case 17://hshgyl
                    setParamValue(R.id.tv_hshgyl,value*0.01f, 2, 0, 1, "Mpa");
                    break;
                case 18://ghshych
                    setParamValue(R.id.tv_ghshych,value*0.01f, 2, 0, 1, "Mpa");
                    break;


                case 20://rshxwd
                    // Tenths of a degree: 235 shows "23.5℃", while 805 gives 80.5, which is above
                    // 80 and shows "--"; a negative raw value also fails the 0 minimum.
                    setParamValue(R.id.tv_rshxwd, value*0.1f, 1, 0, 80, "℃");
                    break;
                case 21://hshwd
                    setParamValue(R.id.tv_hshwd, value*0.1f, 1, 0, 80, "℃");
                    break;
                case 53:
                    TextView activity_devicesetting_songfengTemp_tv = (TextView) findViewById(R.id.activity_devicesetting_songfengTemp_tv);
                    // Same tenths scaling as the checked cases but without limits, so a raw -35
                    // shows "-3.5℃" instead of "--".
                    activity_devicesetting_songfengTemp_tv.setText( String.format("%.1f℃", value/10f));
                    break;
                case 54:
                    TextView activity_devicesetting_songfengHum_tv = (TextView) findViewById(R.id.activity_devicesetting_songfengHum_tv);
                    // The percent sign is appended outside the format string so it does not need
                    // escaping as "%%".
                    activity_devicesetting_songfengHum_tv.setText(String.format("%.1f",  value/10f)+"%");
                    break;
                case 55:
                    TextView activity_devicesetting_songfengjieludian_tv = (TextView) findViewById(R.id.activity_devicesetting_songfengjieludian_tv);
                    activity_devicesetting_songfengjieludian_tv.setText( String.format("%.1f℃", value/10f));
                    break;
                case 56:
                    TextView activity_devicesetting_huifengTemp_tv = (TextView) findViewById(R.id.activity_devicesetting_huifengTemp_tv);
                    activity_devicesetting_huifengTemp_tv.setText( String.format("%.1f℃", value/10f));
                    break;
                case 57:
                    TextView activity_devicesetting_huifengHum_tv = (TextView) findViewById(R.id.activity_devicesetting_huifengHum_tv);
                    activity_devicesetting_huifengHum_tv.setText( String.format("%.1f",  value/10f)+"%");
                    break;
                case 58:
                    TextView activity_devicesetting_huifengjieludian_tv = (TextView) findViewById(R.id.activity_devicesetting_huifengjieludian_tv);
                    activity_devicesetting_huifengjieludian_tv.setText( String.format("%.1f℃", value/10f));
                    break;
                case 59:
                    TextView activity_devicesetting_xinfengTemp_tv = (TextView) findViewById(R.id.activity_devicesetting_xinfengTemp_tv);
                    activity_devicesetting_xinfengTemp_tv.setText( String.format("%.1f℃", value/10f));
                    break;
                case 60:
                    TextView activity_devicesetting_xinfengHum_tv = (TextView) findViewById(R.id.activity_devicesetting_xinfengHum_tv);
                    activity_devicesetting_xinfengHum_tv.setText( String.format("%.1f",  value/10f)+"%");
                    break;
                case 61:
                    TextView activity_devicesetting_xinfengjieludian_tv = (TextView) findViewById(R.id.activity_devicesetting_xinfengjieludian_tv);
                    activity_devicesetting_xinfengjieludian_tv.setText( String.format("%.1f℃", value/10f));
                    break;
                case 62:
                    TextView activity_devicesetting_hunhefengTemp_tv = (TextView) findViewById(R.id.activity_devicesetting_hunhefengTemp_tv);
                    activity_devicesetting_hunhefengTemp_tv.setText( String.format("%.1f℃", value/10f));
                    break;
                case 63:
                    TextView activity_devicesetting_hunhefengHum_tv = (TextView) findViewById(R.id.activity_devicesetting_hunhefengHum_tv);
                    activity_devicesetting_hunhefengHum_tv.setText( String.format("%.1f",  value/10f)+"%");
                    break;
                case 64:
                    TextView activity_devicesetting_hunhefengjieludian_tv = (TextView) findViewById(R.id.activity_devicesetting_hunhefengjieludian_tv);
                    activity_devicesetting_hunhefengjieludian_tv.setText( String.format("%.1f℃", value/10f));
                    break;
                case 65:
                    TextView activity_devicesetting_biaolengTemp_tv = (TextView) findViewById(R.id.activity_devicesetting_biaolengTemp_tv);
                    activity_devicesetting_biaolengTemp_tv.setText( String.format("%.1f℃", value/10f));
                    break;
                case 66:
                    TextView activity_devicesetting_zaireTemp_tv = (TextView) findViewById(R.id.activity_devicesetting_zaireTemp_tv);
                    activity_devicesetting_zaireTemp_tv.setText( String.format("%.1f℃", value/10f));
                    break;
                case 67:
                    TextView activity_devicesetting_songfengguolvwang_tv = (TextView) findViewById(R.id.activity_devicesetting_songfengguolvwang_tv);
                    // Cases 67 to 71 print the raw short unscaled, for example 120 becomes
                    // "120Pa".
                    activity_devicesetting_songfengguolvwang_tv.setText( value+"Pa");
                    break;
                case 68:
                    TextView activity_devicesetting_songfengliang_tv = (TextView) findViewById(R.id.activity_devicesetting_songfengliang_tv);
                    activity_devicesetting_songfengliang_tv.setText( value+"m³/h");
                    break;
                case 69:
                    TextView activity_devicesetting_zhonggaoxiaoguolvwang_tv = (TextView) findViewById(R.id.activity_devicesetting_zhonggaoxiaoguolvwang_tv);
                    activity_devicesetting_zhonggaoxiaoguolvwang_tv.setText(value+"Pa");
                    break;
                case 70:
                    TextView activity_devicesetting_paifengguolvwang_tv = (TextView) findViewById(R.id.activity_devicesetting_paifengguolvwang_tv);
                    activity_devicesetting_paifengguolvwang_tv.setText( value+"Pa");
                    break;
                case 71:
                    TextView activity_devicesetting_songfengliangfankuizhi_tv = (TextView) findViewById(R.id.activity_devicesetting_songfengliangfankuizhi_tv);
                    activity_devicesetting_songfengliangfankuizhi_tv.setText( value+"Pa");
                    break;

                case 72:
                    // The only checked range that allows negatives: a raw -125 shows "-12.5℃", and
                    // anything below -300 raw (-30.0) shows "--".
                    setParamValue(R.id.tv_outdoor_temp, value*0.1f, 1, -30, 99, "℃");
                    break;

                case 73:
                    setParamValue(R.id.tv_outdoor_humidity, value*0.1f, 1, 0, 100, "%");
                    break;
                case 74:
                    // No scaling and zero decimals: a raw 35 shows "35μg/m³", and values over 999
                    // show "--".
                    setParamValue(R.id.tv_outdoor_pm25, value, 0, 0, 999, "μg/m³");
                    break;
                case 75:
                    setParamValue(R.id.tv_outdoor_pm10, value, 0, 0, 999, "μg/m³");
                    break;

            }
        }
    }

    /**
     * Both limits are inclusive, and the text is replaced with "--" whenever the scaled value
     * falls outside them, so stale readings never remain after an out-of-range update.
     */
    private void setParamValue(int tv_id, float value, int valueSize, float valueMin, float valueMax, String unit){
        TextView textView = (TextView)findViewById(tv_id);
        if(value >= valueMin && value <= valueMax){
            // The decimal count is spliced into the pattern, so valueSize 2 builds "%.2f%s" and
            // 2.5 with "Mpa" prints "2.50Mpa".
            textView.setText(String.format("%." + valueSize + "f%s", value, unit));
        }else{
            textView.setText("--");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first so the layout exists before any findViewById in initData.
        super.onCreate(savedInstanceState);
        initView();
        // With no device the screen stays with its layout defaults and no data point request is
        // made.
        if(device==null) return;
        initData(device.getDataPoints());
        getDeviceDataPoint();

    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isUpdate) {
        // isUpdate is not used; full lists and partial updates are both applied point by point.
        initData(dataPoints);
    }

    @Override
    public String intToString(int position, Object o) {
        return null;
    }
}
