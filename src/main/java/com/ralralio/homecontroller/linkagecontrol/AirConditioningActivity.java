/*
 * Lists the current home's thermostats grouped under floor-zone headers and sends group commands
 * to them. onCreate wires the views and the adapter, then updateData reads each thermostat's data
 * points and calls initData, which loads the user's saved zone order and ends in sortRoom building
 * the flat header-and-device list the adapter draws. The cool, heat and close-all buttons run
 * setAllData, and a floor header's close button runs setFloorDeviceData. Both map each product to
 * its own data-point index and value, then send directly or through the gateway chosen by
 * initGatewayDevice. Event-bus messages and finished reads refresh only the matching row.
 */
package com.ralralio.homecontroller.linkagecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zennelin.base.utils.Tools;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.devicemanage.device.LowEndThermostatControlActivity;
import com.ralralio.homecontroller.devicemanage.device.PhnixThermostatBluetoothControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ThermostatBlueToothControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ThermostatBlueToothControlActivity2;
import com.ralralio.homecontroller.devicemanage.device.ThermostatControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ThermostatLiteControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ThermostatZwaweControlActivity;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.linkagecontrol.adapter.AirConditionBean;
import com.ralralio.homecontroller.linkagecontrol.adapter.AirConditioningAdapter;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation gives NavigationActivity the layout, mode and title string for this screen, so
 * onCreate never calls setContentView itself.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_air_conditioning_heating, mode = 1, title = R.string.index_device_heating)
public class AirConditioningActivity extends NavigationActivity implements AirConditioningAdapter.SetOnCloseListener {
    private static final String TAG = "温控器集控测试";
    private LinearLayout cool_llyt;
    private ImageView cool_iv;
    private LinearLayout hot_llyt;
    private ImageView heat_iv;
    private LinearLayout closeall_llyt;
    private ImageView closeall_iv;
    private RecyclerView container_rv;
    private SwipeRefreshLayout srf;
    private Handler handler;
    /**
     * When non-null, mode commands for gateway-capable thermostats are sent once to this gateway
     * instead of to each thermostat; initGatewayDevice sets it.
     */
    public com.ralralio.homecontroller.manager.Device gateXDevice = null;
    /**
     * Resolved from FamilyManager by updateData and initData; setAllData refuses to run while it
     * is null, and setFloorDeviceData and sortRoom read its rooms without a null check.
     */
    public XLinkService.HomesResponse.Home currentHome = null;//当前家庭
    /**
     * Flat backing list shared with the adapter: a header bean for each zone, followed by one bean
     * for each thermostat in that zone's rooms.
     */
    private ArrayList<AirConditionBean> mAirConditionList;
    public AirConditioningAdapter airConditioningAdapter;
    public ArrayList<XLinkService.HomesResponse.Home.Zones> zonesArrayList;
    /**
     * totalThemo counts the reads started by updateData and currentThemo counts the replies; the
     * refresh spinner stops when they become equal.
     */
    public int totalThemo = 0;
    public int currentThemo = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: views must be found before listeners attach, and the list,
        // adapter and handler must exist before updateData, because its chain ends in sortRoom and
        // may post to the handler.
        super.onCreate(savedInstanceState);
        checkoutNotSetRoomDevice();
        initView();
        initListener();
        mAirConditionList = new ArrayList<>();
        container_rv.setLayoutManager(new LinearLayoutManager(AirConditioningActivity.this));
        airConditioningAdapter = new AirConditioningAdapter(R.layout.adapter_item_aircondition_room, R.layout.adapter_item_aircondition_floor, mAirConditionList, this);
        container_rv.setAdapter(airConditioningAdapter);


        handler = new Handler();
        updateData();

