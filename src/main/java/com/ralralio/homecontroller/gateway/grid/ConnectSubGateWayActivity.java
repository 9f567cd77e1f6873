/*
 * Drives the binding of sub-gateways to a main gateway and then their grid connection. It writes
 * JSON command strings into string data point 15 of the main gateway and reacts to pass-through
 * replies that arrive as event 107. onCreate sends a scan at once, and the search icon repeats it.
 * The confirm button asks the gateway to add the unbound sub-gateways, and the grid-connection
 * text sends the bound ones and then opens GridConnectionActivity. Replies update reCeDataMap, and
 * the displayed list is rebuilt from that map each time. A reply is handled only while
 * isCheckGateWay is true, which a successful data point write sets.
 */
package com.ralralio.homecontroller.gateway.grid;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.dialog.TextLoadingDialog;
import com.ralralio.homecontroller.gateway.adapter.SubGateWayAdapter;
import com.ralralio.homecontroller.gateway.bean.SubGateWayBean;
import com.ralralio.homecontroller.interfaces.PenetrateListener;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_connectingsubgateway, mode = 2, title = R.string.device_management_gateway_bind_mainsub)
public class ConnectSubGateWayActivity extends NavigationActivity {
    /**
     * Main gateway looked up from the deviceid extra; every command is written to it and only
     * events for its id are handled.
     */
    public Device device;
    private TextView uuid_tv;
    private TextView gridcon_tv;
    private RecyclerView data_rv;
    private Button confirm_btn;
    private SubGateWayAdapter subGateWayAdapter;
    /**
     * List handed to the adapter; reply handling clears and refills it from reCeDataMap and then
     * notifies the adapter.
     */
    private ArrayList<SubGateWayBean> gateWayBeanArrayList;
    /**
     * Every sub-gateway reported in any reply, keyed by uid and never cleared while the screen
     * lives; a bean's status is 0 for not bound and 1 for bound, following the isbind note in
     * onMessage.
     */
    private HashMap<String, SubGateWayBean> reCeDataMap;

    /**
     * Gateway devices of the current home, filled by getGatewayDevices; when it is non-empty, a
     * scan reply shows only sub-gateways whose uid equals one of these devices' gate UUID.
     */
    private List<Device> gateWayDevices = new ArrayList<>();

    /**
     * Walks the single home's device list, keeps each device DeviceManager knows whose product id
     * exactly matches the fixed id, and stores that device's data point 14 value as its gateway
     * type. Nothing is added when there is no home.
     */
    public void getGatewayDevices() {
        HomeApi.HomeDevicesResponse singleHome = FamilyManager.getInstance().getSingleHome();
        if (null != singleHome) {
            Device linkdevice;
            for (HomeApi.HomeDevicesResponse.Device device : singleHome.list) {
                linkdevice = DeviceManager.getInstance().getDevice(device.id);
                if (linkdevice != null) {
                    if (linkdevice.getXDevice().getProductId().equals("160fa2b4cf9f03e9160fa2b4cf9fee01")) {
                        for (XLinkDataPoint value : linkdevice.getDataPoints()) {
                            // If several data points report index 14, the last one read wins.
                            if (value.getIndex() == 14) {
                                linkdevice.setGateWayType(value.getValue().toString());
                            }
                        }
                        gateWayDevices.add(linkdevice);
                    }
                }
            }
            LogUtils.e("GateWaryDevices-----" + gateWayDevices.size());
        }
    }

