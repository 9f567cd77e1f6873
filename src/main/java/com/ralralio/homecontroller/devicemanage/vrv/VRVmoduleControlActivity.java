/*
 * Shows a multi-split air-conditioning controller as a list of indoor machines, with a header that
 * gives the online state and the machine count. initCreate builds the views, wires the clicks and
 * then connects, and the connection listener switches the header between online and offline.
 * refreshView decodes incoming data points into VrvItemDeviceBean objects. These are kept in the
 * VRVDataManager singleton's map, keyed by machine number starting at 1, and refreshView either
 * redraws single rows or rebuilds dataList from that map. The map is cleared in onDestroy, so
 * machine state lasts only while this screen exists, and tapping a row opens the per-machine
 * thermostat screen.
 */
package com.ralralio.homecontroller.devicemanage.vrv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(mode = 0, layout = R.layout.activity_zwave_vrvmodule_devicecontrol)
public class VRVmoduleControlActivity extends BaseDeviceControlActivity implements VrvDeviceItemAdapter.UpDateXLinkTriggerListener {
    private ImageView back_img;
    private ImageView right_text;//中央空调参数设置按钮

    private RecyclerView data_rv;
    private ArrayList<VrvItemDeviceBean> dataList;//用于存储

    private VrvDeviceItemAdapter vrvDeviceItemAdapter;//机器数据适配器

    private ImageView lineStatus_iv;//在线状态图标
    private TextView lineStatus_tv;//在线状态
    private TextView number_tv;//机器数量

    private int count = 0;//机器数量

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's creation
        // runs.
        this.singleTitle = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initCreate() {
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        back_img.setOnClickListener((View v) -> {
            finish();
        });
        right_text.setOnClickListener((View v) -> {
            // In demo mode only a toast is shown; otherwise the settings screen is started for
            // this deviceId with request code 103.
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(VRVmoduleControlActivity.this, VRVmoduleSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                startActivityForResult(intent, 103);
            }
        });
    }

    private void initView() {
        back_img = findViewById(R.id.navigation_back_img);
        right_text = findViewById(R.id.navigation_right_text);

        data_rv = findViewById(R.id.activity_zwave_vrvmodule_devicecontrol_data_rv);

        dataList = new ArrayList<>();
        vrvDeviceItemAdapter = new VrvDeviceItemAdapter(dataList, this);

        data_rv.setLayoutManager(new LinearLayoutManager(this));
        //添加头视图
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_device_vrvmodule_head, null);

        lineStatus_iv = headView.findViewById(R.id.activity_vrvmodule_line_status_iv);
        lineStatus_tv = headView.findViewById(R.id.activity_vrvmodule_line_status_tv);
        number_tv = headView.findViewById(R.id.activity_vrvmodule_machine_number_tv);

        // The header takes adapter position 0, so machine n, stored at dataList index n-1, is
        // drawn at adapter position n; refreshView relies on this when it calls
        // notifyItemChanged(n).
        vrvDeviceItemAdapter.addHeaderView(headView);

