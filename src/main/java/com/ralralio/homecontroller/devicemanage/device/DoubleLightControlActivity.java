/*
 * Drives the control screen for a two-lamp light device. It picks a gateway from the current home,
 * binds the views, loads lamp labels from the device property service and connects to the device.
 * Taps on the two checkboxes become a string data point at index 1 whose JSON holds the target
 * value and the endpoint "1" or "2". Lamp state comes back through refreshView (indexes 12 and 13)
 * and setDeviceNewData (index 1 with an ep field); both update switchValue1/2, the checkbox and
 * the halo image. In demo mode, demoView supplies fixed labels and onPause stores the switch
 * values.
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
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//双控灯
@NavigationActivity.ActivityParams(layout = R.layout.activity_zwave_light_double_devicecontrol, mode = 0)
public class DoubleLightControlActivity extends BaseDeviceControlActivity {

    //返回
    private ImageView back_img;
    //设置
    private ImageView right_text;
    /**
     * Label for lamp 1; it shows keyA when that is non-empty, otherwise a default string.
     */
    private TextView name1_tv;
    //灯1
    private ImageView halo1_iv;
    private AppCompatCheckBox switch1_cb;
    private TextView name2_tv;
    //灯2
    private ImageView halo2_iv;
    private AppCompatCheckBox switch2_cb;

    //开关状态
    private int switchValue1 = 0;
    /**
     * switchValue1 and switchValue2 hold the last known lamp state, where any value above 0 means
     * on. The click handlers read them to choose the value to send next.
     */
    private int switchValue2 = 0;

    /**
     * keyA and keyB name lamps 1 and 2. keyC and keyD are only fetched, passed to the settings
     * screen and taken back from its result.
     */
    private String keyA;
    private String keyB;
    private String keyC;
    private String keyD;

    /**
     * singleTitle is assigned before super.onCreate(), so any use of it during base-class setup
     * sees false; demoView later sets it to true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        singleTitle = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * The gateway lookup runs first, then initView must run before anything that touches views,
     * including the zone text, initListener and initData.
     */
    @Override
    public void initCreate() {
        //初始化网关：在当前家庭的网关中找出pid为"160fa2b4cf9f03e9160fa2b4cf9fee01"的网关，有主网关时只取主网关
        ArrayList<Integer> homeGatewayIds = DeviceManager.getInstance().getHomeGatewayIds(FamilyManager
                .getInstance().getCurrentHomeID());
        if (homeGatewayIds.size() > 0) {
            for (int gateDeviceId : homeGatewayIds) {
                // hasMainGateWayDevices() is called once per candidate, so the choice between the
                // main-only branch and the any-gateway branch is made inside the loop.
                boolean hasMainGateWayDevices = hasMainGateWayDevices();
                Device gateDevice = DeviceManager.getInstance().getDevice(gateDeviceId);
                // With a main gateway present, only a gateway matching the product id prefix whose
                // raw type contains "main" is taken. Otherwise the first one matching the prefix
                // is taken. If nothing matches, gateXDevice keeps its prior value.
                if (hasMainGateWayDevices) {
                    if (gateDevice.getXDevice().getProductId()
                            .startsWith("160fa2b4cf9f03e9160fa2b4cf9fee01") && gateDevice.getGateWayRawType()
                            .contains("main")) {
                        gateXDevice = gateDevice;
                        break;
                    }
                } else {
                    if (gateDevice.getXDevice().getProductId()
                            .startsWith("160fa2b4cf9f03e9160fa2b4cf9fee01")) {
                        gateXDevice = gateDevice;
                        break;
                    }
                }

            }
        }

        initView();
        //区域名称
        zone_tv.setText(device.getZoneName() + device.getRoomName());
        initListener();
        initData();
    }

    /**
     * Fetches the device property record and applies the lamp labels. It does nothing in demo
     * mode, and the two failure callbacks leave the current labels unchanged.
     */
    private void getName() {
        //Demo演示设置
        if (Configs.DEMO) {
            return;
        }


        XLinkNetworkUtil.enqueue(
                XLinkNetworkUtil.getHttpRestService(XLinkService.class).getDeviceProperty(device.getXDevice().getProductId(), deviceId),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>() {
                    @Override
                    public void onSucceed(XLinkService.DevicePropertyRequest devicePropertyRequest) {
                        if (devicePropertyRequest != null) {

                            keyA = devicePropertyRequest.keyA;
                            keyB = devicePropertyRequest.keyB;
                            keyC = devicePropertyRequest.keyC;
                            keyD = devicePropertyRequest.keyD;

                            // An empty or null keyA shows the built-in label and does not
                            // overwrite the device's name1; keyB is handled the same way for lamp
                            // 2.
                            if (!TextUtils.isEmpty(keyA)) {
                                name1_tv.setText(keyA);
                                device.setName1(keyA);
                            }else {
                                name1_tv.setText(getString(R.string.device_management_device_double_light1));
                            }
                            if (!TextUtils.isEmpty(keyB)) {
                                name2_tv.setText(keyB);
                                device.setName2(keyB);
                            }else {
                                name2_tv.setText(getString(R.string.device_management_device_double_light2));
                            }
                        }
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                }, null, false);
    }

    /**
     * Both switches first get empty click handlers, so taps send nothing until the connection
     * listener replaces them.
     */
    private void initData() {

        switch1_cb.setOnClickListener(v -> {

        });
        switch2_cb.setOnClickListener(v -> {

        });

        // The listener is created before connectDevice() is called, so it exists when connecting
        // starts.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(XLinkCoreException e) {
                // On a connection error, both switches are forced unchecked on each tap and a
                // toast is shown instead of a command being sent.
                switch1_cb.setOnClickListener(v -> {
                    switch1_cb.setChecked(false);
                    showToast(getString( R.string.device_management_contral_after_con ));
                });
                switch2_cb.setOnClickListener(v -> {
                    switch2_cb.setChecked(false);
                    showToast(getString( R.string.device_management_contral_after_con ));
                });
            }

            @Override
            public void onComplete(XDevice xDevice) {


                // ZW_GW_SET is a template with a "MAC" placeholder, which is replaced with this
                // device's MAC address before toPenetrate is called.
                String widgetIdentifier = ZWConfigs.ZW_GW_SET.replace("MAC", device.getXDevice().getMacAddress());
                toPenetrate(widgetIdentifier);

                // The toggle sends the opposite of the stored state. If switchValue1 is 1, it
                // sends 0; if it is 0, it sends 255. switchValue1 itself changes only when a
                // report arrives, not on click.
                switch1_cb.setOnClickListener(v -> setModeDataPoint(1, switchValue1 > 0 ? 0 : 255, "1"));
                switch2_cb.setOnClickListener(v -> setModeDataPoint(1, switchValue2 > 0 ? 0 : 255, "2"));
            }
        };

        // getName is independent of the connection result and runs right after connecting is
        // started.
        connectDevice();

        getName();
    }

    private void initListener() {

        back_img.setOnClickListener(v -> {
            finish();
        });
        // Outside demo mode, the settings screen gets the device id and all four keys. Its reply
        // comes back under request code 103 and is handled in setActivityResult.
        right_text.setOnClickListener(v -> {
            if (Configs.DEMO) {
                showToast(getString( R.string.app_demo_center_not_open ));
            } else {
                Intent intent = new Intent(this, LightSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("keyA", keyA);
                intent.putExtra("keyB", keyB);
                intent.putExtra("keyC", keyC);
                intent.putExtra("keyD", keyD);
                startActivityForResult(intent, 103);
            }

        });
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.navigation_back_img);
        right_text = (ImageView) findViewById(R.id.navigation_right_iv);
        zone_tv = (TextView) findViewById(R.id.activity_zwave_light_zone_tv);
        name1_tv = (TextView) findViewById(R.id.activity_zwave_light_double_1_poi_tv);
        name2_tv = (TextView) findViewById(R.id.activity_zwave_light_double_2_poi_tv);
        halo1_iv = (ImageView) findViewById(R.id.activity_zwave_light_double_halo_1_iv);
        switch1_cb = (AppCompatCheckBox) findViewById(R.id.activity_zwave_light_double_1_switch_cb);
        halo2_iv = (ImageView) findViewById(R.id.activity_zwave_light_double_halo_2_iv);
        switch2_cb = (AppCompatCheckBox) findViewById(R.id.activity_zwave_light_double_2_switch_cb);
    }

    //将type和值转化为json字符串
    private String intToString(int type, Object value, String ep) {
        // Only type 1 is built; any other type returns an empty string. For example, type 1, value
        // 255 and ep "1" produce {"value":255,"ep":1}, with ep unquoted so it parses as a number.
        String str = "";
        switch (type) {
            case 1:
                str = String.format("{\"value\":%s,\"ep\":%s}", value, ep);
                break;
        }
        return str;
    }

    //设置数据点
    private void setModeDataPoint(int index,Object value,String ep){
        // The same index serves as both the JSON format selector and the data point index. Index 1
        // therefore gives a STRING data point carrying the JSON text.
        String valueJson = intToString(index, value, ep);

        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
        dataPoint.setValue(valueJson);
        dataPoints.add(dataPoint);
        setDataPoiont(index, valueJson, dataPoints);
    }

    /**
     * Demo mode uses fixed titles and labels for two known product ids; any other pid keeps the
     * layout text. It then restores the saved switch state and installs the demo click handlers.
     */
    @Override
    public void demoView() {

        singleTitle = true;

        if(pid.equals("160fa8b8366303e9160fa8b836633801")){
            setTitleText(Configs.getDevTypeName("160fa8b8366303e9160fa8b836633801"));

            zone_tv.setText("三楼主卧");

            name1_tv.setText("床头灯");
            name2_tv.setText("衣帽间灯");
        }else if(pid.equals("160fa8b7225003e9160fa8b72250fe01")){
            setTitleText(Configs.getDevTypeName("160fa8b7225003e9160fa8b72250fe01"));

            zone_tv.setText("三楼家庭活动室");

            name1_tv.setText("娱乐区灯");
            name2_tv.setText("休闲区灯");
        }

        //load data
        DemoDataBean demoDataBean = DemoLinkManager.getInstance().getDemoData(deviceId);

        // These values come from the demo store that onPause writes, so toggles survive leaving
        // and reopening the screen.
        switchValue1 = demoDataBean.getSwitchVale1();
        switchValue2 = demoDataBean.getSwitchVale2();

        switch1_cb.setChecked(switchValue1 > 0);
        switch2_cb.setChecked(switchValue2 > 0);

        //1
        if(switchValue1 > 0) {
            halo1_iv.setVisibility(View.VISIBLE);
        } else {
            halo1_iv.setVisibility(View.GONE);
        }

        //2
        if(switchValue2 > 0) {
            halo2_iv.setVisibility(View.VISIBLE);
        } else {
            halo2_iv.setVisibility(View.GONE);
        }

        // Unlike the live handler, demo taps send 1 for on and 0 for off.
        switch1_cb.setOnClickListener(v -> {

            if(switchValue1 > 0) {
                setModeDataPoint(1, 0, "1");
            } else {
                setModeDataPoint(1, 1, "1");
            }
        });

        switch2_cb.setOnClickListener(v -> {

            if(switchValue2 > 0) {
                setModeDataPoint(1, 0, "2");
            } else {
                setModeDataPoint(1, 1, "2");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        //Save data
        if (Configs.DEMO) {
            // The current switch values are written back to the demo bean, where demoView reads
            // them next time.
            DemoDataBean demoDataBean = DemoLinkManager.getInstance().getDemoData(deviceId);

            demoDataBean.setSwitchVale1(switchValue1);
            demoDataBean.setSwitchVale2(switchValue2);
        }
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    /**
     * Data points 12 and 13 carry the raw values for lamps 1 and 2, and other indexes are ignored.
     * An empty or null list changes nothing.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> result, boolean init) {
        if (result != null && result.size() > 0) {
            for(XLinkDataPoint dataPoint:result) {
                switch (dataPoint.getIndex()) {
                    //双控灯1
                    case 12:
                        // Any positive raw value counts as on, so 255 checks the box and shows the
                        // halo.
                        switchValue1 = (int) dataPoint.getValue();
                        switch1_cb.setChecked(switchValue1 > 0);

                        if(switchValue1 > 0) {
                            halo1_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo1_iv.setVisibility(View.GONE);
                        }
                        break;
                    //双控灯2
                    case 13:
                        switchValue2 = (int) dataPoint.getValue();
                        switch2_cb.setChecked(switchValue2 > 0);

                        if(switchValue2 > 0) {
                            halo2_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo2_iv.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }


    /**
     * Only non-empty extras replace the stored keys, so a blank name from settings keeps the old
     * label. Only keyA and keyB update visible text.
     */
    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        super.setActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String str1 = data.getStringExtra("keyA");
            String str2 = data.getStringExtra("keyB");
            String str3 = data.getStringExtra("keyC");
            String str4 = data.getStringExtra("keyD");

            if (!TextUtils.isEmpty(str1)) {
                keyA = str1;
                name1_tv.setText(keyA);
            }
            if (!TextUtils.isEmpty(str2)) {
                keyB = str2;
                name2_tv.setText(keyB);
            }
            if (!TextUtils.isEmpty(str3)) {
                keyC = str3;
            }
            if (!TextUtils.isEmpty(str4)) {
                keyD = str4;
            }

        }
    }

    /**
     * The value is read as JSON of the form {"value":n,"ep":e}. If parsing fails, both stay 0; ep
     * 0 matches neither lamp, so nothing changes.
     */
    @Override
    public void setDeviceNewData(int index, Object value, boolean isXlink) {
        int switchValue = 0;
        int ep = 0;


        try {
            JSONObject jsonObject = new JSONObject(value.toString());
            switchValue = jsonObject.optInt("value");
            ep = jsonObject.optInt("ep");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For an XLink report, the value is reduced to 0 or 1 and stored, e.g. value 255 with ep 2
        // sets switchValue2 to 1.
        if(isXlink) {

            switch (index) {
                case 1:
                    if(ep == 1) {
                        switchValue1 = (switchValue > 0 ? 1 : 0);

                        switch1_cb.setChecked(switchValue1 > 0);

                        if(switchValue1 > 0) {
                            halo1_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo1_iv.setVisibility(View.GONE);
                        }

                    } else if(ep == 2) {
                        switchValue2 = (switchValue > 0 ? 1 : 0);

                        switch2_cb.setChecked(switchValue2 > 0);

                        if(switchValue2 > 0) {
                            halo2_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo2_iv.setVisibility(View.GONE);
                        }

                    }
                    break;
            }
        } else {
            // For a non-XLink update, the stored values are left alone and the selected lamp is
            // only redrawn from them.
            switch (index) {
                case 1:
                    if(ep == 1) {
                        switch1_cb.setChecked(switchValue1 > 0);

                        if(switchValue1 > 0) {
                            halo1_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo1_iv.setVisibility(View.GONE);
                        }
                    } else if(ep == 2) {
                        switch2_cb.setChecked(switchValue2 > 0);

                        if(switchValue2 > 0) {
                            halo2_iv.setVisibility(View.VISIBLE);
                        } else {
                            halo2_iv.setVisibility(View.GONE);
                        }

                    }
                    break;
            }
        }
    }
}
