/*
 * Shows the zones of one heat-pump controller as a list that is rebuilt from the device's data
 * points. onCreate looks the device up by the "deviceId" extra and draws whatever data points it
 * already holds. onResume and swipe-to-refresh then fetch fresh points through the SDK, store them
 * on the Device and call initData again. initData fills a fixed table of 32 HotPumpBean slots from
 * those points. It then copies into the adapter's list only the slots that a presence bitmask
 * marks as present. Tapping a row or the timer bar opens another screen and passes the same device
 * id.
 */
package com.ralralio.homecontroller.linkagecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.RoomBean;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.device.EngerThermostatControlActivity;
import com.ralralio.homecontroller.linkagecontrol.adapter.HotPumpAdapter;
import com.ralralio.homecontroller.linkagecontrol.adapter.HotPumpBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.engertimer.EngerTimerSettingListActivity;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.view.rotateanimation.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_hot_pump_linkcontral, mode = 1, title=R.string.index_device_hotpump)
public class HotPumpLinkActivity extends NavigationActivity implements HotPumpAdapter.SetOnCloseListener {
    /**
     * Refresh spinner; it is stopped at the end of each initData run or on a fetch error.
     */
    private SwipeRefreshLayout srf;
    private RecyclerView container_rv;
    /**
     * Backing list shared with hotPumpAdapter; initData clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private ArrayList<HotPumpBean> list;
    private HotPumpAdapter hotPumpAdapter;
    private Device device;
    /**
     * Slot table keyed 1 to 32 and rebuilt on every initData run; the beans in list are the same
     * objects, so values written into a slot later still show in the list.
     */
    public HashMap<Integer, HotPumpBean> hashMap = new HashMap<>(32);
    private int deviceId;
    private ArrayList<Device> engerDevices;
    private LinearLayout timer_llyt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0; any null result from the lookup is caught by the checks below,
        // which show a toast instead of reading data points.
        deviceId = getIntent().getIntExtra("deviceId", 0);
        device = DeviceManager.getInstance().getDevice(deviceId);
        initView();
        initListener();
        list = new ArrayList<>();
        container_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets two row layouts and this activity as the target of its onItemListener
        // and onCloseListener callbacks.
        hotPumpAdapter = new HotPumpAdapter(R.layout.adapter_item_aircondition_room, R.layout.adapter_item_aircondition_floor, list, this);
        container_rv.setAdapter(hotPumpAdapter);
        // initData reads device.getDataPoints() directly, so it runs only when both the device and
        // its XDevice exist.
        if (device != null && device.getXDevice() != null) {
            initData();
        } else {
            showToast(getString(R.string.data_error));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every return to this screen, so values changed in the control or timer
        // screens appear here.
        getDeviceDataPoint();
    }

