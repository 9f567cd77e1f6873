/*
 * Shows and drives a four-channel light switch: each channel has a checkbox, a halo image and a
 * name label. initCreate picks a gateway, binds views, wires the navigation buttons, then connects
 * to the device and fetches the channel names. Taps on a channel send a string data point holding
 * JSON such as {"value":1, "ep":2}. Device updates arrive through refreshView (indexes 12–15, one
 * per channel) and setDeviceNewData (index 1, channel chosen by "ep"). Both write the shared
 * switchValue fields, which the tap handlers read to decide whether to send on or off; in demo
 * mode those fields are kept in a DemoDataBean instead.
 */
package com.ralralio.homecontroller.devicemanage.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.devicemanage.setting.LightSettingActivity;
import com.ralralio.homecontroller.linkagecontrol.DemoLinkManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.DemoDataBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_light_fourth_devicecontrol, mode = 0)
public class FourLightControlActivity extends BaseDeviceControlActivity {

    /**
     * right_text is an image, not text; clicking it opens the light settings screen, or shows a
     * toast in demo mode.
     */
    private ImageView back_img, right_text;

    private TextView name1_tv, name2_tv, name3_tv, name4_tv;

    private AppCompatCheckBox switch1_cb, switch2_cb, switch3_cb, switch4_cb;

    private ImageView halo1_iv, halo2_iv, halo3_iv, halo4_iv;

    /**
     * Last known on/off state of channels 1–4. Every writer stores only 0 or 1, so any positive
     * device value such as 255 becomes 1. Tap handlers send the opposite of this value, not the
     * checkbox's own state.
     */
    private int switchValue1 = 0, switchValue2 = 0, switchValue3 = 0, switchValue4 = 0;