        data_rv.setAdapter(vrvDeviceItemAdapter);

    }

    /**
     * 初始化数据并连接设备
     */
    private void initData() {
        VRVDataManager.getInstance().setHashMap();

        // Only the header reacts to the connection: onError marks the device offline and
        // onComplete marks it online.
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                lineStatus_iv.setImageResource(R.drawable.circle_device_offline_black80_point);
                lineStatus_tv.setText(R.string.offline);
            }

            @Override
            public void onComplete(XDevice xDevice) {
                lineStatus_iv.setImageResource(R.drawable.circle_device_online_blue_point);
                lineStatus_tv.setText(R.string.online);
            }
        };

        connectDevice();
    }

    @Override
    public void demoView() {

    }

    /**
     * Each value is read as JSON with a "value" field, both as an int (value1) and as a string
     * (value2). If the JSON cannot be parsed, the defaults 0 and "" stay, and the string-based
     * fields skip their update because the string is empty. Indices 10 to 249 carry machine
     * fields, 254 carries the machine count, and all other indices are ignored.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> dataPointList, boolean isReflash) {
        if (dataPointList != null && dataPointList.size() > 0) {
            for (XLinkDataPoint dataPoint : dataPointList) {
                int value1 = 0;
                String value2 = "";
                try {
                    JSONObject jsonObject = new JSONObject(dataPoint.getValue().toString());
                    value1 = jsonObject.optInt("value");
                    value2 = jsonObject.optString("value");
                    LogUtils.e(NavigationActivity.TAG, "refreshView: =" + dataPoint.getIndex() + "value=" + value1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Index = machine number × 10 + field. For example, index 37 gives n = 3 and field
                // 7 (configuration 2), and index 249 gives machine 24, field 9. A machine's bean
                // is created and stored in the shared map the first time any of its fields
                // arrives.
                if (dataPoint.getIndex() >= 10 && dataPoint.getIndex() <= 249) {
                    int n = (dataPoint.getIndex()) / 10;
                    VrvItemDeviceBean vrvItemDeviceBean = VRVDataManager.getInstance().getHashMap().get(n);
                    if (vrvItemDeviceBean == null) {
                        vrvItemDeviceBean = new VrvItemDeviceBean(n);
                        VRVDataManager.getInstance().getHashMap().put(n, vrvItemDeviceBean);
                    }
                    switch (dataPoint.getIndex() % 10) {
                        case 0://本地温控头的制冷温度
                            String s = value2.replaceAll("\"", "");//去除引号
                            if (!TextUtils.isEmpty(s)) {
                                vrvItemDeviceBean.setH0_cool(Float.parseFloat(s), false);
                            }
                            break;
                        case 1://本地温控头的制热温度
                            String h1 = value2.replaceAll("\"", "");//去除引号
                            if (!TextUtils.isEmpty(h1)) {
                                vrvItemDeviceBean.setH1_heat(Float.parseFloat(h1), false);
                            }
                            break;
                        case 2://机器开关
                            // Only the switch and name fields (2 and 9) redraw a row; the other
                            // fields update the bean silently and show on the next redraw. Here
                            // row n is notified directly, without the range check that field 9
                            // uses.
                            vrvItemDeviceBean.setH2_mode(value1);
                            //开关发生变化则刷新适配器
                            if (isReflash)
                                vrvDeviceItemAdapter.notifyItemChanged(n);
                            break;
                        case 3://机器风速
                            vrvItemDeviceBean.setH3_fan(value1);
                            break;
                        case 4://机器当前环温
                            String h4 = value2.replaceAll("\"", "");//去除引号
                            if (!TextUtils.isEmpty(h4))
                                vrvItemDeviceBean.setH4_temp(Float.parseFloat(h4));
                            break;
                        case 5://机器当前湿度
                            vrvItemDeviceBean.setH5_hum(value1);
                            break;
                        case 6://机器配置1
                            vrvItemDeviceBean.setH6_cfg1(value1);

                            break;
                        case 7://机器配置2
                            vrvItemDeviceBean.setH7_cfg2(value1);
                            break;
                        case 8://机器配置3
                            vrvItemDeviceBean.setH8_cfg3(value1);
                            break;
                        case 9://设备与使用房间名
                            String deviceName = dataPoint.getValue().toString();
                            // Field 9 is taken from the raw value, not the JSON field, as
                            // "room$device". For example, "Lounge$AC1" sets room "Lounge" and
                            // device name "AC1", while a value without '$' leaves both names
                            // unchanged.
                            String[] split = deviceName.split("\\$");
                            if (split.length > 1) {
                                vrvItemDeviceBean.setRoomName(split[0]);
                                vrvItemDeviceBean.setDeviceName(split[1]);
                            }
                            if (isReflash)
                                if (n - 1 >= 0 && n - 1 < dataList.size()) {
                                    vrvDeviceItemAdapter.notifyItemChanged(n);
                                } else {
                                    vrvDeviceItemAdapter.notifyDataSetChanged();
                                }
                            break;
                        default:
                            break;
                    }
                } else if (dataPoint.getIndex() == 254) {
                    //机器数量赋值
                    count = value1;
                    number_tv.setText((count + ""));
                    isReflash = false;
                }
            }
        }
        // Full rebuild: dataList is refilled with machines 1 to count from the shared map, and
        // empty beans are created and stored for machines not yet reported. With count 3 the rows
        // hold machines 1, 2 and 3 in that order; with count 0 the list ends empty.
        if (!isReflash) {

            dataList.clear();
            HashMap<Integer, VrvItemDeviceBean> vrvItemDeviceBeanHashMap = VRVDataManager.getInstance().getHashMap();
            for (int n2 = 0; n2 < count; n2++) {
                VrvItemDeviceBean vrvItemDeviceBean = vrvItemDeviceBeanHashMap.get(n2 + 1);
                if (vrvItemDeviceBean == null) {
                    vrvItemDeviceBean = new VrvItemDeviceBean(n2 + 1);
                    dataList.add(vrvItemDeviceBean);
                    vrvItemDeviceBeanHashMap.put(n2 + 1, vrvItemDeviceBean);
                } else {
                    dataList.add(vrvItemDeviceBean);
                }

            }
            vrvDeviceItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    @Override
    public void setDeviceNewData(int index, Object value, boolean isNeedUpload) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared map keeps this screen's machine data from reappearing the next time
        // the screen is opened.
        VRVDataManager.getInstance().getHashMap().clear();
    }

    private String intToString(int position, Object value, String modeName) {
        return "";
    }

    /**
     * 以字符串类型数据点下发单个值
     */
    private void setModeDataPoint(int position, Object value, String modeName) {
        // Sends one STRING data point at index position, with text from intToString, and passes
        // the original value to setDataPoiont together with the list.
        String hex16 = intToString(position, value, modeName);
        List<XLinkDataPoint> dataPoints = new ArrayList<XLinkDataPoint>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(position, DataPointValueType.STRING);
        dataPoint.setValue(hex16);
        dataPoints.add(dataPoint);
        setDataPoiont(position, value, dataPoints);
    }

    /**
     * 机器设置
     *
     * @param vrvItemDeviceBean 机器bean
     */
    @Override
    public void upDate(VrvItemDeviceBean vrvItemDeviceBean) {


    }

    /**
     * 机器删除
     *
     * @param vrvItemDeviceBean 机器bean
     */
    @Override
    public void delete(VrvItemDeviceBean vrvItemDeviceBean) {

    }

    /**
     * 机器item点击事件
     *
     * @param vrvItemDeviceBean 机器bean
     */
    @Override
    public void itemClick(VrvItemDeviceBean vrvItemDeviceBean) {
        // Opens the thermostat screen for one machine, identified by its position plus this
        // controller's deviceId and pid.
        Intent intent = new Intent(VRVmoduleControlActivity.this, VRVThermostatControlActivity.class);
        intent.putExtra("position", vrvItemDeviceBean.getPosition());
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("pid", pid);
        startActivity(intent);
    }
}
