/*
 * Shows the status of a heat-pump water device and sends the user on to its other settings pages.
 * onCreate binds the views in initView first. Only when the inherited device is present does it
 * render the device's cached data points through initData and call getDeviceDataPoint. refreshView
 * passes every later list through the same initData, so all display logic sits in one place. The
 * mode picker reads and writes a per-device preference keyed by deviceId, and the upgrade row
 * writes a single data point after a confirmation dialog.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zennelin.base.utils.SPUtils;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.moresetting.WaterPumpMoreSettingActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.pickerview.popwindow.ModeChoosseModePopWin;

import java.util.ArrayList;
import java.util.List;

/**
 * 热泵热水设备设置页面
 */

@NavigationActivity.ActivityParams(layout = R.layout.activity_waterpumpsetting, mode = 1, title = R.string.setting)
public class WaterPumpSettingActivity extends DeviceSettingActivity implements View.OnClickListener {

    /**
     * Receives the position last picked in the mode popup; the persisted copy is the heatPumpWater
     * preference for this deviceId.
     */
    private int value = 0;
    private LinearLayout modeSelect;
    private TextView modeSelectName;

    private TextView wifi_name_tv;
    private TextView wifi_strong_tv;
    private TextView rs485Tv;
    private TextView version_tv;

    /**
     * Decodes each value by its runtime type: Short is kept, Integer is narrowed with shortValue,
     * String is kept as text, and any other type leaves the defaults "" and 0. A point whose type
     * does not match its index writes those defaults, so a non-String value at index 59 blanks the
     * version text. Indexes not listed in the switch are ignored.
     */
    private void initData(List<XLinkDataPoint> dataPoints) {

        for (XLinkDataPoint xLinkDataPoint : dataPoints) {
            String stringValue = "";
            short shortValue = 0;

            if (xLinkDataPoint.getValue() instanceof Short) {
                shortValue = (Short) xLinkDataPoint.getValue();
            } else if (xLinkDataPoint.getValue() instanceof String) {
                stringValue = (String) xLinkDataPoint.getValue();
            } else if (xLinkDataPoint.getValue() instanceof Integer) {
                shortValue = ((Integer) xLinkDataPoint.getValue()).shortValue();
            }
            switch (xLinkDataPoint.getIndex()) {
                // Puts a minus sign in front of the raw magnitude, so a value of 60 reaches
                // setRssi as "-60".
                case 33:
                    //wifi信号强度
                    setRssi(wifi_strong_tv, "-" + String.valueOf(shortValue));
                    break;
                case 59:
                    // 版本号
                    version_tv.setText(stringValue);
                    break;
                case 62:
                    // wifi热点名字
                    wifi_name_tv.setText(stringValue);
                    break;
                // Zero shows the abnormal label. Any other value shows the normal label, and so
                // does a default of 0 only if the value was numeric and non-zero; a non-numeric
                // value leaves 0 and shows abnormal.
                case 29:
                    rs485Tv.setText(shortValue == 0 ? "异常" : "正常");
                    break;
            }

        }

    }