        initGatewayDevice();
    }

    /**
     * Runs on a background thread through Tools.runOnSub and shows a toast on the UI thread if any
     * device of the home lacks a zone or a room.
     */
    private void checkoutNotSetRoomDevice() {
        Tools.runOnSub(() -> {
            HomeApi.HomeDevicesResponse singleHome = FamilyManager.getInstance().getSingleHome();
            if (singleHome != null && singleHome.list != null) {
                boolean hasNotSet = false;
                for (HomeApi.HomeDevicesResponse.Device device : singleHome.list) {
                    Device dev = DeviceManager.getInstance().getDevice(device.id);
                    // Ids that DeviceManager does not know are skipped, so only devices with a
                    // local Device object are checked; the loop stops at the first one that lacks
                    // a zone or a room.
                    if (dev != null) {
                        if (TextUtils.isEmpty(dev.getZoneId()) || TextUtils.isEmpty(dev.getRoomId())) {
                            hasNotSet = true;
                            break;
                        }
                    }
                }
                if (hasNotSet) {
                    runOnUiThread(() -> showToast("您有设备未设置房间"));
                }
            }
        });
    }

    /**
     * Picks at most one gateway. With no master gateway, the only entry of the ordinary list is
     * used when that list has exactly one entry. With a master gateway, it is kept only while the
     * ordinary list is empty. For example, a master plus two ordinary entries leaves gateXDevice
     * null, so every command goes directly to each thermostat.
     */
    private void initGatewayDevice() {
        gateXDevice = GManager.getInstance().getMasterGateway();
        List<Device> list = GManager.getInstance().getOrdinaryDevice();
        if (gateXDevice == null) {
            if (list.size() == 1) {
                gateXDevice = list.get(0);
            }
        } else {
            if (list.size() != 0) {
                gateXDevice = null;
            }
        }
    }

    private void initListener() {
        // The three buttons share one pattern: a confirmation dialog, then setAllData at index 2
        // with value 2 for cooling, 1 for heating or 0 for close-all. Only close-all passes
        // isLocal true, so only it rewrites the cached data points and redraws the list. The
        // success toast appears as soon as the tasks are queued, not after the devices reply.
        cool_llyt.setOnClickListener((view -> {
            DialogUtil.showCirPicDialog(AirConditioningActivity.this, R.mipmap.icon_cold_sel, getString(R.string.link_refrigeration_dialog), getString(R.string.confirm),
                    () -> {
                        setAllData(2, 2, false);
                        showToast("控制成功");
                    }, getString(R.string.cancel), () -> {
                    });

        }));
        hot_llyt.setOnClickListener(view -> {
            DialogUtil.showCirPicDialog(AirConditioningActivity.this, R.mipmap.icon_heat_sel, getString(R.string.link_heating_dialog), getString(R.string.confirm), () -> {
                        setAllData(2, 1, false);
                        showToast("控制成功");
                    }, getString(R.string.cancel), () -> {
                    }
            );
        });
        closeall_llyt.setOnClickListener(view -> {
            DialogUtil.showCirPicDialog(AirConditioningActivity.this, R.mipmap.icon_kaiguan_guanji, getString(R.string.link_simjet_soft_dialog), getString(R.string.confirm), () -> {
                        setAllData(2, 0, true);
                        showToast("控制成功");
                    }, getString(R.string.cancel), () -> {
                    }
            );
        });
        // Pull-to-refresh reruns the full read and rebuild, and updateData ends the spinner.
        srf.setOnRefreshListener(() -> {
            updateData();
        });
    }

    @Override

    public void onMessage(BaseEventBusBean event) {
        super.onMessage(event);
        // Both event codes carry a device id and only trigger a redraw of that device's row; any
        // other code is left to the superclass.
        int eventCode = event.getEventCode();
        switch (eventCode) {
            case 106:
            case 119:
                int deviceId = event.getDeviceId();
                filterDeviceToUpdate(deviceId);
                break;
        }
    }

    /**
     * Redraws the first non-header row whose device id matches and then stops; header rows are
     * skipped because they carry no device.
     */
    private void filterDeviceToUpdate(int deviceId) {
        if (mAirConditionList != null && !mAirConditionList.isEmpty()) {
            int size = mAirConditionList.size();
            for (int i = 0; i < size; i++) {
                AirConditionBean item = mAirConditionList.get(i);
                if (!item.isHeader) {
                    int devId = item.getDevice().getXDevice().getDeviceId();
                    if (devId == deviceId) {
                        if (airConditioningAdapter != null) {
                            airConditioningAdapter.notifyItemChanged(i);
                        }
                        return;
                    }
                }
            }
        }
    }

    private void initView() {
        cool_llyt = (LinearLayout) findViewById(R.id.activity_air_conditioning_cool_llyt);
        cool_iv = (ImageView) findViewById(R.id.activity_air_conditioning_cool_iv);
        hot_llyt = (LinearLayout) findViewById(R.id.activity_air_conditioning_hot_llyt);
        heat_iv = (ImageView) findViewById(R.id.activity_air_conditioning_heat_iv);
        closeall_llyt = (LinearLayout) findViewById(R.id.activity_air_conditioning_closeall_llyt);
        closeall_iv = (ImageView) findViewById(R.id.activity_air_conditioning_closeall_iv);
        srf = (SwipeRefreshLayout) findViewById(R.id.activity_air_conditioning_srf_rv);
        container_rv = (RecyclerView) findViewById(R.id.activity_air_conditioning_heating_devicecontainer_rv);
    }


    /**
     * Sends one mode to every thermostat of the current home. index is the data point used for the
     * product that onItemListener opens in ThermostatControlActivity, value is 0, 1 or 2, and
     * isLocal also updates the cached data points so the list shows the new state at once.
     */
    private void setAllData(int index, int value, boolean isLocal) {
        if (currentHome == null) {
            showToast(getString(R.string.link_data_err));
            return;
        }

        // With a gateway, one string command goes to it with an empty mac array: data point 21 for
        // value 0 and 22 otherwise. For example, heating sends "{\"value\":1, \"mac\":[]}" on
        // point 22. Products that then check gateXDevice == null are not sent an individual
        // command.
        if (gateXDevice != null) {
            String paramsValue = "{\"value\":" + value +", \"mac\":[]}";
            if (value == 0) {
                setModeDataPoint(gateXDevice, 21, paramsValue);
            } else  {
                setModeDataPoint(gateXDevice, 22, paramsValue);
            }
        }
        for (XLinkService.HomesResponse.Home.Rooms roome : currentHome.rooms) {
            List<Integer> deviceIds = roome.deviceIds;
            if (deviceIds == null) {
                continue;
            }

            for (Integer devid : deviceIds) {
                Device dev = DeviceManager.getInstance().getDevice(devid);
                if (dev == null || dev.getXDevice() == null) {
                    continue;
                }
                // ThermostatControlActivity product: the command goes as a string through
                // intToString, so index 2 with value 1 becomes "{\"value\":1,\"use_default\":0}".
                if (dev.getXDevice().getProductId().equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                    if (gateXDevice == null) {
                        setModeDataPoint(dev, index, value);
                    }
                    if (isLocal) {
                        for (XLinkDataPoint dp : dev.getDataPoints()) {
                            if (dp.getIndex() == index) {
                                dp.setValue(intToString(index, value));
                                break;
                            }
                        }
                    }
                } else if (dev.getXDevice().getProductId().equals("160fa8b5470d03e9160fa8b5470d5601")) {
                    int indx = -1;
                    int val = -1;
                    if (value == 0) {
                        indx = 0;
                        val = 0;
                    } else if (value == 1) {
                        indx = 3;
                        val = 1;
                    } else if (value == 2){
                        indx = 3;
                        val = 0;
                    }
                    // Any value outside 0 to 2 leaves indx and val at -1, which is still sent as
                    // written.
                    short s = (short) val;
                    setWifiModeDataPoint(dev, indx, s);
                    if (isLocal) {
                        for (XLinkDataPoint dp : dev.getDataPoints()) {
                            if (dp.getIndex() == indx) {
                                dp.setValue(s);
                                break;
                            }
                        }
                    }
                } else if (dev.getXDevice().getProductId().equals("160042bed58403e9160042bed5842801") ||
                        dev.getXDevice().getProductId().equals("160898c835f003e9160898c835f0d601") ||
                        dev.getXDevice().getProductId().equals("16048cc3241303e916048cc324135c01")) {
                    int indx = -1;
                    int val = -1;
                    if (value == 0) {
                        indx = 0;
                        val = 0;
                    } else if (value == 1) {
                        indx = 1;
                        val = 1;
                    } else if (value == 2){
                        indx = 1;
                        val = 0;
                    }
                    short s = (short) val;
                    setWifiModeDataPoint(dev, indx, s);
                    if (isLocal) {
                        for (XLinkDataPoint dp : dev.getDataPoints()) {
                            if (dp.getIndex() == indx) {
                                dp.setValue(s);
                                break;
                            }
                        }
                    }
                } else if (dev.getXDevice().getProductId().equals("1603bec104eb03e91603bec104eb2401")) {
                    int indx = -1;
                    int val = -1;
                    if (value == 0) {
                        indx = 1;
                        val = 0;
                    } else if (value == 1) {
                        indx = 1;
                        val = 1;
                    } else if (value == 2){
                        indx = 1;
                        val = 2;
                    }
                    String str = "{\"value\":" + val +", \"size\":2}";
                    if (0 == val) {
                        str = "{\"value\":0, \"size\":2}";
                    } else if (1 == val) {
                        str = "{\"value\":1, \"size\":2}";
                    }

                    if (gateXDevice == null) {
                        setModeDataPoint(dev, indx, str);
                    }
                    if (isLocal) {
                        for (XLinkDataPoint dp : dev.getDataPoints()) {
                            if (dp.getIndex() == indx) {
                                dp.setValue(str);
                                break;
                            }
                        }
                    }
                } else if (dev.getXDevice().getProductId().equals("1603bec1cd5903e91603bec1cd599801")) {
                    if (value == 0) {
                        short s = (short) 0;
                        setWifiModeDataPoint(dev, 0, s);
                        for (XLinkDataPoint dp : dev.getDataPoints()) {
                            if (dp.getIndex() == 0) {
                                dp.setValue(s);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Cool and heat do not redraw here, so their rows change only after a later read or event
        // updates the cached points.
        if (isLocal) {
            airConditioningAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Turns off every thermostat in the rooms listed on a floor header. currentHome must be
     * non-null, which holds once sortRoom has produced headers. Each product gets its own off
     * command and its cached data point is set to off at once. Gateway-capable products are
     * gathered by MAC address and sent to the gateway in a single command.
     */
    private void setFloorDeviceData(AirConditionBean airConditionBean) {

        ArrayList<String> roomids = airConditionBean.getRoomids();
        List<String> macs = new ArrayList<>();
        // Every room of the home is compared with every room id of the header, so a room is
        // handled once for each time its id appears in the header's list.
        for (XLinkService.HomesResponse.Home.Rooms roome : currentHome.rooms) {
            for (String id : roomids) {
                if (roome.id.equals(id)) {
                    List<Integer> deviceIds = roome.deviceIds;
                    if (deviceIds == null) {
                        continue;
                    }
                    for (int devid : deviceIds) {
                        Device dev = DeviceManager.getInstance().getDevice(devid);
                        if (dev == null || dev.getXDevice() == null) {
                            continue;
                        }
                        String productId = dev.getXDevice().getProductId();
                        switch (productId) {
                            case "160fa8b4d04e03e9160fa8b4d04ee001":
                                // Without a gateway, the off command is sent directly as
                                // "{\"value\":0,\"use_default\":0}" on point 2; otherwise only the
                                // MAC address is collected for the gateway command below.
                                if (gateXDevice == null) {
                                    setModeDataPoint(dev, 2, 0);
                                } else {
                                    macs.add(dev.getXDevice().getMacAddress());
                                }
                                for (XLinkDataPoint dp : dev.getDataPoints()) {
                                    if (dp.getIndex() == 2) {
                                        dp.setValue(intToString(2, 0));
                                        break;
                                    }
                                }
                                break;
                            // These five products are always sent an unsigned-short 0 on point 0,
                            // with or without a gateway.
                            case "160fa8b5470d03e9160fa8b5470d5601":
                            case "160042bed58403e9160042bed5842801":
                            case "160898c835f003e9160898c835f0d601":
                            case "16048cc3241303e916048cc324135c01":
                            case "1603bec1cd5903e91603bec1cd599801":
                                short s = (short) 0;
                                AirConditioningActivity.this.setWifiModeDataPoint(dev, 0, s);
                                for (XLinkDataPoint dp : dev.getDataPoints()) {
                                    if (dp.getIndex() == 0) {
                                        dp.setValue(s);
                                        break;
                                    }
                                }
                                break;
                            case "1603bec104eb03e91603bec104eb2401":
                                if (gateXDevice == null) {
                                    setModeDataPoint(dev, 1, "{\"value\":0, \"size\":2}");
                                } else {
                                    macs.add(dev.getXDevice().getMacAddress());
                                }
                                for (XLinkDataPoint dp : dev.getDataPoints()) {
                                    if (dp.getIndex() == 1) {
                                        dp.setValue("{\"value\":0, \"size\":2}");
                                        break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Built only when at least one MAC address was collected, which needs a gateway; for
        // example, two addresses give {"value":0,"mac":[m1,m2]} on point 21. JSON.toJSONString
        // serialises the list as a JSON array.
        if (macs.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("value", 0);
            jsonObject.put("mac", macs);
            if (gateXDevice != null) {
                String paramsValue = JSON.toJSONString(jsonObject);
                setModeDataPoint(gateXDevice, 21, paramsValue);
            }
        }
        showToast("控制成功");
        airConditioningAdapter.notifyDataSetChanged();
    }


    /**
     * Only index 2 yields a payload, in the form {"value":N,"use_default":0}; every other index
     * returns an empty string, which setModeDataPoint(Device, int, int) would then send as it is.
     */
    private String intToString(int index, int value) {

        String msg = "";
        switch (index) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                msg = "{\"value\":" + value +  ",\"use_default\":0}";
                break;
            case 3:
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * Wraps a prepared string into a single STRING data point and sends it; used for JSON payloads
     * and for the gateway commands.
     */
    private void setModeDataPoint(Device dev, int index, String valueStr) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "valueStr=" + valueStr);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dp = new XLinkDataPoint(index, DataPointValueType.STRING);
        dp.setValue(valueStr);
        dataPoints.add(dp);
        setDataPoiont(dev, dataPoints);
    }

    /**
     * Same as the overload above, but builds the string from index and value through intToString
     * first.
     */
    private void setModeDataPoint(Device dev, int index, int value) {
        String valueStr = intToString(index, value);
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "valueStr=" + valueStr);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dp = new XLinkDataPoint(index, DataPointValueType.STRING);
        dp.setValue(valueStr);
        dataPoints.add(dp);
        setDataPoiont(dev, dataPoints);
    }

    /**
     * Sends one USHORT data point; callers pass a short cast from 0 or 1, or from -1 when
     * setAllData gets a value outside 0 to 2.
     */
    private void setWifiModeDataPoint(Device dev, int index, Object value) {
        LogUtils.e(TAG, "setWifiModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dp = new XLinkDataPoint(index, DataPointValueType.USHORT);
        dp.setValue(value);
        dataPoints.add(dp);
        setDataPoiont(dev, dataPoints);
    }


    /**
     * Starts the XLink set task and returns at once. The listener callbacks are empty, so success
     * and failure are never reported, and the cached points that callers change stay as set even
     * if the write fails.
     */
    private void setDataPoiont(final com.ralralio.homecontroller.manager.Device device, List<XLinkDataPoint> dataPoints) {
        XLinkSDK.startTask(
                XLinkSetDataPointTask.newBuilder()
                        .setXDevice(device.getXDevice())
                        .setDataPoints(dataPoints)
                        .setListener(new XLinkTaskListener<XDevice>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(XDevice result) {
                            }

                            @Override
                            public void onError(XLinkCoreException e) {
                            }
                        })
                        .build()
        );
    }


    /**
     * 更新数据
     */
    private void updateData() {
        // Both counters reset here because each refresh starts a new round of reads, and the
        // spinner check in getDeviceDataPoint compares them.
        totalThemo = 0;
        currentThemo = 0;
        // currentHome becomes the home whose id equals the current home id; the loop stops at the
        // first match.
        if (FamilyManager.getInstance().getHomesResponse() != null && FamilyManager.getInstance().getHomesResponse().list != null) {
            for (XLinkService.HomesResponse.Home home : FamilyManager.getInstance().getHomesResponse().list) {
                if (home.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                    currentHome = home;
                    break;
                }
            }
            if (currentHome == null) {
                return;
            }
            for (XLinkService.HomesResponse.Home.Rooms roome : currentHome.rooms) {
                if (roome.deviceIds != null && roome.deviceIds.size() > 0) {
                    List<Integer> deviceIds = roome.deviceIds;
                    for (Integer integer : deviceIds) {
                        Device dev = DeviceManager.getInstance().getDevice(integer);
                        if (dev == null) {
                            continue;
                        }
                        if (null != dev.getXDevice()) {
                            // Only the seven thermostat products the list shows are counted and
                            // read; other devices in the rooms are ignored.
                            if (dev.getXDevice().getProductId().equals("160fa8b4d04e03e9160fa8b4d04ee001") ||
                                    dev.getXDevice().getProductId().equals("160fa8b5470d03e9160fa8b5470d5601") ||
                                    dev.getXDevice().getProductId().equals("160042bed58403e9160042bed5842801") ||
                                    dev.getXDevice().getProductId().equals("160898c835f003e9160898c835f0d601") ||
                                    dev.getXDevice().getProductId().equals("16048cc3241303e916048cc324135c01") ||
                                    dev.getXDevice().getProductId().equals("1603bec104eb03e91603bec104eb2401") ||
                                    dev.getXDevice().getProductId().equals("1603bec1cd5903e91603bec1cd599801")) {
                                totalThemo++;
                                getDeviceDataPoint(dev);
                            }
                        } else {
                            // A device without an XDevice adds a delayed stop of the spinner after
                            // 5000 ms, one post for each such device.
                            handler.postDelayed(() -> {
                                srf.setRefreshing(false);
                            }, 5000);
                        }
                    }
                }

            }
        }
        // With no thermostat read started, no callback will ever stop the spinner, so it stops
        // here.
        if (totalThemo == 0) {
            srf.setRefreshing(false);
        }
        // The list is rebuilt right away from cached data; rows are redrawn again one by one as
        // reads finish.
        initData();
    }

    /**
     * Reads all data points of one device. Success replaces its cached points and redraws its row.
     * Both outcomes count one reply, so for three thermostats the spinner stops on the third
     * reply, whether it succeeded or failed.
     */
    private void getDeviceDataPoint(final com.ralralio.homecontroller.manager.Device device) {
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(List<XLinkDataPoint> result) {
                        device.clearAndSetDataPoints(result);
                        filterDeviceToUpdate(device.getXDevice().getDeviceId());
                        currentThemo += 1;
                        if (currentThemo == totalThemo) {
                            srf.setRefreshing(false);
                        }

                    }

                    @Override
                    public void onError(XLinkCoreException e) {
                        currentThemo += 1;
                        if (currentThemo == totalThemo) {
                            srf.setRefreshing(false);
                        }
                    }
                })
                .build()
        );

    }

    /**
     * Resolves currentHome again, takes the home's zones as the default order, then asks the
     * server for the user's saved zone order.
     */
    private void initData() {
        if (currentHome == null) {
            return;
        }
        if (FamilyManager.getInstance().getHomesResponse() != null && FamilyManager.getInstance().getHomesResponse().list != null) {
            for (XLinkService.HomesResponse.Home home : FamilyManager.getInstance().getHomesResponse().list) {
                if (home.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                    currentHome = home;
                    break;
                }
            }
            zonesArrayList = currentHome.zones;
            loadFamilyRoomInfo();
        }
    }

    /**
     * Every outcome ends in sortRoom, so the list is always rebuilt. API errors and failures keep
     * the home's own zone order from initData.
     */
    public void loadFamilyRoomInfo() {
        PhnixService.UserFamilyRoomInfoRequest request = new PhnixService.UserFamilyRoomInfoRequest();
        request.userId = UserManager.getInstance().getUser_id();
        request.homeId = FamilyManager.getInstance().getCurrentHomeID();
        XLinkNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).getUserFamilyRoomInfo(request), new XLinkNetworkUtil.XLinkCallResponse<BaseAppHttpResult<PhnixService.UserFamilyRoomInfoBean>>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                sortRoom();
            }

            @Override
            public void onSucceed(BaseAppHttpResult<PhnixService.UserFamilyRoomInfoBean> result) {
                // information holds a JSON array of zone ids. Listed zones come first in that
                // order, then the remaining zones in the home's order. For example, home zones [A,
                // B, C] and information ["C","A"] give [C, A, B]. Ids that match no zone are
                // ignored.
                if (result.getData() != null && !TextUtils.isEmpty(result.getData().information)) {
                    zonesArrayList = new ArrayList<>();
                    ArrayList<XLinkService.HomesResponse.Home.Zones> zones = currentHome.zones;
                    Gson gson = new Gson();
                    String[] zoneIds = new String[0];
                    try {
                        // A parse failure is swallowed and leaves the empty array, which falls to
                        // the default order below.
                        zoneIds = gson.fromJson(result.getData().information, String[].class);
                    } catch (Exception e) {

                    }
                    // An unparsable or empty order keeps the home's own zone order.
                    if (zoneIds == null || zoneIds.length == 0) {
                        zonesArrayList = zones;
                        sortRoom();
                        return;
                    }
                    List<String> zoneIdList = new ArrayList<>();
                    for (String id : zoneIds) {
                        for (XLinkService.HomesResponse.Home.Zones zone : zones) {
                            if (zone.id.equals(id)) {
                                zonesArrayList.add(zone);
                                zoneIdList.add(zone.id);
                            }
                        }
                    }
                    // Zones missing from the saved order are appended so that no zone disappears
                    // from the list.
                    for (XLinkService.HomesResponse.Home.Zones zone : zones) {
                        boolean isHave = false;
                        for (String id : zoneIdList) {
                            if (zone.id.equals(id)) {
                                isHave = true;
                                break;
                            }
                        }
                        if (!isHave) {
                            zonesArrayList.add(zone);
                        }
                    }

                }
                sortRoom();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                sortRoom();
            }
        }, null, false);
    }

    /**
     * Rebuilds the flat list from zonesArrayList. Each zone adds a header, then one row for each
     * supported thermostat in its rooms, in the order of the zone's room ids and then of each
     * room's device ids. Device rows are labelled with the room name. A header with no device rows
     * is removed again.
     */
    public void sortRoom() {
        mAirConditionList.clear();
        for (XLinkService.HomesResponse.Home.Zones zone : zonesArrayList) {
            AirConditionBean floorBena = new AirConditionBean(true, zone.name);
            floorBena.setRoomids((ArrayList) zone.roomIds);
            mAirConditionList.add(floorBena);
            boolean isHaveDev = false;
            // roomIds is cast through a raw ArrayList so it can be read as a list of strings.
            for (String roomid : (ArrayList<String>) (ArrayList) zone.roomIds) {
                List<Integer> deviceIds;
                for (XLinkService.HomesResponse.Home.Rooms roome : currentHome.rooms) {
                    if (roomid.equals(roome.id)) {
                        if (roome.deviceIds != null && roome.deviceIds.size() > 0) {
                            deviceIds = roome.deviceIds;
                            for (Integer integer : deviceIds) {
                                Device dev = DeviceManager.getInstance().getDevice(integer);
                                if (dev != null && dev.getXDevice() != null && (dev.getXDevice().getProductId().equals("160fa8b4d04e03e9160fa8b4d04ee001") ||
                                        dev.getXDevice().getProductId().equals("160fa8b5470d03e9160fa8b5470d5601") ||
                                        dev.getXDevice().getProductId().equals("160042bed58403e9160042bed5842801") ||
                                        dev.getXDevice().getProductId().equals("160898c835f003e9160898c835f0d601") ||
                                        dev.getXDevice().getProductId().equals("16048cc3241303e916048cc324135c01") ||
                                        dev.getXDevice().getProductId().equals("1603bec104eb03e91603bec104eb2401") ||
                                        dev.getXDevice().getProductId().equals("1603bec1cd5903e91603bec1cd599801"))) {
                                    // Skips devices that the home's device list does not contain;
                                    // when that list is not loaded, every device passes.
                                    if (isDevExistOnCurrentHome(dev.getXDevice().getDeviceId())) {
                                        isHaveDev = true;
                                        AirConditionBean airConditionDevice = new AirConditionBean(false, roome.name);
                                        airConditionDevice.setDevice(dev);
                                        mAirConditionList.add(airConditionDevice);
                                    }
                                }
                            }

                        }
                        // Room ids are matched once: the first room with the id is used and the
                        // search stops.
                        break;
                    }
                }
            }
            if (!isHaveDev) {
                mAirConditionList.remove(floorBena);
            }
        }
        airConditioningAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when the home's device list is null or missing, so filtering only applies once
     * that list is loaded; otherwise it returns true only when the id appears in the list.
     */
    private boolean isDevExistOnCurrentHome(int deviceId) {
        HomeApi.HomeDevicesResponse singleHome = FamilyManager.getInstance().getSingleHome();
        if (singleHome == null || singleHome.list == null) {
            return true;
        }
        List<HomeApi.HomeDevicesResponse.Device> devices = singleHome.list;
        for (HomeApi.HomeDevicesResponse.Device device : devices) {
            if (deviceId == device.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the adapter for a floor header's close button; setFloorDeviceData runs only after
     * the dialog is confirmed.
     */
    @Override
    public void onCloseListener(AirConditionBean airConditionBean) {
        DialogUtil.showCirPicDialog(AirConditioningActivity.this, R.mipmap.icon_swith_sel, getString(R.string.link_refrigeration_close_floor_dialog), getString(R.string.confirm),
                () -> setFloorDeviceData(airConditionBean), getString(R.string.cancel), () -> {
                });
    }

    @Override
    public void onItemListener(AirConditionBean airConditionBean) {
        Device device = airConditionBean.getDevice();
        Intent intent = new Intent();
        intent.putExtra("deviceId", device.getXDevice().getDeviceId());
        if (device.getXDevice().getProductId().equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
            intent.setClass(AirConditioningActivity.this, ThermostatControlActivity.class);
        } else if (device.getXDevice().getProductId().equals("160fa8b5470d03e9160fa8b5470d5601")) {
            intent.setClass(AirConditioningActivity.this, ThermostatLiteControlActivity.class);
        } else if (device.getXDevice().getProductId().equals("160042bed58403e9160042bed5842801")) {
            intent.setClass(AirConditioningActivity.this, ThermostatBlueToothControlActivity.class);
        } else if (device.getXDevice().getProductId().equals("160898c835f003e9160898c835f0d601")) {
            intent.setClass(AirConditioningActivity.this, ThermostatBlueToothControlActivity2.class);
        } else if (device.getXDevice().getProductId().equals("16048cc3241303e916048cc324135c01")) {
            intent.setClass(AirConditioningActivity.this, PhnixThermostatBluetoothControlActivity.class);
        } else if (device.getXDevice().getProductId().equals("1603bec104eb03e91603bec104eb2401")) {
            intent.setClass(AirConditioningActivity.this, ThermostatZwaweControlActivity.class);
        } else if (device.getXDevice().getProductId().equals("1603bec1cd5903e91603bec1cd599801")) {
            intent.setClass(AirConditioningActivity.this, LowEndThermostatControlActivity.class);
        }
        startActivity(intent);
    }
}