    public int deviceId;
    /**
     * Gate for onMessage: replies are ignored while this is false. It is set true on a successful
     * scan or add write, and set false after the grid connection command succeeds or the screen is
     * destroyed.
     */
    public boolean isCheckGateWay = false;
    public String homeid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取设备deviceid;
        deviceId = getIntent().getIntExtra("deviceid", 0);
        homeid = getIntent().getStringExtra("homeid");
        device = DeviceManager.getInstance().getDevice(deviceId);
        uuid_tv = findViewById(R.id.activity_connecting_maingate_uuid_tv);
        gridcon_tv = findViewById(R.id.activity_connecting_gridcon_tv);
        data_rv = findViewById(R.id.activity_connectingsubgateway_data_rv);
        confirm_btn = findViewById(R.id.activity_connectingsubgateway_confirm_btn);
        // The list and the map must exist before the adapter is built and before any reply can be
        // handled.
        gateWayBeanArrayList = new ArrayList<>();
        reCeDataMap = new HashMap<String, SubGateWayBean>();
        subGateWayAdapter = new SubGateWayAdapter(gateWayBeanArrayList);
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(subGateWayAdapter);
        uuid_tv.setText("UUID" + device.getGateUUID());
        //发送探测广播
        String sendSrt = ZWConfigs.ZW_SCAN_SUBGATEWAY.replace("callvalue", "" + (int) (System.currentTimeMillis() / 1000));
        // The scan template has its callvalue placeholder replaced with the current time in whole
        // seconds, e.g. 5,000,999 ms gives 5000. The dialog opened here is closed by a scan reply
        // or by a write error, not by a successful write.
        loadingDialog = DialogUtil.showLoadingDialog(this, true, null);
        // A successful write only arms isCheckGateWay so the scan reply is accepted; the list
        // fills when that reply arrives.
        setModeDataPoint(15, sendSrt, new XLinkTaskListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Object o) {
                isCheckGateWay = true;
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
        });

        // The search icon repeats the scan with a fresh timestamp. On a successful write it hides
        // the grid-connection text and shows the confirm button before any reply comes; a reply
        // reporting a bound sub-gateway shows the text again.
        setRightImage(R.mipmap.ic_wg_search, v -> {
            //发送探测广播
            textLoadingDialog = DialogUtil.showTextLoadingDialog(this, "搜索网关", false, null);
            setModeDataPoint(15, ZWConfigs.ZW_SCAN_SUBGATEWAY.replace("callvalue", "" + (int) (System.currentTimeMillis() / 1000)), new XLinkTaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(Object o) {
                    isCheckGateWay = true;
                    showToast("发送成功");
                    gridcon_tv.setVisibility(View.GONE);
                    confirm_btn.setVisibility(View.VISIBLE);
                    textLoadingDialog.dismissAllowingStateLoss();
                }

                @Override
                public void onError(@NotNull XLinkCoreException e) {
                    showToast("发送失败");
                    textLoadingDialog.dismissAllowingStateLoss();
                }
            });
        });

        // After confirmation, collects the uids with status 1, each quoted and comma separated,
        // and sends them as the subhostsvalue of the add-subdevice command; those beans also go
        // into msg for the next screen.
        gridcon_tv.setOnClickListener(v -> {
            DialogUtil.showDialog(ConnectSubGateWayActivity.this, getString(R.string.dialog_title), "请确认是否并网？", getString(R.string.confirm), () -> {
                StringBuilder stringBuilder = new StringBuilder();
                ArrayList<SubGateWayBean> msg = new ArrayList<>();
                for (int i = 0; i < gateWayBeanArrayList.size(); i++) {
                    if (gateWayBeanArrayList.get(i).getStatue() == 1) {
                        stringBuilder.append("\"" + gateWayBeanArrayList.get(i).getUid() + "\"");
                        stringBuilder.append(",");
                        //已经绑定成功的子网关
                        msg.add(gateWayBeanArrayList.get(i));
                    }
                }
                // With no bound sub-gateway nothing is sent, which also keeps substring(0, -1)
                // from running on an empty string below.
                if (msg.size() == 0) {
                    showToast("没有需要加入的设备");
                    return;
                }
                //下一步发送并网指令
                loadingDialog = DialogUtil.showLoadingDialog(this);
                String uidStr = stringBuilder.toString();
                // Drops the trailing comma: uids A and B build "A","B", which becomes "A","B".
                uidStr = uidStr.substring(0, uidStr.length() - 1);
                setModeDataPoint(15, ZWConfigs.ZW_MAIN_ADD_SUBDEVICE.replace("callvalue", "" + (int) (System.currentTimeMillis() / 1000)).replace("subhostsvalue", uidStr), new XLinkTaskListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(Object o) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        // Opens the grid-connection screen with the same device and home ids and
                        // the bound beans; msg is an ArrayList, so it goes through the
                        // Serializable putExtra overload.
                        Intent intent = new Intent(ConnectSubGateWayActivity.this, GridConnectionActivity.class);
                        intent.putExtra("deviceid", deviceId);
                        intent.putExtra("homeid", homeid);
                        intent.putExtra("msg", msg);
                        startActivity(intent);
                        // Replies that arrive after this are ignored until another successful
                        // write.
                        isCheckGateWay = false;
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        showToast("发送失败");
                    }
                });
            }, getString(R.string.cancel), null);
        });
        //下一步按钮
        confirm_btn.setOnClickListener(v -> {
            // Collects the uids whose status is 0, quoted and comma separated, for the add
            // command's datavalue placeholder.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < gateWayBeanArrayList.size(); i++) {
                if (gateWayBeanArrayList.get(i).getStatue() == 0) {
                    stringBuilder.append("\"" + gateWayBeanArrayList.get(i).getUid() + "\"");
                    stringBuilder.append(",");
                }
            }
            // Each appended entry is at least three characters (two quotes and a comma, even for
            // an empty uid), so a length under 3 means no unbound sub-gateway was found.
            if (stringBuilder.length() < 3) {
                showToast("没有需要加入的设备");
                return;
            }
            String uidStr = stringBuilder.toString();
            uidStr = uidStr.substring(0, uidStr.length() - 1);
            // No dialog is opened here; the dismiss calls below close whichever loadingDialog is
            // still set. The add_subhost reply later flips each accepted bean to status 1.
            setModeDataPoint(15, ZWConfigs.ZW_ADD_SUBGATEWAY.replace("callvalue", "" + (int) (System.currentTimeMillis() / 1000)).replace("datavalue", uidStr), new XLinkTaskListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(Object o) {
                    // Re-arms reply handling so the add_subhost replies are processed.
                    isCheckGateWay = true;
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    showToast("发送成功");
                }

                @Override
                public void onError(@NotNull XLinkCoreException e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }
                    showToast("发送失败");
                }
            });
        });
        // Fills gateWayDevices, which scan replies use to filter the shown list.
        getGatewayDevices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps late replies from being handled once the screen is gone.
        isCheckGateWay = false;
    }

    /**
     * Set only by the search icon handler and closed by that write's callbacks.
     */
    public TextLoadingDialog textLoadingDialog;

    @Override
    public void onMessage(BaseEventBusBean event) {
        super.onMessage(event);
        // Event 107 carries pass-through data; it is used only for this activity's device and only
        // while isCheckGateWay is true.
        if (event.getEventCode() == 107) {
            int deviceId = event.getDeviceId();
            if (deviceId != this.deviceId) {
                return;
            }
            if (!isCheckGateWay) {
                return;
            }
            List<XLinkPassThrough> passThroughList = (List<XLinkPassThrough>) event.getData();
            if (passThroughList != null && passThroughList.size() > 0) {
                // Only the first pass-through in the list is read; its payload is parsed as JSON
                // and dispatched on the name field.
                XLinkPassThrough linkPassThrough = passThroughList.get(0);
                String linkPassThroughJson = linkPassThrough.getPayload();
                try {
                    JSONObject json = new JSONObject(linkPassThroughJson);
                    String name = json.optString("name");
                    if (name.equals("mainhost.scan_subhost")) {
                        //是否探测
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        JSONObject jsonObjectData = json.optJSONObject("params");
                        // Both flags are reset for each scan reply and then set from its subhosts:
                        // unBinded if any isbind is 0, isBinded if any is 1; any other value sets
                        // neither.
                        isBinded = false;
                        unBinded = false;
                        //isbind => 0 - 未与主设备绑定 1 - 表示与主设备绑定成功
                        if (jsonObjectData != null) {
                            JSONArray subhosts = jsonObjectData.optJSONArray("subhosts");
                            if (subhosts != null && subhosts.length() > 0) {
                                for (int i = 0; i < subhosts.length(); i++) {
                                    JSONObject subhost = subhosts.getJSONObject(i);
                                    if (subhost != null) {
                                        String uid = subhost.optString("uid");
                                        int isBind = subhost.optInt("isbind");
                                        // Every uid takes isbind from this reply, so a later scan
                                        // also updates the status of a known sub-gateway.
                                        SubGateWayBean subGateWayBean = reCeDataMap.get(uid);
                                        if (subGateWayBean == null) {
                                            subGateWayBean = new SubGateWayBean
                                                    (uid, subhost.optString("ip"), isBind);
                                            reCeDataMap.put(uid, subGateWayBean);
                                        } else {
                                            subGateWayBean.setStatue(isBind);
                                        }
                                        if (isBind == 0) {
                                            //还有未绑定子网关
                                            unBinded = true;
                                        } else if (isBind == 1) {
                                            //已经绑定子网关
                                            isBinded = true;
                                        }
                                    }
                                }
                            }
                        }
                        //只能显示查询到的子网关
                        gateWayBeanArrayList.clear();
                        // Rebuilds the shown list from the whole map, not just from this reply.
                        // With no known gateway devices every entry is shown; otherwise an entry
                        // is added once for each gateway device whose gate UUID equals its uid, so
                        // unmatched uids stay hidden but remain in the map.
                        for (Map.Entry<String, SubGateWayBean> subGateWayBeanEntry : reCeDataMap.entrySet()) {
                            if (gateWayDevices == null || gateWayDevices.size() == 0) {
                                gateWayBeanArrayList.add(subGateWayBeanEntry.getValue());
                            } else {
                                for (Device gateWayDevice : gateWayDevices) {
                                    if (gateWayDevice.getGateUUID().equals(subGateWayBeanEntry.getValue().getUid())) {
                                        gateWayBeanArrayList.add(subGateWayBeanEntry.getValue());
                                    }
                                }
                            }
                        }
                        // The adapter and views are updated on the UI thread. These branches only
                        // make the text and button visible; neither is hidden here when its flag
                        // is false.
                        runOnUiThread(() -> {
                            subGateWayAdapter.notifyDataSetChanged();
                            if (isBinded) {
                                gridcon_tv.setVisibility(View.VISIBLE);
                            }
                            if (unBinded) {
                                confirm_btn.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if (name.equals("mainhost.query_subhost")) {
                        //查询子设备
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        // A query reply lists bound sub-gateways, so every reported uid is stored
                        // or updated with status 1, whatever else the entry holds.
                        gateWayBeanArrayList.clear();
                        JSONObject jsonObjectData = json.optJSONObject("params");
                        if (jsonObjectData != null) {
                            JSONArray subhosts = jsonObjectData.optJSONArray("subhosts");
                            if (subhosts != null && subhosts.length() > 0) {
                                for (int i = 0; i < subhosts.length(); i++) {
                                    JSONObject subhost = subhosts.getJSONObject(i);
                                    if (subhost != null) {
                                        String uid = subhost.optString("uid");
                                        //1为已绑定
                                        SubGateWayBean subGateWayBean = reCeDataMap.get(uid);
                                        if (subGateWayBean == null) {
                                            subGateWayBean = new SubGateWayBean
                                                    (uid, subhost.optString("ip"), 1);
                                            reCeDataMap.put(uid, subGateWayBean);
                                        } else {
                                            subGateWayBean.setStatue(1);
                                        }
                                    }
                                }
                                // Runs only when at least one sub-gateway is reported: grid
                                // connection becomes available and the add button is hidden.
                                runOnUiThread(() -> {
                                    gridcon_tv.setVisibility(View.VISIBLE);
                                    confirm_btn.setVisibility(View.GONE);
                                });
                            }
                        }
                        // Unlike the scan reply, the list is refilled from the whole map without
                        // filtering by gateway devices, so entries from earlier scans are shown
                        // too.
                        gateWayBeanArrayList.clear();
                        for (Map.Entry<String, SubGateWayBean> subGateWayBeanEntry : reCeDataMap.entrySet()) {
                            gateWayBeanArrayList.add(subGateWayBeanEntry.getValue());
                        }
                        runOnUiThread(() -> {
                            subGateWayAdapter.notifyDataSetChanged();
                        });
                    } else if (name.equals("mainhost.add_subhost")) {
                        //添加子设备
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        JSONObject jsonObjectData = json.optJSONObject("params");
                        if (jsonObjectData != null) {
                            // code 接口返回。 0 表示成功
                            int code = jsonObjectData.optInt("code");
                            // Only a zero code marks the uid as bound; a uid not already in the
                            // map, or a missing params object, changes nothing.
                            if (code == 0) {
                                String uid = jsonObjectData.optString("uid");
                                SubGateWayBean subGateWayBean = reCeDataMap.get(uid);
                                if (subGateWayBean != null) {
                                    subGateWayBean.setStatue(1);
                                    runOnUiThread(() -> {
                                        gridcon_tv.setVisibility(View.VISIBLE);
                                        subGateWayAdapter.notifyDataSetChanged();
                                    });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A payload that is not valid JSON is logged and otherwise ignored.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 穿透
     */
    private void toPenetrate(String json, PenetrateListener l) {
        // Sends a raw pass-through of type 0 to the main gateway with a 10000 ms total timeout.
        // When the device or its XDevice is missing, nothing is sent and the listener is never
        // called. Both outcomes close the loading dialog first. On error the listener gets the
        // message from PasserErrorCode, or the exception's error name when that message is empty.
        if (device != null && device.getXDevice() != null) {
            XLinkPassThrough linkPassThrough = new XLinkPassThrough().setType(0).setPayload(json);
            XLinkSDK.startTask(XLinkGatewayPassthroughTask.newBuilder()
                    .setPassThrough(linkPassThrough)
                    .setXDevice(device.getXDevice())
                    .setTotalTimeout(10000)
                    .setListener(new XLinkTaskListener<XLinkPassThrough>() {
                        @Override
                        public void onError(@NotNull XLinkCoreException e) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            String code = PasserErrorCode.getErrMsg(e);
                            if (TextUtils.isEmpty(code)) {
                                code = e.getErrorName();
                            }
                            if (l != null) {
                                l.setFailPenetrateListener(code);
                            }
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete(XLinkPassThrough deviceList) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            if (l != null) {
                                l.setSuccseePenetrateListener();
                            }
                        }
                    })
                    .build());
        }
    }

    /**
     * Writes the given data points to the main gateway and forwards start, complete and error to
     * the caller's listener, which may be null. If the device or its XDevice is missing, no task
     * starts and the listener never hears back.
     */
    public void setDataPoiont(List<XLinkDataPoint> xLinkDataPoints, XLinkTaskListener linkTaskListener) {
        if (device != null && device.getXDevice() != null) {
            XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                    .setXDevice(device.getXDevice())
                    .setDataPoints(xLinkDataPoints)
                    .setListener(new XLinkTaskListener<XDevice>() {
                        @Override
                        public void onError(@NotNull XLinkCoreException e) {
                            LogUtils.e(TAG, "onError: " + e.getMessage());
                            if (linkTaskListener != null) {
                                linkTaskListener.onError(e);
                            }
                        }

                        @Override
                        public void onStart() {
                            if (linkTaskListener != null) {
                                linkTaskListener.onStart();
                            }
                        }

                        @Override
                        public void onComplete(XDevice device) {
                            if (linkTaskListener != null) {
                                linkTaskListener.onComplete(device);
                            }
                            // Logs after forwarding; the device parameter here is the task's
                            // XDevice and shadows the field.
                            LogUtils.e(TAG, "onComplete: " + device.getDeviceName());
                        }
                    }).build());
        }

    }

    /**
     * Wraps one STRING value at the given index into a single-element list; every command on this
     * screen goes through here with index 15.
     */
    public void setModeDataPoint(int index, String value, XLinkTaskListener taskListener) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
        dataPoint.setValue(value);
        dataPoints.add(dataPoint);
        setDataPoiont(dataPoints, taskListener);
    }

    /**
     * Results of the latest scan reply, read on the UI thread to decide whether to show the
     * grid-connection text and the confirm button.
     */
    public boolean isBinded;
    public boolean unBinded;
}
