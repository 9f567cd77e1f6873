/*
 * Shows a control screen for a device with eight on/off channels plus inlet and outlet water
 * labels. initCreate binds the views, wires the back and settings buttons, installs a connection
 * listener before connecting, and then fetches the display names over HTTP. Data points with
 * indexes 12 to 19 arrive in refreshView as JSON objects, and their "value" field sets both a
 * switchMachine field and the matching check box. The names are public static fields, so they
 * outlast this instance and can be written from other classes. When isNameModify is set, onResume
 * reapplies them to the labels.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.HVACModuleSettingActivity;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地暖控制面板
 */
@NavigationActivity.ActivityParams(mode = 0
        , layout = R.layout.activity_hvacmodule_devicecontrol)
public class HVACModuleControlActivity extends BaseDeviceControlActivity {

    private LinearLayout head_llyt;
    private View right_text;
    private ImageView back_img;
    //网络状态
    private ImageView lineStatus_iv;
    /**
     * Together with lineStatus_iv, this shows the connection result; it changes only in the
     * xLinkTaskListener callbacks built in initData.
     */
    private TextView lineStatus_tv;

    private LinearLayout senser_llyt;
    private TextView intwater_tv, outwater_tv;

    private TextView name1_tv, name2_tv, name3_tv, name4_tv, name5_tv, name6_tv, name7_tv, name8_tv;
    /**
     * nameA to nameH label the eight channels, and nameI and nameJ label the inlet and outlet
     * water sensors. getName fills them, using string resources when a value is empty, and
     * onDestroy sets them to null. In demo mode they start as empty strings.
     */
    public static String nameA = "";
    public static String nameB = "";
    public static String nameC = "";
    public static String nameD = "";
    public static String nameE = "";
    public static String nameF = "";
    public static String nameG = "";
    public static String nameH = "";
    public static String nameI = "";
    public static String nameJ = "";

    /**
     * The check boxes only display device state. Both connection callbacks call
     * setClickable(false) on them, so a tap does not toggle them.
     */
    private AppCompatCheckBox switch1_cb, switch2_cb, switch3_cb, switch4_cb, switch5_cb, switch6_cb, switch7_cb, switch8_cb;

    //设备状态
    private int switchMachine1 = 0;
    /**
     * Each switchMachineN keeps the raw int from data point 11+N, so switchMachine2 comes from
     * index 13. It is not reduced to 0 or 1, and a value that fails to parse stores 0.
     */
    private int switchMachine2 = 0;
    private int switchMachine3 = 0;
    private int switchMachine4 = 0;
    private int switchMachine5 = 0;
    private int switchMachine6 = 0;
    private int switchMachine7 = 0;
    private int switchMachine8 = 0;
    /**
     * When true, onResume calls setName, which resets it to false.
     */
    public static boolean isNameModify = false;


    @Override
    public void demoView() {

    }

    @Override
    public void setDeviceNewData(int index, Object value, boolean isRefresh) {

    }

