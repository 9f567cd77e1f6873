/*
 * Base screen for the settings of one device. It looks the device up from the "deviceId" intent
 * extra, fills the name, zone/room and MAC views, and offers renaming, moving the device to
 * another room, reading and writing data points, a firmware version check and removal. Subclasses
 * turn command values into strings through intToString and draw data points in refreshView. Those
 * points come either from getDeviceDataPoint after connectDevice, or as pushed reports through
 * onMessage with event code 106. Removal runs EquipmentRetreating, then removeDeviceFromHome, then
 * setDeletDevice, then removeSubDevice or xLinkDeleteDevice, and ends the screen with
 * DELETE_DEVICE_RESULT_CODE. Every request replaces the shared loadingDialog field, and whichever
 * callback finishes last dismisses it, while isDeleteDevice and isInExclude track the exclude
 * state that getEventBusMessage updates from event code 107.
 */
package com.ralralio.homecontroller.devicemanage.base;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkConnectDeviceTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.http.XLinkGatewayRemoveSubDeviceTask;
import cn.aldevia.sdk.v5.module.http.XLinkRemoveDeviceTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.MainActivity2;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.aboutadd.ChooseFloorActivity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.data.DataBean;
import com.ralralio.homecontroller.data.WrappedDataBean;
import com.ralralio.homecontroller.devicemanage.DeviceManageActivity;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because each device type must provide intToString, which setModeDataPoint uses to build
 * the string payload it writes. refreshView and clickUpgrade have empty bodies here, so drawing
 * data points and reacting to an upgrade happen only in overrides.
 */
public abstract class DeviceSettingActivity extends NavigationActivity {
    public static final String TAG = "小白测试日志1";
    /**
     * Set only by EquipmentRetreating, when a home gateway's type equals Device.mainGateName. When
     * it is non-null, the exclude command with a MAC goes out as data point 15 on this gateway
     * instead of as a passthrough.
     */
    public Device mainGateWay = null;

    public LinearLayout deviceName_llyt, zoneAndRoom_llyt;//区域房间名
    public TextView modifyName_tv, zoneAndRoom_tv;
    public TextView device_mac_tv, mac_copy_tv, version_tv;

    /**
     * Read from the intent in onCreate and 0 when the extra is missing. It is the key for
     * DeviceManager lookups and removals, the id in room requests, and the value kept in or
     * removed from the cached room deviceIds lists.
     */
    public int deviceId;
    public Device device;
    /**
     * Target of every passthrough and of the sub-device removal task. EquipmentRetreating assigns
     * each gateway it visits, so it ends up as the main gateway if one exists, otherwise the last
     * gateway in the list, and it stays null if the home has no gateways.
     */
    public Device gateWaydevice;

    public TwoButtonEdtAlertDialog twoButtonEdtAlertDialog;
    public TextView rate_tv, rssi_tv;
    public Handler handler;
    private int Count = 30;
    private Runnable runnable;

    /**
     * When false, onMessage drops 106 reports for this device, so only pulled data points
     * (getDeviceDataPoint) reach refreshView.
     */
    public boolean listenReport = true;

