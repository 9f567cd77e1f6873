/*
 * Shows the breakers behind one device as a list, built from data points the device pushes.
 * refreshView files each point into a shared per-position map held by BrakerDataManager, where
 * other screens look up a breaker by position. When the device reports which positions exist, the
 * list and a cached name string are rebuilt. The connection listener set in initData marks the
 * device online and loads history, or on failure fills the list from that cached string. onDestroy
 * empties the shared map and snapshot, so screens opened from here must not outlive it.
 */
package com.ralralio.homecontroller.devicemanage.braker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.base.BaseDeviceControlActivity;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//断路器列表界面
@NavigationActivity.ActivityParams(mode = 0, layout = R.layout.activity_zwave_cuircuitbreaker_devicecontrol)
public class CircuitBreakerControlActivity extends BaseDeviceControlActivity implements BreakerDeviceItemAdapter.UpDateXLinkTriggerListener {
    private ImageView back_img;
    private ImageView right_text;

    private RecyclerView data_rv;
    private BreakerDeviceItemAdapter breakerDeviceItemAdapter;

    private ArrayList<BrakerDeviceBean> dataList;
    private ImageView lineStatus_iv;
    private TextView lineStatus_tv;

    /**
     * 获取历史消息
     */
    private void getHistoryData() {
        // Requests up to 2000 snapshots, newest first, from the last 270 days for this device and
        // rule.
        DeviceApi.DeviceSnapshotRequest request = new DeviceApi.DeviceSnapshotRequest();
        request.limit = 2000;
        request.offset = 0;
        request.sortByDate = XLinkRestfulEnum.Sort.DESC;
        request.ruleId = "5ea2846d6fb0bd3487a1ec84";
        // 270 * 24 * 3600 is 23,328,000 and fits an int; the trailing 1000L makes the product
        // long, so the window is 23,328,000,000 ms before now.
        request.date = new DeviceApi.DeviceSnapshotRequest.QueryDate(System.currentTimeMillis() - 270 * 24 * 3600 * 1000L, System.currentTimeMillis());
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getDeviceSnapshot(pid, deviceId, request), new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceSnapshotResponse>() {
            // The response is only stored in the shared manager for other screens to read; this
            // list is not redrawn.
            @Override
            public void onSucceed(DeviceApi.DeviceSnapshotResponse response) {
                //保存这一页的数据
                BrakerDataManager.getInstance().setResponse(
                        response
                );
            }

            // API errors and transport failures are ignored, leaving the previous snapshot, or
            // null, in place.
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which is where the base class reads it.
        singleTitle = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initCreate() {
        // initView must run first, because initListener and initData use the views and the adapter
        // it creates.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared state so a later screen for another device does not reuse these
        // breakers or this snapshot.
        BrakerDataManager.getInstance().getHashMap().clear();
        BrakerDataManager.getInstance().setResponse(
                null
        );
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void refreshView(List<XLinkDataPoint> xLinkDataPoints, boolean isInit) {
        // Each value is JSON such as {"value":1}; if parsing fails, value stays 0 and valueStr
        // stays empty for this point.
        if (xLinkDataPoints != null && xLinkDataPoints.size() > 0) {
            for (XLinkDataPoint xLinkDataPoint : xLinkDataPoints) {
                int value = 0;
                String valueStr = "";
                try {
                    String valueString = xLinkDataPoint.getValue().toString();
                    JSONObject jsonObject = new JSONObject(valueString);
                    value = jsonObject.optInt("value");
                    valueStr = jsonObject.optString("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Indices 10 to 119 carry breaker attributes: the tens give the position and the
                // units the attribute. For example, 34 gives position 3 and attribute 4, the watt
                // reading.
                if (xLinkDataPoint.getIndex() >= 10 && xLinkDataPoint.getIndex() <= 119) {
                    int index = xLinkDataPoint.getIndex() / 10;
                    BrakerDeviceBean brakerDeviceBean = BrakerDataManager.getInstance().getHashMap().get(index);
                    // The bean is created on first sight, so attributes can arrive before the
                    // device has said the position exists.
                    if (brakerDeviceBean == null) {
                        brakerDeviceBean = new BrakerDeviceBean(index);
                        BrakerDataManager.getInstance().getHashMap().put(index, brakerDeviceBean);
                    }
                    switch (xLinkDataPoint.getIndex() % 10) {
                        case 1:
                            brakerDeviceBean.setBinary_switch(value);
                            // During init only a redraw is done; the list itself is rebuilt later,
                            // once point 254 has arrived.
                            if (isInit) {
                                breakerDeviceItemAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 2:
                            brakerDeviceBean.setWarning(value);
                            break;
                        case 3:
                            // Energy is parsed from the raw value, not from the JSON field used by
                            // the other readings.
                            brakerDeviceBean.setKWh(Float.parseFloat(xLinkDataPoint.getValue().toString()));
                            break;
                        case 4:
                            // An empty string here means the JSON had no "value", or could not be
                            // parsed; the old reading is kept.
                            if (!TextUtils.isEmpty(valueStr))
                                brakerDeviceBean.setWatt(Float.parseFloat(valueStr));
                            break;
                        case 5:
                            if (!TextUtils.isEmpty(valueStr))
                                brakerDeviceBean.setVolt(Float.parseFloat(valueStr));
                            break;
                        case 6:
                            if (!TextUtils.isEmpty(valueStr))
                                brakerDeviceBean.setAmpere(Float.parseFloat(valueStr));
                            break;
                        case 7:
                            // The payload is "room$device", split on a literal $. With fewer than
                            // two pieces, both names stay unchanged. Empty pieces are kept, so
                            // "Kitchen$" gives room Kitchen and an empty device name.
                            String[] split = xLinkDataPoint.getValue().toString().split("\\$", -1);
                            if (split.length > 1) {
                                brakerDeviceBean.setRoomName(split[0]);
                                brakerDeviceBean.setDeviceName(split[1]);
                            }
                            if (isInit) {
                                breakerDeviceItemAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
                // Point 254 is a string of flags: the piece at index i being "1" marks position i
                // as present. Empty pieces are skipped.
                if (xLinkDataPoint.getIndex() == 254) {
                    HashMap<Integer, BrakerDeviceBean> hashMap = BrakerDataManager.getInstance().getHashMap();
                    String[] split = xLinkDataPoint.getValue().toString().split("");
                    for (int i = 0; i < split.length; i++) {
                        String point = split[i];
                        if (!TextUtils.isEmpty(point) && point.equals("1")) {
                            BrakerDeviceBean brakerDeviceBean = hashMap.get(i);
                            if (brakerDeviceBean == null) {
                                brakerDeviceBean = new BrakerDeviceBean(i);
                                BrakerDataManager.getInstance().getHashMap().put(i, brakerDeviceBean);
                            }
                            brakerDeviceBean.setExist(true);
                        }
                    }
                    // Forces the list rebuild below, even if this call was made as the initial
                    // load.
                    isInit = false;
                }
            }
        }
        // Rebuilds the list from positions 1 to 11 in order, keeping only breakers marked present.
        // Their names, with "设备" plus the position when unnamed, are joined with "/-/".
        if (!isInit) {
            dataList.clear();
            StringBuffer stringBuffer = new StringBuffer();
            HashMap<Integer, BrakerDeviceBean> hashMap = BrakerDataManager.getInstance().getHashMap();
            for (int i = 1; i < 12; i++) {
                BrakerDeviceBean brakerDeviceBean = hashMap.get(i);
                if (brakerDeviceBean != null && brakerDeviceBean.isExist()) {
                    if (stringBuffer.length() > 0)
                        stringBuffer.append("/-/");
                    stringBuffer.append(TextUtils.isEmpty(brakerDeviceBean.getDeviceName()) ? "设备" + brakerDeviceBean.getPosition() : brakerDeviceBean.getDeviceName());
                    dataList.add(brakerDeviceBean);
                }
            }

            // Caches the joined names under this device ID; onError reads them back to show a list
            // while offline.
            device.setDeviceMsg(deviceId + "", stringBuffer.toString());
            breakerDeviceItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deviceDelete() {
        finish();
    }

    /**
     * 初始化数据并连接设备
     */
    private void initData() {
        // Sets up the shared map before connecting, so refreshView has somewhere to store points.
        BrakerDataManager.getInstance().setHashMap();
        xLinkTaskListener = new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(XDevice xDevice) {
                lineStatus_iv.setImageResource(R.drawable.circle_device_online_blue_point);
                lineStatus_tv.setText(R.string.online);
                breakerDeviceItemAdapter.setOnLine(true);
                getHistoryData();
            }

            @Override
            public void onError(XLinkCoreException exception) {
                lineStatus_iv.setImageResource(R.drawable.circle_device_offline_black80_point);
                lineStatus_tv.setText(R.string.offline);
                breakerDeviceItemAdapter.setOnLine(false);
                // The offline list holds only names. Beans get the index of the name in the cache,
                // counting from 0, not the original breaker positions.
                dataList.clear();
                String[] split = device.getDeviceMsg(deviceId + "").split("/-/");
                if (split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        if (!TextUtils.isEmpty(split[i])) {
                            BrakerDeviceBean brakerDeviceBean = new BrakerDeviceBean(i);
                            brakerDeviceBean.setDeviceName(split[i]);
                            dataList.add(brakerDeviceBean);
                        }
                    }
                    breakerDeviceItemAdapter.notifyDataSetChanged();
                }
            }
        };
        // Must come after xLinkTaskListener is assigned, since that listener receives the connect
        // result.
        connectDevice();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        back_img.setOnClickListener(view -> finish());
        right_text.setOnClickListener(view -> {
            if (Configs.DEMO) {
                showToast(getString(R.string.app_demo_center_not_open));
            } else {
                Intent intent = new Intent(CircuitBreakerControlActivity.this, CircuitBreakerSettingActivity.class);
                intent.putExtra("deviceId", deviceId);
                // Request code 103 identifies the settings screen's result.
                startActivityForResult(intent, 103);
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView() {
        back_img = (ImageView) findViewById(R.id.navigation_back_img);
        right_text = (ImageView) findViewById(R.id.navigation_right_text);
        data_rv = (RecyclerView) findViewById(R.id.activity_zwave_cuircuitbreaker_devicecontrol_data_rv);
        dataList = new ArrayList<>();
        breakerDeviceItemAdapter = new BreakerDeviceItemAdapter(dataList, this);
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        // The header shows the online state and sits above the breaker rows; lineStatus_iv and
        // lineStatus_tv live inside it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_device_circuitbreaker_head, null);
        lineStatus_iv = (ImageView) view.findViewById(R.id.activity_circuitbreaker_line_status_iv);
        lineStatus_tv = (TextView) view.findViewById(R.id.activity_circuitbreaker_line_status_tv);
        view.setOnClickListener((View view1) -> {
            if (online) {
                Intent intent = new Intent(CircuitBreakerControlActivity.this, CircuitBreakerShareActivity.class);
                // Passes the list as currently built, so only breakers marked present are shared.
                intent.putExtra("list", dataList);
                startActivity(intent);
            }
        });
        breakerDeviceItemAdapter.addHeaderView(view);
        data_rv.setAdapter(breakerDeviceItemAdapter);
    }

    @Override
    public void demoView() {
    }

    @Override
    public void setDeviceNewData(int index, Object value, boolean data) {

    }

    /**
     * Always returns an empty string, so setModeDataPoint here sends an empty value.
     */
    private String intToString(int index, Object value, String pid) {
        return "";
    }

    /**
     * Unlike the per-breaker screen, the index is used as the data point index as given, with no
     * position offset.
     */
    private void setModeDataPoint(int index, Object value, String pid) {
        String valueStr = intToString(index, value, pid);
        List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
        XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
        xLinkDataPoint.setValue(valueStr);
        xLinkDataPoints.add(xLinkDataPoint);
        setDataPoiont(index, value, xLinkDataPoints, false);
    }

    @Override
    public void upDate(BrakerDeviceBean brakerDeviceBean) {

    }

    @Override
    public void itemClick(BrakerDeviceBean deviceBean) {
        // The detail screen gets only the position and reads the breaker itself from the shared
        // map, which this activity keeps filled.
        if (online) {
            Intent intent = new Intent(CircuitBreakerControlActivity.this, CircuitBreakerItemControlActivity.class);
            intent.putExtra("position", deviceBean.getPosition());
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("pid", pid);
            startActivity(intent);
        }
    }

    @Override
    public void delete(BrakerDeviceBean item) {
    }
}
