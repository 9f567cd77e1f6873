/*
 * Gateway settings screen: each row sends a command string to the gateway as a pass-through,
 * writes a data point, or opens another screen, and the gateway's replies come back through
 * onMessage. Commands that wait for a reply raise isCheckGateWay, show loadingDialog and arm the
 * shared timer. onMessage accepts event code 107 payloads only for this deviceId and only while
 * that flag is up, parses the JSON, then closes the loading dialog and cancels the timer; if no
 * reply comes, the timer's task closes the dialog instead. refreshView fills the versions, gateway
 * type and switch state from data points, and initData gathers the home's gateways for the
 * grouping and network screens.
 */
package com.ralralio.homecontroller.devicemanage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.SearchSubDevicesListener;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayScanSubDevicesTask;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.aboutadd.zwave.ZwaveAddByHandActivity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonAlertDialog;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.gateway.GateWayNetworkActivity;
import com.ralralio.homecontroller.gateway.grid.ConnectSubGateWayActivity;
import com.ralralio.homecontroller.grouping.GroupListActivity;
import com.ralralio.homecontroller.grouping.GroupManager;
import com.ralralio.homecontroller.interfaces.PenetrateListener;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.view.pickerview.popwindow.CommonPickerPopWin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for one gateway. device, deviceId, gateWayType and loadingDialog are inherited
 * from DeviceSettingActivity, and every handler here reads them.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_gatewaysetting,
        mode = 1,
        title = R.string.setting)
public class GateWaySettingActivity extends DeviceSettingActivity {

    private TextView findNewVersion_tv;
    private ImageView dot_iv;
    private LinearLayout gateway_upgrade_llyt;
    private LinearLayout updata_neighbor_llyt;
    private LinearLayout gatewayTest_llyt;
    private LinearLayout addmode_llyt;
    private LinearLayout removemode_llyt;
    private LinearLayout reboot_llyt;
    private LinearLayout syncWeather_llyt;
    private LinearLayout grouping_llyt;
    private LinearLayout refresh_net_llyt;
    private LinearLayout addbyhand_llyt;
    private LinearLayout network_llyt;
    private TextView setmain_tv;
    private LinearLayout setmain_llyt;
    private LinearLayout gateway_list_llyt;
    private TextView configure_switch_tv;
    private LinearLayout configure_switch_llyt;
    private TextView delete_tv;


    /**
     * Kept in a field so onMessage can avoid opening a second update prompt while one is still
     * visible.
     */
    public TwoButtonAlertDialog dialog;  //发现新版本弹窗
    /**
     * Reset to false on each delete confirmation and set to true when the home holds a device
     * whose product ID is in the delete handler's list.
     */
    public boolean isExist = false;  //判断子设备是不是已存在


    /**
     * Filled from data point 7 with newlines removed; while it is empty, the upgrade row queries
     * the gateway instead of comparing versions.
     */
    private String currentVersion = "";
    /**
     * Filled from data point 9 with newlines removed and compared against currentVersion by the
     * upgrade row and by refreshView.
     */
    private String newsetVersion = "";

    //网关操作的超时计时器
    public Timer timer;
    /**
     * The last sub-device scan task built by scanThrowGateWay; it is replaced on each scan.
     */
    public XLinkGatewayScanSubDevicesTask scanSubDevTask;
    /**
     * Gateways of the current home, filled once by initData and passed as a Serializable extra to
     * the grouping and network screens.
     */
    private List<Device> gateWayDevices = new ArrayList<>();  //当前家庭下的网关设备列表
    /**
     * Blocks a second scan in scanThrowGateWay; it is set in the task's onStart and cleared in its
     * search-result, completion and error callbacks.
     */
    private boolean mScanning = false;

    /**
     * 是否检测过网关 ， 检测过 才做相应的处理  不检测就不处理
     */
    public boolean isCheckGateWay = false;