    /**
     * Derived from data point 14 in getDeviceDataPoint: 1 when the value text contains "main", 2
     * when it contains "sub", 0 when the value is null. A non-null value containing neither keeps
     * the earlier value.
     */
    public int gateWayType = 0;
    public boolean isCancel = false;
    /**
     * Gates getEventBusMessage, which ignores all events while this is false. It becomes true when
     * a passthrough task starts or when the user continues a removal. It is cleared on a
     * passthrough error and on the abort, excluded and not-a-child reports.
     */
    public volatile boolean isDeleteDevice = false;
    /**
     * True from the "ZW.StartExclude" report until an "abort" mode change or a "ZW.DeviceExcluded"
     * report.
     */
    public volatile boolean isInExclude = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In demo mode the method returns before the intent is read, so deviceId stays 0, device
        // and all views stay null, and no click listeners are attached.
        if (Configs.DEMO) {
            return;
        }
        deviceId = getIntent().getIntExtra("deviceId", 0);
        // May return null when the id is unknown. The view filling below is guarded against that,
        // but the rename and room actions expect a device.
        device = DeviceManager.getInstance().getDevice(deviceId);
        handler = new Handler();
        deviceName_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_device_name_llyt);
        modifyName_tv = (TextView) findViewById(R.id.activity_devicesetting_device_name_tv);
        zoneAndRoom_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_zoneandroom_llyt);
        zoneAndRoom_tv = (TextView) findViewById(R.id.activity_devicesetting_zoneandroom_tv);
        device_mac_tv = (TextView) findViewById(R.id.activity_devicesetting_device_mac_tv);
        version_tv = (TextView) findViewById(R.id.activity_devicesetting_version_tv);
        mac_copy_tv = (TextView) findViewById(R.id.activity_devicesetting_device_mac_copy_tv);

        // With no device the texts keep their layout defaults, and the copy button keeps its
        // layout visibility.
        if (device != null) {
            if (modifyName_tv != null) {
                modifyName_tv.setText(device.getXDevice().getDeviceName());
            }
            if (zoneAndRoom_tv != null) {
                // Zone and room names are joined with no separator, for example "1F" + "Kitchen"
                // gives "1FKitchen". onActivityResult and addDeviceToRoom build the label the same
                // way.
                zoneAndRoom_tv.setText(device.getZoneName() + device.getRoomName());
            }
            if (device_mac_tv != null) {
                device_mac_tv.setText(device.getXDevice().getMacAddress());
                // The copy button is shown only when both the MAC view exists and a device was
                // found.
                if (mac_copy_tv != null) mac_copy_tv.setVisibility(View.VISIBLE);
            }
        }
        if (mac_copy_tv != null) {
            // Copies whatever the MAC view currently shows, not a fresh read from the device, then
            // toasts "Copied".
            mac_copy_tv.setOnClickListener(view -> {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(device_mac_tv.getText());
                showToast("已复制");
            });
        }
        if (deviceName_llyt != null) {
            deviceName_llyt.setOnClickListener(v -> {
                // The dialog is pre-filled with the current device name. The confirm lambda reads
                // the edited text back from the dialog's message_edt field, so the dialog must be
                // kept in twoButtonEdtAlertDialog until then.
                twoButtonEdtAlertDialog = DialogUtil.showEdtDialogWithData(this,
                        getString(R.string.devicesettingactivity_modify),
                        device.getXDevice().getDeviceName(),
                        getString(R.string.devicesettingactivity_modify_hint),
                        getString(R.string.confirm),
                        () -> {
                            String deviceName = twoButtonEdtAlertDialog.message_edt.getText().toString();
                            // Filtering runs before the checks, so a name that is empty after
                            // filtering is rejected even if the raw input was not.
                            deviceName = ToolUtil.stringFilter(deviceName);
                            if (TextUtils.isEmpty(deviceName)) {
                                showToast(getString(R.string.devicesettingactivity_modify_err_tip));
                                return;
                            }
                            // The limit is 20 UTF-16 characters of the filtered text. A
                            // 21-character name is refused with the toast "name cannot be longer
                            // than 20".
                            if (deviceName.length() > 20) {
                                showToast("名字不能长于20");
                                return;
                            }
                            toEditDeviceName(deviceName);
                            // The label changes right away, before the server answers. The device
                            // object itself only takes the new name in toEditDeviceName's success
                            // callback.
                            modifyName_tv.setText(deviceName);
                        }, getString(R.string.cancel), () -> {

                        });
            });
        }
        if (zoneAndRoom_llyt != null) {
            zoneAndRoom_llyt.setOnClickListener(view ->{
                toChooseZoneAndRoom();
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with result code 101 refreshes the label, and it reads the names
        // back from the device object rather than from the result intent.
        if (requestCode == 100 && resultCode == 101) {
            zoneAndRoom_tv.setText(device.getZoneName() + device.getRoomName());
        }
    }

    /**
     * Opens a connection to the device with a 5 second timeout and connection flags 2, behind a
     * loading dialog. On success it chains to getDeviceDataPoint, so the view fills only after
     * connecting; on failure it only shows a toast.
     */
    public void connectDevice() {
        if (device == null || device.getXDevice() == null) {
            return;
        }
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkSDK.startTask(XLinkConnectDeviceTask.newBuilder()
                                                 .setXDevice(device.getXDevice())
                                                 .setTimeout(5 * 1000) // 5s
                                                 .setConnectionFlags(2)
                                                 .setListener(new XLinkTaskListener<XDevice>() {
                                                     @Override
                                                     public void onStart() {

                                                     }

                                                     @Override
                                                     public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException exception) {
                                                         // The dialog is dismissed on both outcomes;
                                                         // dismissAllowingStateLoss tolerates a callback that
                                                         // arrives after the activity state was saved.
                                                         loadingDialog.dismissAllowingStateLoss();
                                                         showToast(getString(R.string.device_management_connect_fail));
                                                     }

                                                     @Override
                                                     public void onComplete(XDevice xDevice) {
                                                         loadingDialog.dismissAllowingStateLoss();
                                                         LogUtils.e("TAG", "onComplete:设备 连接成功 ");
                                                         getDeviceDataPoint();
                                                     }
                                                 })
                                                 .build());
    }

    /**
     * Pulls all data points of the device, derives gateWayType from point 14, replaces the
     * device's cached points and hands them to refreshView with isInner false. Errors are only
     * logged, so on failure the view keeps its previous state.
     */
    public void getDeviceDataPoint() {
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder()
                                                .setXDevice(device.getXDevice())
                                                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
                                                    @Override
                                                    public void onStart() {

                                                    }

                                                    @Override
                                                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                                                        LogUtils.e("TAG",
                                                                   "XLinkGetDataPointTask onError() called with: errorCode = [" + e.getMessage() + "]");
                                                    }

                                                    @Override
                                                    public void onComplete(List<XLinkDataPoint> dataPoints) {
                                                        // The try covers only the scan and logging, so an
                                                        // exception while reading one point still lets the
                                                        // full list be stored and drawn below.
                                                        try {
                                                            for (XLinkDataPoint dataPoint : dataPoints) {
                                                                if (dataPoint.getIndex() == 14) {
                                                                    LogUtils.e("APP主进程",
                                                                               "value=" + dataPoint.getValue() +
                                                                               "gateWayType" + gateWayType);
                                                                    if (dataPoint.getValue() != null) {
                                                                        String configValue = dataPoint.getValue()
                                                                                                      .toString();
                                                                        // "main" is tested first, so a value containing both
                                                                        // words gives 1.
                                                                        if (configValue.contains("main")) {
                                                                            gateWayType = 1;
                                                                        } else if (configValue.contains("sub")) {
                                                                            gateWayType = 2;
                                                                        }
                                                                    } else {
                                                                        gateWayType = 0;
                                                                    }
                                                                }
                                                                LogUtils.e("APP主进程",
                                                                           "onComplete: getIndex=" +
                                                                           dataPoint.getIndex() +
                                                                           "getValue=" +
                                                                           dataPoint.getValue());
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // clearAndSetDataPoints replaces, rather than
                                                        // merges, the points the device held before.
                                                        device.clearAndSetDataPoints(dataPoints);
                                                        refreshView(dataPoints, false);
                                                    }
                                                })
                                                .build());
    }
    /**
     * Treats the raw value as tenths and shows one decimal, for example value "235" with unit "°C"
     * gives 0.1 × 235 = 23.5 → "23.5°C". Float.valueOf throws for text that is not a number, and
     * for null.
     */
    public void setDivision(TextView textView, String value, String unit) {
        float temperatureValue = 0.1f;
        temperatureValue = temperatureValue * Float.valueOf(value);
        DecimalFormat df = new DecimalFormat("0.0");
        textView.setText(df.format(temperatureValue) + unit);
    }
    public void setRate(TextView textView, String value) {
        // Appends the unit with no space, for example "9600" gives "9600Bit/s".
        textView.setText(value + "Bit/s");
    }
    public void setRssi(TextView textView, String value) {
        // Same pattern as setRate: "-70" gives "-70dBm".
        textView.setText(value + "dBm");
    }
    /**
     * Asks the cloud API to upgrade this device, identified by product id and the XDevice's own
     * device id. All three callbacks are empty, so nothing on this screen reacts to the result;
     * the loading dialog is handed to XLinkNetworkUtil.enqueue with the call.
     */
    private void upgradeDevice() {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        DeviceApi.UpgradeDeviceRequest request = new DeviceApi.UpgradeDeviceRequest();
        request.productId = device.getXDevice().getProductId();
        request.deviceId = device.getXDevice().getDeviceId();
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().upgradeDevice(request),
                                 new XLinkNetworkUtil.XLinkCallResponse<String>() {
                                     @Override
                                     public void onSucceed(String response) {
                                     }

                                     @Override
                                     public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                                     }

                                     @Override
                                     public void onFail(int code, String failMsg) {
                                     }
                                 },
                                 loadingDialog,
                                 true);
    }

    /**
     * Fetches current and newest firmware versions. If they are equal as strings it only shows a
     * "newest version" dialog; otherwise it offers both versions, and confirming runs
     * upgradeDevice and then the clickUpgrade hook.
     */
    public void checkVersion() {
        loadingDialog = DialogUtil.showLoadingDialog(this);

        DeviceApi.DeviceNewestVersionRequest request = new DeviceApi.DeviceNewestVersionRequest();
        request.productId = device.getXDevice().getProductId();
        // Uses the activity's deviceId field (the intent extra), while upgradeDevice takes the id
        // from the XDevice.
        request.deviceId = deviceId;
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().getDeviceNewestVersion(request),
                                 new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceNewestVersionResponse>() {
                                     @Override
                                     public void onSucceed(DeviceApi.DeviceNewestVersionResponse response) {
                                         if (response == null) {
                                             showToast(getString(R.string.unknow_error));
                                             return;
                                         }
                                         // An exact string comparison: current "1.2" and newest
                                         // "1.2" ends here, while "1.2" against "1.3" or "1.20"
                                         // offers the upgrade.
                                         if (response.current.equals(response.newest)) {
                                             DialogUtil.showDialog(DeviceSettingActivity.this,
                                                                   getString(R.string.devicesettingactivity_newest_version));
                                             return;
                                         }
                                         DialogUtil.showDialog(DeviceSettingActivity.this,
                                                               getString(R.string.dialog_title),
                                                               getString(R.string.devicesettingactivity_find_new_version) +
                                                               "\n" +
                                                               getString(R.string.devicesettingactivity_current_version) +
                                                               response.current +
                                                               "\n" +
                                                               getString(R.string.devicesettingactivity_tonewest_version) +
                                                               response.newest,
                                                               getString(R.string.confirm),
                                                               () -> {
                                                                   upgradeDevice();
                                                                   clickUpgrade();
                                                               },
                                                               getString(R.string.cancel),
                                                               null);
                                     }

                                     @Override
                                     public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                                     }

                                     @Override
                                     public void onFail(int code, String failMsg) {
                                     }
                                 },
                                 loadingDialog,
                                 true);
    }

    /**
     * Starts removing a sub-device from its gateway. Only home role 1 may do this; others get a
     * dialog. It picks the gateways, chooses an instruction text by product id, sends the exclude
     * command right away, and on "continue" sends the command again and starts
     * removeDeviceFromHome(2).
     */
    public void EquipmentRetreating() {
        if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.devicesettingactivity_non_admin));
            return;
        }
        // The loop stops at the first main gateway. gateWaydevice is overwritten on every pass, so
        // without a main gateway it ends as the last gateway listed.
        for (Device gateWay : DeviceManager.getInstance().getHomeGateways()) {
            gateWaydevice = gateWay;
            if (Device.mainGateName.equals(gateWay.getGateWayType())) {
                mainGateWay = gateWay;
                break;
            }
        }
        // Each known product id maps to an instruction string resource, and some ids share a text.
        // Any other product gets the fallback text: flip the switch key three times to put the
        // device into delete mode, then press continue.
        String productId = device.getXDevice().getProductId();
        String msg = "";
        if (productId.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
            msg = getString(R.string.devicesettingactivity_delete_device_wenkongqi_tip);
        } else if (productId.equals("1603bec104eb03e91603bec104eb2401")) {
            msg = getString(R.string.devicesettingactivity_delete_device_zwawe_wenkongqi_tip);
        } else if (productId.equals("160fa2b8365e03e9160fa2b8365ee401") ||
                   productId.equals("160fa8b8366303e9160fa8b836633801") ||
                   productId.equals("160fa2b8366403e9160fa2b836641802") ||
                   productId.equals("160042bb729403e9160042bb72949601") ||
                   productId.equals("160002bb752503e9160002bb75252601") ||
                   productId.equals("160002bb752603e9160002bb75260601")) {
            msg = getString(R.string.devicesettingactivity_delete_device_light_panel);
        } else if (productId.equals("160fa8b718ff03e9160fa8b718fff201") ||
                   productId.equals("160fa8b7225003e9160fa8b72250fe01")) {
            msg = getString(R.string.devicesettingactivity_delete_device_light_moudle);
        } else if (productId.equals("160fa2b71c8803e9160fa2b71c888c01")) {
            msg = getString(R.string.devicesettingactivity_delete_device_window_curtain);
        } else if (productId.equals("162afaba232503e9162afaba23259e01")) {
            msg = getString(R.string.devicesettingactivity_delete_device_hostexecutor);
        } else if (productId.equals("160fa8b9ba6903e9160fa8b9ba695401")) {
            msg = getString(R.string.devicesettingactivity_delete_device_hostexecutor);
        } else if (productId.equals("160042bb72a003e9160042bb72a03201")) {
            msg = getString(R.string.devicesettingactivity_delete_device_fivehold_socket);
        } else if (productId.equals("160042ba979903e9160042ba97995801")) {
            msg = getString(R.string.devicesettingactivity_delete_device_vrvmodule);
        } else if (productId.equals("160fa8b4d0a303e9160fa8b4d0a39001")) {
            msg = getString(R.string.devicesettingactivity_delete_device_repeater);
        } else if (productId.equals("160042bc254803e9160042bc25482601")) {
            msg = getString(R.string.devicesettingactivity_delete_device_repeater);
        } else {
            msg = "拨动开关键三次，让设备进入删除状态。设备进入删除状态后，按继续按钮。";
        }
        // The generic exclude command goes out before the dialog is shown, so the gateway is
        // already waiting when the user presses continue. toPenetrate does nothing if no gateway
        // was found.
        toPenetrate(ZWConfigs.ZW_DELL);
        DialogUtil.showDialog(this, getString(R.string.dialog_title), msg, getString(R.string.public_continue), () -> {
            // Chooses the second command: without a MAC it repeats the generic exclude. With a MAC
            // and no main gateway it sends the MAC-specific passthrough. With a main gateway it
            // writes string data point 15, with the MAC and the current time in whole seconds
            // substituted for "MACVALUE" and "callvalue".
            if (TextUtils.isEmpty(device.getXDevice().getMacAddress())) {
                toPenetrate(ZWConfigs.ZW_DELL);
            } else {
                if (mainGateWay == null) {
                    toPenetrate(ZWConfigs.ZW_DELL_WITHMAC.replace("MACVALUE",
                                                                  device.getXDevice().getMacAddress()));
                } else {
                    setGateWayDataPoint(15,
                                        ZWConfigs.ZW_DELL_WITHMAC_THROWMAIN_GATEWAY.replace("MACVALUE",
                                                                                            device.getXDevice()
                                                                                                  .getMacAddress())
                                                                                   .replace("callvalue",
                                                                                            "" +
                                                                                            (int) (System.currentTimeMillis() /
                                                                                                   1000)),
                                        new XLinkTaskListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException exception) {
                                                // Only the error path dismisses the loading dialog
                                                // here; success is left to the removal flow.
                                                if (loadingDialog != null) {
                                                    loadingDialog.dismissAllowingStateLoss();
                                                }
                                            }

                                            @Override
                                            public void onComplete(Object o) {

                                            }
                                        });
                }
            }
            // Set on every branch. Removal from the home starts at once and does not wait for an
            // exclusion report.
            isDeleteDevice = true;
            removeDeviceFromHome(2);
        }, getString(R.string.cancel), () -> {

        });
    }

    /**
     * Sends a type 0 passthrough payload to gateWaydevice. onStart sets isDeleteDevice and onError
     * clears it, so any passthrough sent this way, including ZW_ABORT, turns on exclude-event
     * handling while it runs.
     */
    private void toPenetrate(String payload) {
        if (gateWaydevice == null) {
            return;
        }
        XLinkPassThrough xLinkPassThrough = new XLinkPassThrough().setType(0).setPayload(payload);

        XLinkGatewayPassthroughTask.Builder builder = XLinkGatewayPassthroughTask.newBuilder()
                                                                                 .setPassThrough(xLinkPassThrough)
                                                                                 .setXDevice(gateWaydevice.getXDevice()); // 设置被控制设备
        XLinkTaskListener<XLinkPassThrough> listener = new XLinkTaskListener<XLinkPassThrough>() {

            @Override
            public void onStart() {
                isDeleteDevice = true;
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException exception) {
                isDeleteDevice = false;
            }

            @Override
            public void onComplete(XLinkPassThrough xLinkPassThrough) {
            }
        };
        builder.setListener(listener);
        XLinkGatewayPassthroughTask task = builder.build(); // build task
        XLinkSDK.startTask(task); // start task
    }

    @Override
    public void onMessage(BaseEventBusBean baseEventBean) {
        super.onMessage(baseEventBean);
        // Code 106 carries a pushed data-point list and is used only when it belongs to this
        // deviceId. Code 5001, the same number toChooseZoneAndRoom sends as "entrance", carries
        // the chosen room as text joined by "/-/".
        if (baseEventBean.getEventCode() == 106) {
            if (baseEventBean.getDeviceId() != deviceId) {
                return;
            }
            if (listenReport) {
                refreshView((List<XLinkDataPoint>) baseEventBean.getData(), true);
            }
        } else if (baseEventBean.getEventCode() == 5001) {
            String message = (String) baseEventBean.getData();
            LogUtils.e(TAG, "onMessage: " + message);
            // For example "2/-/1F/-/r9/-/Kitchen" splits into position "2", zone "1F", room id
            // "r9", room name "Kitchen". Fewer than four parts are ignored, and parts past the
            // fourth are dropped.
            String[] split = message.split("/-/");
            if (split.length > 3) {
                removeAndAdd(split[0], split[1], split[2], split[3]);
            }
        }
    }

    /**
     * Handles gateway passthrough reports (event code 107) while a removal is in progress. Only
     * the first payload in the list is parsed as JSON, and its "name" field selects the step:
     * exclude started, mode changed, device excluded, or device not a child of this gateway.
     */
    public void getEventBusMessage(BaseEventBusBean baseEventBean) {
        if (isDeleteDevice) {
            LogUtils.e(TAG, "onMessage:退网 ");
            if (baseEventBean.getEventCode() == 107) {
                List<XLinkPassThrough> data = (List<XLinkPassThrough>) baseEventBean.getData();
                if (data != null && data.size() > 0) {
                    String payload = data.get(0).getPayload();
                    try {
                        JSONObject jObject = new JSONObject(payload);
                        String name = jObject.optString("name");
                        if (name.equals("ZW.StartExclude")) {
                            isInExclude = true;
                            showToast("进入删除模式");
                        } else if (name.equals("ZW.ModeChanged")) {
                            // getJSONObject throws when "params" is missing; the catch below
                            // absorbs that and nothing else happens for this event.
                            JSONObject params = jObject.getJSONObject("params");
                            if (params != null) {
                                String mode = params.optString("mode");
                                // The condition holds only when mode is "abort". Then the failure
                                // dialog is shown, isCancel is set, both flags are cleared, the
                                // loading dialog closes and runnable is dropped.
                                if (!mode.equals("excluding") && mode.equals("abort")) {
                                    if (isDeleteDevice) {
                                        DialogUtil.showDialog(this, getString(R.string.devicesettingactivity_zwave_delete_fail2));
                                        isCancel = true;
                                        Count = -10;
                                    }
                                    isInExclude = false;
                                    isDeleteDevice = false;
                                    if (loadingDialog != null) {
                                        loadingDialog.dismissAllowingStateLoss();
                                    }
                                    runnable = null;
                                }
                            }
                        } else if (name.equals("ZW.DeviceExcluded")) {
                            // The gateway confirmed the exclusion. The cloud-side removal was
                            // already started by EquipmentRetreating, so this only closes the
                            // dialog and clears the flags.
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            isInExclude = false;
                            isDeleteDevice = false;
                            Count = 1;
                        } else if (name.equals("ZW.DeviceExcludedNotChildren")) {
                            isDeleteDevice = false;
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            showToast(getString(R.string.devicesettingactivity_zwave_delete_not_subdevice));
                            String callbackvalue = "" + (int) (System.currentTimeMillis() / 1000);
                            toPenetrate(ZWConfigs.ZW_ABORT.replace("callvalue",callbackvalue));
                            runnable = null;
                            isCancel = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A device with no room is added straight to the new one. Otherwise it is first removed from
     * its current room, and that request's success or error handler then adds it to the new room.
     */
    public void removeAndAdd(String position, String zoneName, String roomID, String roomName) {
        if (TextUtils.isEmpty(device.getRoomId())) {
            addDeviceToRoom(position, zoneName, roomID, roomName, zoneAndRoom_tv);
        } else {
            removeDeviceFromRoom(position, zoneName, roomID, roomName, zoneAndRoom_tv);
        }
    }

    /**
     * Encodes the value through the subclass's intToString and writes it as a STRING point at the
     * given index on this device, with no caller listener. The single-point list is what
     * setDataPoiont expects.
     */
    public void setModeDataPoint(int index, Object value) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        String s = intToString(index, value);
        List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
        XLinkDataPoint moudleMode = new XLinkDataPoint(index,
                                                       DataPointValueType.STRING);
        moudleMode.setValue(s);
        xLinkDataPoints.add(moudleMode);
        setDataPoiont(xLinkDataPoints);
    }
    /**
     * Same encoding and write as the overload above, but the listener receives the task's start,
     * error and completion.
     */
    public void setModeDataPoint(int index, Object value, XLinkTaskListener listener) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        String s = intToString(index, value);
        List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
        XLinkDataPoint moudleMode = new XLinkDataPoint(index,
                                                       DataPointValueType.STRING);
        moudleMode.setValue(s);
        xLinkDataPoints.add(moudleMode);
        setDataPoiont(device,xLinkDataPoints,listener);
    }
    /**
     * Writes the value unchanged with the caller's type, for example (5, (short) 1,
     * DataPointValueType.SHORT). The value must match that type, because no intToString step runs
     * here.
     */
    public void setModeDataPoint2(int index, Object value, DataPointValueType dataPointValueType) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
        XLinkDataPoint moudleMode = new XLinkDataPoint(index,
                                                       dataPointValueType);
        moudleMode.setValue(value);
        xLinkDataPoints.add(moudleMode);
        setDataPoiont(xLinkDataPoints);
    }
    /**
     * Same as the overload above, but the listener is forwarded through setDataPoiont.
     */
    public void setModeDataPoint2(int index, Object value, DataPointValueType dataPointValueType,XLinkTaskListener listener) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
        XLinkDataPoint moudleMode = new XLinkDataPoint(index,
                                                       dataPointValueType);
        moudleMode.setValue(value);
        xLinkDataPoints.add(moudleMode);
        setDataPoiont(device,xLinkDataPoints,listener);
    }
    public void setDataPoiont(List<XLinkDataPoint> xLinkDataPoints) {
        // Shorthand for writing to this activity's device with no listener.
        setDataPoiont(device,xLinkDataPoints,null);
    }
    /**
     * Writes the points to the given device. It returns silently, without calling the listener,
     * when the device or its XDevice is null. The inner listener dismisses the shared
     * loadingDialog on error and on completion before forwarding, so a caller that showed a
     * loading dialog gets it closed either way.
     */
    public void setDataPoiont(Device device,List<XLinkDataPoint> xLinkDataPoints,XLinkTaskListener listener) {
        if (device == null || device.getXDevice() == null) {
            return;
        }
        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                                                .setXDevice(device.getXDevice())
                                                .setDataPoints(xLinkDataPoints)
                                                .setListener(new XLinkTaskListener<XDevice>() {
                                                    @Override
                                                    public void onStart() {
                                                        if(listener != null)
                                                        {
                                                            listener.onStart();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException exception) {
                                                        LogUtils.e(TAG,
                                                                   "onError: " +
                                                                   exception.getMessage());
                                                        if (loadingDialog != null) {
                                                            loadingDialog.dismissAllowingStateLoss();
                                                        }
                                                        if(listener != null)
                                                        {
                                                            listener.onError(exception);
                                                        }
                                                    }

                                                    @Override
                                                    public void onComplete(XDevice xDevice) {
                                                        if (loadingDialog != null) {
                                                            loadingDialog.dismissAllowingStateLoss();
                                                        }
                                                        if(listener != null)
                                                        {
                                                            listener.onComplete(xDevice);
                                                        }
                                                        LogUtils.e(TAG,
                                                                   "onComplete: " +
                                                                   xDevice.getDeviceName());
                                                    }
                                                })
                                                .build());
    }
    /**
     * Tells gateWaydevice to refresh by writing SHORT value 1 to data point 12. setDeletDevice
     * calls it after a sub-device leaves the home; without a gateway it shows a data-error toast
     * instead.
     */
    public void notiftGateWay() {
        if (gateWaydevice == null || gateWaydevice.getXDevice() == null) {
            showToast(getString(R.string.data_error));
            return;
        }
        List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
        XLinkDataPoint gateWayNofity = new XLinkDataPoint(12, DataPointValueType.SHORT);
        gateWayNofity.setValue((short) 1);
        xLinkDataPoints.add(gateWayNofity);
        XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder()
                                                .setXDevice(gateWaydevice.getXDevice())
                                                .setDataPoints(xLinkDataPoints)
                                                .setListener(new XLinkTaskListener<XDevice>() {
                                                    @Override
                                                    public void onStart() {
                                                    }

                                                    @Override
                                                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException exception) {
                                                        if (loadingDialog != null) {
                                                            loadingDialog.dismissAllowingStateLoss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onComplete(XDevice xDevice) {
                                                        if (loadingDialog != null) {
                                                            loadingDialog.dismissAllowingStateLoss();
                                                        }
                                                    }
                                                })
                                                .build());
    }

    /**
     * Writes a STRING point to mainGateWay rather than to this device. When mainGateWay is null,
     * setDataPoiont returns without starting a task or calling the listener.
     */
    public void setGateWayDataPoint(int index, Object value, XLinkTaskListener listener) {
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
        XLinkDataPoint moudleMode = new XLinkDataPoint(index,
                                                       DataPointValueType.STRING);
        moudleMode.setValue(value);
        xLinkDataPoints.add(moudleMode);
        setDataPoiont(mainGateWay,xLinkDataPoints,listener);
    }

    /**
     * Subclasses turn a command index and value into the string payload that setModeDataPoint
     * writes.
     */
    public abstract String intToString(int cmd, Object value);

    /**
     * Removes the device from the current home on the cloud; only home role 1 may. deviceType 1
     * shows a plain loading dialog, and 2 shows a cancellable one whose cancel sends ZW_ABORT. Any
     * other type reuses the existing loadingDialog. Success leads to setDeletDevice(deviceType),
     * and failures are only logged.
     */
    public void removeDeviceFromHome(int deviceType) {
        if (device == null) {
            return;
        }
        if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.devicesettingactivity_non_admin));
            return;
        }
        if (deviceType == 1) {
            if (loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
            loadingDialog = DialogUtil.showLoadingDialog(this);
        } else if (deviceType == 2) {
            loadingDialog = DialogUtil.showLoadingDialog(this,true, () -> {

                // Cancelling clears runnable, sets isCancel and tells the gateway to stop
                // excluding, with the current time in seconds as "callvalue".
                runnable = null;
                isCancel = true;
                String callbackvalue = "" + (int) (System.currentTimeMillis() / 1000);
                toPenetrate(ZWConfigs.ZW_ABORT.replace("callvalue",callbackvalue));
            });
        }

        XLinkService httpRestService = XLinkNetworkUtil.getHttpRestService(XLinkService.class);
        XLinkNetworkUtil.enqueue(httpRestService.deleteHomeDevice(FamilyManager.getInstance().getCurrentHomeID(),
                                                                  device.getXDevice().getDeviceId()),
                                 new XLinkNetworkUtil.XLinkCallResponse<String>() {
                                     @Override
                                     public void onSucceed(String response) {
                                         LogUtils.e(TAG, "onSucceed: removeDeviceFromHome");
                                         setDeletDevice(deviceType);
                                     }

                                     @Override
                                     public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                                         LogUtils.e(TAG,
                                                    "onApiError: removeDeviceFromHome" + error.msg);
                                         // API error code 4001140 goes on exactly like success;
                                         // every other API error stops here after logging.
                                         if (error.code == 4001140) {
                                             setDeletDevice(deviceType);
                                             return;
                                         }
                                     }

                                     @Override
                                     public void onFail(int code, String failMsg) {
                                         LogUtils.e(TAG,
                                                    "onFail: removeDeviceFromHome" + failMsg);
                                     }
                                 },
                                 loadingDialog,
                                 false);
    }
    /**
     * Adds the device to a room on the cloud. On success it updates the DeviceManager device's
     * zone and room fields and the label, then mirrors the change into the cached homes response
     * and posts event 129 with the device id. Both error callbacks are empty.
     */
    public void addDeviceToRoom(String position, String zoneName, String roomID, String roomName, TextView textView) {
        XLinkService httpRestService = XLinkNetworkUtil.getHttpRestService(XLinkService.class);
        final XLinkService.RoomDeviceRequest roomDeviceRequest = new XLinkService.RoomDeviceRequest();
        roomDeviceRequest.device_id = deviceId;
        XLinkNetworkUtil.enqueue(httpRestService.roomAddDevice(FamilyManager.getInstance().getCurrentHomeID(),
                                                               roomID,
                                                               roomDeviceRequest),
                                 new XLinkNetworkUtil.XLinkCallResponse<WrappedDataBean<DataBean>>() {
                                     @Override
                                     public void onSucceed(WrappedDataBean<DataBean> dataBean) {
                                         Device device = DeviceManager.getInstance().getDevice(deviceId);
                                         device.setZoneName(zoneName);
                                         device.setZoneId(position);
                                         device.setRoomId(roomID);
                                         device.setRoomName(roomName);
                                         if (textView != null) {
                                             textView.setText(device.getZoneName() + device.getRoomName());
                                         }
                                         // rooms stays null if the current home is not in the
                                         // cached list, and the loop below needs it to be set.
                                         ArrayList<XLinkService.HomesResponse.Home.Rooms> rooms = null;
                                         List<XLinkService.HomesResponse.Home> homes = FamilyManager.getInstance()
                                                                                                          .getHomesResponse().list;
                                         for (XLinkService.HomesResponse.Home home : homes) {
                                             if (!home.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                                                 continue;
                                             }
                                             if (home.rooms == null) {
                                                 home.rooms = new ArrayList<>();
                                             }
                                             rooms = home.rooms;
                                             break;
                                         }
                                         for (XLinkService.HomesResponse.Home.Rooms room : rooms) {
                                             if (room.id.equals(device.getRoomId())) {
                                                 boolean isHaveAdd = false;
                                                 if (room.deviceIds == null) {
                                                     room.deviceIds = new ArrayList<>();
                                                 }
                                                 // The duplicate check keeps each id at most once, so
                                                 // a repeated success does not add the device twice.
                                                 for (int deviceId : room.deviceIds) {
                                                     if (deviceId == DeviceSettingActivity.this.deviceId) {
                                                         isHaveAdd = true;
                                                     }
                                                 }
                                                 if (!isHaveAdd) {
                                                     room.deviceIds.add(DeviceSettingActivity.this.deviceId);
                                                 }
                                                 LogUtils.e(TAG,
                                                            "onSucceed: 把本地的room中的设备id添加");
                                                 break;
                                             }
                                         }
                                         BaseEventBusBean eventBusBean = new BaseEventBusBean(129);
                                         eventBusBean.setDeviceId(device.getXDevice().getDeviceId());
                                         org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBean);
                                         LogUtils.e(TAG, "onSucceed: position");
                                     }

                                     @Override
                                     public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                                     }

                                     @Override
                                     public void onFail(int code, String failMsg) {
                                     }
                                 },
                                 null, true);
    }

    /**
     * Moves the device out of its current room on the cloud, then into roomID when that is
     * non-null. Without a current room it sends nothing. API error 4001203 counts as already
     * removed; any other API error is shown as a toast.
     */
    public void removeDeviceFromRoom(String position, String zoneName, String roomID, String roomName, TextView textView) {
        XLinkService httpRestService;
        // The old room id is captured before the request, because addDeviceToRoom overwrites the
        // device's room fields and the local cleanup needs the old value.
        String tempRoomId = device.getRoomId();
        LogUtils.e(TAG, "removeDeviceFromRoom: tempRoomId" + tempRoomId);
        final XLinkService.RoomDeviceRequest roomDeviceRequest = new XLinkService.RoomDeviceRequest();
        roomDeviceRequest.device_id = deviceId;
        if (TextUtils.isEmpty(device.getRoomId())) {
            return;
        }
        httpRestService = XLinkNetworkUtil.getHttpRestService(XLinkService.class);
        XLinkNetworkUtil.enqueue(httpRestService.roomRemoveDevice(FamilyManager.getInstance().getCurrentHomeID(),
                                                                  device.getRoomId(),
                                                                  roomDeviceRequest),
                                 new XLinkNetworkUtil.XLinkCallResponse<XLinkService.RoomDeviceResponse>() {
                                     @Override
                                     public void onSucceed(XLinkService.RoomDeviceResponse roomDeviceResponse) {
                                         LogUtils.e(TAG, "onSucceed:roomRemoveDevice ");

                                         removeDeviceLocalRoomID(tempRoomId);

                                         if (roomID != null) {
                                             addDeviceToRoom(position, zoneName, roomID, roomName, textView);
                                         }
                                     }

                                     @Override
                                     public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                                         if (error.code == 4001203) {

                                             removeDeviceLocalRoomID(tempRoomId);

                                             boolean needToAdd = false;
                                             if (roomID != null) {
                                                 needToAdd = true;
                                             }
                                             // On the 4001203 path the add happens only if both
                                             // roomID and textView are non-null, which is stricter
                                             // than the success path.
                                             if (textView == null) {
                                                 needToAdd = false;
                                             }
                                             if (needToAdd) {
                                                 addDeviceToRoom(position, zoneName, roomID, roomName, textView);
                                             }
                                         } else {
                                             String errMsg = PasserErrorCode.getErrMsg(error);
                                             // Shows the mapped text plus ":" and the server
                                             // message, for example "mapped:server msg", or just
                                             // the server message when PasserErrorCode has no
                                             // mapping.
                                             showToast(TextUtils.isEmpty(errMsg) ? error.msg : errMsg + ":" + error.msg);
                                         }
                                     }

                                     @Override
                                     public void onFail(int code, String failMsg) {
                                     }
                                 },
                                 null, false);
    }

    /**
     * Removes this deviceId from every room of the current home in the cached homes response.
     * tempRoomId only decides whether to run: it is not used to pick the room. No cache or no
     * matching home means nothing changes.
     */
    private void removeDeviceLocalRoomID(String tempRoomId) {

        if (TextUtils.isEmpty(tempRoomId)) {
            return;
        }
        List<XLinkService.HomesResponse.Home> homes;
        XLinkService.HomesResponse homesResponse = FamilyManager.getInstance().getHomesResponse();
        XLinkService.HomesResponse.Home tempHome = null;
        if (homesResponse != null) {
            homes = homesResponse.list;
            for (XLinkService.HomesResponse.Home home : homes) {
                if (home.id.equals(FamilyManager.getInstance().getCurrentHomeID())) {
                    if (home.rooms == null) {
                        home.rooms = new ArrayList<>();
                    }
                    tempHome = home;
                    break;
                }
            }
            if (tempHome != null) {
                for (XLinkService.HomesResponse.Home.Rooms room : tempHome.rooms) {
                    if (room == null) {
                        continue;
                    }
                    List<Integer> deviceIds = room.deviceIds;
                    if (deviceIds == null) {
                        continue;
                    }
                    // The Integer cast picks List.remove(Object). Without it, deviceId 3 would
                    // remove the element at index 3 instead of the value 3.
                    deviceIds.remove((Integer) deviceId);
                }
            }
        } else {
            return;
        }
    }

    /**
     * Runs after the cloud removal succeeds. It drops the device from DeviceManager and, for a
     * sub-device (type 2), removes its group and notifies the gateway; otherwise only one gateway
     * product id triggers gateway-group deletion. The local room ids are then cleared, and the
     * final SDK removal step follows by type.
     */
    private void setDeletDevice(int deviceType) {
        DeviceManager.getInstance().removeDevice(deviceId);
        if (deviceType == 2) {
            toRemoveTeam();
            notiftGateWay();
        } else {
            if (device.getXDevice() != null) {
                if (device.getXDevice().getProductId().equals("160fa2b4cf9f03e9160fa2b4cf9fee01")) {
                    deleteGateWayTeam();
                }
            }
        }
        // Uses the activity's own device field, which still holds the room id after DeviceManager
        // dropped the device.
        removeDeviceLocalRoomID(device.getRoomId());
        if (deviceType == 1) {
            xLinkDeleteDevice();
        } else if (deviceType == 2) {
            LogUtils.e(TAG, "onSucceed: deviceType=" + deviceType);
            removeSubDevice();
        }
    }

    private void UnSubsrcibeDevice() {
    }

    /**
     * Asks PhnixService to delete the device's group entry by MAC and product id. All callbacks
     * are empty and no loading dialog is passed, so the result is not shown.
     */
    private void toRemoveTeam() {
        PhnixService.DeleteDeviceRequest request = new PhnixService.DeleteDeviceRequest();
        request.devMac = device.getXDevice().getMacAddress();
        request.productId = device.getXDevice().getProductId();
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class)
                                                       .deleteGroupDevice(request),
                                    new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
                                        @Override
                                        public void onSucceed(BaseAppHttpResult<String> result) {
                                        }

                                        @Override
                                        public void onFail(int code, String msg) {
                                        }

                                        @Override
                                        public void onApiError() {
                                        }
                                    },
                                    null,
                                    false);
    }

    /**
     * Asks PhnixService to delete the gateway entry for this MAC with delete set to true. The
     * result is not handled.
     */
    private void deleteGateWayTeam() {
        PhnixService.DeleteGateWayRequest deleteGateWayRequest = new PhnixService.DeleteGateWayRequest();
        deleteGateWayRequest.gwMac = device.getXDevice().getMacAddress();
        deleteGateWayRequest.delete = true;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class)
                                                       .deleteGateWay(deleteGateWayRequest),
                                    new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
                                        @Override
                                        public void onSucceed(BaseAppHttpResult<String> result) {
                                        }

                                        @Override
                                        public void onFail(int code, String msg) {
                                        }

                                        @Override
                                        public void onApiError() {
                                        }
                                    },
                                    null);
    }

    /**
     * Opens the floor and room chooser with the device id (under key "deviceid"), the user's home
     * role and entrance 5001. It uses startActivity, and onMessage handles the 5001 event that
     * carries the chosen room.
     */
    public void toChooseZoneAndRoom() {
        Intent intent = new Intent(DeviceSettingActivity.this, ChooseFloorActivity.class);
        intent.putExtra("deviceid", deviceId);
        intent.putExtra("role", FamilyManager.getInstance().getCurrentHomeRole());
        intent.putExtra("entrance", 5001);
        startActivity(intent);
    }

    /**
     * Removes the sub-device through its gateway. Without a gateway it falls back to
     * xLinkDeleteDevice. Error code 4001034 is treated like success: after the user confirms the
     * dialog, the device is dropped, a result is set and the screen closes. Other errors only
     * close the dialog and log.
     */
    private void removeSubDevice() {
        if (gateWaydevice == null) {
            xLinkDeleteDevice();
            return;
        }
        XLinkGatewayRemoveSubDeviceTask.Builder builder = XLinkGatewayRemoveSubDeviceTask.newBuilder()
                                                                                         .setXDevice(gateWaydevice.getXDevice())
                                                                                         .setTargetDevice(device.getXDevice());
        XLinkTaskListener<String> listener = new XLinkTaskListener<String>() {
            @Override
            public void onStart() {

                // The loading dialog appears only once the task starts and replaces whatever
                // loadingDialog held.
                loadingDialog = DialogUtil.showLoadingDialog(DeviceSettingActivity.this);
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException exception) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                LogUtils.e("TAT", "removeSubDevice" + exception.getErrorName());
                LogUtils.e("TAT", "removeSubDevice" + exception.getErrorCode());
                if (exception.getErrorCode() == 4001034) {

                    DialogUtil.showDialog(DeviceSettingActivity.this, getString(R.string.dialog_title),
                                          getString(R.string.devicesettingactivity_zwave_delete_success),
                                          getString(R.string.confirm), () -> {
                        // Finishing steps shared by every successful removal: drop from
                        // DeviceManager, return "deviceid" with DELETE_DEVICE_RESULT_CODE, remove
                        // the id from the chosen ids and ask MainActivity2 to refresh only if it
                        // was there, post event 600, then finish.
                        DeviceManager.getInstance().removeDevice(deviceId);
                        Intent intent = new Intent();
                        intent.putExtra("deviceid", deviceId);
                        setResult(DeviceManageActivity.DELETE_DEVICE_RESULT_CODE, intent); //设置返回数据
                        ArrayList<Integer> chooseIds = FamilyManager.getInstance().getChooseIds();
                        if (chooseIds != null && chooseIds.remove(Integer.valueOf(deviceId))) {
                            MainActivity2.refreshOnResume = true;
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEventBusBean(600));
                        finish();
                    });

                }
            }

            @Override
            public void onComplete(String s) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                // Unlike xLinkDeleteDevice, success here waits for the user to confirm a dialog
                // before the screen closes.
                DialogUtil.showDialog(DeviceSettingActivity.this, getString(R.string.dialog_title),
                        getString(R.string.devicesettingactivity_zwave_delete_success),
                        getString(R.string.confirm), () -> {
                            DeviceManager.getInstance().removeDevice(deviceId);
                            Intent intent = new Intent();
                            intent.putExtra("deviceid", deviceId);
                            setResult(DeviceManageActivity.DELETE_DEVICE_RESULT_CODE, intent); //设置返回数据
                            ArrayList<Integer> chooseIds = FamilyManager.getInstance().getChooseIds();
                            if (chooseIds != null && chooseIds.remove(Integer.valueOf(deviceId))) {
                                MainActivity2.refreshOnResume = true;
                            }
                            org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEventBusBean(600));
                            finish();
                        });
            }
        };
        builder.setListener(listener);
        XLinkSDK.startTask(builder.build());
    }

    /**
     * Removes the device through the SDK behind a cancellable loading dialog with no cancel
     * action. On success, or on error code 4001034, it drops the device, returns
     * DELETE_DEVICE_RESULT_CODE with "deviceid", posts event 600 and finishes; other errors show a
     * toast with the mapped message.
     */
    public void xLinkDeleteDevice() {
        loadingDialog = DialogUtil.showLoadingDialog(this, true, null);
        XLinkSDK.startTask(XLinkRemoveDeviceTask.newBuilder().setXDevice(device.getXDevice()).setListener(new XLinkTaskListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException exception) {
                loadingDialog.dismissAllowingStateLoss();
                // A null exception or any code other than 4001034 counts as failure. The else
                // branch is reached only for 4001034.
                if (exception == null || exception.getErrorCode() != 4001034) {
                    String errMsg = PasserErrorCode.getErrMsg(exception);
                    showToast(getString(R.string.devicesettingactivity_zwave_delete_fail3) + errMsg);
                } else if (exception.getErrorCode() == 4001034) {
                    loadingDialog.dismissAllowingStateLoss();
                    DeviceManager.getInstance().removeDevice(deviceId);
                    Intent intent = new Intent();
                    intent.putExtra("deviceid", deviceId);
                    setResult(DeviceManageActivity.DELETE_DEVICE_RESULT_CODE, intent); //设置返回数据
                    ArrayList<Integer> chooseIds = FamilyManager.getInstance().getChooseIds();
                    if (chooseIds != null && chooseIds.remove(Integer.valueOf(deviceId))) {
                        MainActivity2.refreshOnResume = true;
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEventBusBean(600));
                    finish();
                }
            }

            @Override
            public void onComplete(String s) {
                loadingDialog.dismissAllowingStateLoss();
                DeviceManager.getInstance().removeDevice(deviceId);
                Intent intent = new Intent();
                intent.putExtra("deviceid", deviceId);
                setResult(DeviceManageActivity.DELETE_DEVICE_RESULT_CODE, intent); //设置返回数据
                ArrayList<Integer> chooseIds = FamilyManager.getInstance().getChooseIds();
                if (chooseIds != null && chooseIds.remove(Integer.valueOf(deviceId))) {
                    MainActivity2.refreshOnResume = true;
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEventBusBean(600));
                finish();
            }
        }).build());
    }

    /**
     * Renames from a given EditText. Empty text shows a toast and puts the current name back.
     * Unlike the dialog path in onCreate, it does not filter the text or check its length.
     */
    public void editDeviceName(EditText message_edt) {
        String deviceName = message_edt.getText().toString();
        if (TextUtils.isEmpty(deviceName)) {
            showToast(getString(R.string.devicesettingactivity_device_name_not_null));
            message_edt.setText(device.getXDevice().getDeviceName());
            return;
        }
        toEditDeviceName(deviceName);
    }

    /**
     * Sends the new name to the cloud. On success the name the server returns, not the one sent,
     * becomes the device's name. Event 129 is posted so other screens refresh, then a toast
     * confirms; API errors and failures show "error:" plus the message.
     */
    public void toEditDeviceName(String deviceName) {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        DeviceApi.DeviceRequest request = new DeviceApi.DeviceRequest();
        request.name = deviceName;
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().updateDeviceInfo(device.getXDevice().getProductId(),
                                                                                   deviceId,
                                                                                   request),
                                 new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceResponse>() {
                                     @Override
                                     public void onSucceed(DeviceApi.DeviceResponse response) {
                                         if (device != null) {
                                             device.getXDevice().setDeviceName(response.name);
                                         }
                                         BaseEventBusBean baseEventBean = new BaseEventBusBean(129);
                                         baseEventBean.setDeviceId(device.getXDevice().getDeviceId());
                                         org.greenrobot.eventbus.EventBus.getDefault().post(baseEventBean);
                                         showToast(getString(R.string.devicesettingactivity_set_succesee));
                                     }

                                     @Override
                                     public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                                         showToast("error:" + error.msg);
                                     }

                                     @Override
                                     public void onFail(int code, String failMsg) {
                                         showToast("error:" + failMsg);
                                     }
                                 },
                                 loadingDialog,
                                 true);
    }

    /**
     * Runs right after upgradeDevice when the user confirms an upgrade; the empty body means any
     * reaction belongs to a subclass.
     */
    public void clickUpgrade() {
    }

    /**
     * Subclasses draw the points here. isInner is true for pushed 106 reports from onMessage and
     * false for the full list pulled by getDeviceDataPoint.
     */
    public void refreshView(List<XLinkDataPoint> xLinkDataPoints, boolean isInner) {

    }
}
