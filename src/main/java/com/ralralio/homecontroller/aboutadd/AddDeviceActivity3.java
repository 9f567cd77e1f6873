/*
 * Builds the add-device screen: a left list of device categories, a right list of that category's
 * product entries, and a horizontal strip of nearby Bluetooth devices found by scanning. The
 * category catalogue is hard-coded in onCreate; tapping a category calls setOnItemClickListenr,
 * which refills pidBeans for the right-hand list. Bluetooth discovery runs through the BleManager
 * singleton, which feeds DeviceNotify; a broadcast receiver follows the adapter's on/off state to
 * stop or restart scanning and to show or dismiss an open-Bluetooth popup. onCreate registers the
 * receiver and the scan listener, and onDestroy clears pending handler work, resets BleManager and
 * unregisters the receiver.
 */
package com.ralralio.homecontroller.aboutadd;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zennelin.base.log.CLog;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.adapter.AddDeviceKindAdapter;
import com.ralralio.homecontroller.aboutadd.adapter.AddDeviceTypeAdapter;
import com.ralralio.homecontroller.aboutadd.bean.DevicePIDBean;
import com.ralralio.homecontroller.aboutadd.bean.DeviceTypeBean;
import com.ralralio.homecontroller.aboutadd.bluetooth.AddNearbyDeviceAdapter;
import com.ralralio.homecontroller.aboutadd.bluetooth.BleManager;
import com.ralralio.homecontroller.aboutadd.bluetooth.BlueToothDeviceBean;
import com.ralralio.homecontroller.aboutadd.bluetooth.BlutToothQuestionActvity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.UserManager;

import java.util.ArrayList;