    private void getDeviceDataPoint() {
        // The spinner must be stopped here because initData, which normally stops it, will not
        // run.
        if (device == null || device.getXDevice() == null) {
            srf.setRefreshing(false);
            return;
        }
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder().setXDevice(device.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
                    @Override
                    public void onComplete(List<XLinkDataPoint> xLinkDataPoints) {
                        // Stores the fetched points on the Device; initData then reads them back
                        // through getDataPoints().
                        device.clearAndSetDataPoints(xLinkDataPoints);
                        initData();
                    }

                    @Override
                    public void onError(XLinkCoreException e) {
                        LogUtils.e("TAG", "XLinkGetDataPointTask onError() called with: errorCode = [" + e.getMessage() + "]");
                        // initData is not reached on error, so the spinner is stopped here and the
                        // current rows stay as they were.
                        srf.setRefreshing(false);
                        showToast(getString(R.string.data_error));
                    }

                    @Override
                    public void onStart() {

                    }
                }).build());
    }

    private void initListener() {
        // Pull-to-refresh reuses the same fetch; initData or the error path then ends the spinner.
        srf.setOnRefreshListener(() -> getDeviceDataPoint());
        timer_llyt.setOnClickListener(v -> {
            if (device == null || device.getXDevice() == null) {
                showToast(getString(R.string.data_error));
                return;
            }
            // The timer list needs both the device id and the product id of the same device.
            Intent intent = new Intent(HotPumpLinkActivity.this, EngerTimerSettingListActivity.class);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("pid", device.getXDevice().getProductId());
            startActivity(intent);
        });
    }

    /**
     * Depth and length in milliseconds shared by the flip animations built below.
     */
    private int depthZ = 400;
    private int duration = 600;

    private void initData() {
        hashMap.clear();
        list.clear();
        // Each run starts from 32 empty, absent slots, so a slot that the current points do not
        // mention keeps nothing from an earlier run.
        for (int i = 1; i <= 32; i++) {
            HotPumpBean hotPumpBean = new HotPumpBean("");
            hotPumpBean.setPositionInParent(i);
            hotPumpBean.setExist(false);
            hashMap.put(i, hotPumpBean);
        }
        for (XLinkDataPoint xLinkDataPoint : device.getDataPoints()) {
            // Indexes 4 to 131 carry status, four per slot: integer division by 4 maps 4–7 to slot
            // 1 and 128–131 to slot 32. Each of those points sets only the fields its own tokens
            // name.
            if (xLinkDataPoint.getIndex() > 3 && xLinkDataPoint.getIndex() < 132) {
                HotPumpBean hotPumpBean = hashMap.get(xLinkDataPoint.getIndex() / 4);
                if (xLinkDataPoint.getValue() instanceof String) {
                    // The value is a space-separated list of tokens such as "A:1". Each token is
                    // handled by the first of A, B, C or F that it contains, and its prefix is
                    // stripped before parsing.
                    String[] datas = ((String) xLinkDataPoint.getValue()).split(" ");
                    if (datas.length > 0) {
                        for (String string : datas) {
                            if (string.contains("A")) {
                                hotPumpBean.setSwitchMachine((short) Integer.parseInt(string.replace("A:", "").trim()));
                            } else if (string.contains("B")) {
                                hotPumpBean.setMode((short) Integer.parseInt(string.replace("B:", "").trim()));
                            } else if (string.contains("C")) {
                                hotPumpBean.setWindSpeed((short) Integer.parseInt(string.replace("C:", "").trim()));
                            } else if (string.contains("F")) {
                                // The raw F value counts half degrees offset by 60: "F:100" gives
                                // (100 - 60) * 0.5 = 20.0.
                                hotPumpBean.setCurrentTemperature((Integer.parseInt(string.replace("F:", "").trim()) - 60) * 0.5f);
                            }
                        }
                    }
                }
            } else if (xLinkDataPoint.getIndex() >= 137 && xLinkDataPoint.getIndex() <= 168) {
                // Indexes 137 to 168 hold the names of slots 1 to 32: index 137 names slot 1 and
                // index 168 names slot 32.
                hashMap.get(xLinkDataPoint.getIndex() - 136).setRoomName(xLinkDataPoint.getValue().toString());
            } else if (xLinkDataPoint.getIndex() == 172) {
                // Index 172 holds the presence masks as "A:low,high". The first number covers
                // slots 1 to 16 and the second covers slots 17 to 32, one bit per slot starting
                // from the lowest bit.
                String temp = xLinkDataPoint.getValue().toString().replace("A:", "");
                String[] datas = temp.split(",");
                int information = Integer.parseInt(datas[0]);
                int information2 = Integer.parseInt(datas[1]);
                int i = 1, j = information;
                // Bit i-1 of information decides slot i. j starts as the whole mask and becomes
                // information >> i after slot i is checked; the loop stops once no bits remain.
                // With information 5 (binary 101), slots 1 and 3 are added and j reaches 0 after
                // slot 3. With 0, only slot 1 is checked before the loop ends.
                while (true) {
                    if (j % 2 == 1) {
                        HotPumpBean hotPumpBean = hashMap.get(i);
                        if (hotPumpBean != null) {
                            hotPumpBean.setExist(true);
                            // Rows are appended in slot order. Because they are the same objects
                            // as in hashMap, status or names from points handled later in this
                            // loop still reach the list.
                            list.add(hotPumpBean);
                        } else {
                            new StringBuilder().append("initData: 16infor=null-===").append(i);
                        }
                    }
                    j = (information) >> (i);
                    i++;
                    if (j <= 0) {
                        break;
                    }
                }
                // The same walk for the high mask, with slot i taken from bit i-17: an
                // information2 of 2 (binary 10) adds only slot 18.
                i = 17;
                j = information2;
                while (true) {
                    if (j % 2 == 1) {
                        HotPumpBean hotPumpBean = hashMap.get(i);
                        new StringBuilder().append("initData: 17inhashmap=").append(hotPumpBean.getPositionInParent());
                        new StringBuilder().append("initData: 17infor=").append(i);
                        hotPumpBean.setExist(true);
                        list.add(hotPumpBean);
                    }
                    j = (information2) >> (i - 16);
                    i++;
                    if (j <= 0) {
                        break;
                    }
                }
            }
        }

        // Ends the spinner and redraws once, after every point has been read.
        srf.setRefreshing(false);
        hotPumpAdapter.notifyDataSetChanged();
    }

    private void initData2() {
        engerDevices = new ArrayList<>();
        ArrayList<XLinkService.HomesResponse.Home.Zones> xLinkZone = FamilyManager.getInstance().getXLinkZone(FamilyManager.getInstance().getCurrentHomeID());
        if (xLinkZone == null) {
            showToast(getString(R.string.data_error));
            return;
        }
        for (int i = 0; i < xLinkZone.size(); i++) {
            XLinkService.HomesResponse.Home.Zones zones = xLinkZone.get(i);
            ArrayList<String> roomIds = (ArrayList<String>) zones.roomIds;
            ArrayList<RoomBean> xLinkRoom = FamilyManager.getInstance().getXLinkRoom(FamilyManager.getInstance().getCurrentHomeID(), roomIds);
            for (int k = 0; k < xLinkRoom.size(); k++) {
                RoomBean roomBean = xLinkRoom.get(k);
                List<Integer> deviceIds = roomBean.getRooms().deviceIds;
                for (int j = 0; j < deviceIds.size(); j++) {
                    Device device = DeviceManager.getInstance().getDevice(deviceIds.get(j));
                    if (device != null && device.getXDevice().getProductId().equals("160fa2b738da03e9160fa2b738dafa01")) {
                        engerDevices.add(device);
                    }
                }
            }
        }
        for (Device device : engerDevices) {
        }
    }

    private Rotate3dAnimation mOpenFlipAnimation;
    private Rotate3dAnimation mCloseFlipAnimation;
    private int mCenterY;
    private int mCenterX;

    private void initOpenAnim() {
        mOpenFlipAnimation = new Rotate3dAnimation(0, 90, mCenterX, mCenterY, depthZ, true);
        mOpenFlipAnimation.setDuration(duration);
        mOpenFlipAnimation.setFillAfter(true);
        mOpenFlipAnimation.setInterpolator(new AccelerateInterpolator());
        mOpenFlipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation mCloseFlipAnimation = new Rotate3dAnimation(270, 360, mCenterX, mCenterY, depthZ, false);
                mCloseFlipAnimation.setDuration(duration);
                mCloseFlipAnimation.setFillAfter(true);
                mCloseFlipAnimation.setInterpolator(new DecelerateInterpolator());

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initCloseAnim() {
        mCloseFlipAnimation = new Rotate3dAnimation(360, 270, mCenterX, mCenterY, depthZ, true);
        mCloseFlipAnimation.setDuration(duration);
        mCloseFlipAnimation.setFillAfter(true);
        mCloseFlipAnimation.setInterpolator(new AccelerateInterpolator());
        mCloseFlipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation mOpenFlipAnimation = new Rotate3dAnimation(90, 0, mCenterX, mCenterY, depthZ, false);
                mOpenFlipAnimation.setDuration(duration);
                mOpenFlipAnimation.setFillAfter(true);
                mOpenFlipAnimation.setInterpolator(new DecelerateInterpolator());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setAllData(int position, int temperature, boolean turnofsSwitch) {
        setWifiModeDataPoint(device, position, (short) temperature);
        if (turnofsSwitch) {
            for (HotPumpBean hotPumpBean : list) {
                hotPumpBean.setSwitchMachine((short) 0);
            }
            hotPumpAdapter.notifyDataSetChanged();
        }
    }

    private void setDataPoiont(Device device, List<XLinkDataPoint> xLinkDataPointList) {
        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setDataPoints(xLinkDataPointList)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        new StringBuilder().append("onComplete: ").append(xDevice.getDeviceName());
                    }

                    @Override
                    public void onError(XLinkCoreException e) {

                    }
                }).build());
    }

    private void setWifiModeDataPoint(Device device, int index, short state) {
        LogUtils.e(TAG, "setWifiModeDataPoint: index=" + index + "value=" + state);
        List<XLinkDataPoint> xLinkDataPointList = new ArrayList<>();
        XLinkDataPoint xLinkDataPoint = new XLinkDataPoint(index, DataPointValueType.USHORT);
        xLinkDataPoint.setValue(state);
        xLinkDataPointList.add(xLinkDataPoint);
        setDataPoiont(device, xLinkDataPointList);
    }

    /**
     * Must run before initListener, which attaches handlers to srf and timer_llyt.
     */
    private void initView() {
        srf = findViewById(R.id.activity_hot_pump_linkcontral_srf_rv);
        container_rv = findViewById(R.id.activity_hot_pump_linkcontral_devicecontainer_rv);
        timer_llyt = findViewById(R.id.activity_hot_pump_linkcontral_timer_llyt);
    }

    @Override
    public void onItemListener(HotPumpBean hotPumpBean) {
        // Opens the control screen for the tapped slot and passes its slot number (1 to 32) under
        // "positionInparent" along with the device id.
        Intent intent = new Intent(HotPumpLinkActivity.this, EngerThermostatControlActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("positionInparent", hotPumpBean.getPositionInParent());
        startActivity(intent);
    }

    @Override
    public void onCloseListener(HotPumpBean hotPumpBean) {


    }
}