    @Override
    public void deviceDelete() {
        // The screen closes when the base class reports the device as deleted.
        finish();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean allRefresh) {
        // Only indexes 12 to 19 are handled; other indexes are parsed and then dropped. allRefresh
        // is not consulted.
        for (XLinkDataPoint dp : dataPoints) {
            int temp = 0;
            try {
                // The value's text must be a JSON object. On JSONException temp stays 0, and
                // optInt also gives 0 when "value" is missing or not numeric. For example,
                // "{\"value\":3,\"ep\":1}" gives temp 3, which checks the box and stores 3.
                JSONObject jsonObject = new JSONObject(dp.getValue().toString());
                temp = jsonObject.optInt("value");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Index 12 maps to channel 1 and index 19 to channel 8, matching the indexes
            // intToString encodes for sending.
            switch (dp.getIndex()) {
                case 12: {
                    switchMachine1 = temp;
                    switch1_cb.setChecked(temp > 0);
                }
                break;
                case 13: {
                    switchMachine2 = temp;
                    switch2_cb.setChecked(temp > 0);
                }
                break;
                case 14: {
                    switchMachine3 = temp;
                    switch3_cb.setChecked(temp > 0);
                }
                break;
                case 15: {
                    switchMachine4 = temp;
                    switch4_cb.setChecked(temp > 0);
                }
                break;
                case 16: {
                    switchMachine5 = temp;
                    switch5_cb.setChecked(temp > 0);
                }
                break;
                case 17: {
                    switchMachine6 = temp;
                    switch6_cb.setChecked(temp > 0);
                }
                break;
                case 18: {
                    switchMachine7 = temp;
                    switch7_cb.setChecked(temp > 0);
                }
                break;
                case 19: {
                    switchMachine8 = temp;
                    switch8_cb.setChecked(temp > 0);
                }
                break;
            }
        }
    }

    @Override
    public void initCreate() {
        // initView must run first because the listeners, the connection callbacks and setName all
        // dereference the view fields it assigns.
        initView();
        initListener();
        initData();
        getName();
    }

    private void getName() {
        // In demo mode no request is made, so the labels are not set by this method.
        if (Configs.DEMO)
            return;
        // Requests the name set for this product id and deviceId. The callback then rewrites all
        // ten static names at once.
        XLinkNetworkUtil.enqueue(
                XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                        .getHVACProperty(device.getXDevice().getProductId(), deviceId),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.HVACPropertyRequest>() {
                    @Override
                    public void onSucceed(XLinkService.HVACPropertyRequest response) {
                        // A null response leaves the previous names and labels untouched.
                        if (response != null) {
                            String valueA = response.a;
                            String valueB = response.b;
                            String valueC = response.c;
                            String valueD = response.d;
                            String valueE = response.e;
                            String valueF = response.f;
                            String valueG = response.g;
                            String valueH = response.h;
                            String valueI = response.i;
                            String valueJ = response.j;
                            // An empty or null value falls back to the default resource. For
                            // example, response.a = "" makes nameA the first floor-heating default
                            // name, while response.a = "Kitchen" keeps "Kitchen".
                            nameA = TextUtils.isEmpty(valueA) ? getString(R.string.device_management_hvac_floorheating_name1) : valueA;
                            nameB = TextUtils.isEmpty(valueB) ? getString(R.string.device_management_hvac_floorheating_name2) : valueB;
                            nameC = TextUtils.isEmpty(valueC) ? getString(R.string.device_management_hvac_floorheating_name3) : valueC;
                            nameD = TextUtils.isEmpty(valueD) ? getString(R.string.device_management_hvac_floorheating_name4) : valueD;
                            nameE = TextUtils.isEmpty(valueE) ? getString(R.string.device_management_hvac_floorheating_name5) : valueE;
                            nameF = TextUtils.isEmpty(valueF) ? getString(R.string.device_management_hvac_floorheating_name6) : valueF;
                            nameG = TextUtils.isEmpty(valueG) ? getString(R.string.device_management_hvac_floorheating_name7) : valueG;
                            nameH = TextUtils.isEmpty(valueH) ? getString(R.string.device_management_hvac_floorheating_name8) : valueH;
                            nameI = TextUtils.isEmpty(valueI) ? getString(R.string.device_management_hvac_senser_intwater) : valueI;
                            nameJ = TextUtils.isEmpty(valueJ) ? getString(R.string.device_management_hvac_senser_outwater) : valueJ;
                            setName();
                        }
                    }

                    // API errors and failures are ignored, so the labels keep whatever text they
                    // had before.
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                }, null, false);
    }


    private void initData() {

        // The listener is stored in the base class field before connectDevice runs, so the
        // connection result reaches these callbacks.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {

            @Override
            public void onComplete(XDevice xDevice) {

                //更新
                lineStatus_iv.setImageResource(R.drawable.circle_device_online_blue_point);
                lineStatus_tv.setText(R.string.online);
                // When online, the boxes are enabled so they render as active but stay
                // non-clickable, so they reflect state from refreshView only.
                switch1_cb.setEnabled(true);
                switch2_cb.setEnabled(true);
                switch3_cb.setEnabled(true);
                switch4_cb.setEnabled(true);
                switch5_cb.setEnabled(true);
                switch6_cb.setEnabled(true);
                switch7_cb.setEnabled(true);
                switch8_cb.setEnabled(true);
                switch1_cb.setClickable(false);
                switch2_cb.setClickable(false);
                switch3_cb.setClickable(false);
                switch4_cb.setClickable(false);
                switch5_cb.setClickable(false);
                switch6_cb.setClickable(false);
                switch7_cb.setClickable(false);
                switch8_cb.setClickable(false);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(XLinkCoreException e) {
                //更新
                lineStatus_iv.setImageResource(R.drawable.circle_device_offline_black80_point);
                lineStatus_tv.setText(R.string.offline);
                // When offline, the boxes are disabled, which greys them out; their checked state
                // keeps the last value from refreshView.
                switch1_cb.setEnabled(false);
                switch2_cb.setEnabled(false);
                switch3_cb.setEnabled(false);
                switch4_cb.setEnabled(false);
                switch5_cb.setEnabled(false);
                switch6_cb.setEnabled(false);
                switch7_cb.setEnabled(false);
                switch8_cb.setEnabled(false);
                switch1_cb.setClickable(false);
                switch2_cb.setClickable(false);
                switch3_cb.setClickable(false);
                switch4_cb.setClickable(false);
                switch5_cb.setClickable(false);
                switch6_cb.setClickable(false);
                switch7_cb.setClickable(false);
                switch8_cb.setClickable(false);
            }
        };

        // This must run after xLinkTaskListener is assigned above.
        connectDevice();
    }

    private void initListener() {
        back_img.setOnClickListener(v -> finish());
        // The settings button is blocked in demo mode with a toast; otherwise it opens the setting
        // screen for this device.
        right_text.setOnClickListener(v -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent i = new Intent(HVACModuleControlActivity.this, HVACModuleSettingActivity.class);
            // deviceId and pid come from the base class and identify the device to the setting
            // screen, which is started with request code 103.
            i.putExtra("deviceId", deviceId);
            i.putExtra("pid", pid);
            startActivityForResult(i, 103);
        });
    }

