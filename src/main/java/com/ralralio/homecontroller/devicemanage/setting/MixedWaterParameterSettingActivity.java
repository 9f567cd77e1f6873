/*
 * Screen for naming two water pumps, whose names are stored as string data points 43 and 44.
 * Tapping a row opens an edit dialog prefilled with the current label; an accepted name updates
 * the label and is written to the device. The labels are filled only when refreshView delivers
 * data points, through initData. onCreate binds the views first and asks for the device's data
 * points only when a device is present.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.ToolUtil;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_mixedwaterpumpparametersetting,
            mode = 1,
            title = R.string.device_management_device_temperature_name_setting)
public class MixedWaterParameterSettingActivity extends DeviceSettingActivity {
    //水泵名称一
    private TextView water_pump1_tv;
    //水泵名称二
    private TextView water_pump2_tv;

    /**
     * Kept in a field because the confirm callback reads its message_edt. It is replaced each time
     * a dialog opens.
     */
    private TwoButtonEdtAlertDialog alertDialog;

    /**
     * Only a String value is shown. Any other type at index 43 or 44 leaves str empty and clears
     * that label.
     */
    private void initData(List<XLinkDataPoint> updateDataPoints){
        for (XLinkDataPoint mXlinkDataPoint:updateDataPoints){
            int mShortOnOff = -1;
            String str = "";
            if (mXlinkDataPoint.getValue() instanceof Short){
                mShortOnOff = (Short)mXlinkDataPoint.getValue();
            }else if (mXlinkDataPoint.getValue() instanceof String){
                str = (String)mXlinkDataPoint.getValue();
            }else if (mXlinkDataPoint.getValue() instanceof Integer){
                mShortOnOff = (Integer)mXlinkDataPoint.getValue();
            }
            switch (mXlinkDataPoint.getIndex()){
                case 43:
                    water_pump1_tv.setText(str);
                    break;
                case 44:
                    water_pump2_tv.setText(str);
                    break;
            }
        }
    }

    private void showEditParameterDialog(int indexync,TextView tv,String title,String content,String tip){
        alertDialog = DialogUtil.showEdtDialogWithData(MixedWaterParameterSettingActivity.this, title, content, tip, getString(R.string.confirm), () -> {
            // The input is filtered by ToolUtil.stringFilter before it is checked. Empty text
            // shows an error, and more than four characters is refused: for example "Pump1" (5) is
            // rejected and "Pump" (4) is accepted.
            String result = ToolUtil.stringFilter(alertDialog.message_edt.getText().toString());
            if (TextUtils.isEmpty(result)){
                showToast(getString(R.string.devicesettingactivity_modify_err_tip));
            }else if (result.length()>4){
                showToast("名字不能长于4");
            }else {
                // The label is updated locally before the write is sent, with the STRING type at
                // the row's index.
                tv.setText(result);
                setModeDataPoint2(indexync, result, DataPointValueType.STRING);
            }
        }, getString(R.string.cancel), () -> {});
    }

    public void initView(){
        water_pump1_tv = findViewById(R.id.activity_devicesetting_device_water_pump1_tv);
        water_pump2_tv = findViewById(R.id.activity_devicesetting_device_water_pump2_tv);
        // Both rows use the same dialog and differ only in data-point index, target label and hint
        // text.
        findViewById(R.id.activity_devicesetting_waterpump1_llyt).setOnClickListener(v->{
            showEditParameterDialog(43,water_pump1_tv,getString(R.string.setting_water_pump),water_pump1_tv.getText().toString().trim(),getString(R.string.setting_water_pump1_hint));
        });
        findViewById(R.id.activity_devicesetting_waterpump2_llyt).setOnClickListener(v->{
            showEditParameterDialog(44,water_pump2_tv,getString(R.string.setting_water_pump),water_pump2_tv.getText().toString().trim(),getString(R.string.setting_water_pump2_hint));
        });
    }

    @Override
    public String intToString(int value, Object index) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and row listeners are bound before the device null check.
        initView();
        if (device == null) {
            return;
        }
        getDeviceDataPoint();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> updateDataPoints, boolean isUpated) {
        initData(updateDataPoints);
    }
}