    /**
     * The neighbor-update input dialog, kept in a field so its confirm callback can read the typed
     * address.
     */
    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog_address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found first because initListener attaches listeners to those fields and
        // initData writes the MAC into the inherited label.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending timeout so its task does not run after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows the MAC and calls the inherited connectDevice only when a device was resolved. It then
     * walks the current home's device list and keeps the entries that DeviceManager knows and
     * whose product ID equals Configs.GATEWAYPID. Each kept gateway gets its type from data point
     * 14 before it is added, so the grouping and network screens receive the type with it. Home
     * entries that DeviceManager does not know are skipped, and a null home leaves the list empty.
     */
    private void initData() {
        if (device != null) {
            device_mac_tv.setText(device.getXDevice().getMacAddress());
        }
        if (device != null) {
            connectDevice();
        }
        //初始化需要获取当前家庭下所有网关设备的集合
        HomeApi.HomeDevicesResponse homeDevicesResponse = FamilyManager.getInstance().getSingleHome();
        if (homeDevicesResponse != null) {
            for (HomeApi.HomeDevicesResponse.Device device :homeDevicesResponse.list) {
                Device gateway = DeviceManager.getInstance().getDevice(device.id);
                if (gateway != null && gateway.getXDevice().getProductId().equals(Configs.GATEWAYPID)) {
                    for (XLinkDataPoint xLinkDataPoint : gateway.getDataPoints()) {
                        if (xLinkDataPoint.getIndex() == 14) {
                            gateway.setGateWayType(xLinkDataPoint.getValue().toString());
                        }
                    }
                    gateWayDevices.add(gateway);
                }
            }
            LogUtils.e("GateWaryDevices-----"+gateWayDevices.size());
        }
    }