    /**
     * Custom channel names from the server or the settings screen; null or empty means the label
     * shows a default string resource.
     */
    private String keyA, keyB, keyC, keyD;//对应四开的描述


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place when the base class's
        // creation code runs.
        singleTitle = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // In demo mode the four states are written back to the shared demo record so demoView can
        // restore them when the screen is opened again.
        if (Configs.DEMO) {
            DemoDataBean demoDataBean = DemoLinkManager.getInstance().getDemoData(deviceId);
            demoDataBean.setSwitchVale1(switchValue1);
            demoDataBean.setSwitchVale2(switchValue2);
            demoDataBean.setSwitchVale3(switchValue3);
            demoDataBean.setSwitchVale4(switchValue4);
        }

    }

    @Override
    public void initCreate() {
        // Picks the gateway by walking the current home's gateway ids; the first device whose
        // product id starts with the fixed prefix wins, and when hasMainGateWayDevices() is true
        // its raw type must also contain "main". Example: ids [5, 7], main gateways exist, 5 is
        // "sub" and 7 is "main" with a matching prefix, so gateXDevice becomes device 7. If
        // nothing matches, gateXDevice is left as it was.
        ArrayList<Integer> ds = DeviceManager.getInstance().getHomeGatewayIds(FamilyManager.getInstance().getCurrentHomeID());
        if (ds.size() > 0) {
            for (int x : ds) {
                boolean b = hasMainGateWayDevices();
                Device gD = DeviceManager.getInstance().getDevice(x);
                if (b) {
                    if (gD.getXDevice().getProductId().startsWith("160fa2b4cf9f03e9160fa2b4cf9fee01") && gD.getGateWayRawType().contains("main")) {
                        gateXDevice = gD;
                        break;
                    }
                } else {
                    if (gD.getXDevice().getProductId().startsWith("160fa2b4cf9f03e9160fa2b4cf9fee01")) {
                        gateXDevice = gD;
                        break;
                    }
                }
            }
        }
        // Views must be bound first because the zone text, the listeners and the connection
        // callbacks below all use these fields; initData comes last since it starts the
        // connection.
        initView();
        zone_tv.setText(this.device.getZoneName() + this.device.getRoomName());
        initListener();
        initData();
    }

    /**
     * Loads the stored channel names for this device. Each label gets its name, or a default
     * string when the name is empty, and every non-empty name is also cached on the Device object.
     * Failures and API errors are ignored, so the labels keep their layout text.
     */
    private void getName() {
        if (this.device != null) {
            XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getDeviceProperty(device.getXDevice().getProductId(), this.deviceId),
                    new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>() {
                        @Override
                        public void onSucceed(XLinkService.DevicePropertyRequest data) {
                            if (data != null) {
                                keyA = data.keyA;
                                keyB = data.keyB;
                                keyC = data.keyC;
                                keyD = data.keyD;
                                // Note the defaults: the second label uses light3 and the third
                                // uses light2.
                                name1_tv.setText(TextUtils.isEmpty(keyA) ? getString(R.string.device_management_device_fourth_light1) : keyA);
                                name2_tv.setText(TextUtils.isEmpty(keyB) ? getString(R.string.device_management_device_fourth_light3) : keyB);
                                name3_tv.setText(TextUtils.isEmpty(keyC) ? getString(R.string.device_management_device_fourth_light2) : keyC);
                                name4_tv.setText(TextUtils.isEmpty(keyD) ? getString(R.string.device_management_device_fourth_light4): keyD);
                                if (!TextUtils.isEmpty(keyA)) {
                                    device.setName1(keyA);
                                }
                                if (!TextUtils.isEmpty(keyB)) {
                                    device.setName2(keyB);
                                }
                                if (!TextUtils.isEmpty(keyC)) {
                                    device.setName3(keyC);
                                }
                                if (!TextUtils.isEmpty(keyD)) {
                                    device.setName4(keyD);
                                }
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String message) {

                        }

                        @Override
                        public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                        }
                    }, null, false);
        }
    }

    /**
     * Binds all views of the layout; must run before any method that touches the checkboxes, halos
     * or labels.
     */
    private void initView() {
        back_img = findViewById(R.id.navigation_back_img);
        right_text = findViewById(R.id.navigation_right_iv);
        zone_tv = findViewById(R.id.activity_zwave_light_zone_tv);
        name1_tv = findViewById(R.id.activity_zwave_light_fourth_1_poi_tv);
        name2_tv = findViewById(R.id.activity_zwave_light_fourth_2_poi_tv);
        name3_tv = findViewById(R.id.activity_zwave_light_fourth_3_poi_tv);
        name4_tv = findViewById(R.id.activity_zwave_light_fourth_4_poi_tv);
        halo1_iv = findViewById(R.id.activity_zwave_light_fourth_halo_1_iv);
        switch1_cb = findViewById(R.id.activity_zwave_light_fourth_1_switch_cb);
        halo2_iv = findViewById(R.id.activity_zwave_light_fourth_halo_2_iv);
        switch2_cb = findViewById(R.id.activity_zwave_light_fourth_2_switch_cb);
        halo3_iv = findViewById(R.id.activity_zwave_light_fourth_halo_3_iv);
        switch3_cb = findViewById(R.id.activity_zwave_light_fourth_3_switch_cb);
        halo4_iv = findViewById(R.id.activity_zwave_light_fourth_halo_4_iv);
        switch4_cb = findViewById(R.id.activity_zwave_light_fourth_4_switch_cb);
    }

    /**
     * The settings screen receives the current names and is started with request code 103; its
     * reply is handled in setActivityResult.
     */
    private void initListener() {
        back_img.setOnClickListener(view -> FourLightControlActivity.this.finish());
        right_text.setOnClickListener(view -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(FourLightControlActivity.this, LightSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("keyA", keyA);
                intent.putExtra("keyB", keyB);
                intent.putExtra("keyC", keyC);
                intent.putExtra("keyD", keyD);
                startActivityForResult(intent, 103);
            }
        });
    }

    private void initData() {
        // Switch taps are wired only from the connection callback. On success the switches send
        // commands; on error a tap unchecks the box and shows a toast asking the user to connect
        // first.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(XDevice XDevice) {
                LogUtils.e("TAG", "onComplete:设备 连接成功 ");
                // The gateway command template has a "MAC" placeholder, which is replaced with
                // this device's MAC address before it is passed through to the gateway.
                String c = ZWConfigs.ZW_GW_SET.replace("MAC", device.getXDevice().getMacAddress());
                toPenetrate(c);
                switch1_cb.setOnClickListener(view -> {
                    // Sends the opposite of the stored state on channel "1": with switchValue1 = 1
                    // it sends value 0. switchValue1 itself changes only when setDeviceNewData or
                    // refreshView reports back.
                    setModeDataPoint(1, switchValue1 > 0 ? 0 : 1, "1");
                });
                switch2_cb.setOnClickListener(view -> {
                    setModeDataPoint(1, switchValue2 > 0 ? 0 : 1, "2");
                });
                switch3_cb.setOnClickListener(view -> {
                    setModeDataPoint(1, switchValue3 > 0 ? 0 : 1, "3");
                });
                switch4_cb.setOnClickListener(view -> {
                    setModeDataPoint(1, switchValue4 > 0 ? 0 : 1, "4");
                });

            }

            @Override
            public void onError(XLinkCoreException e) {
                // Without a connection the tap is undone: the checkbox the click just toggled is
                // forced back to unchecked.
                switch1_cb.setOnClickListener(view -> {
                    switch1_cb.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con));
                });
                switch2_cb.setOnClickListener(view -> {
                    switch2_cb.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con));
                });
                switch3_cb.setOnClickListener(view -> {
                    switch3_cb.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con));
                });
                switch4_cb.setOnClickListener(view -> {
                    switch4_cb.setChecked(false);
                    showToast(getString(R.string.device_management_contral_after_con));
                });
            }
        };

        // connectDevice runs only after xLinkTaskListener is assigned above, so its callbacks have
        // a listener to reach. The name fetch runs separately and does not wait for the
        // connection.
        connectDevice();
        getName();
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> dataPoints, boolean isFullJson) {
        // Indexes 12, 13, 14 and 15 map to channels 1–4, and their values are expected to be
        // Integers, where positive means on. Other indexes are ignored.
        if (dataPoints != null && dataPoints.size() > 0)
            for (XLinkDataPoint dataPoint : dataPoints) {
                // A non-JSON value such as the Integer 1 gives the text "1", which makes new
                // JSONObject throw. The catch keeps that from stopping the loop, so the switch
                // below still runs.
                try {
                    String callData = dataPoint.getValue().toString();
                    JSONObject jsonObject = new JSONObject(callData);
                    int value = jsonObject.optInt("value");
                    int ep = jsonObject.optInt("ep");
                    new StringBuilder().append("refreshView: =").append(dataPoint.getIndex()).append("value=").append(value).append("ep=").append(ep);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (dataPoint.getIndex()) {
                    case 12:
                        // Any positive value counts as on; the halo is shown only while the
                        // channel is on.
                        switchValue1 = (Integer) dataPoint.getValue() > 0 ? 1 : 0;
                        switch1_cb.setChecked(switchValue1 > 0);
                        if (switchValue1 > 0) {
                            halo1_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo1_iv.setVisibility(View.GONE);
                        }
                        break;
                    case 13:
                        switchValue2 = (Integer) dataPoint.getValue() > 0 ? 1 : 0;
                        switch2_cb.setChecked(switchValue2 > 0);
                        if (switchValue2 > 0) {
                            halo2_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo2_iv.setVisibility(View.GONE);
                        }
                        break;
                    case 14:
                        switchValue3 = (Integer) dataPoint.getValue() > 0 ? 1 : 0;
                        switch3_cb.setChecked(switchValue3 > 0);
                        if (switchValue3 > 0) {
                            halo3_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo3_iv.setVisibility(View.GONE);
                        }
                        break;
                    case 15:
                        switchValue4 = (Integer) dataPoint.getValue() > 0 ? 1 : 0;
                        switch4_cb.setChecked(switchValue4 > 0);
                        if (switchValue4 > 0) {
                            halo4_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo4_iv.setVisibility(View.GONE);
                        }
                        break;
                }
            }
    }

    @Override
    public void demoView() {
        // Demo mode uses a fixed device-type title, sample zone text and sample labels. States
        // come from the demo record, and the taps are wired at once with no connection step.
        setTitleText(Configs.getDevTypeName("160fa2b8366403e9160fa2b836641802"));
        zone_tv.setText("二楼客厅");
        DemoDataBean data = DemoLinkManager.getInstance().getDemoData(deviceId);
        switchValue1 = data.getSwitchVale1();
        switchValue2 = data.getSwitchVale2();
        switchValue3 = data.getSwitchVale3();
        switchValue4 = data.getSwitchVale4();
        //1刷新页面
        switch1_cb.setChecked(switchValue1 > 0);
        switch2_cb.setChecked(switchValue2 > 0);
        switch3_cb.setChecked(switchValue3 > 0);
        switch4_cb.setChecked(switchValue4 > 0);
        halo1_iv.setVisibility(switchValue1 > 0 ? View.VISIBLE : View.GONE);
        halo2_iv.setVisibility(switchValue2 > 0 ? View.VISIBLE : View.GONE);
        halo3_iv.setVisibility(switchValue3 > 0 ? View.VISIBLE : View.GONE);
        halo4_iv.setVisibility(switchValue4 > 0 ? View.VISIBLE : View.GONE);
        //2点击监听
        switch1_cb.setOnClickListener(view -> {
            setModeDataPoint(1, switchValue1 > 0 ? 0 : 1, "1");
        });
        switch2_cb.setOnClickListener(view -> {
            setModeDataPoint(1, switchValue2 > 0 ? 0 : 1, "2");
        });
        switch3_cb.setOnClickListener(view -> {
            setModeDataPoint(1, switchValue3 > 0 ? 0 : 1, "3");
        });
        switch4_cb.setOnClickListener(view -> {
            setModeDataPoint(1, switchValue4 > 0 ? 0 : 1, "4");
        });
        name1_tv.setText("电视柜灯");
        name2_tv.setText("餐厅灯");
        name3_tv.setText("走廊灯");
        name4_tv.setText("客厅灯");
    }

    @Override
    public void setDeviceNewData(int index, Object value, boolean isUser) {
        // The value is parsed as JSON {"value": v, "ep": channel}. If parsing fails, both stay 0,
        // and ep 0 matches no branch, so nothing changes.
        int on_off = 0;//01
        int ep = 0;
        try {
            JSONObject jsonObject = new JSONObject(value.toString());
            on_off = jsonObject.optInt("value");
            ep = jsonObject.optInt("ep");//通道值
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When isUser is true, the reported value is stored and shown for the channel named by ep.
        // Example: {"value":1,"ep":3} sets switchValue3 to 1, checks switch3_cb and shows
        // halo3_iv.
        if (isUser) {
            if (index == 1) {
                if (ep == 1) {
                    switchValue1 = on_off > 0 ? 1 : 0;
                    switch1_cb.setChecked(switchValue1 > 0);
                    if (switchValue1 > 0) {
                        halo1_iv.setVisibility(View.VISIBLE);
                    } else {
                        halo1_iv.setVisibility(View.GONE);
                    }
                } else if (ep == 2) {
                    switchValue2 = on_off > 0 ? 1 : 0;
                    switch2_cb.setChecked(switchValue2 > 0);

                    if (switchValue2 > 0) {
                        halo2_iv.setVisibility(View.VISIBLE);
                    } else {
                        halo2_iv.setVisibility(View.GONE);
                    }
                } else if (ep == 3) {
                    switchValue3 = on_off > 0 ? 1 : 0;
                    switch3_cb.setChecked(switchValue3 > 0);

                    if (switchValue3 > 0) {
                        halo3_iv.setVisibility(View.VISIBLE);
                    } else {
                        halo3_iv.setVisibility(View.GONE);
                    }
                } else if (ep == 4) {
                    switchValue4 = on_off > 0 ? 1 : 0;
                    switch4_cb.setChecked(switchValue4 > 0);

                    if (switchValue4 > 0) {
                        halo4_iv.setVisibility(View.VISIBLE);
                    } else {
                        halo4_iv.setVisibility(View.GONE);
                    }
                }
            }
        } else {//如果返回不正确，不处理
            if (index == 1) {
                if (ep == 1) {
                    switch1_cb.setChecked(switchValue1 > 0);
                    if (switchValue1 > 0) {
                        halo1_iv.setVisibility(View.VISIBLE);
                    } else {
                        halo1_iv.setVisibility(View.GONE);
                    }
                } else if (ep == 2) {
                    switch2_cb.setChecked(switchValue2 > 0);

                    if (switchValue2 > 0) {
                        halo2_iv.setVisibility(View.VISIBLE);
                    } else {
                        halo2_iv.setVisibility(View.GONE);
                    }
                } else if (ep == 3) {
                    switch3_cb.setChecked(switchValue3 > 0);

                    if (switchValue3 > 0) {
                        halo3_iv.setVisibility(View.VISIBLE);
                    } else {
                        halo3_iv.setVisibility(View.GONE);
                    }
                } else if (ep == 4) {
                    switch4_cb.setChecked(switchValue4 > 0);

                    if (switchValue4 > 0) {
                        halo4_iv.setVisibility(View.VISIBLE);
                    } else {
                        halo4_iv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        super.setActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String a = data.getStringExtra("keyA");
            String b = data.getStringExtra("keyB");
            String c = data.getStringExtra("keyC");
            String d = data.getStringExtra("keyD");
            if (!TextUtils.isEmpty(a)) {
                keyA = a;
                name1_tv.setText(a);
            }
            if (!TextUtils.isEmpty(b)) {
                keyB = b;
                name2_tv.setText(b);
            }
            if (!TextUtils.isEmpty(c)) {
                keyC = c;
                name3_tv.setText(c);
            }
            if (!TextUtils.isEmpty(d)) {
                keyD = d;
                name4_tv.setText(d);
            }

        }
    }

    /**
     * Builds the command text for a data point; only dataID 1 (on/off) is handled, and any other
     * id returns an empty string. device_return must be an Integer, and channel is inserted
     * unquoted, so it must be numeric text. Example: (1, 1, "3") gives {"value":1, "ep":3}.
     */
    private String intToString(int dataID, Object device_return, String channel) {
        String r = "";
        switch (dataID) {
            case 1:  //设置开1关0
                int cct = (int) device_return;
                String value = cct > 0 ? "1" : "0";
                r = "{\"value\":" + value + ", \"ep\":" + channel + "}";
                break;
        }
        return r;
    }

    /**
     * Wraps the command text in a single STRING data point at index dataID and passes both to the
     * base class's setDataPoiont for sending. This path is the same with or without demo mode.
     */
    private void setModeDataPoint(int dataID, Object device_return, String channel) {
        String r = intToString(dataID, device_return, channel);
        List<XLinkDataPoint> dataPointList = new ArrayList<>();
        XLinkDataPoint point = new XLinkDataPoint(dataID, DataPointValueType.STRING);
        point.setValue(r);
        dataPointList.add(point);
        setDataPoiont(dataID, r, dataPointList);
    }
}
