/*
 * Shows the current home's devices in a three-column grid, split into devices with a zone and
 * devices without one, with a radio group to switch between them. Each resume loads the list,
 * either at once if the cloud is connected or after 1500 ms otherwise. The load stores the home
 * response in FamilyManager, resolves each device id through DeviceManager and splits the results
 * into two cached lists. currentList is the list the adapter displays, and it is refilled from one
 * of those caches. Tapping a device opens the control screen that Configs maps to its product id.
 */
package com.ralralio.homecontroller.devicemanage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.v5.manager.XLinkCloudConnectionManager;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.devicemanage.adapter.DeviceAdapter;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(layout = R.layout.activity_devicemanage, mode = 1, title = R.string.device_management)
public class DeviceManageActivity extends NavigationActivity  {

    /**
     * Request code passed to startActivityForResult when a device's control screen is opened from
     * the grid.
     */
    public static int DELETE_DEVICE_REQUEST_CODE = 200;
    public static int DELETE_DEVICE_RESULT_CODE = 201;


    private RecyclerView devicemanage_rv;
    public DeviceAdapter deviceAdapter;

    public RadioButton with_rb;
    public RadioButton without_rb;

    public RadioGroup room_rg;

    public ImageView reddot_iv;

    public ArrayList<Device> devicesWithRoom = new ArrayList<>();
    public ArrayList<Device> devicesWithoutRoom = new ArrayList<>();
    /**
     * This same list object is handed to DeviceAdapter, so it is always cleared and refilled in
     * place. Assigning a new list would leave the adapter showing the old one.
     */
    public ArrayList<Device> currentList = new ArrayList<>();//当前显示的list

    /**
     * Starts from the intent extra "empty" and is changed by the radio group, so a reload in
     * onResume keeps the tab the user last chose.
     */
    public int type = 0;//0显示有房间的设备，1显示没有房间的设备

    private Handler handler;


    /**
     * Fetches the current home's device list behind a loading dialog. Ids that DeviceManager
     * cannot resolve are skipped. For example, three resolved devices with zone ids "z1", "" and
     * null give one device with a room and two without, and the red dot is shown.
     */
    private void getxLinkDeviceList() {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getHomeDeviceList(FamilyManager.getInstance().getCurrentHomeID())
                , new XLinkNetworkUtil.XLinkCallResponse<HomeApi.HomeDevicesResponse>() {
                    @Override
            public void onSucceed(HomeApi.HomeDevicesResponse response) {
                // Every resume triggers this load again, so all three lists are emptied first to
                // avoid duplicates.
                currentList.clear();
                devicesWithRoom.clear();
                devicesWithoutRoom.clear();
                FamilyManager.getInstance().setSingleHome(response);
                for (HomeApi.HomeDevicesResponse.Device d : response.list) {
                    Device device = DeviceManager.getInstance().getDevice(d.id);
                    if (device != null) {
                        if (TextUtils.isEmpty(device.getZoneId()))
                            devicesWithoutRoom.add(device);//遍历所有设备，设备没有区域则显示到无区域列表
                        else
                            devicesWithRoom.add(device);
                    }
                }
                if (type == 0) {
                    currentList.addAll(devicesWithRoom);
                    // If this changes the checked button, the group's listener below also runs and
                    // rebuilds currentList with the same contents.
                    with_rb.setChecked(true);
                } else {
                    currentList.addAll(devicesWithoutRoom);
                    without_rb.setChecked(true);
                }
                //红点
                if (devicesWithoutRoom.size() == 0)
                    reddot_iv.setVisibility(View.GONE);
                else
                    reddot_iv.setVisibility(View.VISIBLE);

                deviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String messsage) {
                // Failures are only logged, and the lists keep whatever the previous load left in
                // them.
                LogUtils.e("TAG", "onFail: code" + code + messsage);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                LogUtils.e("TAG", "getHomeDevice onApiError: " + error.msg);
            }
        }, loadingDialog, true);
    }

    private void initData() {
        // Without a current home id there is nothing to fetch, so the user gets a toast and no
        // request is sent.
        if (TextUtils.isEmpty(FamilyManager.getInstance().getCurrentHomeID())) {
            showToast(getString(R.string.device_management_add_home_first));
            return;
        }
        getxLinkDeviceList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("empty",0);
        room_rg = (RadioGroup)findViewById(R.id.activity_devicemanage_room_rg);
        with_rb = (RadioButton) findViewById(R.id.activity_devicemanage_room_with_rb);
        without_rb = (RadioButton) findViewById(R.id.activity_devicemanage_room_without_rb);
        reddot_iv = (ImageView)findViewById(R.id.activity_devicemanage_room_without_reddot_iv);

        devicemanage_rv = (RecyclerView) findViewById(R.id.activity_devicemanage_rv);

        devicemanage_rv.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter reads currentList directly, so later clear/addAll calls followed by
        // notifyDataSetChanged are enough to refresh the grid.
        deviceAdapter = new DeviceAdapter(currentList);
        devicemanage_rv.setAdapter(deviceAdapter);

        handler=new Handler();

        deviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes currentList, which holds the tab being shown. Nothing opens if the
            // device has no XDevice or if Configs returns no class for its product id.
            Device device = currentList.get(position);
            Intent intent = null;
            Class clazz = device.getXDevice() == null ? null : Configs.getDevContralClazz(device.getXDevice().getProductId());
            if (clazz != null) {
                intent = new Intent(DeviceManageActivity.this, clazz);
            }
            if (intent != null) {
                if (device.getXDevice() != null)
                    intent.putExtra("deviceId", device.getXDevice().getDeviceId());
                startActivityForResult(intent,DELETE_DEVICE_REQUEST_CODE);
            }
        });

        room_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs only swaps in one of the cached lists without a network call.
                // Other checked ids are ignored.
                switch (checkedId) {
                    case R.id.activity_devicemanage_room_with_rb:
                        type=0;
                        currentList.clear();
                        currentList.addAll(devicesWithRoom);
                        deviceAdapter.notifyDataSetChanged();
                        break;
                    case R.id.activity_devicemanage_room_without_rb:
                        type=1;
                        currentList.clear();
                        currentList.addAll(devicesWithoutRoom);
                        deviceAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The delayed retry runs initData once, without checking the connection again.
        if (XLinkCloudConnectionManager.getInstance().isCloudConnected())
            initData();
        else{
            showToast(getString(R.string.service_starting));
            handler.postDelayed(()->initData(),1500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a delayed load that is still pending so it cannot run after the screen is left;
        // the next onResume posts a new one if needed.
        handler.removeCallbacksAndMessages(null);
    }

}
