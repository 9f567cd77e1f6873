/*
 * Shows the gateway settings screen and drives firmware version checks and upgrades over the
 * gateway passthrough channel. refreshView records the current and newest versions from data
 * points and shows a new-version marker when they differ. Tapping the upgrade row either sends a
 * version-check command or, once both versions are known, offers an upgrade. Replies come back
 * through onMessage, which acts on them only while isCheckGateWay is set. The timer field holds
 * the single pending timeout, and each new request cancels it before scheduling its own.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zennelin.base.dialog.DeleteWarningTipsDialog;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.devicemanage.base.DeviceSettingActivity;
import com.ralralio.homecontroller.dialog.TwoButtonAlertDialog;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.JTools;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@NavigationActivity.ActivityParams(layout = R.layout.activity_gateway_setting, mode = 1, title = R.string.setting)
public class GatewaySettingActivity extends DeviceSettingActivity {

    private static final String TAG = "网关设置页测试";

    // activity_gateway_setting
    private ImageView dot_iv;
    private TextView findNewVersion_tv;
    private LinearLayout gateway_upgrade_llyt;
    private Button btn_delete;

    /**
     * Both start empty and are filled by refreshView from data points 7 and 9; while either is
     * empty, tapping the upgrade row sends a version check instead of offering an upgrade.
     */
    private String currentVersion = "";
    private String newsetVersion = "";

    /**
     * Kept so that onMessage does not open a second upgrade prompt while one is already visible.
     */
    private TwoButtonAlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending timeout so that its task does not post dialog work after the screen
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onMessage(BaseEventBusBean event) {
        super.onMessage(event);
        // Only events with code 107 are handled here. Their data is cast to a list of passthrough
        // messages, and only the first payload is read.
        if (event.getEventCode() == 107) {
            List<XLinkPassThrough> xLinkPassThroughs = (List<XLinkPassThrough>) event.getData();
            if (event.getDeviceId() != deviceId) {
                return;
            }
            // Replies are dropped unless a request is outstanding. checkGateWayVersion and both
            // upgrade confirmations set the flag, and the final-reply branches below clear it.
            if (!isCheckGateWay) {
                return;
            }
            if (xLinkPassThroughs == null || xLinkPassThroughs.size() == 0) {
                return;
            }
            String result = xLinkPassThroughs.get(0).getPayload();
            if (TextUtils.isEmpty(result)) {
                return;
            }
            JTools.toJson(result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString returns an empty string for a missing key, so the equals calls below
                // never see null. A payload without upgrade_check_result falls into the else
                // branch.
                String upgrade_check_result = jsonObject.optString("upgrade_check_result");
                String name = jsonObject.optString("name");
                // Ends the wait, then compares versions. For example, curr_ver "1.0.2" with
                // new_ver "1.0.3" opens the upgrade prompt, equal values show the newest-version
                // dialog, and an empty value in either field shows nothing.
                if (upgrade_check_result.equals("success")) {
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
                            if (dialog == null || !dialog.isVisible()) {
                                dialog = DialogUtil.showDialog(this, getString(R.string.dialog_title),
                                        getString(R.string.devicesettingactivity_find_new_version) + "\n" +
                                                getString(R.string.devicesettingactivity_current_version) + curr_ver + ":\n" +
                                                getString(R.string.devicesettingactivity_tonewest_version) + ":" + new_ver,
                                        getString(R.string.setting_update),
                                        () -> {
                                            // Confirming sets the flag again so the upgrade reply
                                            // is processed. Passing true makes the task callbacks
                                            // dismiss the loading dialog.
                                            isCheckGateWay = true;
                                            toPenetrate(ZWConfigs.ZW_GW_UPDATE, true);
                                        },
                                        getString(R.string.cancel),
                                        null);
                            }
                        } else {
                            DialogUtil.showDialog(this, getString(R.string.devicesettingactivity_newest_version));
                        }
                    }
                } else {
                    // Progress replies for this command: a msg containing UPDATE_DONE ends the
                    // wait with a success toast, one containing Updating keeps waiting, and any
                    // other msg ends with a failure toast.
                    if (name.equals("ZW.UpdateNeighbor")) {

                        String msg = jsonObject.optString("msg");
                        if (msg.contains("UPDATE_DONE")) {
                            isCheckGateWay = false;
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            if (timer != null) {
                                timer.cancel();
                            }
                            runOnUiThread(() -> showToast("更新成功"));
                        } else {
                            if (!msg.contains("Updating")) {
                                isCheckGateWay = false;
                                if (loadingDialog != null) {
                                    loadingDialog.dismissAllowingStateLoss();
                                }
                                if (timer != null) {
                                    timer.cancel();
                                }
                                runOnUiThread(() -> showToast("更新失败"));
                            }
                        }
                    }
                }
                // Checked apart from the branches above, so fw_md5 in any reply ends the wait. The
                // value "success" shows the success dialog, and any other non-empty value shows
                // the failure dialog. purge removes the cancelled task from the timer queue.
                String fw_md5 = jsonObject.optString("fw_md5");
                if (!TextUtils.isEmpty(fw_md5)) {
                    runOnUiThread(() -> {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        DialogUtil.showDialog(this, "success".equals(fw_md5) ? "升级成功，网关正在重启，至少\n需要5分钟，请耐心等待。" : "升级失败，请重新升级。");
                    });
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public String intToString(int operationType, Object o) {
        return o.toString();
    }

    private void initView() {
        findNewVersion_tv = (TextView) findViewById(R.id.activity_devicesetting_device_find_new_version_tv);
        dot_iv = (ImageView) findViewById(R.id.activity_devicesetting_device_version_dot_iv);
        gateway_upgrade_llyt = (LinearLayout) findViewById(R.id.activity_devicesetting_gateway_upgrade_llyt);
        btn_delete = (Button) findViewById(R.id.btn_delete);
    }

    private void initListener() {
        // If either version is unknown, the tap asks the gateway for them. If the versions are
        // equal, it shows a no-new-version toast. Otherwise it shows the upgrade prompt built from
        // the stored versions.
        gateway_upgrade_llyt.setOnClickListener(view -> {
            if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(newsetVersion)) {
                checkGateWayVersion();
                return;
            }
            if (TextUtils.isEmpty(newsetVersion) || currentVersion.equals(newsetVersion)) {
                showToast("未发现新版本");
                return;
            }
            dialog = DialogUtil.showDialog(this, getString(R.string.dialog_title),
                    getString(R.string.devicesettingactivity_find_new_version) + "\n" +
                            getString(R.string.devicesettingactivity_current_version) + currentVersion + ":\n" +
                            getString(R.string.devicesettingactivity_tonewest_version) + ":" + newsetVersion,
                    getString(R.string.setting_update),
                    () -> {
                        // Passes false, so the task callbacks leave the loading dialog open. It
                        // stays up until onMessage sees a final reply or the 30-second timeout
                        // fires.
                        toPenetrate(ZWConfigs.ZW_GW_UPDATE, false);
                        loadingDialog = DialogUtil.showLoadingDialog(this);
                        isCheckGateWay = true;
                        // A cancelled Timer cannot be scheduled again, so the old one is cancelled
                        // and a new one is created. This keeps only one timeout pending.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's background thread, so the dialog
                                // and flag changes are posted to the UI thread.
                                runOnUiThread(() -> {
                                    loadingDialog.dismissAllowingStateLoss();
                                    isCheckGateWay = false;
                                    DialogUtil.showDialog(GatewaySettingActivity.this, "升级超时，请重新升级。");
                                });
                            }
                        }, 30000);
                    },
                    getString(R.string.cancel),
                    null);
        });
        btn_delete.setOnClickListener(view -> DeleteWarningTipsDialog.showDialog(this));

    }

    private void initData() {
        // With no device, the MAC address stays blank and no connection is started.
        if (device != null) {
            device_mac_tv.setText(device.getXDevice().getMacAddress());
            connectDevice();
        }
    }

    @Override
    public void refreshView(List<XLinkDataPoint> data, boolean isAll) {
        super.refreshView(data, isAll);
        for (XLinkDataPoint xLinkDataPoint : data) {
            // Indexes 7 and 9 have their newlines stripped, so "1.2.0\n" becomes "1.2.0". Index 8
            // is stored on the device as its gate UUID.
            switch (xLinkDataPoint.getIndex()) {
                case 7:
                    String ret = xLinkDataPoint.getValue().toString();
                    // 去掉'\n'字段
                    String subChar = "\n";
                    currentVersion = ret.replaceAll(subChar, "");
                    version_tv.setText(currentVersion);
                    break;
                case 8:
                    device.setGateUUID(xLinkDataPoint.getValue().toString());
                    break;
                case 9:
                    newsetVersion = xLinkDataPoint.getValue().toString();
                    // 去掉'\n'字段
                    String subChar1 = "\n";
                    newsetVersion = newsetVersion.replaceAll(subChar1, "");
                    break;
            }
        }
        // The marker needs both versions known and different, and the newest longer than three
        // characters. For example, current "1.0" and newest "1.1" have length 3, so no marker is
        // shown. Nothing here hides the marker again once it is shown.
        if (!TextUtils.isEmpty(newsetVersion)
                && !TextUtils.isEmpty(currentVersion)
                && !currentVersion.equals(newsetVersion)
                && newsetVersion.length() > 3) {
            dot_iv.setVisibility(View.VISIBLE);
            findNewVersion_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the flag before sending so the reply is accepted. The 10-second timeout only dismisses
     * the loading dialog and shows a toast; it leaves the flag set, so a late reply is still
     * handled.
     */
    private void checkGateWayVersion() {
        isCheckGateWay = true;
        loadingDialog = DialogUtil.showLoadingDialog(this, true, null);
        toPenetrate(ZWConfigs.ZW_GW_CHECKVERSION, true);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    loadingDialog.dismissAllowingStateLoss();
                    showToast("Timeout");
                });
            }
        }, 10000);
    }

    /**
     * Wraps the command string as a type-0 passthrough payload with a 10-second total task
     * timeout. Both outcome callbacks dismiss the loading dialog only when isCheckVersion is true.
     */
    private void toPenetrate(String command, boolean isCheckVersion) {
        XLinkGatewayPassthroughTask passthroughTask = XLinkGatewayPassthroughTask.newBuilder()
                .setPassThrough(new XLinkPassThrough()
                        .setType(0)
                        .setPayload(command))
                .setXDevice(device.getXDevice())
                .setTotalTimeout(10000)
                .setListener(new XLinkTaskListener<XLinkPassThrough>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(XLinkCoreException error) {
                        if (isCheckVersion) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        }
                    }

                    @Override
                    public void onComplete(XLinkPassThrough result) {
                        if (isCheckVersion) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        }
                    }
                })
                .build();
        XLinkSDK.startTask(passthroughTask);
    }

    /**
     * Shared by checkGateWayVersion, the upgrade confirmation, onMessage and onDestroy; each one
     * cancels it before replacing it or finishing.
     */
    public Timer timer;
    /**
     * True while a passthrough reply is awaited; onMessage reads it to decide whether to process a
     * payload.
     */
    public boolean isCheckGateWay = false;

}
