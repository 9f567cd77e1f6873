/*
 * Shows four editable names, two for pumps and two for systems, held as string data points 0x42 to
 * 0x45. onCreate binds the labels and attaches one click handler per row, then calls
 * getDeviceDataPoint when a device is present. refreshView passes each later list to initData,
 * which copies the four strings into their labels. Tapping a row opens an edit dialog. A name that
 * passes validation updates the label at once and is written back to that row's data point as a
 * STRING.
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

@NavigationActivity.ActivityParams(
        layout = R.layout.activity_waterpumpparametersetting,
        mode = 1,
        title = R.string.device_management_device_parameter_name_setting
)

public class WaterPumpParameterSettingActivity extends DeviceSettingActivity {

    private TextView water_pump1_tv,water_pump2_tv,waterpump_system1_tv,waterpump_system2_tv;
    /**
     * Kept in a field because the confirm callback reads the dialog's edit box. Each newly opened
     * dialog replaces it.
     */
    private TwoButtonEdtAlertDialog alertDialog;

    public void initView() {
        water_pump1_tv=findViewById(R.id.activity_devicesetting_device_water_pump1_tv);
        water_pump2_tv=findViewById(R.id.activity_devicesetting_device_water_pump2_tv);
        waterpump_system1_tv=findViewById(R.id.activity_devicesetting_waterpump_system1_tv);
        waterpump_system2_tv=findViewById(R.id.activity_devicesetting_waterpump_system2_tv);
        // Decimal indices 66 to 69 equal hex 0x42 to 0x45 in initData, so each row writes the same
        // data point its label displays. The label's current text is passed as the dialog's
        // starting message.
        findViewById(R.id.activity_devicesetting_waterpump1_llyt).setOnClickListener(v->showEditParameterDialog(66, water_pump1_tv, getString(R.string.setting_water_pump1),water_pump1_tv.getText().toString().trim(),getString(R.string.setting_water_pump1_hint)));
        findViewById(R.id.activity_devicesetting_waterpump2_llyt).setOnClickListener(v->showEditParameterDialog(67, water_pump2_tv, getString(R.string.setting_water_pump2),water_pump2_tv.getText().toString().trim(),getString(R.string.setting_water_pump2_hint)));
        findViewById(R.id.activity_devicesetting_waterpump_system1_llyt).setOnClickListener(v->showEditParameterDialog(68, waterpump_system1_tv, getString(R.string.setting_system1),waterpump_system1_tv.getText().toString().trim(),getString(R.string.setting_system1_hint)));
        findViewById(R.id.activity_devicesetting_waterpump_system2_llyt).setOnClickListener(v->showEditParameterDialog(69, waterpump_system2_tv, getString(R.string.setting_system2),waterpump_system2_tv.getText().toString().trim(),getString(R.string.setting_system2_hint)));

    }

    /**
     * 用数据点更新显示的名称
     * @param DataPoints 数据点
     */
    private void initData(List<XLinkDataPoint> DataPoints) {
        // Only String values reach the labels. Short or Integer values at indices 0x42 to 0x45
        // leave stringValue empty and set the label to "".
        for (XLinkDataPoint dataPoint : DataPoints) {
            short shortValue = 0;
            String stringValue = "";
            if (dataPoint.getValue() instanceof Short) {
                shortValue = (short) dataPoint.getValue();
            } else if (dataPoint.getValue() instanceof String) {
                stringValue = (String) dataPoint.getValue();
            } else if (dataPoint.getValue() instanceof Integer) {
                shortValue = ((Integer) dataPoint.getValue()).shortValue();
            }

            // Indices outside 0x42 to 0x45 are ignored, so unrelated data points in the same list
            // do no harm here.
            switch (dataPoint.getIndex()) {
                case 0x42:
                    water_pump1_tv.setText(stringValue);
                    break;
                case 0x43:
                    water_pump2_tv.setText(stringValue);
                    break;
                case 0x44:
                    waterpump_system1_tv.setText(stringValue);
                    break;
                case 0x45:
                    waterpump_system2_tv.setText(stringValue);
                    break;
            }
        }
    }
    /**
     * 修改参数的弹窗
     * @param index 数据点索引
     * @param view 用于显示修改内容的TextView
     * @param tittle 标题
     * @param message 当前的数据
     * @param hint 提示语
     */
    private void showEditParameterDialog(int index, TextView view, String tittle, String message, String hint){
        alertDialog = DialogUtil.showEdtDialogWithData(this, tittle, message, hint,
                getString(R.string.confirm),
                () -> {
                    // The length rules apply to the text after ToolUtil.stringFilter, not to what
                    // was typed.
                    String name = ToolUtil.stringFilter(alertDialog.message_edt.getText().toString());
                    if (TextUtils.isEmpty(name)) {
                        showToast(getString(R.string.devicesettingactivity_modify_err_tip));
                    } else if (name.length() > 4) {
                        showToast("名字不能长于4");
                    }else {
                        // The label changes before setModeDataPoint2 is called and does not depend
                        // on that write's outcome.
                        view.setText(name);
                        setModeDataPoint2(index, name, DataPointValueType.STRING);
                    }
                },
                getString(R.string.cancel),
                () -> {
                }
        );
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // Without a device, the rows can still be tapped but no names are requested.
        if (device==null) return;
        // No cached data points are shown first, so labels keep their layout text until
        // refreshView delivers a list.
        getDeviceDataPoint();
    }
    @Override
    public void refreshView(List<XLinkDataPoint> DataPoints, boolean updateFlag) {
        // updateFlag is not used; every list is copied into the labels the same way.
        initData(DataPoints);
    }
    @Override
    public String intToString(int index, Object value) {
        return null;
    }
}