    @Override
    public void clickUpgrade() {
        super.clickUpgrade();
        DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.thermostatcontrol_upgrade), getString(R.string.confirm), () -> {
            loadingDialog = DialogUtil.showLoadingDialog(WaterPumpSettingActivity.this, true, null);
            // Both the completion and the error callback close the loading dialog opened just
            // above and report the outcome by toast.
            setModeDataPoint2(58, Short.valueOf((short) 1), DataPointValueType.USHORT, new XLinkTaskListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(Object o) {
                    showToast("OTA发送成功");
                    loadingDialog.dismissAllowingStateLoss();
                }

                @Override
                public void onError(XLinkCoreException e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    showToast("OTA发送失败");
                }
            });
        }, getString(R.string.cancel), () -> {
        });

    }

    public void initView() {

        rs485Tv = (TextView) findViewById(R.id.activity_devicesetting_device_rs485_tv);
        version_tv = (TextView) findViewById(R.id.activity_devicesetting_version_tv);
        wifi_strong_tv = (TextView) findViewById(R.id.activity_devicesetting_wifi_strong_tv);
        wifi_name_tv = (TextView) findViewById(R.id.activity_devicesetting_wifi_name_tv);

        modeSelectName = findViewById(R.id.select_mode_name);
        modeSelect = findViewById(R.id.mode_select);
        // Reads the stored mode with a default of 2. Values 0 and 1 pick the single-mode labels,
        // and every other value, including the default, shows the combined label; this matches the
        // picker's list order in onClick.
        int anInt = SPUtils.getInstance().getInt("heatPumpWater" + deviceId, 2);
        if (anInt == 0) {
            modeSelectName.setText("热泵");

        } else if (anInt == 1) {
            modeSelectName.setText("热水");

        } else {
            modeSelectName.setText("热泵+热水");

        }

        // All six registrations route to onClick, which dispatches on the view id.
        findViewById(R.id.activity_devicesetting_upgrade_llyt).setOnClickListener(this);
        findViewById(R.id.activity_devicesetting_more_settings_llyt).setOnClickListener(this);
        findViewById(R.id.activity_devicesetting_zoneandroom_llyt).setOnClickListener(this);
        findViewById(R.id.activity_devicesetting_delete_tv).setOnClickListener(this);
        findViewById(R.id.activity_devicesetting_set_parameter_llyt).setOnClickListener(this);
        findViewById(R.id.mode_select).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The parameter page and the more-settings page each receive only deviceId as an extra.
        // Deletion runs removeDeviceFromHome(1) only from the dialog's confirm action; cancel does
        // nothing.
        if (view.getId() == R.id.activity_devicesetting_upgrade_llyt) {
            // 设备固件更新
            clickUpgrade();
        } else if (view.getId() == R.id.activity_devicesetting_set_parameter_llyt) {
            //参数设置
            Intent intent = new Intent(WaterPumpSettingActivity.this, WaterPumpParameterSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        } else if (view.getId() == R.id.activity_devicesetting_zoneandroom_llyt) {
            //区域房间更改
            toChooseZoneAndRoom();
        } else if (view.getId() == R.id.activity_devicesetting_delete_tv) {
            //删除设备
            DialogUtil.showDialog(WaterPumpSettingActivity.this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> {
                //执行删除操作
                removeDeviceFromHome(1);
            }, getString(R.string.cancel), () -> {
            });
        } else if (view.getId() == R.id.activity_devicesetting_more_settings_llyt) {
            //更多设置
            Intent intent = new Intent(WaterPumpSettingActivity.this, WaterPumpMoreSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivity(intent);
        } else if (view.getId() == R.id.mode_select) {


            // List order defines the stored position: 0, 1 and 2 map to the same labels initView
            // uses, so the two must change together. The picker opens at the stored position
            // (default 2). Its callback only updates the label, the field and the preference;
            // nothing here writes the mode to the device.
            ArrayList<String> dataPos = new ArrayList<>();
            dataPos.add("热泵");
            dataPos.add("热水");
            dataPos.add("热泵+热水");
            new ModeChoosseModePopWin.Builder(this, dataPos, position -> {
                modeSelectName.setText(dataPos.get(position));
                value = position;
                SPUtils.getInstance().putInt("heatPumpWater" + deviceId, position);
            }).textCancel(getString(R.string.cancel)).textConfirm(getString(R.string.confirm)).setDataPos(SPUtils.getInstance().getInt("heatPumpWater" + deviceId, 2)).setTitleName("模式选择").build().showPopWin(this);

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and listeners are set up before the device check, so the buttons work even when
        // device is null and no data is shown.
        initView();

        if (device == null) {
            return;
        }
        List<XLinkDataPoint> dataPoints = device.getDataPoints();
        initData(dataPoints);
        getDeviceDataPoint();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public String intToString(int value, Object obj) {
        // Returns null for every input; nothing in this page formats values through this hook.
        return null;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> list, boolean isNotification) {
        // Initial loads and notifications take the same path; isNotification is not consulted.
        initData(list);
    }

}
