/*
 * Edits one breaker: its name, its room, its timers and its on/off switch. The breaker is looked
 * up by the "position" extra in the shared BrakerDataManager map. This screen then registers with
 * that bean for updates, and updateDeviceName, updateRoomName and updateSwitch redraw the labels
 * when new data arrives. Changes go out as data point position * 10 + attribute: attribute 7
 * carries "room$device" and attribute 1 carries a JSON switch command. The listener is removed in
 * onDestroy.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.timesetting2.singledev.SingleTimerSettingListActivity;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//断路器单路设置界面
@NavigationActivity.ActivityParams(mode = 1, layout = R.layout.activity_circuitbreaker_deviceitemsetting, title = R.string.setting)
public class CircuitBreakerItemSettingActivity extends BaseDeviceControlActivity implements IBreakerDataUpdate {

    public LinearLayout deviceName_llyt;
    public TextView modifyName_tv;

    public LinearLayout zoneAndRoom_llyt;
    public TextView zoneAndRoom_tv;

    public LinearLayout timing_llyt;

    public LinearLayout switch_llyt;
    public TextView switchStatue_tv;
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    private int position;
    private BrakerDeviceBean brakerDeviceBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        singleTitle = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initCreate() {
        // Defaults to position 1 when the extra is missing.
        position = getIntent().getIntExtra("position", 1);
        brakerDeviceBean = BrakerDataManager.getInstance().getHashMap().get(position);
        // Without a bean, no views are bound and no listeners are set, so the screen stays inert.
        if (brakerDeviceBean == null) return;
        initView();
        modifyName_tv.setText(TextUtils.isEmpty(brakerDeviceBean.getDeviceName()) ? "设备" + brakerDeviceBean.getPosition() : brakerDeviceBean.getDeviceName());
        zoneAndRoom_tv.setText(TextUtils.isEmpty(brakerDeviceBean.getRoomName()) ? getString(R.string.circuitbreaker_input_room) : brakerDeviceBean.getRoomName());
        initListener();
        // Registered only after initView, because the update callbacks write to views found there.
        brakerDeviceBean.setUpdates(this);
        updateSwitch(brakerDeviceBean.getBinary_switch());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the early return in initCreate, where no listener was registered.
        if (brakerDeviceBean != null) {
            brakerDeviceBean.removeUpdates(this);
        }
    }

    @Override
    public void refreshView(List<XLinkDataPoint> xLinkDataPoints, boolean isInit) {
        // Incoming points are only logged; this screen is redrawn through the bean's update
        // callbacks instead.
        if (xLinkDataPoints != null && xLinkDataPoints.size() > 0) {
            for (XLinkDataPoint xLinkDataPoint : xLinkDataPoints) {
                try {
                    String valueString = xLinkDataPoint.getValue().toString();
                    JSONObject jsonObject = new JSONObject(valueString);
                    int value = jsonObject.optInt("value");
                    LogUtils.e(NavigationActivity.TAG, "refreshView: =" + xLinkDataPoint.getIndex() + "value=" + value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void deviceDelete() {

    }

    /**
     * 初始化监听
     */
    private void initListener() {
        deviceName_llyt.setOnClickListener((View view) -> {
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(CircuitBreakerItemSettingActivity.this, getString(R.string.devicesettingactivity_modify), null, getString(R.string.devicesettingactivity_modify_hint), getString(R.string.confirm), () -> {
                // The input goes through ToolUtil.stringFilter first, and is rejected if the
                // filtered result is empty.
                String name = ToolUtil.stringFilter(twoButtonEdtAlertDialog.message_edt.getText().toString());
                if (TextUtils.isEmpty(name))
                    showToast(getString(R.string.devicesettingactivity_modify_err_tip));
                else {
                    modifyName_tv.setText(name);
                    // Sends the whole "room$device" pair with the current room. A null room
                    // becomes "", so the payload is "$name", which the list screen splits into an
                    // empty room and the new name.
                    setModeDataPoint(7, (brakerDeviceBean.getRoomName() == null ? "" : brakerDeviceBean.getRoomName()) + "$" + name, false);
                }
            }, getString(R.string.cancel), () -> {});
        });

        zoneAndRoom_llyt.setOnClickListener((View view) -> {
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(CircuitBreakerItemSettingActivity.this, getString(R.string.device_management_roommanage), null, getString(R.string.floor_inputroom_nam_hint), getString(R.string.confirm), () -> {
                String name = ToolUtil.stringFilter(twoButtonEdtAlertDialog.message_edt.getText().toString());
                if (TextUtils.isEmpty(name))
                    showToast(getString(R.string.floor_inputname_err_tip));
                else {
                    zoneAndRoom_tv.setText(name);
                    // Same pair as for the name, with the new room first and the current device
                    // name, or "", after the $.
                    setModeDataPoint(7, name + "$" + (brakerDeviceBean.getDeviceName() == null ? "" : brakerDeviceBean.getDeviceName()), false);
                }
            }, getString(R.string.cancel), () -> {});
        });

        timing_llyt.setOnClickListener(view -> {
            //跳转到定时列表界面
            Intent intent = new Intent(this, SingleTimerSettingListActivity.class);
            // The timer list is keyed by "deviceid" in lowercase, unlike "deviceId" used by other
            // screens.
            intent.putExtra("deviceid", deviceId);
            intent.putExtra("position", position);
            intent.putExtra("pid", pid);
            startActivity(intent);
        });

        switch_llyt.setOnClickListener(view -> {
            // States 1 and above 2 count as closed, so the dialog offers to break the circuit by
            // sending 0.
            if (brakerDeviceBean.getBinary_switch() == 1 || brakerDeviceBean.getBinary_switch() > 2) {
                DialogUtil.showDialog(this, getString(R.string.circuitbreaker_contral_tip_title), getString(R.string.circuitbreaker_contral_tip_break), getString(R.string.confirm), () -> {
                    setModeDataPoint(1, 0, false);
                }, getString(R.string.cancel), () -> {});
            } else {
                // State 2 is a physical break. It cannot be closed from the app, so only a notice
                // with no action is shown. Other states offer to close by sending 1.
                if (brakerDeviceBean.getBinary_switch() != 2)
                    DialogUtil.showDialog(this, getString(R.string.circuitbreaker_contral_tip_title), getString(R.string.circuitbreaker_contral_tip_close), getString(R.string.confirm), () -> {
                        setModeDataPoint(1, 1, false);
                    }, getString(R.string.cancel), () -> {});
                else
                    DialogUtil.showDialog(this, getString(R.string.circuitbreaker_contral_tip_title), getString(R.string.circuitbreaker_contral_tip_physics_break), getString(R.string.confirm), () -> {
                    });
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        deviceName_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_device_name_llyt);
        modifyName_tv = (TextView) findViewById(R.id.activity_devicesetting_device_name_tv);
        zoneAndRoom_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_zoneandroom_llyt);
        zoneAndRoom_tv = (TextView) findViewById(R.id.activity_devicesetting_zoneandroom_tv);
        timing_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_timing_llyt);
        switch_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_switch_llyt);
        switchStatue_tv = (TextView) findViewById(R.id.activity_devicesetting_switch_statue_tv);
    }

    @Override
    public void setDeviceNewData(int index, Object value, boolean data) {
        int subIndex = index % 10;
    }

    @Override
    public void demoView() {

    }

    /**
     * Attribute 7 is sent as given. Attribute 1 is wrapped with the endpoint, for example position
     * 3 and value 0 give {"ep":3, "value":0}. Any other index is sent as plain text.
     */
    private String intToString(int index, Object value) {
        switch (index) {
            case 7:
                return value.toString();
            case 1:
                return "{\"ep\":" + position + ", \"value\":" + value + "}";
        }
        return "" + value;
    }

    private void setModeDataPoint(int index, Object value, boolean b) {
        String valueStr = intToString(index, value);
        List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
        // Maps the attribute to this breaker's point: position 3 with attribute 1 gives point 31,
        // the switch the list screen reads for position 3.
        XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(position * 10 + index, DataPointValueType.STRING);
        xLinkDataPoint.setValue(valueStr);
        xLinkDataPoints.add(xLinkDataPoint);
        setDataPoiont(index, value, xLinkDataPoints, b);
    }

    @Override
    public void updateWatt(float watt) {

    }

    @Override
    public void updateAmpere(float ampere) {

    }

    @Override
    public void updateDeviceName(String deviceName) {
        modifyName_tv.setText(deviceName);
    }

    @Override
    public void updateRoomName(String roomName) {
        zoneAndRoom_tv.setText(roomName);
    }

    @Override
    public void updateSwitch(int state) {
        // Uses the bean's current state and not the argument. 0 shows broken, 1 or above 2 shows
        // closed, 2 shows the physical break, and negative values show "--".
        if (brakerDeviceBean.getBinary_switch() == 0) {
            switchStatue_tv.setText(R.string.circuitbreaker_break);
        } else if (brakerDeviceBean.getBinary_switch() == 1 || brakerDeviceBean.getBinary_switch() > 2) {
            switchStatue_tv.setText(R.string.circuitbreaker_colse);
        } else {
            if (brakerDeviceBean.getBinary_switch() == 2)
                switchStatue_tv.setText(R.string.circuitbreaker_physicsbreak_statue);
            else
                switchStatue_tv.setText("--");
        }
    }
}
