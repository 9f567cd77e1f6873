/*
 * Settings screen for one indoor unit, chosen by the "position" intent extra and looked up in
 * VRVDataManager's map. It shows the unit's number, name and room, and lets the user edit each one
 * through a text dialog. Each change goes out as a single string data point whose index is
 * position * 10 plus a field code: 8 for the number and 9 for room and name together. refreshView
 * maps incoming points back onto the same three views, keeping only points whose tens part equals
 * position. initCreate must call initView before it fills the texts and calls initListener,
 * because the views are only looked up there.
 */
package com.ralralio.homecontroller.devicemanage.vrv;

import android.os.Bundle;
import android.text.InputType;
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
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_vrv_thermostatsetting, mode = 1, title = R.string.setting)
public class VRVThermostatSettingActivity extends BaseDeviceControlActivity {

    public LinearLayout deviceName_llyt;//设备名称

    public TextView modifyName_tv;//设备名称

    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;

    public LinearLayout number_llyt;//内机编号

    public TextView number_tv;//内机编号

    public LinearLayout zoneAndRoom_llyt;//区域房间

    public TextView zoneAndRoom_tv;//区域房间

    /**
     * Unit slot taken from the intent, defaulting to 1. It is the tens digit of every data point
     * index this screen reads or writes, and the "ep" value in the number payload.
     */
    private int position;
    private VrvItemDeviceBean vrvItemDeviceBean;