    /**
     * Attaches one click handler per settings row. Most handlers ask for confirmation in a
     * two-button dialog first, and those that wait for a gateway reply set isCheckGateWay so
     * onMessage will process the answer.
     */
    private void initListener() {

        //更新邻居节点
        updata_neighbor_llyt.setOnClickListener(view -> {
            // The confirm callback reads the address straight from the dialog's edit field, so an
            // empty entry is sent as an empty node value in the command.
            twoButtonEdtAlertDialog_address=DialogUtil.showEdtDialog(this,getString(R.string.dialog_title),"更新邻居节点","输入设备地址", 2,getString(R.string.confirm), ()->{
                loadingDialog = DialogUtil.showLoadingDialog(this, true, null);
                String node_address =twoButtonEdtAlertDialog_address.message_edt.getText().toString();
                // The call value is the current time in whole seconds cast to int; for example,
                // 12,345,678 ms becomes 12345. It fills the callvalue placeholder, while
                // node_value takes the typed address.
                int callvalue = (int) (System.currentTimeMillis() / 1000);
                toPenetrate(ZWConfigs.ZW_UPDATENEIGHBOR.replace("node_value", node_address + "").replace("callvalue", callvalue + ""),new PenetrateListener(){

                    // A failed send gets no reply, so the loading dialog is closed at once.
                    @Override
                    public void setFailPenetrateListener(String msg) {
                        showToast("发送失败");
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();

                    }

                    // After a successful send the flag stays up so onMessage can report the
                    // neighbor update result. Any earlier timer is cancelled so only one timeout
                    // is pending. If no final reply comes within 30 seconds, the timer drops the
                    // flag and closes the loading dialog without a message.
                    @Override
                    public void setSuccseePenetrateListener() {
                        showToast("发送成功");
                        isCheckGateWay = true;
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(() -> {
                                    isCheckGateWay = false;
                                    loadingDialog.dismissAllowingStateLoss();

                                });
                            }
                        }, 30 * 1000);
                    }
                },false);
            },getString(R.string.cancel),null);
        });

        //固件升级
        gateway_upgrade_llyt.setOnClickListener(view -> {
            //判断是不是新版本
            if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(newsetVersion)) {
                // Without both version strings the gateway is asked for them first; the comparison
                // happens in onMessage when the reply arrives, or on a later tap once data points
                // have filled both fields.
                checkGateWayVersion();
            } else {
                if (TextUtils.isEmpty(newsetVersion) || currentVersion.equals(newsetVersion)) {
                    showToast("未发现新版本");
                } else {
                    // Confirming sends the upgrade command with isShow false, so completion of the
                    // send does not close the loading dialog opened right after it. Only the
                    // fw_md5 reply in onMessage or the 30-second timeout, which also shows a retry
                    // dialog, closes it.
                    dialog = DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.devicesettingactivity_find_new_version) + "\n" + getString(R.string.devicesettingactivity_current_version) + currentVersion + ":\n" + getString(R.string.devicesettingactivity_tonewest_version) + ":" + newsetVersion, getString(R.string.setting_update), () -> {
                        toPenetrate(ZWConfigs.ZW_GW_UPDATE,false);
                        loadingDialog = DialogUtil.showLoadingDialog(this);
                        //开启定时器 如果30秒之内没有收到，说明就是升级失败了 取消loading 弹窗提示
                        isCheckGateWay = true;
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(() -> {
                                    loadingDialog.dismissAllowingStateLoss();
                                    isCheckGateWay = false;
                                    //更新失败，重新更新
                                    DialogUtil.showDialog(GateWaySettingActivity.this, "升级超时，请重新升级。");
                                });
                            }
                        }, 30 * 1000);
                    }, getString(R.string.cancel), null);
                }

            }

        });
        //网关测试
        gatewayTest_llyt.setOnClickListener(view -> {
            // This row is set GONE in initView. The test command is sent with the default isShow
            // true and no listener.
            DialogUtil.showDialog(this, getString(R.string.dialog_title), "我要测试", getString(R.string.confirm), () -> {
                toPenetrate(ZWConfigs.ZW_GW_UPDATE_TEST);

            }, getString(R.string.cancel), null);

        });

        //进入添加模式
        addmode_llyt.setOnClickListener(view -> {
            // The add-mode and remove-mode commands both go out with isShow true and no listener,
            // so an open loading dialog closes when the send finishes, and nothing else reports
            // the outcome.
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.gatewaysettingactivity_distribution_network), getString(R.string.confirm), () -> {
                toPenetrate(ZWConfigs.ZW_ADD);

            }, getString(R.string.cancel), null);
        });

        //进入删除模式
        removemode_llyt.setOnClickListener(view -> {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.gatewaysettingactivity_delete_mode), getString(R.string.confirm), () -> {
                toPenetrate(ZWConfigs.ZW_DELL);

            }, getString(R.string.cancel), null);
        });

        //重启网关
        reboot_llyt.setOnClickListener(view -> {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.gatewaysettingactivity_delete_restart), getString(R.string.confirm), () -> {
                // The reboot command is posted through the decor view to run one second after
                // showLoading. Both of its callbacks call hideLoading, so the inherited loading
                // indicator closes whether the send succeeds or fails.
                showLoading();
                getWindow().getDecorView().postDelayed(() -> {
                    toPenetrate(ZWConfigs.ZW_GW_RBBOOT, new PenetrateListener() {
                        @Override
                        public void setFailPenetrateListener(String msg) {
                            hideLoading();
                            showToast("重启网关失败");
                        }

                        @Override
                        public void setSuccseePenetrateListener() {
                            hideLoading();
                            showToast("重启网关成功");
                        }
                    }, false);
                }, 1000);
            }, getString(R.string.cancel), null);
        });

        //同步天气
        syncWeather_llyt.setOnClickListener(view -> {
            // The city code replaces the cityvalue placeholder in the command. An empty code, or
            // one that contains the text null, ends the handler without sending anything.
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.gatewaysettingactivity_sync_weather_tip), getString(R.string.confirm), () -> {
                String command = ZWConfigs.ZW_CITY;
                String cityCode = FamilyManager.getInstance().getCurrentCityCode();
                if (TextUtils.isEmpty(cityCode) || cityCode.contains("null")) {
                    new StringBuilder().append("toPenetrate: currentCityCode is null").append(cityCode).toString();
                    return;
                }
                command = command.replace("cityvalue", cityCode);
                toPenetrate(command);
            }, getString(R.string.cancel), null);
        });

        //刷新网络
        refresh_net_llyt.setOnClickListener(view -> {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_gateway_refresh_net_tip), getString(R.string.confirm), () -> {

                // Type 0 gateways refresh their network by writing a fixed value to data point 5;
                // every other type writes the filled ZW_SUB_UPDATENETWORK command to data point
                // 15.
                if (gateWayType == 0) {
                    setModeDataPoint(5, "update_network", new XLinkTaskListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(Object o) {
                            showToast("执行成功！");

                        }

                        @Override
                        public void onError(XLinkCoreException e) {
                            showToast("执行失败!");

                        }
                    });
                } else {
                    int callvalue = (int) (System.currentTimeMillis() / 1000);
                    // The template's macValue and callvalue placeholders take this gateway's MAC
                    // and the current time in seconds, computed as in the neighbor update.
                    String result = ZWConfigs.ZW_SUB_UPDATENETWORK.replace("macValue", device.getXDevice().getMacAddress()).replace("callvalue", callvalue + "");
                    loadingDialog = DialogUtil.showLoadingDialog(this);
                    setModeDataPoint(15, result, new XLinkTaskListener() {
                        @Override
                        public void onStart() {

                        }

                        // On success the loading dialog stays open and isCheckGateWay is raised,
                        // so onMessage closes it when a matching reply arrives. No timer is armed
                        // on this path, and only the error path closes the dialog here.
                        @Override
                        public void onComplete(Object o) {
                            showToast("执行成功");

                            isCheckGateWay = true;

                        }

                        @Override
                        public void onError(XLinkCoreException e) {
                            showToast("执行失败");

                            if (loadingDialog != null)
                                loadingDialog.dismissAllowingStateLoss();
                        }
                    });
                }
            }, getString(R.string.cancel), null);
        });

        //分组
        grouping_llyt.setOnClickListener(view -> {
            // GroupManager is given the gateway ID and MAC before the group list opens, and the
            // intent carries the MAC, the gateway type and the home's gateway list as extras.
            Intent intent = new Intent(this, GroupListActivity.class);
            intent.putExtra("gwMac", device.getXDevice().getMacAddress());
            intent.putExtra("gateWayType", gateWayType);
            intent.putExtra("gateWayDevices", (Serializable) gateWayDevices);
            GroupManager.getInstance().setCurrentGateWayId(deviceId);
            GroupManager.getInstance().setGwMac(device.getXDevice().getMacAddress());

            startActivity(intent);
        });

        //网络检测
        network_llyt.setOnClickListener(view -> {
            // Unlike the grouping handler, this one checks device and its XDevice before reading
            // the MAC, and shows a data-error toast when either is null.
            if (device != null && device.getXDevice() != null) {
                Intent intent = new Intent(this, GateWayNetworkActivity.class);
                intent.putExtra("gwMac", device.getXDevice().getMacAddress());
                intent.putExtra("deviceId", device.getXDevice().getDeviceId());
                intent.putExtra("gateWayType", gateWayType);
                intent.putExtra("gateWayDevices", (Serializable) gateWayDevices);
                GroupManager.getInstance().setCurrentGateWayId(deviceId);
                GroupManager.getInstance().setGwMac(device.getXDevice().getMacAddress());
                startActivity(intent);
            } else {
                showToast(getString(R.string.data_error));
            }
        });

        //删除设备
        delete_tv.setOnClickListener(view -> {
            // isExist is cleared before the dialog opens, so a flag set during an earlier delete
            // attempt does not carry over.
            isExist = false;
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_whether_delete), getString(R.string.confirm), () -> {
                HomeApi.HomeDevicesResponse homeDevicesResponse = FamilyManager.getInstance().getSingleHome();
                if (homeDevicesResponse == null) {
                    showToast(getString(R.string.data_error));
                    return;
                }
                List<HomeApi.HomeDevicesResponse.Device> deviceList = homeDevicesResponse.list;
                if (deviceList != null) {
                    // The loop stops at the first home device whose product ID matches any of the
                    // listed types. removeDeviceFromHome(1) runs afterwards whether or not a match
                    // was found, but a null device list skips it entirely.
                    for (HomeApi.HomeDevicesResponse.Device temp : deviceList) {
                        if (temp.productId.equals(Configs.WENKONGQI)
                                || temp.productId.equals(Configs.LIGHT_FOUR_PANEL)
                                || temp.productId.equals(Configs.LIGHT_DOUBLE_PANEL)
                                || temp.productId.equals(Configs.LIGHT_SINGLE_PANEL)
                                || temp.productId.equals(Configs.LIGHT_FOUR_PANEL2)
                                || temp.productId.equals(Configs.LIGHT_DOUBLE_PANEL2)
                                || temp.productId.equals(Configs.LIGHT_SINGLE_PANEL2)
                                || temp.productId.equals(Configs.LIGHT_SINGLE_MOUDLE)
                                || temp.productId.equals(Configs.LIGHT_DOUBLE_MOUDLE)
                                || temp.productId.equals(Configs.HOSTEXECUTOR)
                                || temp.productId.equals(Configs.REPEATER)
                                || temp.productId.equals(Configs.FIVE_SOCKET)
                                || temp.productId.equals(Configs.WINDOW_CURTAINS)
                        ) {
                            isExist = true;
                            break;
                        }
                    }

                    removeDeviceFromHome(1);
                }

            }, getString(R.string.cancel), () -> {
            });
        });

        //手动添加
        addbyhand_llyt.setOnClickListener(view -> {
            // Manual add first scans the gateway for sub-devices and opens the add screen only if
            // the scan returns some.
            scanThrowGateWay(device);
        });

        gateway_list_llyt.setOnClickListener(view -> {
            // Only gateways whose raw type string contains the letter a open the sub-gateway
            // connection screen; for any other type the tap does nothing.
            if (device.getGateWayRawType().contains("a")) {
                Intent intent = new Intent(this, ConnectSubGateWayActivity.class);
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("homeid", FamilyManager.getInstance().getCurrentHomeID());
                startActivity(intent);
            }
        });

        //插电是否可用
        configure_switch_llyt.setOnClickListener(view -> {
            // Picker index 0 means on and index 1 means off. The choice is written to data point
            // 16 and mirrored in the label, and the picker opens at whichever entry matches the
            // label's current text.
            List<String> data = new ArrayList<>();
            data.add("开");
            data.add("关");

            new CommonPickerPopWin.Builder(this, options1 -> {
                setModeDataPoint(16, options1 == 0 ? "on" : "off");
                configure_switch_tv.setText(options1 == 0 ? "开" : "关");
            }).textCancel(getString(R.string.cancel))
                    .textConfirm(getString(R.string.confirm))
                    .dataList(data)
                    .setCommonPos(configure_switch_tv.getText().toString().equals("开") ? 0 : 1)//默认显示的位置
                    .build().showPopWin(this);
        });

        //设置主次网关
        setmain_llyt.setOnClickListener(view -> {
            // A tap does nothing while the gateway type is empty, and only raw types containing c
            // may change role; others get a not-supported toast.
            if (TextUtils.isEmpty(device.getGateWayType())) {
                return;
            }
            if (device.getGateWayRawType().contains("c")) {
                List<String> data = new ArrayList<>();
                data.add("主网关");
                data.add("从网关");

                new CommonPickerPopWin.Builder(this, options1 -> {
                    DialogUtil.showDialog(this, getString(R.string.dialog_title), "请慎重选择，选择后不可修改", getString(R.string.confirm), () -> {
                        // Choosing main first checks every home gateway for the main type name and
                        // stops with a notice if one already exists; choosing sub skips this
                        // check. Data point 14 then receives main or sub, and refreshView shows
                        // the type reported back on that point.
                        if (options1 == 0) {
                            List<Device> gatewayList = DeviceManager.getInstance().getHomeGateways();
                            //判断家庭中是否已经存在主网关
                            for (Device temp : gatewayList) {
                                if (Device.mainGateName.equals(temp.getGateWayType())) {
                                    DialogUtil.showDialog(this, getString(R.string.dialog_title), "此住宅已存在主网关，不可再设置。", getString(R.string.confirm), () -> {
                                    });
                                    return;
                                }
                            }
                        }
                        //设置之后，需要上报  dp
                        setModeDataPoint(14, options1 == 0 ? "main" : "sub", new XLinkTaskListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(Object o) {
                                showToast("执行成功");
                            }

                            @Override
                            public void onError(XLinkCoreException e) {
                                showToast("执行失败");
                            }
                        });

                    }, getString(R.string.cancel), () -> {
                    });
                }).textCancel(getString(R.string.cancel))
                        .textConfirm(getString(R.string.confirm))
                        .dataList(data)
                        .build().showPopWin(this);
            } else {
                showToast("不能支持修改");
            }
        });

    }

    /**
     * Finds each row by its ID, then forces the grouping row visible and the test row hidden; the
     * manual-add row is shown only when the current home role is 1.
     */
    private void initView() {
        findNewVersion_tv = findViewById(R.id.activity_devicesetting_device_find_new_version_tv);
        dot_iv = findViewById(R.id.activity_devicesetting_device_version_dot_iv);
        gateway_upgrade_llyt = findViewById(R.id.activity_devicesetting_gateway_upgrade_llyt);
        updata_neighbor_llyt = findViewById(R.id.activity_devicesetting_gateway_updata_neighbor_llyt);
        gatewayTest_llyt = findViewById(R.id.activity_devicesetting_gateway_upgrade_test_llyt);
        addmode_llyt = findViewById(R.id.activity_devicesetting_gateway_addmode_llyt);
        removemode_llyt = findViewById(R.id.activity_devicesetting_gateway_removemode_llyt);
        reboot_llyt = findViewById(R.id.activity_devicesetting_gateway_reboot_llyt);
        syncWeather_llyt = findViewById(R.id.activity_devicesetting_gateway_sync_weather_llyt);
        grouping_llyt = findViewById(R.id.activity_devicesetting_gateway_grouping_llyt);
        refresh_net_llyt = findViewById(R.id.activity_devicesetting_gateway_refresh_net_llyt);
        addbyhand_llyt = findViewById(R.id.activity_devicesetting_gateway_addbyhand_llyt);
        network_llyt = findViewById(R.id.activity_devicesetting_gateway_networkdetection_llyt);
        setmain_llyt = findViewById(R.id.activity_devicesetting_gateway_setmain_llyt);
        setmain_tv = findViewById(R.id.activity_devicesetting_device_setmain_tv);
        gateway_list_llyt = findViewById(R.id.activity_devicesetting_gateway_list_llyt);
        configure_switch_tv = findViewById(R.id.activity_devicesetting_device_configure_switch_tv);
        configure_switch_llyt = findViewById(R.id.activity_devicesetting_gateway_configure_switch_llyt);
        delete_tv = findViewById(R.id.activity_devicesetting_delete_tv);

        grouping_llyt.setVisibility(View.VISIBLE);
        gatewayTest_llyt.setVisibility(View.GONE);
        //手动绑定默认隐藏 只有管理员可显示
        if (FamilyManager.getInstance().getCurrentHomeRole() == 1) {
            addbyhand_llyt.setVisibility(View.VISIBLE);
        } else {
            addbyhand_llyt.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the gateway for sub-devices with the product IDs from Configs.getAllZwavePid and an
     * 8000 ms total timeout, under a loading dialog. A non-empty result opens the manual add
     * screen for this deviceId. An empty result, or error code 300101, shows the same no-devices
     * toast. Both completion and error clear mScanning and close the loading dialog.
     */
    private void scanThrowGateWay(Device device) {
        // A tap while a scan is marked as running is ignored.
        if (mScanning) {
            return;
        }

        loadingDialog = DialogUtil.showLoadingDialog(this);
        scanSubDevTask = XLinkGatewayScanSubDevicesTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setTotalTimeout(8000)
                .setProductIds(Configs.getAllZwavePid())
                .setFlag(0)
                .setSearchSubDevicesListener(new SearchSubDevicesListener() {
                    @Override
                    public void onSearchResult(List<XDevice> xDevices) {
                        mScanning = false;
                    }
                }).setListener(new XLinkTaskListener<List<XDevice>>() {
                    @Override
                    public void onStart() {
                        mScanning = true;
                    }

                    @Override
                    public void onComplete(List<XDevice> list) {
                        mScanning = false;
                        if (list.size() == 0) {
                            showToast("网关下暂无设备可订阅");
                        } else {
                            Intent intent = new Intent(GateWaySettingActivity.this, ZwaveAddByHandActivity.class);
                            intent.putExtra("deviceId", deviceId);
                            startActivity(intent);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onError(XLinkCoreException e) {
                        LogUtils.e("TAG", "XLinkGatewayScanSubDevicesTask" + e.getErrorCode());

                        LogUtils.e("TAG", "XLinkGatewayScanSubDevicesTask" + e.getErrorName());
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                        // Only this error code gets a toast; every other error is just logged.
                        if (e.getErrorCode() == 300101) {
                            showToast("网关下暂无设备可订阅");
                        }
                        mScanning = false;
                    }
                }).build();
        XLinkSDK.startTask(scanSubDevTask);
    }


    /**
     * Raises isCheckGateWay, opens a loading dialog and sends the version query. onMessage cancels
     * the timer when upgrade_check_result is success; otherwise the 10-second timer closes the
     * dialog and shows a timeout toast.
     */
    private void checkGateWayVersion() {
        isCheckGateWay = true;
        loadingDialog = DialogUtil.showLoadingDialog(GateWaySettingActivity.this, true, null);

        // The query is sent with isShow true, so completion of the send itself already closes the
        // loading dialog, before any version reply arrives.
        toPenetrate(ZWConfigs.ZW_GW_CHECKVERSION);
        //10秒没有检测到版本信息 提示超时
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // A TimerTask runs on the timer's own thread, so the dialog and toast work is posted to
        // the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    loadingDialog.dismissAllowingStateLoss();
                    showToast("Time out");
                });
            }
        }, 10 * 1000);
    }

    /**
     * Handles only event code 107, whose data is a list of pass-through replies, and parses the
     * first reply's payload as JSON. Replies from other devices, and any reply that arrives while
     * isCheckGateWay is false, are dropped. A payload that is not valid JSON is logged and
     * ignored.
     */
    @Override
    public void onMessage(BaseEventBusBean message) {
        super.onMessage(message);
        if (message.getEventCode() == 107) {
            List<XLinkPassThrough> list = (List<XLinkPassThrough>) message.getData();
            new StringBuilder().append("onMessage: gateWay payload=").append(list.get(0).getPayload()).toString();
            if (message.getDeviceId() != deviceId)
                return;
            if (!isCheckGateWay) {
                return;
            }
            if (list.size() > 0) {
                String payloadData = list.get(0).getPayload();
                new StringBuilder().append("onMessage: gateWay payload=").append(payloadData).toString();
                try {
                    JSONObject jsonObject = new JSONObject(payloadData);
                    String checkVersionCode = jsonObject.optString("upgrade_check_result");
                    String functionName = jsonObject.optString("name");
                    // A successful version check clears the flag, closes the loading dialog and
                    // cancels the timeout, then compares curr_ver with new_ver; if either one is
                    // empty, no dialog is shown.
                    if (checkVersionCode.equals("success")) {
                        isCheckGateWay = false;
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        if (timer != null) {
                            timer.cancel();
                        }
                        String curr_ver = jsonObject.optString("curr_ver");
                        String new_ver = jsonObject.optString("new_ver");
                        if (!TextUtils.isEmpty(curr_ver) && !TextUtils.isEmpty(new_ver)) {

                            if (!curr_ver.equals(new_ver)) {

                                // The update prompt opens only when none is already visible.
                                // Confirming raises the flag again, so the later fw_md5 reply is
                                // accepted.
                                if (dialog == null || !dialog.isVisible()) {
                                    dialog = DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.devicesettingactivity_find_new_version) + "\n" + getString(R.string.devicesettingactivity_current_version) + curr_ver + ":\n" + getString(R.string.devicesettingactivity_tonewest_version) + ":" + new_ver, getString(R.string.setting_update), () -> {
                                        isCheckGateWay = true;
                                        toPenetrate(ZWConfigs.ZW_GW_UPDATE);

                                    }, getString(R.string.cancel), null);
                                }
                            } else {
                                DialogUtil.showDialog(this, getString(R.string.devicesettingactivity_newest_version));
                            }
                        }
                    } else if (functionName.equals("ZW.UpdateNeighbor")) {
                        // For neighbor update replies, a msg containing UPDATE_DONE reports
                        // success, one containing Updating counts as progress and keeps waiting,
                        // and any other msg ends the wait as a failure.
                        String msg = jsonObject.optString("msg");
                        if (msg.contains("UPDATE_DONE")) {
                            isCheckGateWay = false;
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            if (timer != null) {
                                timer.cancel();
                            }
                            runOnUiThread(() -> {
                                showToast("更新成功");
                            });
                        } else if (!msg.contains("Updating")) {
                            isCheckGateWay = false;
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            if (timer != null) {
                                timer.cancel();
                            }
                            //更新失败
                            runOnUiThread(() -> {
                                showToast("更新失败");
                            });

                        }
                    }

                    //以下是判断网关升级的返回
                    String fw_md5_value = jsonObject.optString("fw_md5");
                    // This check runs for every accepted payload, whichever branch above ran.
                    // fw_md5 equal to success reports a finished upgrade and a reboot, and any
                    // other non-empty value reports failure.
                    if (!TextUtils.isEmpty(fw_md5_value)) {
                        runOnUiThread(() -> {
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            String msg = "success".equals(fw_md5_value) ?
                                    "升级成功，网关正在重启，至少\n需要5分钟，请耐心等待。" : "升级失败，请重新升级。";
                            DialogUtil.showDialog(GateWaySettingActivity.this, msg);
                        });
                        // The timer is cancelled and purged so the 30-second upgrade timeout does
                        // not also show its retry dialog.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    new StringBuilder().append("onMessage: e").append(e.getMessage()).toString();
                }
            }
        }
    }

    /**
     * Reads data points after the base class has handled them: 14 is the gateway type, also shown
     * with a suffix; 8 is the UUID; 7 and 9 are the current and newest versions, both with
     * newlines removed; 16 is the switch state.
     */
    @Override
    public void refreshView(List<XLinkDataPoint> list, boolean isGroupDevice) {
        super.refreshView(list, isGroupDevice);
        for (XLinkDataPoint point : list) {
            int index = point.getIndex();
            switch (index) {
                case 14:
                    device.setGateWayType(point.getValue().toString());
                    setmain_tv.setText(device.getGateWayType() + "网关");
                    break;
                case 8:
                    device.setGateUUID(point.getValue().toString());
                    break;
                case 7:
                    currentVersion = point.getValue().toString().replaceAll("\n", "");
                    version_tv.setText(currentVersion);
                    break;
                case 9:
                    newsetVersion = point.getValue().toString().replaceAll("\n", "");
                    break;
                case 16:
                    // An empty value for point 16 returns from the whole method, so the
                    // version-dot and switch-row checks below are skipped for that refresh. Values
                    // other than on or off leave the label unchanged.
                    if (TextUtils.isEmpty(point.getValue().toString()))
                        return;
                    if (point.getValue().toString().equals("on")) {
                        configure_switch_tv.setText("开");
                    } else if (point.getValue().toString().equals("off")) {
                        configure_switch_tv.setText("关");
                    }
                    break;
            }

        }
        //只要有最新版本号才展示
        if (!TextUtils.isEmpty(newsetVersion) && !TextUtils.isEmpty(currentVersion) && !currentVersion.equals(newsetVersion) && newsetVersion.length() > 3) {
            // The new-version dot and text appear only when both versions are known, they differ,
            // and the newest is longer than three characters. For example, current 1.2 with newest
            // 1.2.5 shows them, but a newest value of 1.2 does not. Nothing in this method hides
            // them again.
            dot_iv.setVisibility(View.VISIBLE);
            findNewVersion_tv.setVisibility(View.VISIBLE);
        }
        // Every gateway type except 2 makes the switch row visible; for type 2 the row keeps
        // whatever visibility it already has.
        if (gateWayType != 2) {
            configure_switch_llyt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores the int value and returns objectValue's own string form.
     */
    @Override
    public String intToString(int value, Object objectValue) {
        return objectValue.toString();
    }

    /**
     * Shorthand that sends with no listener and lets the result close the loading dialog.
     */
    private void toPenetrate(String param) {
        toPenetrate(param, null, true);
    }

    /**
     * Same shorthand, but isShow decides whether the result closes the loading dialog.
     */
    private void toPenetrate(String param, boolean isShow) {
        toPenetrate(param, null, isShow);
    }

    /**
     * Wraps the command string as a type 0 pass-through payload and sends it to this gateway
     * through XLinkSDK.startTask, with a 10-second total timeout. When isShow is true, either
     * result closes loadingDialog. On error, the message comes from PasserErrorCode, falls back to
     * the exception's error name when empty, and is passed to the listener. If there is no device
     * or XDevice, nothing is sent and no callback runs.
     */
    private void toPenetrate(String param, final PenetrateListener listener, boolean isShow) {
        if (device != null && device.getXDevice() != null) {
            XLinkPassThrough xlinkpass = new XLinkPassThrough().setType(0).setPayload(param);
            XLinkGatewayPassthroughTask xLinkGatewayPassthroughTask = XLinkGatewayPassthroughTask.newBuilder().setPassThrough(xlinkpass)
                    .setXDevice(device.getXDevice()).setTotalTimeout(10000).setListener(new XLinkTaskListener<XLinkPassThrough>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(XLinkCoreException e) {

                            if (isShow && loadingDialog != null)
                                loadingDialog.dismissAllowingStateLoss();
                            String msg = PasserErrorCode.getErrMsg(e);
                            if (TextUtils.isEmpty(msg))
                                msg = e.getErrorName();
                            if (listener != null) {
                                listener.setFailPenetrateListener(msg);
                            }
                        }

                        @Override
                        public void onComplete(XLinkPassThrough data) {
                            if (isShow && loadingDialog != null)
                                loadingDialog.dismissAllowingStateLoss();
                            new StringBuilder().append("onComplete: getPayload").append(data.getPayload()).toString();
                            new StringBuilder().append("onComplete: getType").append(data.getType()).toString();
                            if (listener != null) {
                                listener.setSuccseePenetrateListener();
                            }
                        }

                    }).build();

            XLinkSDK.startTask(xLinkGatewayPassthroughTask);
        }
    }
}