    private void setViewMode() {

    }

    private void initView() {
        // The casts assume the view types in activity_hvacmodule_devicecontrol; a mismatch throws
        // ClassCastException here.
        head_llyt = (LinearLayout) findViewById(R.id.activity_hvacmodule_devicecontrol_head_llyt);
        // It is kept as a plain View because only a click listener is attached to it.
        right_text = findViewById(R.id.navigation_right_iv);
        back_img = (ImageView) findViewById(R.id.navigation_back_img);

        lineStatus_iv = (ImageView) findViewById(R.id.activity_hvacmodule_devicecontrol_status_iv);
        lineStatus_tv = (TextView) findViewById(R.id.activity_hvacmodule_devicecontrol_status_tv);

        senser_llyt = (LinearLayout) findViewById(R.id.activity_hvacmodule_devicecontrol_senser_llyt);
        intwater_tv = (TextView) findViewById(R.id.activity_hvacmodule_devicecontrol_intwater_tv);
        outwater_tv = (TextView) findViewById(R.id.activity_hvacmodule_devicecontrol_outwater_tv);

        name1_tv = (TextView) findViewById(R.id.activity_hvacmodule_devicecontrol_name1_tv);
        switch1_cb = (AppCompatCheckBox) findViewById(R.id.activity_hvacmodule_devicecontrol_switch1_cb);
        name2_tv = (TextView) findViewById(R.id.activity_hvacmodule_devicecontrol_name2_tv);
        switch2_cb = (AppCompatCheckBox) findViewById(R.id.activity_hvacmodule_devicecontrol_switch2_cb);
        name3_tv = (TextView) findViewById(R.id.activity_hvacmodule_devicecontrol_name3_tv);
        switch3_cb = (AppCompatCheckBox) findViewById(R.id.activity_hvacmodule_devicecontrol_switch3_cb);
        name4_tv = (TextView) findViewById(R.id.activity_hvacmodule_devicecontrol_name4_tv);
        switch4_cb = (AppCompatCheckBox) findViewById(R.id.activity_hvacmodule_devicecontrol_switch4_cb);
        name5_tv = (TextView) findViewById(R.id.activity_hvacmodule_devicecontrol_name5_tv);
        switch5_cb = (AppCompatCheckBox) findViewById(R.id.activity_hvacmodule_devicecontrol_switch5_cb);
        name6_tv = (TextView) findViewById(R.id.activity_hvacmodule_devicecontrol_name6_tv);
        switch6_cb = (AppCompatCheckBox) findViewById(R.id.activity_hvacmodule_devicecontrol_switch6_cb);
        name7_tv = (TextView) findViewById(R.id.activity_hvacmodule_devicecontrol_name7_tv);
        switch7_cb = (AppCompatCheckBox) findViewById(R.id.activity_hvacmodule_devicecontrol_switch7_cb);
        name8_tv = (TextView) findViewById(R.id.activity_hvacmodule_devicecontrol_name8_tv);
        switch8_cb = (AppCompatCheckBox) findViewById(R.id.activity_hvacmodule_devicecontrol_switch8_cb);

    }

