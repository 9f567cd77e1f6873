/*
 * Shows one light's on/off state and toggles it through data point 1. initCreate runs initView,
 * fills the zone label, then initListener and initData. initData installs a connection listener
 * and calls connectDevice, and the checkbox only starts sending toggles once the connection
 * completes. A toggle goes from setModeDataPoint through intToString, which builds a JSON string,
 * to setDataPoiont. Incoming state arrives through refreshView as JSON strings or through
 * setDeviceNewData, and both update switchValue, the checkbox and the halo image; in demo mode
 * demoView reads switchValue from DemoLinkManager and onPause writes it back.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.LightSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(mode = 0, layout = R.layout.activity_zwave_light_single_devicecontrol)
public class SingleLightControlActivity extends BaseDeviceControlActivity {

    private ImageView back_img;
    private ImageView right_text;
    private AppCompatCheckBox switch_cb;
    private ImageView halo_iv;
    /**
     * 0 means off and any positive value means on; a click sends the opposite, so with switchValue
     * 1 a click sends 0.
     */
    private int switchValue = 0;

    private void initData() {

        // The listener is assigned before connectDevice so the connection result can reach it.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice data) {
                // Click handling is attached only after a successful connection.
                switch_cb.setOnClickListener(view -> {
                    //点击一次转换一次
                    setModeDataPoint(1, switchValue > 0 ? 0 : 1, "0");
                });
            }

            @Override
            public void onError(XLinkCoreException e) {
                // On failure the light is shown as off, and every later click shows a toast
                // instead of sending a command.
                switch_cb.setChecked(false);
                halo_iv.setVisibility(View.GONE);
                switch_cb.setOnClickListener(view -> {
                    // Tapping a checkbox flips its checked state by itself, so it is reset here to
                    // keep it showing off.
                    switch_cb.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con));
                });
            }
        };
        connectDevice();
    }

    private void initListener() {
        back_img.setOnClickListener(view -> {
            finish();
        });
        right_text.setOnClickListener(view -> {
            // In demo mode the settings screen is not opened.
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
                return;
            }
            Intent intent = new Intent(this, LightSettingActivity.class);
            intent.putExtra("deviceId", deviceId);
            startActivityForResult(intent, 103);
        });
    }

    private void initView() {
        back_img = findViewById(R.id.navigation_back_img);
        right_text = findViewById(R.id.navigation_right_text);
        zone_tv = findViewById(R.id.activity_zwave_light_zone_tv);
        halo_iv = findViewById(R.id.activity_zwave_light_simple_halo_iv);
        switch_cb = findViewById(R.id.activity_zwave_light_simple_devicecontrol_switch_cb);
    }


    /**
     * Only dataId 1 produces a payload; any other id yields an empty string. For value 1 and ep
     * "0" the result is {"value":1, "ep":0}. ep is inserted without quotes, so it must be numeric
     * text for the JSON to stay valid, and value must be an Integer for the cast to succeed.
     */
    private String intToString(int dataId, Object value, String ep) {
        String valueStr = "";
        switch (dataId) {
            case 1:
                valueStr = "{\"value\":" + ((int) value > 0 ? "1" : "0") + ", \"ep\":" + ep + "}";
                break;

            default:
                break;
        }
        return valueStr;
    }


    /**
     * Wraps the JSON text in a single STRING-typed data point at index dataId and passes the raw
     * value along with the list.
     */
    private void setModeDataPoint(int dataId, Object value, String ep) {
        String valueStr = intToString(dataId, value, ep);
        List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
        XLinkDataPoint mode = new XLinkDataPoint(dataId, DataPointValueType.STRING);
        mode.setValue(valueStr);
        xLinkDataPoints.add(mode);
        setDataPoiont(dataId, value, xLinkDataPoints);
    }

    @Override
    public void demoView() {
        // The product id selects the title and zone label; an unmatched id leaves both as they
        // were.
        if (pid.equals("160fa8b718ff03e9160fa8b718fff201")) {
            setTitleText(Configs.getDevTypeName("160fa8b718ff03e9160fa8b718fff201"));
            zone_tv.setText("一楼主卧");

        } else if (pid.equals("160fa2b8365e03e9160fa2b8365ee401")) {
            setTitleText(Configs.getDevTypeName("160fa2b8365e03e9160fa2b8365ee401"));
            zone_tv.setText("一楼客厅");

        }
        // Requires demo data to exist for this deviceId.
        switchValue = DemoLinkManager.getInstance().getDemoData(deviceId).getSwitchVale1();
        switch_cb.setChecked(switchValue > 0 ? true : false);
        halo_iv.setVisibility(switchValue <= 0 ? View.GONE : View.VISIBLE);
        switch_cb.setOnClickListener((view) -> {
            //点击一次转换一次
            setModeDataPoint(1, switchValue > 0 ? 0 : 1, "0");
        });
    }


    @Override
    public void deviceDelete() {
        finish();
    }

    @Override
    public void initCreate() {
        initView();
        zone_tv.setText(device.getZoneName() + device.getRoomName());
        initListener();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it during creation.
        singleTitle = false;
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (Configs.DEMO) {
            // Saves the demo state so demoView can restore it on the next visit.
            DemoLinkManager.getInstance().getDemoData(deviceId).setSwitchVale1(switchValue);
        }

    }


    @Override
    public void refreshView(List<XLinkDataPoint> xLinkDataPoints, boolean notify) {
        // A null or empty list leaves the view unchanged.
        if (xLinkDataPoints != null && xLinkDataPoints.size() > 0) {
            for (XLinkDataPoint point : xLinkDataPoints) {
                int value = 0;
                try {
                    // If parsing fails, value stays 0 and the light is shown as off.
                    String jsonValue = point.getValue().toString();
                    JSONObject jsonObject = new JSONObject(jsonValue);
                    // optInt also gives 0 when the "value" key is missing.
                    value = jsonObject.optInt("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (point.getIndex()) {
                    case 1:
                        // Any positive value is normalized to 1.
                        switchValue = value > 0 ? 1 : 0;
                        switch_cb.setChecked(switchValue > 0 ? true : false);
                        if (switchValue > 0) {
                            halo_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo_iv.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;

                }


            }
        }
    }

    @Override
    public void setDeviceNewData(int dataId, Object value, boolean isReport) {
        // A report applies value as the new state and must be an Integer. Otherwise the view is
        // redrawn from the current switchValue, and value is not applied.
        if (isReport) {
            switch (dataId) {
                case 1:
                    switchValue = (int) value;
                    switch_cb.setChecked(switchValue > 0 ? true : false);
                    if (switchValue > 0) {
                        halo_iv.setVisibility(View.VISIBLE);
                    } else {
                        halo_iv.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {

            switch (dataId) {
                case 1:
                    switch_cb.setChecked(switchValue > 0 ? true : false);
                    if (switchValue > 0) {
                        halo_iv.setVisibility(View.VISIBLE);
                    } else {
                        halo_iv.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }

        }
    }
}
