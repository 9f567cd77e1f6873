/*
 * Settings screen for a thermostat that shows status read from data points: Wi-Fi name at index
 * 78, signal strength at 79, RS485 link state at 76 and version at 77. It also offers delete, a
 * firmware upgrade and a code-protected more-settings page. onCreate stops before building the
 * screen when there is no device; otherwise it looks up views, attaches listeners and fills them
 * from the cached data points. refreshView sends later updates through the same initData path.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.NingleThermoMoreSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;

import org.jetbrains.annotations.NotNull;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_ningle_thermo_setting, mode = 1, title = R.string.setting)
public class NingleThermoSettingActivity extends DeviceSettingActivity {

    private TextView delete_tv,wifiName_tv,strong_tv,rs485_tv;
    private LinearLayout upgrade_llyt,setmore_llyt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here leaves the views unlooked-up and without listeners.
        if(device == null){
            return;
        }
        initView();
        initListener();
        initData(device.getDataPoints());
    }

    public void initView() {
        upgrade_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_upgrade_llyt);
        wifiName_tv = (TextView) findViewById(R.id.activity_devicesetting_wifi_name_tv);
        delete_tv = (TextView) findViewById(R.id.activity_devicesetting_delete_tv);
        strong_tv = (TextView) findViewById(R.id.activity_devicesetting_wifi_strong_tv);
        version_tv = findViewById(R.id.activity_devicesetting_version_tv);
        setmore_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_more_settings_llyt);
        rs485_tv = (TextView) findViewById(R.id.activity_devicesetting_rs485_tv);
    }

    public void initListener() {
        delete_tv.setOnClickListener(v -> DialogUtil.showDialog(NingleThermoSettingActivity.this,getString(R.string.dialog_title),
                getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> removeDeviceFromHome(1),getString( R.string.cancel), () -> {
                }));
        upgrade_llyt.setOnClickListener(view -> {
            clickUpgrade();
        });
        setmore_llyt.setOnClickListener(view -> {
            validatePushSetMoreVc();
        });
    }

    @Override
    public void clickUpgrade() {
        // The base upgrade behaviour runs before the confirmation dialog appears.
        super.clickUpgrade();
        DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.thermostatcontrol_upgrade), getString(R.string.confirm), () -> {
            // The loading dialog stays up until the write finishes; both callbacks dismiss it, and
            // each checks for null first.
            loadingDialog = DialogUtil.showLoadingDialog(NingleThermoSettingActivity.this);
            // The upgrade is requested by writing 1 as a USHORT to data point 32, and the outcome
            // is shown as a success or failure toast.
            setModeDataPoint2(32, (short) 1, DataPointValueType.USHORT, new XLinkTaskListener() {
                @Override
                public void onStart() {}
                @Override
                public void onComplete(Object o) {
                    showToast("OTA发送成功");
                    if (loadingDialog != null) { loadingDialog.dismissAllowingStateLoss(); }
                }
                @Override
                public void onError(@NotNull XLinkCoreException e) {
                    if (loadingDialog != null) { loadingDialog.dismissAllowingStateLoss();}
                    showToast("OTA发送失败");
                }
            });
        }, getString(R.string.cancel), () -> {

        });
    }

    private void initData(List<XLinkDataPoint> datas){
        for (XLinkDataPoint xdata : datas) {
            // The value is normalized to a short. A Short is used directly, and an Integer is
            // narrowed with shortValue, so 65537 becomes 1. A String or other type leaves 0, which
            // index 76 shows as offline.
            short value = 0;
            if (xdata.getValue() instanceof Short) {
                value = (short) xdata.getValue();
            } else if (xdata.getValue() instanceof String) {
                String value2 = (String) xdata.getValue();
            } else if (xdata.getValue() instanceof Integer) {
                value = ((Integer) xdata.getValue()).shortValue();
            }
            switch (xdata.getIndex()){
                // Indexes 78 and 79 use the raw value's text rather than the short. A signal value
                // of 60 is passed to setRssi as "-60".
                case 78: wifiName_tv.setText(""+xdata.getValue().toString().trim());
                    break;
                case 79: setRssi(strong_tv,"-"+xdata.getValue().toString().trim());
                    break;
                // Only 1 means online and shows blue; any other value shows offline in red.
                case 76: rs485_tv.setText(value == 1?"在线":"离线");
                         rs485_tv.setTextColor(Color.parseColor(value == 1?"#20AEE5":"#EE1D13"));
                    break;
                case 77: version_tv.setText(xdata.getValue().toString());
                    break;
            }
        }
    }


    @Override
    public String intToString(int index, Object value) {
        return null;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> datas, boolean isoffline) {
        // Updates go through the same path as the first fill, so each reported index rewrites its
        // view.
        initData(datas);
    }


    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    public void validatePushSetMoreVc(){
        // The more-settings screen opens only if the entered text exactly matches a fixed code;
        // otherwise a password-error toast is shown. deviceId is forwarded, and request code 103
        // is used.
        twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(this, "密码验证", null,"请输入6位数的整数",2, getString(R.string.confirm), () -> {
            if(!twoButtonEdtAlertDialog.message_edt.getText().toString().equals("666666")){
                showToast("密码错误");
                return;
            }
            Intent intent = new Intent(NingleThermoSettingActivity.this,NingleThermoMoreSettingActivity.class);
            intent.putExtra("deviceId",deviceId);
            startActivityForResult(intent,103);
        }, getString(R.string.cancel), () -> {
        });
    }
}
