/*
 * Settings screen for a fresh-air device that keeps three boolean data points in fields and in the
 * UI: index 1 drives the secondary-heat switch, index 4 the child-lock switch and index 24 the
 * exhaust mode label. onCreate looks up views, attaches listeners and then fills the fields from
 * the device's cached data points through refreshView, which the base class can call again later
 * with updates. Switch taps and the result of the exhaust sub-screen send new values through
 * setModeDataPoint2. onDestroy writes the three fields back into the device's data point list.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.devicemanage.deviceother.ExhaustAirActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_newairsetting, mode = 1, title = R.string.setting)
public class NewAirSettingActivity extends DeviceSettingActivity {

    private TextView device_msg_tv,delete_tv;
    private SwitchButton children_lock_sw,secondary_heat_sw;//儿童锁,二次加热
    private short algorithm = 0;
    private LinearLayout children_lock_llyt,upgrade_llyt,exhaust_setting_llyt;
    private TextView exhaust_setting_tv;


    /**
     * Last known values of data points 1, 4 and 24. refreshView and onActivityResult write them;
     * the exhaust launcher and onDestroy read them.
     */
    public boolean secondaryHeat = false;//二次加热开关
    public boolean childrenLock = false;//儿童锁开关
    public boolean exhaustair = false;//排气

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: initListener and refreshView use the view fields that initView
        // assigns.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when no device is set, which initData also treats as nothing to show.
        if (device != null && device.getDataPoints() != null) {
            // Only indexes 1, 4 and 24 are overwritten; every other data point keeps its value.
            for (XLinkDataPoint dataPoint :device.getDataPoints()){
                switch (dataPoint.getIndex()){
                    case 1:
                        dataPoint.setValue(secondaryHeat);
                        break;
                    case 4:
                        dataPoint.setValue(childrenLock);
                        break;
                    case 24:
                        dataPoint.setValue(exhaustair);
                        break;
                }
            }
        }
    }

    private void initView() {
        children_lock_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_children_lock_llyt);
        children_lock_sw = (SwitchButton) findViewById(R.id.activity_devicesetting_children_lock_sw);//儿童锁 ,二次加热
        secondary_heat_sw = (SwitchButton)findViewById(R.id.activity_devicesetting_secondary_heat_sw);
        //排气设置
        exhaust_setting_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_exhaust_setting_llyt);
        exhaust_setting_tv = (TextView) findViewById(R.id.activity_devicesetting_exhaust_setting_tv);
        //升级
        upgrade_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_upgrade_llyt);
        delete_tv = (TextView) findViewById(R.id.activity_devicesetting_delete_tv);
    }

    private void initListener(){
        delete_tv.setOnClickListener(v -> DialogUtil.showDialog(NewAirSettingActivity.this,getString(R.string.dialog_title),
                getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> removeDeviceFromHome(1),getString( R.string.cancel), () -> {
                }));
        //儿童锁
        children_lock_sw.setOnClickListener(view -> {
            // Sends the switch's checked state as a BOOL to point 4. childrenLock itself changes
            // only when refreshView later reports the point.
            setModeDataPoint2(4,children_lock_sw.isChecked(), DataPointValueType.BOOL);
        });
        //二次加热
        secondary_heat_sw.setOnClickListener(view -> {
            setModeDataPoint2(1, secondary_heat_sw.isChecked(), DataPointValueType.BOOL);
        });
        //升级
        upgrade_llyt.setOnClickListener(view -> {
            checkVersion();
        });

        //排气设置
        exhaust_setting_llyt.setOnClickListener(view -> {
            // The exhaust screen opens only while the device is online. The current mode goes in
            // the "ex" extra as 1 (anti-haze) or 0 (standard), and request code 200 is matched in
            // onActivityResult.
            if(device.getXDevice().isOnline()){
                Intent intent = new Intent(NewAirSettingActivity.this,ExhaustAirActivity.class);
                intent.putExtra("ex",exhaustair?1:0);
                startActivityForResult(intent,200);
            }else {
                showToast(getString(R.string.device_management_offline));
            }

        });

    }


    private void initData(){
        // Without a device the switches keep their layout defaults.
        if(device == null){
            return;
        }
        refreshView(device.getDataPoints(),false);
    }



    @Override
    public String intToString(int index, Object value) {
        return null;
    }

    @Override
    public void refreshView(List<XLinkDataPoint> datas, boolean isoffline) {
        for(XLinkDataPoint xdata : datas){
            switch (xdata.getIndex()) {
                case 1:
                    // A value may arrive as a Boolean or as a byte flag. In the byte case only 1
                    // counts as on, so 0 and 2 both give false.
                    if (xdata.getValue() instanceof Boolean) {
                        secondaryHeat = (boolean) xdata.getValue();
                    }else {
                        secondaryHeat = (byte)xdata.getValue() == 1;
                    }
                    secondary_heat_sw.setChecked(secondaryHeat);
                    break;
                case 4:
                    if (xdata.getValue() instanceof Boolean) {
                        childrenLock = (boolean) xdata.getValue();
                    }else {
                        childrenLock = (byte)xdata.getValue() == 1;
                    }
                    children_lock_sw.setChecked(childrenLock);
                    break;
                case 24:
                    if (xdata.getValue() instanceof Boolean) {
                        exhaustair = (boolean) xdata.getValue();
                    }else {
                        exhaustair = (byte)xdata.getValue() == 1;
                    }
                    // true shows the anti-haze label and false shows the standard label, the same
                    // choice onActivityResult makes.
                    exhaust_setting_tv.setText(exhaustair ? getString(R.string.add_device_new_air_device_exhaust_anti_haze) : getString(R.string.add_device_new_air_device_exhaust_standard));
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // Only result 201 for request 200 is handled, and a missing "ex" extra reads as -1 and is
        // ignored. For example, ex = 1 selects anti-haze and ex = 0 selects standard; the label
        // updates at once and the value is sent as a BOOL to point 24.
        if(requestCode == 200 && resultCode == 201){
            int ex = data.getIntExtra("ex",-1);
            if(ex >= 0 ){
                if(ex == 1){
                    exhaustair = true;
                }else {
                    exhaustair  = false;
                }
                exhaust_setting_tv.setText(exhaustair ? getString(R.string.add_device_new_air_device_exhaust_anti_haze) : getString(R.string.add_device_new_air_device_exhaust_standard));
                setModeDataPoint2(24,exhaustair, DataPointValueType.BOOL);
            }
        }
    }

}