    //拼接数据点的JSON字符串
    private String intToString(int index, Object v, String ep) {
        // Indexes 1 and 12 to 19 produce the same shape, and any positive v becomes 1. For
        // example, index 13, v = 5, ep = "2" gives {"value":1, "ep":2}. v must be an Integer for
        // the cast, and ep is inserted unquoted, so it must already be valid JSON. Other indexes
        // return "".
        switch (index) {
            case 1:
                return "{\"value\":" + ((int) v > 0 ? "1" : "0") + ", \"ep\":" + ep + "}";
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                // This has the same format as index 1; refreshView reads the "value" field back
                // from this shape.
                return "{\"value\":" + ((int) v > 0 ? "1" : "0") + ", \"ep\":" + ep + "}";
            default:
                break;
        }
        // Unhandled indexes fall through to here.
        return "";
    }


    //设置设备数据--常规
    private void setModeDataPoint(int index, Object value, String ep) {
        // A single STRING-typed point is built around the JSON text. The index and text are also
        // passed to the base class setDataPoiont along with the list.
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        String valueString = intToString(index, value, ep);
        XLinkDataPoint point = new XLinkDataPoint(index, DataPointValueType.STRING);
        point.setValue(valueString);
        dataPoints.add(point);
        setDataPoiont(index, valueString, dataPoints);
    }

    @Override
    public void onDestroy() {
        // The static names are cleared after the base teardown. A later setName would then show
        // null text until getName refills them.
        super.onDestroy();
        nameA = null;
        nameB = null;
        nameC = null;
        nameD = null;
        nameE = null;
        nameF = null;
        nameG = null;
        nameH = null;
        nameI = null;
        nameJ = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are reapplied only when the flag is set, so a normal resume does not overwrite
        // text with stale static values.
        if (isNameModify) {
            setName();
        }
    }

    public void setName() {
        // The flag is cleared first, so one pending change is applied once. This method touches
        // views, so it must run on the UI thread.
        isNameModify = false;
        name1_tv.setText(nameA);
        name2_tv.setText(nameB);
        name3_tv.setText(nameC);
        name4_tv.setText(nameD);
        name5_tv.setText(nameE);
        name6_tv.setText(nameF);
        name7_tv.setText(nameG);
        name8_tv.setText(nameH);
        // nameI and nameJ go to the sensor labels, not to channel rows.
        intwater_tv.setText(nameI);
        outwater_tv.setText(nameJ);
    }
}