/**
 * 设备类型添加
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_devicetype_add, mode = 1, title = R.string.add_device)
public class AddDeviceActivity3 extends NavigationActivity implements AddDeviceKindAdapter.OnItemClickListener, BleManager.DeviceFindNotify {
    private static final String TAG = "Ble测试";

    /**
     * Empty-state view for the nearby strip; each change to dataList is followed by setting it
     * VISIBLE when the list is empty and GONE otherwise.
     */
    public View bluetooth_empty_llyt;
    /**
     * Categories in display order, each pairing a name string with its product entries; filled
     * once in onCreate and given to the category adapter.
     */
    public ArrayList<DeviceTypeBean> deviceTypes = new ArrayList<>();
    /**
     * Backing list for addDeviceTypeAdapter; it starts with the first category's entries and is
     * cleared and refilled in place on each category tap.
     */
    public ArrayList<DevicePIDBean> pidBeans = new ArrayList<>();
    private AddDeviceTypeAdapter addDeviceTypeAdapter;
    /**
     * Nearby devices reported by BleManager; it is changed only on the main thread, by
     * DeviceNotify's posted task or by resetNearbyDevices.
     */
    private ArrayList<BlueToothDeviceBean> dataList;
    private AddNearbyDeviceAdapter addNearbyDeviceAdapter;
    /**
     * Created while the activity is constructed, so its posts run on the main thread; used for the
     * delayed first scan and to move scan callbacks onto the UI thread.
     */
    private final Handler handler = new Handler();
    private LinearLayout parent_llyt;
    /**
     * Latest open-Bluetooth popup; each showPopWindow call replaces it, and the receiver reads it
     * to dismiss the popup when Bluetooth comes back on.
     */
    private PopupWindow mPopupWindow = null;

    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerReceiver(bluetoothReceiver, filter);
    }

    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // 获取蓝牙的状态
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_OFF:
                        CLog.l(TAG, "onReceive: 蓝牙已经关闭");
                        // Once the adapter is off, scanning stops, the stale device list is
                        // emptied, and the user is prompted to turn Bluetooth back on.
                        BleManager.getInstance().stopScan();
                        resetNearbyDevices();
                        showPopWindow();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        CLog.l(TAG, "onReceive: 蓝牙正在关闭");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        CLog.l(TAG, "onReceive: 蓝牙已经打开");
                        // Guarded because the popup may never have been created or may already be
                        // closed when Bluetooth turns on.
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                        // Scanning restarts on its own, so new results arrive through DeviceNotify
                        // without the user doing anything.
                        BleManager.getInstance().scan();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        CLog.l(TAG, "onReceive: 蓝牙正在打开");
                        break;
                }
            }
        }
    };

    @SuppressLint("NotifyDataSetChanged")
    private void resetNearbyDevices() {
        // After clear the list is always empty, so the next line always shows the empty-state
        // view.
        dataList.clear();
        addNearbyDeviceAdapter.notifyDataSetChanged();
        bluetooth_empty_llyt.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showPopWindow() {
        // Inflated against parent_llyt with attachToRoot false, so the layout parameters resolve
        // without adding the view to the screen; the popup hosts it instead.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_open_bluetooth_tip, parent_llyt, false);
        View container = contentView.findViewById(R.id.layout_open_bluetooth_tip_container_picker);
        View open = contentView.findViewById(R.id.layout_open_bluetooth_tip_confirm_tv);
        // Sized to parent_llyt's measured width and height, which stay zero until the first layout
        // pass; the final true makes the popup focusable so it takes touch and key input.
        mPopupWindow = new PopupWindow(contentView, parent_llyt.getWidth(), parent_llyt.getHeight(), true);
        // A transparent background drawable is set on the popup window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置弹出窗体显示时的淡入动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0F, 1F);   //透明度从透明变成不透明
        // The fade-in is configured after the window is shown but runs only on the inner
        // container: 0 to 1 alpha over 400 ms.
        mPopupWindow.showAtLocation(parent_llyt, Gravity.BOTTOM, 0, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        container.startAnimation(alphaAnimation);
        // A tap anywhere on the popup content dismisses it; the confirm view below does the same.
        contentView.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
        open.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
    }

    private void unregisterBluetoothReceiver() {
        unregisterReceiver(bluetoothReceiver);
    }

    @Override
    public void DeviceNotify(BlueToothDeviceBean deviceBean) {
        // Scan results can arrive after the screen has started to close; isUIAlive stops new rows
        // from being queued then.
        if (isUIAlive) {
            // The callback thread is not assumed to be the UI thread, so the list and adapter are
            // only changed inside a task posted to the main-thread handler.
            handler.post(() -> {
                dataList.add(deviceBean);
                // Appends at the end: with two devices already listed the new one becomes index 2,
                // so only that row is inserted rather than the whole list being rebound.
                addNearbyDeviceAdapter.notifyItemInserted(dataList.size() - 1);
                bluetooth_empty_llyt.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any layout lookups, so a Bluetooth state change can
        // arrive at any time after this point.
        registerBluetoothReceiver();
        parent_llyt = findViewById(R.id.navigation_root);
        //扫描区域bluetooth
        RecyclerView bluetoothRecycler = findViewById(R.id.activity_devicetype_add_bluetooth_rv);
        SimpleDraweeView bluetoothSearchSmallSmd = findViewById(R.id.activity_devicetype_add_bluetooth_smd);
        // Builds a res-scheme URI from the numeric resource id so Fresco can load and auto-play
        // the animated search icon.
        Uri gifUri = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.bluetooth_search_small)).build();
        bluetoothSearchSmallSmd.setController(Fresco.newDraweeControllerBuilder().setUri(gifUri).setAutoPlayAnimations(true).build());
        //设备大类
        RecyclerView typeRecycler = findViewById(R.id.activity_devicetype_add_type_rv);
        //设备小类
        RecyclerView contentRecycler = findViewById(R.id.activity_devicetype_add_content_rv);
        //网关
        ArrayList<DevicePIDBean> mostCommonlyUsedPids = new ArrayList<>();
        // Each category below is a DeviceTypeBean holding a name from string resources and a list
        // of product entries, each tagged with a DEVICE_TYPE connection kind; the order of
        // deviceTypes.add calls sets the order of the category list.
        mostCommonlyUsedPids.add(new DevicePIDBean("160fa2b4cf9f03e9160fa2b4cf9fee01", DevicePIDBean.DEVICE_TYPE.none));
        deviceTypes.add(new DeviceTypeBean(getString(R.string.device_kind_gateway), mostCommonlyUsedPids));
        //空调
        ArrayList<DevicePIDBean> airConditionPids = new ArrayList<>();
        airConditionPids.add(new DevicePIDBean("160042bed58403e9160042bed5842801", DevicePIDBean.DEVICE_TYPE.bluetooth));
        airConditionPids.add(new DevicePIDBean("160898c835f003e9160898c835f0d601", DevicePIDBean.DEVICE_TYPE.bluetooth));
        airConditionPids.add(new DevicePIDBean("1603bec1cd5903e91603bec1cd599801", DevicePIDBean.DEVICE_TYPE.bluetooth));
        airConditionPids.add(new DevicePIDBean("1603bec2488b03e91603bec2488ba801", DevicePIDBean.DEVICE_TYPE.bluetooth));
        airConditionPids.add(new DevicePIDBean("160fa8b5470d03e9160fa8b5470d5601", DevicePIDBean.DEVICE_TYPE.wifi));
        airConditionPids.add(new DevicePIDBean("160fa8b4d04e03e9160fa8b4d04ee001", DevicePIDBean.DEVICE_TYPE.zwave));
        airConditionPids.add(new DevicePIDBean("16048cc3241303e916048cc324135c01", DevicePIDBean.DEVICE_TYPE.bluetooth));
        airConditionPids.add(new DevicePIDBean("16048cc1ca2303e916048cc1ca238201", DevicePIDBean.DEVICE_TYPE.bluetooth));
        airConditionPids.add(new DevicePIDBean("1603bec104eb03e91603bec104eb2401", DevicePIDBean.DEVICE_TYPE.zwave));
        airConditionPids.add(new DevicePIDBean("161940cd0a2603e9161940cd0a266a01", DevicePIDBean.DEVICE_TYPE.dtu));
        airConditionPids.add(new DevicePIDBean("160fa2b9042303e9160fa2b904237201", DevicePIDBean.DEVICE_TYPE.wifi));
        airConditionPids.add(new DevicePIDBean("160fa2b738da03e9160fa2b738dafa01", DevicePIDBean.DEVICE_TYPE.wifi));
        airConditionPids.add(new DevicePIDBean("162afaba232503e9162afaba23259e01", DevicePIDBean.DEVICE_TYPE.zwave));
        deviceTypes.add(new DeviceTypeBean(getString(R.string.device_kind_air_conditioning), airConditionPids));
        //水中心
        ArrayList<DevicePIDBean> waterAirPids = new ArrayList<>();
        waterAirPids.add(new DevicePIDBean("1603bcc0b84603e91603bcc0b8462601", DevicePIDBean.DEVICE_TYPE.bluetooth));
        waterAirPids.add(new DevicePIDBean("16048cc1390203e916048cc139020a01", DevicePIDBean.DEVICE_TYPE.bluetooth));
        deviceTypes.add(new DeviceTypeBean(getString(R.string.device_kind_water_center), waterAirPids));
        //能源
        ArrayList<DevicePIDBean> energypids = new ArrayList<>();
        energypids.add(new DevicePIDBean("1603bec0bd3d03e91603bec0bd3d4201", DevicePIDBean.DEVICE_TYPE.bluetooth));
        deviceTypes.add(new DeviceTypeBean(getString(R.string.device_kind_energy), energypids));
        //新风空调
        ArrayList<DevicePIDBean> newAirConditionPids = new ArrayList<>();
        newAirConditionPids.add(new DevicePIDBean("160fa8b80f1103e9160fa8b80f111001", DevicePIDBean.DEVICE_TYPE.wifi));
        newAirConditionPids.add(new DevicePIDBean("1603bebffd1f03e91603bebffd1f1c01", DevicePIDBean.DEVICE_TYPE.bluetooth));
        newAirConditionPids.add(new DevicePIDBean("160fa8b8cd3803e9160fa8b8cd388601", DevicePIDBean.DEVICE_TYPE.wifi));
        newAirConditionPids.add(new DevicePIDBean("160042baedfa03e9160042baedfa4801", DevicePIDBean.DEVICE_TYPE.wifi));
        newAirConditionPids.add(new DevicePIDBean("160fa2b60cc203e9160fa2b60cc23201", DevicePIDBean.DEVICE_TYPE.wifi));
        deviceTypes.add(new DeviceTypeBean(getString(R.string.device_kind_new_wind), newAirConditionPids));

        //净化器
        ArrayList<DevicePIDBean> cleanerPids = new ArrayList<>();
        cleanerPids.add(new DevicePIDBean("160042ba5aec03e9160042ba5aecec01", DevicePIDBean.DEVICE_TYPE.wifi));
        cleanerPids.add(new DevicePIDBean("160002bb9c0f03e9160002bb9c0ffe01", DevicePIDBean.DEVICE_TYPE.wifi));
        cleanerPids.add(new DevicePIDBean("1601cabebe8903e91601cabebe895601", DevicePIDBean.DEVICE_TYPE.wifi));
        deviceTypes.add(new DeviceTypeBean(getString(R.string.device_kind_purification), cleanerPids));
        //灯光
        ArrayList<DevicePIDBean> lightPids = new ArrayList<>();
        lightPids.add(new DevicePIDBean("160042bb729403e9160042bb72949601", DevicePIDBean.DEVICE_TYPE.zwave));
        lightPids.add(new DevicePIDBean("160002bb752503e9160002bb75252601", DevicePIDBean.DEVICE_TYPE.zwave));
        lightPids.add(new DevicePIDBean("160002bb752603e9160002bb75260601", DevicePIDBean.DEVICE_TYPE.zwave));
        lightPids.add(new DevicePIDBean("160fa2b8365e03e9160fa2b8365ee401", DevicePIDBean.DEVICE_TYPE.zwave));
        lightPids.add(new DevicePIDBean("160fa8b8366303e9160fa8b836633801", DevicePIDBean.DEVICE_TYPE.zwave));
        lightPids.add(new DevicePIDBean("160fa2b8366403e9160fa2b836641802", DevicePIDBean.DEVICE_TYPE.zwave));
        lightPids.add(new DevicePIDBean("160fa8b718ff03e9160fa8b718fff201", DevicePIDBean.DEVICE_TYPE.zwave));
        lightPids.add(new DevicePIDBean("160fa8b7225003e9160fa8b72250fe01", DevicePIDBean.DEVICE_TYPE.zwave));
        deviceTypes.add(new DeviceTypeBean(getString(R.string.device_kind_lighting), lightPids));
        //窗帘

        ArrayList<DevicePIDBean> curtainPids = new ArrayList<>();
        curtainPids.add(new DevicePIDBean("160fa2b71c8803e9160fa2b71c888c01", DevicePIDBean.DEVICE_TYPE.zwave));
        deviceTypes.add(new DeviceTypeBean(getString(R.string.device_kind_curtains), curtainPids));
        //插座

        ArrayList<DevicePIDBean> sockPids = new ArrayList<>();
        sockPids.add(new DevicePIDBean("160042bb72a003e9160042bb72a03201", DevicePIDBean.DEVICE_TYPE.zwave));
        deviceTypes.add(new DeviceTypeBean(getString(R.string.device_kind_socket), sockPids));
        //中继器
        ArrayList<DevicePIDBean> redayPids = new ArrayList<>();
        redayPids.add(new DevicePIDBean("160fa8b4d0a303e9160fa8b4d0a39001", DevicePIDBean.DEVICE_TYPE.zwave));
        deviceTypes.add(new DeviceTypeBean(getString(R.string.device_kind_repeater), redayPids));

        //热水
        ArrayList<DevicePIDBean> floorHeatingPids = new ArrayList<>();
        floorHeatingPids.add(new DevicePIDBean("160fa2b7a07d03e9160fa2b7a07d9601", DevicePIDBean.DEVICE_TYPE.wifi));
        floorHeatingPids.add(new DevicePIDBean("160fa8b9858c03e9160fa8b9858c6801", DevicePIDBean.DEVICE_TYPE.wifi));
        deviceTypes.add(new DeviceTypeBean(getString(R.string.device_kind_hot_water), floorHeatingPids));

        // The category adapter reports taps back to this activity through setOnItemClickListenr.
        typeRecycler.setAdapter(new AddDeviceKindAdapter(deviceTypes, 0, this));
        typeRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The first category is the gateway list, so the right-hand list opens with those entries
        // until another category is tapped.
        pidBeans.addAll(mostCommonlyUsedPids);
        addDeviceTypeAdapter = new AddDeviceTypeAdapter(pidBeans);
        contentRecycler.setLayoutManager(new LinearLayoutManager(this));
        contentRecycler.setAdapter(addDeviceTypeAdapter);
        // Only for an account whose phone number ends in this fixed suffix, tapping the screen
        // title opens the activity given by a fixed test DevicePIDBean, passing its name and pid
        // as extras.
        if (UserManager.getInstance().getPhone().endsWith("55501234")) {
            DevicePIDBean devicePidBean = new DevicePIDBean("TEST", Configs.XLINK_CLOUD, false);
            findViewById(R.id.navigation_title).setOnClickListener(v -> {
                Intent intent = new Intent(this, devicePidBean.getClazz());
                intent.putExtra("title", devicePidBean.getName());
                intent.putExtra("pid", devicePidBean.getPid());
                startActivity(intent);
            });
        }
        // The SDK is started here only if it is not already running, so revisiting this screen
        // does not start it a second time.
        if (!XLinkSDK.isStarted()) {
            XLinkSDK.start();
        }
        //附近设备
        dataList = new ArrayList<>();
        addNearbyDeviceAdapter = new AddNearbyDeviceAdapter(dataList);
        bluetoothRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bluetoothRecycler.setAdapter(addNearbyDeviceAdapter);
        BleManager.getInstance().registerLister(this);
        bluetooth_empty_llyt = findViewById(R.id.activity_devicetype_bluetooth_empty_llyt);
        // The list is still empty here, so the empty-state view starts out visible.
        bluetooth_empty_llyt.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
        View how_use_Tv = findViewById(R.id.activity_nearby_device_empty_how_tv);
        SimpleDraweeView simpleDraweeView = findViewById(R.id.activity_devicetype_bluetooth_empty_smd);
        Uri imageUri = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.bluetooth_search_big)).build();
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build());
        how_use_Tv.setOnClickListener(v -> startActivity(new Intent(this, BlutToothQuestionActvity.class)));
        // The first scan runs 100 ms later through the handler; when scan() returns false the
        // open-Bluetooth popup is shown, and that popup takes its size from parent_llyt's laid-out
        // dimensions.
        handler.postDelayed(() -> {
            if (!BleManager.getInstance().scan()) {
                showPopWindow();
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed scan and any queued DeviceNotify tasks, so none of them runs
        // against the destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // Scanning state is reset on the shared BleManager singleton before the receiver is
        // removed.
        BleManager.getInstance().stopAndReset();
        unregisterBluetoothReceiver();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void setOnItemClickListenr(DeviceTypeBean deviceTypeBean) {
        // The category's entries replace the current contents of pidBeans, and a full data-set
        // change is signalled because both the number of rows and their contents may differ.
        pidBeans.clear();
        pidBeans.addAll(deviceTypeBean.getDataList());
        addDeviceTypeAdapter.notifyDataSetChanged();
    }
}
