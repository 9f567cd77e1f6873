/*
 * Runs the manual master/slave setup for a gateway in three steps, which currentStep tracks. Step
 * 1 sends a scan command to this activity's gateway and waits, under a timeout, for a pass-through
 * reply. The home gateways that match the reply are collected into mGateways. Step 2 lists those
 * gateways so the user can mark roles; checkSettings validates them and setGatewayType sends the
 * command. Step 3 shows the chosen master and slaves while a counter runs, and ends in
 * rebootSuccess when the counter finishes or the gateway reports a running or binding action.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.manual;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import cn.zennelin.base.log.CLog;
import cn.zennelin.base.widget.AutoStepView;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.model.XDevice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.databinding.ActivityGatewayAutoBindingBinding;
import com.ralralio.homecontroller.devicemanage.gateway.GatewayEnum;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseStepActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewayDetailsActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.auto.adapter.Step1Adapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.auto.adapter.Step2_1Adapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.MdnsScanEntity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.adapter.Step1ListAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.utils.Cmd;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class Step1Activity extends BaseStepActivity {
    /**
     * "主从网关设定"是否完成
     */
    private boolean isSetGatewayTypeComplete = false;
    /**
     * Shared list: the step 1 and step 2 adapters both receive this same instance, so changes show
     * in whichever adapter is current. Items are added to it only on the UI thread.
     */
    private final List<Device> mGateways = new ArrayList<>();
    /**
     * 1 while scanning, 2 while presetting roles, 3 while rebooting; both listeners check it to
     * ignore messages meant for another step.
     */
    private float currentStep;
    /**
     * 发送自动搜索命令失败后重试的次数
     */
    private int retryScanCount = 0;
    /**
     * Counts failed sends of the set command. Below 3 the user is sent back to step 2; at 3,
     * stop_step_2 shows a retry button, which resets it to 0.
     */
    private int retrySendSetCmd = 0;

    /**
     * Posted once the scan command is accepted and removed when a usable scan result arrives, so
     * it fires only if no result came in time.
     */
    private final Runnable scanTimeoutRunnable = () -> stop_step_1("自动搜索网关超时");//60s超时操作

    @Override
    public void initData() {
        // Scanning starts as soon as data is initialised, with no user action.
        start_step_1();
    }

    @Override
    public void initView() {
        setTitle("主从网关设定");
    }

    @Override
    public void preset() {
        binding.autoStep.setVisibility(View.GONE);
    }

    /**
     * Once setup is complete, back goes through backTo. Before that, a confirmation dialog is
     * shown, and its second action runs the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (isSetGatewayTypeComplete)
            backTo();
        else
            DialogUtil.showDialog(this, "提示", "返回将无法继续完成主从网关设定，是否确认继续吗？", "继续",
                    null, "返回", super::onBackPressed);
    }

    // <editor-fold defaultstate="collapsed" desc="methods">
    private void backTo() {
        // A gateway whose stored type is the master string simply closes this screen; any other
        // type opens the gateway details screen instead.
        if ("主".equals(device.getGateWayType()))
            super.onBackPressed();
        else
            startUI(GatewayDetailsActivity.class);
    }

    private void checkSettings() {
        // ORDINARY items count toward neither role. Example: two MASTER and one SLAVE give
        // mainCount 2, so only the one-master toast shows and nothing is sent.
        int mainCount = 0;
        int slaveCount = 0;
        for (Device item : mGateways) {
            switch (item.gatewayE) {
                case MASTER:
                    mainCount++;
                    break;
                case SLAVE:
                    slaveCount++;
                    break;
            }
        }
        if (mainCount == 0) {
            showCenterToast("没有设置主网关");
        } else if (mainCount > 1) {
            showCenterToast("仅可以设置一个主网关");
        } else if (slaveCount == 0) {
            showCenterToast("请设置至少一个从网关");
        } else {
            setGatewayType();
        }

    }

    /**
     * Reached from the counter finishing or from the datapoint listener. Marking the setup
     * complete changes onBackPressed, so the Done button leaves through backTo without a dialog.
     */
    private void rebootSuccess() {
        hideProgressDialog();
        isSetGatewayTypeComplete = true;
        binding.counter.stop();
        binding.layoutRebootSuccess.setVisibility(View.VISIBLE);
        binding.btnSecond.setVisibility(View.INVISIBLE);
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setText("完成");
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setOnClickListener(v -> onBackPressed());
    }

    private void setEnabled(boolean enabled) {
        // Locks or unlocks the role choices in the step 2 list; nothing happens when no adapter is
        // set.
        Step1ListAdapter adapter = (Step1ListAdapter) binding.rvGateways.getAdapter();
        if (adapter != null)
            adapter.setEnabled(enabled);
    }

    @SuppressLint("SetTextI18n")
    private void setGatewayType() {
        // The buttons and the list are locked first, so roles cannot change while the command is
        // in flight.
        showProgressDialog("设置主从网关中");
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setEnabled(false);
        binding.btnSecond.setVisibility(View.INVISIBLE);
        setEnabled(false);
        GManager.getInstance().sendSetGatewayCmd(mGateways, isSuccess -> checkActive(() -> {
            if (isSuccess) {
                showProgressDialog("设置主从成功，即将重启");
                // Roles are written to the devices and announced before the reboot step starts 1.5
                // s later.
                updateGateways();
                handler.postDelayed(this::start_reboot, 1500);
            } else {
                // The count is raised before the compare: failures 1 and 2 return to step 2 after
                // a second, and the third calls stop_step_2.
                if (++retrySendSetCmd < 3)
                    handler.postDelayed(() -> {
                        hideProgressDialog();
                        binding.btnFirst.setEnabled(true);
                        start_step_2(true);
                    }, 1000);
                else
                    stop_step_2();
            }
        }));
    }

    private synchronized void solveScanResult(String payload) {
        // Returns when the list already holds more than one gateway, so a repeated scan reply does
        // not add the same gateways again.
        if (mGateways.size() > 1)
            return;
        MdnsScanEntity scanEntity = JSON.parseObject(payload, MdnsScanEntity.class);
        if (scanEntity == null || scanEntity.getParams() == null || scanEntity.getParams().getSubhosts() == null)
            return;

        // Any parsable result with a subhost list cancels the timeout, even if none of its hosts
        // match.
        handler.removeCallbacks(scanTimeoutRunnable);
        List<Device> homeGateways = DeviceManager.getInstance().getHomeGateways();
        int slaveCount = 0;
        int onlineCount = 0;
        // the list itself changes on the UI thread, where the adapter reads it
        int listed = mGateways.size();
        // Each subhost is matched to a home gateway by both MAC and UID, and the inner loop breaks
        // at the first match. The activity's own gateway is inserted at index 0 and the others are
        // appended.
        for (MdnsScanEntity.ParamsDTO.SubhostsDTO string : scanEntity.getParams().getSubhosts()) {
            for (Device gateway : homeGateways) {
                String mac = gateway.getXDevice().getMacAddress();
                String gateWayUuid = gateway.getGateUUID();
                if (mac.equals(string.getMac()) && gateWayUuid.equals(string.getUid())) {
                    gateway.resetState();//重置状态
                    listed++;
                    if (gateway.getGateUUID().equals(device.getGateUUID())) {
                        runOnUiThread(() -> {
                            mGateways.add(0, gateway);
                            notifyItemInserted(0);
                            binding.rvGateways.scrollToPosition(mGateways.size());
                        });
                    } else {
                        runOnUiThread(() -> {
                            mGateways.add(gateway);
                            notifyItemInserted(mGateways.size() - 1);
                            binding.rvGateways.scrollToPosition(mGateways.size());
                        });
                    }

                    // The role is preset from the stored type string. A gateway with neither the
                    // master nor the slave type becomes ORDINARY and is counted in slaveCount,
                    // which decides hasSlave below.
                    if ("主".equals(gateway.getGateWayType())) {
                        gateway.gatewayE = GatewayEnum.MASTER;
                    } else if ("从".equals(gateway.getGateWayType())) {
                        gateway.gatewayE = GatewayEnum.SLAVE;
                    } else {
                        gateway.gatewayE = GatewayEnum.ORDINARY;
                        slaveCount++;
                    }
                    if (gateway.getXDevice().isOnline())
                        onlineCount++;
                    // Sleeps 400 ms on the calling thread after each match, spacing out the UI
                    // insertions posted above.
                    SystemClock.sleep(400);
                    break;
                }
            }
        }
        // At least two gateways are needed. Example: listed 3 with onlineCount 3 moves to step 2
        // after a second; onlineCount 2 stops with the offline message; listed 1 stops with the
        // no-other-gateway message.
        if (listed > 1) {
            if (onlineCount == listed) {
                boolean hasSlave = slaveCount > 0;
                runOnUiThread(() -> handler.postDelayed(() -> start_step_2(hasSlave), 1000));
            } else {
                runOnUiThread(() -> stop_step_1("部分网关不在线，不能执行下一步级联操作，请确保所有网关都在线后再试"));
            }
        } else {
            runOnUiThread(() -> stop_step_1("该网关所在局域网内没有其它网关，或搜索失败，可点击重试"));
        }

    }

    private void start_reboot() {
        currentStep = 3;
        showProgressDialog("重启中");
        binding.btnFirst.setVisibility(View.GONE);
        binding.btnFirst.setEnabled(true);
        // The list holds the master first, then the slaves; gateways set neither MASTER nor SLAVE are
        // left out.
        List<Device> data = new ArrayList<>();
        // Example: [SLAVE A, MASTER B, ORDINARY C, SLAVE D] becomes [B, A, D].
        for (Device mGateway : mGateways) {
            if (mGateway.gatewayE == GatewayEnum.MASTER) {
                data.add(0, mGateway);
            } else if (mGateway.gatewayE == GatewayEnum.SLAVE) {
                data.add(mGateway);
            }
        }
        binding.rvGateways.setAdapter(new Step2_1Adapter(this, data, false));
        // The counter finishing is one way to reach rebootSuccess; a running or binding action on
        // datapoint 31 can reach it sooner.
        binding.counter.start(this::rebootSuccess);
    }

    private void start_step_1() {
        // Clearing the list lets the size guard in solveScanResult accept the next reply.
        // retryScanCount is not reset here, so automatic retries share one budget until the retry
        // button resets it.
        currentStep = 1;
        mGateways.clear();
        isSetGatewayTypeComplete = false;

        binding.layoutScanCircle.setVisibility(View.VISIBLE);
        binding.horHeader.setHeaderIcon(R.drawable.ic_gps_fixed);
        binding.horHeader.setHeaderTitle("扫描列表");
        binding.btnFirst.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.GONE);
        binding.rvGateways.setAdapter(new Step1Adapter(this, mGateways));
        // Sends the scan command as a data point. A failure retries after a second until the third
        // failure, and a success arms the scan timeout.
        GManager.getInstance().setModeDataPoint(device, 30, Cmd.getScanCmd(), new GManager.OnSetDataPointsListener() {
            @Override
            public void onError(Exception e) {
                checkActive(() -> {
                    // Example: the first and second failures restart step 1 after a second; the
                    // third shows the failure toast with the exception message.
                    if (++retryScanCount < 3)
                        handler.postDelayed(Step1Activity.this::start_step_1, 1000);
                    else
                        stop_step_1("自动搜索网关失败：" + e.getMessage());
                });
            }

            @Override
            public void onSuccess(XDevice xDevice) {
                checkActive(() -> handler.postDelayed(scanTimeoutRunnable, TIMEOUT));
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void start_step_2(boolean hasSlave) {
        currentStep = 2;
        binding.autoStep.toStep(AutoStepView.StepE.STEP2);
        binding.layoutScanCircle.setVisibility(View.GONE);
        binding.horHeader.setHeaderIcon(R.drawable.ic_route_blue);
        binding.horHeader.setHeaderTitle("网关预设列表");
        // A new adapter over the same list gives the user the role choices.
        binding.rvGateways.setAdapter(new Step1ListAdapter(this, mGateways));

        // With hasSlave false there is nothing to set, so the flow is marked complete and the only
        // button closes the screen.
        if (hasSlave) {
            binding.btnFirst.setVisibility(View.VISIBLE);
            binding.btnFirst.setText("设置并重启");
            binding.btnFirst.setOnClickListener(v -> checkSettings());

            binding.btnSecond.setVisibility(View.VISIBLE);
            binding.btnSecond.setText("重新扫描");
            binding.btnSecond.setOnClickListener(v -> start_step_1());
        } else {
            isSetGatewayTypeComplete = true;
            binding.btnSecond.setVisibility(View.INVISIBLE);
            binding.btnFirst.setVisibility(View.VISIBLE);
            binding.btnFirst.setText("完成");
            binding.btnFirst.setOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Shared end for a scan failure, a timeout and an unusable scan result. The retry button
     * resets the retry count before scanning again.
     */
    private void stop_step_1(String toast) {
        hideProgressDialog();
        showCenterToast(toast);

        binding.btnFirst.setText("重试");
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setOnClickListener(v -> {
            retryScanCount = 0;
            start_step_1();
        });

        binding.btnSecond.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlocks the role list so the user can change roles before retrying; the retry button resets
     * the send count and validates again.
     */
    private void stop_step_2() {
        hideProgressDialog();
        showCenterToast("设置主从网关失败");
        setEnabled(true);

        binding.btnFirst.setText("重试");
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setOnClickListener(v -> {
            retrySendSetCmd = 0;
            checkSettings();
        });

        binding.btnSecond.setVisibility(View.INVISIBLE);
    }

    private void updateGateways() {
        // Inside this lambda, device is each list item; the device used below for the event id is
        // the activity's own gateway.
        mGateways.forEach(device -> {
            switch (device.gatewayE) {
                case MASTER:
                    device.setGateWayType("main");
                    break;
                case SLAVE:
                    device.setGateWayType("sub");
                    break;
                default:
                    device.setGateWayType("common");
                    break;
            }
        });
        // Posts event code 9001, carrying this gateway's device id, on the default EventBus after
        // the roles are written.
        BaseEventBusBean<Integer> bus = new BaseEventBusBean<>(9001);
        bus.setDeviceId(device.getXDevice().getDeviceId());
        org.greenrobot.eventbus.EventBus.getDefault().post(bus);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Listener">
    @Override
    public void onDataPointChanged(int deviceId, List<XLinkDataPoint> datapoints) {
        // Only datapoint index 31 from this gateway during step 3 is read. Its value is parsed as
        // JSON, and an action of running or binding ends the reboot. An empty action returns and
        // skips the remaining datapoints; parse errors are logged.
        super.onDataPointChanged(deviceId, datapoints);
        try {
            if (deviceId != device.getXDevice().getDeviceId()) return;
            if (currentStep != 3) return;
            for (XLinkDataPoint datapoint : datapoints) {
                if (datapoint.getIndex() != 31) continue;
                String jsonStr = datapoint.getValue().toString();
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                String state = jsonObject.getString("action");
                if (TextUtils.isEmpty(state)) return;
                if (state.equals("running") || state.equals("binding"))
                    rebootSuccess();
            }
        } catch (Exception e) {
            CLog.e("网关级联测试", "onDataPointChanged: " + getClass().getSimpleName(), e);
        }
    }

    /**
     * The message name comes from "name" when present, otherwise from "action". Only
     * common.mdns_query during step 1 is passed on, as the raw payload, to solveScanResult; errors
     * are logged.
     */
    @Override
    public void onPenetrateResponse(int deviceId, XLinkPassThrough through) {
        super.onPenetrateResponse(deviceId, through);
        try {
            if (deviceId != device.getXDevice().getDeviceId()) return;

            String payload = through.getPayload();
            if (TextUtils.isEmpty(payload)) return;
            JSONObject jsonObject = JSON.parseObject(payload);
            String action = jsonObject.getString("action");
            String name = null;
            if (!TextUtils.isEmpty(action)) name = action;
            String nameOld = jsonObject.getString("name");
            if (!TextUtils.isEmpty(nameOld)) name = nameOld;
            if (name == null) return;
            if ("common.mdns_query".equals(name) && currentStep == 1) {
                solveScanResult(payload);
            }
        } catch (Exception e) {
            CLog.e("网关级联测试", "onPenetrateResponse: " + getClass().getSimpleName(), e);
        }
    }
    // </editor-fold>

}
