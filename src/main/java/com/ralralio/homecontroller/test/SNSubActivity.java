/*
 * Subscribes a device by product id and a serial/MAC string, then attaches it to the user's
 * current home. The product is chosen from a popup built from name/id pairs, and the serial is
 * typed in or filled from a scan result. On a successful subscription, or an API error with code
 * 4001033, updateDevice syncs the device list through the SDK and finds the entry whose MAC equals
 * the submitted text. That device is renamed to the chosen type name and stored in DeviceManager.
 * It is then added to the home, through the gateway endpoint when its product id is the gateway's
 * and through the home API otherwise. The shared loadingDialog is shown when the subscribe request
 * starts and again for the home request, and it is dismissed in between.
 */
package com.ralralio.homecontroller.test;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.http.XLinkSyncDeviceListTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@NavigationActivity.ActivityParams(layout = R.layout.activity_snsub,mode = 1)
public class SNSubActivity extends NavigationActivity {


    private TextView pid_tv;
    private TextView erweima_tv;
    private EditText mac_edt;
    private Button sn_sub_btn;
    /**
     * Starts as the gateway id from onCreate and is replaced by each popup choice; addBySN sends
     * it as product_id.
     */
    private String currentPid;
    /**
     * Display part of the chosen entry; editDeviceName sends it as the new device name.
     */
    private String currentName;
    /**
     * Set by addBySN from the text field; updateDevice matches synced devices against it, so it
     * must be set before any sync runs.
     */
    public String newDeviceMac;
    /**
     * Each entry is "name/-/productId", and the popup splits it back on "/-/".
     */
    public ArrayList<String> arrayList;

    /**
     * Dialog ownership: onSucceed leaves the loading dialog open, and updateDevice closes it when
     * the sync ends, fails or cannot start.
     */
    private void addBySN(String pid) {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkService.SNRequest request = new XLinkService.SNRequest();
        request.product_id = pid;
        request.sn = newDeviceMac = mac_edt.getText().toString();
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).subscribeBySN(UserManager.getInstance().getUser_id(), request), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SNResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                // This code is treated like success and goes on to the sync; other API errors only
                // show their message.
                if (error.code == 4001033) {
                    updateDevice(0);
                } else {
                    LogUtils.e(TAG, "onApiError" + error.msg);
                    showToast(error.msg);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                showToast(message);
                LogUtils.e(TAG, "onFail: " + message);
            }