    /**
     * When false, the screen acts as one unit's own settings: the title shows the unit name and
     * the room row is hidden.
     */
    private boolean isSetting = true; //是否为控制器设置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        singleTitle = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initCreate() {
        position = getIntent().getIntExtra("position", 1);
        isSetting = getIntent().getBooleanExtra("setting", true); //是否为控制器设置
        setTitleText(R.string.setting);
        // With no bean for this position the method returns before initView, so the views stay
        // unbound and no click listeners are set.
        vrvItemDeviceBean = VRVDataManager.getInstance().getHashMap().get(position);
        if (vrvItemDeviceBean == null) return;
        if (!isSetting) {
            // A unit with no stored name falls back to the bean's position followed by "号机", e.g.
            // position 4 shows "4号机".
            setTitleText(TextUtils.isEmpty(vrvItemDeviceBean.getDeviceName()) ? vrvItemDeviceBean.getPosition() + "号机" : vrvItemDeviceBean.getDeviceName());
        }
        initView();
        number_tv.setText(vrvItemDeviceBean.getH8_cfg3() + "");
        modifyName_tv.setText(TextUtils.isEmpty(vrvItemDeviceBean.getDeviceName()) ? vrvItemDeviceBean.getPosition() + "号机" : vrvItemDeviceBean.getDeviceName());
        zoneAndRoom_tv.setText(vrvItemDeviceBean.getRoomName());
        initListener();
    }

    private void initView() {
        deviceName_llyt = findViewById(R.id.activity_devicesetting_device_name_llyt);
        modifyName_tv = findViewById(R.id.activity_devicesetting_device_name_tv);
        number_llyt = findViewById(R.id.activity_devicesetting_indoor_unit_number_llyt);
        number_tv = findViewById(R.id.activity_devicesetting_indoor_unit_number_tv);


        zoneAndRoom_llyt = findViewById(R.id.activity_devicesetting_zoneandroom_llyt);
        zoneAndRoom_tv = findViewById(R.id.activity_devicesetting_zoneandroom_tv);
        if (isSetting) {
            zoneAndRoom_llyt.setVisibility(View.VISIBLE);
        } else {
            zoneAndRoom_llyt.setVisibility(View.GONE);
        }
    }
    private void initListener() {
        deviceName_llyt.setOnClickListener(v -> {
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(VRVThermostatSettingActivity.this, getString(R.string.devicesettingactivity_modify), null, getString(R.string.devicesettingactivity_modify_hint), getString(R.string.confirm),
                    () -> {
                        // Input passes through ToolUtil.stringFilter first; if the filtered text
                        // is empty, a toast is shown and nothing is sent.
                        String newName = ToolUtil.stringFilter(twoButtonEdtAlertDialog.message_edt.getText().toString());
                        if (TextUtils.isEmpty(newName)) {
                            showToast(getString(R.string.devicesettingactivity_modify_err_tip));
                        } else {
                            modifyName_tv.setText(newName);
                            // Index 9 carries room and name together, joined by "$". The shown
                            // room name is therefore resent with the new name, e.g. "Hall$Unit A".
                            setModeDataPoint(9, zoneAndRoom_tv.getText().toString() + "$" + newName, false);
                            // Outside controller setting mode the title mirrors the unit name, so
                            // it is updated along with the row.
                            if (!isSetting) setTitleText(newName);
                        }
                    }, getString(R.string.cancel), () -> {
                    });


        });
        number_llyt.setOnClickListener(v -> twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(VRVThermostatSettingActivity.this, getString(R.string.vrvmodule_indoor_unit_number_set), null, getString(R.string.vrvmodule_set_machine_number_hint), InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm),
                () -> {
                    int newName;
                    try {
                        // A non-numeric entry returns silently, with no toast and nothing sent.
                        newName = Integer.parseInt(twoButtonEdtAlertDialog.message_edt.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Only unit numbers 1 to 24 are sent; anything else, e.g. 0 or 30, is dropped
                    // without feedback and number_tv keeps its old text.
                    if (newName >= 1 && newName <= 24) {
                        setModeDataPoint(8, newName, false);
                        number_tv.setText(newName + "");
                    }

                }, getString(R.string.cancel), () -> {
                }));


        zoneAndRoom_llyt.setOnClickListener(v -> {
            twoButtonEdtAlertDialog = DialogUtil.showEdtDialog(VRVThermostatSettingActivity.this, getString(R.string.devicesettingactivity_modify), null, getString(R.string.devicesettingactivity_modify_hint), getString(R.string.confirm),
                    () -> {
                        String newName = ToolUtil.stringFilter(twoButtonEdtAlertDialog.message_edt.getText().toString());
                        if (TextUtils.isEmpty(newName)) {
                            showToast(getString(R.string.devicesettingactivity_modify_err_tip));
                        } else {
                            zoneAndRoom_tv.setText(newName);
                            // Same "$" layout as the name edit, with the new room first and the
                            // shown device name second.
                            setModeDataPoint(9, newName + "$" + modifyName_tv.getText().toString(), false);
                        }
                    }, getString(R.string.cancel), () -> {
                    });


        });
    }


    @Override
    public void refreshView(List<XLinkDataPoint> xLinkDataPointList, boolean isAuto) {
        // A null or empty list leaves the screen unchanged.
        if (xLinkDataPointList != null && xLinkDataPointList.size() > 0) {
            for (XLinkDataPoint xLinkDataPoint : xLinkDataPointList) {
                int value = 0;
                try {
                    // The value is read as the JSON field "value"; if the text is not JSON, the
                    // exception is printed and value stays 0, so case 8 would then show 0.
                    value = new JSONObject(xLinkDataPoint.getValue().toString()).optInt("value");
                    LogUtils.e(NavigationActivity.TAG, "refreshView: =" + xLinkDataPoint.getIndex() + "value=" + value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Indexes 10 to 249 cover positions 1 to 24 with ten slots each. index / 10 picks
                // the unit and index % 10 picks the field, e.g. index 58 with position 5 lands in
                // case 8.
                if (xLinkDataPoint.getIndex() >= 10 && xLinkDataPoint.getIndex() <= 249) {
                    if (xLinkDataPoint.getIndex() / 10 == position) {
                        int index = xLinkDataPoint.getIndex() % 10;
                        switch (index) {
                            case 8:
                                number_tv.setText(value + "");
                                break;
                            case 9: //房间和设备名称
                                // Room and name come from the raw value text, not the parsed JSON.
                                // A value with no "$" leaves both views unchanged, and any text
                                // after a second "$" is ignored.
                                String[] split = xLinkDataPoint.getValue().toString().split("\\$");
                                if (split.length > 1) {
                                    zoneAndRoom_tv.setText(split[0]);//区域房间
                                    modifyName_tv.setText(split[1]);//设备名称
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Encodes a field value as the string payload of its data point. For field 8 it wraps the
     * number in a JSON object with ep set to position, e.g. position 5 and number 12 give
     * {"index":3, "ep":5, "value":12, "size":1} followed by a space. Field 9 and any other field
     * send the value's text as it is.
     */
    private String intToString(int index, Object newValue) {
        switch (index) {
            case 8:
                return "{\"index\":3, \"ep\":" + position + ", \"value\":" + newValue + ", \"size\":1} ";
            case 9:
                return newValue.toString();
            default:
                return "" + newValue;
        }
    }

    @Override
    public void deviceDelete() {

    }

    @Override
    public void setDeviceNewData(int index, Object newValue, boolean isImmediatelyRefresh) {
        int dpIndex = index % 10;
    }

    @Override
    public void demoView() {

    }


    /**
     * 设置当前内机的数据点，索引为 position * 10 + mIndex
     */
    private void setModeDataPoint(int mIndex, Object newValue, boolean isRefresh) {
        String mode = intToString(mIndex, newValue);
        List<XLinkDataPoint> mXLinkDataPointList = new ArrayList<>();
        // For example, position 5 and field 9 give data point 59.
        int dpIndex = position * 10 + mIndex;//拼
        // The point is always typed STRING, even for the number field, because intToString has
        // already turned the value into text.
        XLinkDataPoint power = new XLinkDataPoint(dpIndex, DataPointValueType.STRING);
        power.setValue(mode);
        mXLinkDataPointList.add(power);
        // Passes the field code and the raw value to the inherited setDataPoiont together with the
        // one-point list.
        setDataPoiont(mIndex, newValue, mXLinkDataPointList, isRefresh);
    }

}