            @Override
            public void onSucceed(XLinkService.SNResponse object) {
                updateDevice(object.id);
            }
        }, null, false);
    }
    /**
     * Sends currentName as the server-side name for device id under its product id; every callback
     * is empty, so the result is ignored.
     */
    private void editDeviceName(XDevice xDevice, int id) {
        DeviceApi.DeviceRequest request = new DeviceApi.DeviceRequest();
        request.name = currentName;
        Call apiCall = XLinkRestful.getApplicationApi().updateDeviceInfo(xDevice.getProductId(), id, request);
        // The local XDevice takes the new name at once, before and regardless of the server reply.
        xDevice.setDeviceName(currentName);
        XLinkNetworkUtil.enqueue(apiCall, new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int code, String message) {
            }

            @Override
            public void onSucceed(DeviceApi.DeviceResponse object) {
            }
        }, null, true);
    }
    /**
     * Returns without showing anything for a null or empty list.
     */
    private void showTypePopWindow(View view, ArrayList<String> arrayList) {
        if (arrayList == null)
            return;
        if (arrayList.size() == 0)
            return;
        View contentView = LayoutInflater.from(this).inflate(R.layout.mainview_popwindow_layout, null);
        ListView listView = (ListView) contentView.findViewById(R.id.popWindowList);
        listView.setAdapter(new TestPidAdapter(SNSubActivity.this, R.layout.mainview_popwindow_item, R.id.mainview_popwindow_tv, arrayList));
        // 40dp per row plus 20dp; with the 22 entries built in onCreate that is 40*22+20 = 900dp,
        // converted to pixels.
        int height = ToolUtil.dip2px(40f)*arrayList.size()+ToolUtil.dip2px(20f);
        // Same width as the anchor view; the last argument makes the popup focusable so it
        // receives touches and can be dismissed.
        PopupWindow mPopupWindow = new PopupWindow(contentView, view.getWidth(), height, true);
        // 设置背景透明
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        int xoff = 0;
        int yoff = -10;
        // Shown below the anchor, raised 10 pixels by the negative y offset.
        mPopupWindow.showAsDropDown(view,xoff,yoff);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the display name and index 1 the product id, matching the format used
                // when the list is built.
                String[] verster = arrayList.get(i).split("/-/");
                pid_tv.setText(verster[0]);
                currentName = verster[0];
                currentPid = verster[1];
                mPopupWindow.dismiss();
                //点击选择项目，将选择结果赋予显示名称
            }
        });
        // A tap on the popup's root view, outside any list row, closes it without changing the
        // selection.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }
    /**
     * Asks the SDK to sync the account's device list from the cloud and picks the newly subscribed
     * device from it.
     */
    private void updateDevice(int xLinkId) {
        XLinkTaskListener<List<XDevice>> listener = new XLinkTaskListener<List<XDevice>>() {
            @Override
            public void onStart() {
                new StringBuilder().append("onStart").append(System.currentTimeMillis());
            }

            @Override
            public void onComplete(List<XDevice> xDevices) {
                if (loadingDialog != null)
                    loadingDialog.dismissAllowingStateLoss();
                XDevice subXdevice = null;
                // The first synced device whose MAC equals the submitted text is used; when
                // nothing matches, the flow ends quietly with the dialog already closed.
                for (XDevice tmpdevice : xDevices) {
                    if(newDeviceMac.equals(tmpdevice.getMacAddress())){
                        subXdevice = tmpdevice;
                        break;
                    }
                }
                if(subXdevice != null){
                    editDeviceName(subXdevice,subXdevice.getDeviceId());
                    Device newDevice = DeviceManager.getInstance().updateXDevice(subXdevice);
                    // The gateway product id, which is also the first list entry and the default,
                    // goes through the gateway home call; every other product uses the plain
                    // home-add request.
                    if(newDevice.getXDevice().getProductId().equals("160fa2b4cf9f03e9160fa2b4cf9fee01"))
                        xLinkSetGateDecviceHomeID(newDevice,subXdevice.getDeviceId());
                    else
                        xLinkSetDecviceHomeID(newDevice, subXdevice.getDeviceId());
                }
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                if (loadingDialog != null)
                    loadingDialog.dismissAllowingStateLoss();
                LogUtils.e(TAG, "onError: " + e.getMessage());
                showToast(e.getMessage());
            }


        };

        XLinkSyncDeviceListTask task = XLinkSyncDeviceListTask.newBuilder()
                .setConnectLocal(false)
                .setListener(listener)
                .build();
        // When the SDK has not started, no sync runs; the dialog is closed and the flow ends.
        if (XLinkSDK.isStarted()) {
            XLinkSDK.startTask(task);
        } else if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }
    /**
     * Adds the device to the current home as a USER subscriber with RW authority. Only success
     * gives feedback: a toast, and the local Device records the home id. Errors are silent.
     */
    private void xLinkSetDecviceHomeID(Device device, int id) {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        HomeApi.DeviceAddRequest request = new HomeApi.DeviceAddRequest();
        request.deviceId = id;
        request.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        request.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().addHomeDevice(FamilyManager.getInstance().getCurrentHomeID(), request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                    }

                    @Override
                    public void onFail(int code, String message) {
                    }

                    @Override
                    public void onSucceed(String object) {
                        showToast("订阅成功");
                        if (device == null) {
                            LogUtils.e("TAG", "onSucceed: 本地未存储");
                        } else {
                            device.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                        }

                    }
                }, loadingDialog, true);
    }
    /**
     * Gateway variant of the home add, sent through the app's own service with add_sub_device
     * false. API errors are only logged, while failures also show a toast.
     */
    private void xLinkSetGateDecviceHomeID(Device device, int id) {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkService.DeviceAddRequest request = new XLinkService.DeviceAddRequest();
        request.deviceId = id;
        request.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        request.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        request.add_sub_device = false;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                        .gateWayAddHome(FamilyManager.getInstance().getCurrentHomeID(), request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        LogUtils.e(TAG, "onApiError: gatewayhomeid" + error.msg);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showToast(message);
                        LogUtils.e(TAG, "onFail: gateway" + message);
                    }

                    @Override
                    public void onSucceed(String object) {
                        showToast("订阅成功");
                        if (device == null) {
                            LogUtils.e("TAG", "onSucceed: 本地未存储");
                        } else {
                            device.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                        }
                    }
                }, loadingDialog, true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 601 is the request code used when opening CaptureActivity; only result code 602 with
        // data fills the serial field from the "mac" extra.
        if (requestCode == 601 && resultCode == 602) {
            //处理扫描结果（在界面上显示）
            if (data != null) {
               String mac = data.getStringExtra("mac");
               mac_edt.setText(mac);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults match the first list entry, so subscribing without opening the popup uses the
        // gateway type.
        currentPid = "160fa2b4cf9f03e9160fa2b4cf9fee01";
        currentName = getString(R.string.device_type_gateway);
        arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.device_type_gateway)+ "/-/" + "160fa2b4cf9f03e9160fa2b4cf9fee01");
        arrayList.add(getString(R.string.device_type_thermostatlite)+ "/-/" + "160fa8b5470d03e9160fa8b5470d5601");
        arrayList.add(getString(R.string.device_type_thermostatlite)+ "/-/" + "160042bed58403e9160042bed5842801");
        arrayList.add(getString(R.string.device_type_thermostatlite_4inch)+ "/-/" + "160898c835f003e9160898c835f0d601");
        arrayList.add(getString(R.string.device_type_phnix_thermostat_bluetooth)+ "/-/" + "16048cc3241303e916048cc324135c01");
        arrayList.add(getString(R.string.device_type_several_degree_space_thermostat)+ "/-/" + "16048cc1ca2303e916048cc1ca238201");
        arrayList.add(getString(R.string.device_type_lowend_thermostatlite)+ "/-/" + "1603bec1cd5903e91603bec1cd599801");
        arrayList.add(getString(R.string.device_type_thermostatlite)+ "/-/" + "1603bec104eb03e91603bec104eb2401");
        arrayList.add(getString(R.string.device_type_wire_enger_pump)+ "/-/" + "160fa2b738da03e9160fa2b738dafa01");
        arrayList.add(getString(R.string.device_type_color_screen_controller_pump)+ "/-/" + "160fa2b9042303e9160fa2b904237201");
        arrayList.add(getString(R.string.device_type_newair)+ "/-/" + "160fa2b60cc203e9160fa2b60cc23201");
        arrayList.add(getString(R.string.device_type_newair_lite)+ "/-/" + "160fa8b80f1103e9160fa8b80f111001");
        arrayList.add(getString(R.string.device_type_newair_controller)+ "/-/" + "1603bebffd1f03e91603bebffd1f1c01");
        arrayList.add(getString(R.string.device_type_bamboo_newair)+ "/-/" + "160fa8b8cd3803e9160fa8b8cd388601");
        arrayList.add(getString(R.string.device_type_dehumidifier)+ "/-/" + "160042baedfa03e9160042baedfa4801");
        arrayList.add(getString(R.string.device_type_finney_integral_water_heater)+ "/-/" + "160fa2b7a07d03e9160fa2b7a07d9601");
        arrayList.add(getString(R.string.device_type_tcl_water_heater)+ "/-/" + "160fa8b9858c03e9160fa8b9858c6801");
        // This entry uses a literal label, unlike the others, which come from string resources.
        arrayList.add("新能源"+ "/-/" + "161940cd0a2603e9161940cd0a266a01");
        arrayList.add(getString(R.string.device_type_smith_purified_water )+ "/-/" + "160042ba5aec03e9160042ba5aecec01");
        arrayList.add(getString(R.string.device_type_electric_quantity_detector)+ "/-/" + "1603bec0bd3d03e91603bec0bd3d4201");
        arrayList.add(getString(R.string.device_type_water_pump_controller)+ "/-/" + "1603bcc0b84603e91603bcc0b8462601");
        arrayList.add(getString(R.string.device_type_mixed_water_controller)+ "/-/" + "16048cc1390203e916048cc139020a01");
        pid_tv = (TextView) findViewById(R.id.activity_pid_tv);
        erweima_tv = (TextView) findViewById(R.id.activity_erweima_tv);
        mac_edt = (EditText) findViewById(R.id.activity_mac_edt);
        sn_sub_btn = (Button) findViewById(R.id.sn_sub_btn);
        // Product picker, scanner launch, and subscribe button; the button reads currentPid at
        // click time, so the latest popup choice is used.
        pid_tv.setOnClickListener(v -> showTypePopWindow(pid_tv,arrayList));
        erweima_tv.setOnClickListener(v -> startActivityForResult(new Intent(this, CaptureActivity.class), 601));
        sn_sub_btn.setOnClickListener(v -> addBySN(currentPid));
    }
}
