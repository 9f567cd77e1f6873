/*
 * Runs a manual binding flow that links a main gateway (`device`) to its sub-gateways.
 * `start_step_1` sends a scan command through GManager and arms a timeout. The scan reply comes
 * back through `onPenetrateResponse` and fills `mGateways`, with the main gateway kept at index 0.
 * `start_step_2` then filters out the sub-gateways that are not yet bound and sets up the two
 * buttons. `startBinding` sends one bind command. Each bind reply removes its gateway from
 * `notBindDevices`, and once the list is empty an EventBus event is posted and the flow returns to
 * step 2. `currentStep` decides which replies are accepted.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.manual;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import cn.zennelin.base.log.CLog;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.model.XDevice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.databinding.ActivityGatewayAutoBindingBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseStepActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.BindResEntity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.ManualScanEntity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.adapter.Step2ListAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.utils.Cmd;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.JTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Step2Activity extends BaseStepActivity {
    /**
     * 0 未开始 1 搜索从网关中 2 搜索完成 3 绑定从网关中
     */
    private float currentStep;


    /**
     * 当前需要绑定的所有子网关，主网关除外
     */
    private List<Device> notBindDevices;
    /**
     * 用户是否手动绑定完成
     */
    private boolean isBindComplete = false;
    /**
     * Backs the list adapter, so it is mutated on the UI thread; index 0 is always the main
     * gateway, placed there by `start_step_1`.
     */
    private final List<Device> mGateways = new ArrayList<>();
    /**
     * Counts scan sends that failed; with `++retryScanCount < 3` the first two failures retry and
     * the third stops, so there are three attempts in all until the retry button resets it.
     */
    private int retryScanCount = 0;
    /**
     * 搜索从网关超时任务，时间为60秒
     */
    private final Runnable scanTimeoutRunnable = () -> stop_step_1("搜索从网关超时");

    /**
     * 搜索完成后，过滤准备绑定的从网关
     */
    private void filterDeviceNotBind() {
        // Created lazily and cleared on every call, so each return to step 2 recomputes the list
        // from the current states.
        if (notBindDevices == null) {
            notBindDevices = new ArrayList<>();
        }
        notBindDevices.clear();
        // 去掉主网关后，进行搜索剩下的从网关
        for (int i = 1; i < mGateways.size(); i++) {
            Device device = mGateways.get(i);
            if (device.bindingState != 1) {
                notBindDevices.add(device);
            }
        }
    }

    /**
     * 处理绑定的结果推送
     */
    private synchronized void solveBindingResult(String payload) {
        // Synchronized like `solveScanResult`, so replies are handled one at a time.
        BindResEntity bindResEntity = JSON.parseObject(payload, BindResEntity.class);
        if (bindResEntity == null || bindResEntity.getParams() == null) {
            return;
        }
        // The match is by gate UUID against the reply's uid; an unknown uid, or one already
        // removed, is ignored, so a repeated reply is not counted twice.
        int index = -1;
        for (int i = 0; i < notBindDevices.size(); i++) {
            String gateUUID = notBindDevices.get(i).getGateUUID();
            if (gateUUID.equals(bindResEntity.getParams().getUid())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        // 0 表示绑定成功了，其他值均表示绑定失败了
        notBindDevices.remove(index).bindingState = bindResEntity.getParams().getCode() == 0 ? 1 : 0;
        // Captured before posting, so the UI lambda acts on the count as of this reply.
        final boolean allReplied = notBindDevices.size() == 0;
        runOnUiThread(() -> {
            notifyDataSetChanged();
            if (allReplied) {
                // Cancelling the timeout stops it from calling `start_step_2` a second time with a
                // timeout message.
                handler.removeCallbacks(bindingTimeoutRunnable);
                updateGateways();
                showCenterToast("绑定完成");
                start_step_2(null);
            }
        });
    }

    /**
     * 更新主网关与从网关的关系
     */
    private void updateGateways() {
        // 手动关系绑定，需要更新主网关与从网关的关系
        BaseEventBusBean<String> updateHomeGatewayEvent = new BaseEventBusBean<>(9001);
        // The event carries the main gateway's device id.
        updateHomeGatewayEvent.setDeviceId(device.getXDevice().getDeviceId());
        EventBus.getDefault().post(updateHomeGatewayEvent);
    }

    /**
     * 处理搜索到的从网关列表
     */
    private synchronized void solveScanResult(String payload) {
        // Once any sub-gateway has been added, later scan replies are ignored.
        if (mGateways.size() > 1) {
            return;
        }
        ManualScanEntity manualScanEntity = JSON.parseObject(payload, ManualScanEntity.class);
        if (manualScanEntity == null
                || manualScanEntity.getParams() == null
                || manualScanEntity.getParams().getSubhosts() == null) {
            return;
        }
        // The timeout is cancelled only after a reply with a subhost list has parsed.
        handler.removeCallbacks(scanTimeoutRunnable);
        List<Device> homeGateways = DeviceManager.getInstance().getHomeGateways();
        for (ManualScanEntity.ParamsDTO.SubhostsDTO subhosts : manualScanEntity.getParams().getSubhosts()) {
            for (Device gate : homeGateways) {
                // A scanned uid is matched against the known home gateways, but never against the
                // main gateway itself; a uid with no match is skipped.
                if (gate.getGateUUID().equals(subhosts.getUid())
                        && !gate.getGateUUID().equals(device.getGateUUID())) {
                    gate.resetState();
                    // 绑定的状态
                    gate.bindingState = subhosts.getIsbind();
                    runOnUiThread(() -> {
                        mGateways.add(gate);
                        notifyItemInserted(mGateways.size() + 2);
                        binding.rvGateways.scrollToPosition(mGateways.size() + 2);
                    });
                    // Paces the insertions at 400 ms each; three matches hold this thread for
                    // about 1.2 s before step 2 begins.
                    SystemClock.sleep(400);
                    break;
                }
            }
        }
        // A null argument means success, so no error toast is shown.
        runOnUiThread(() -> start_step_2(null));
    }

    /**
     * 绑定超时任务，时间为60秒
     */
    private final Runnable bindingTimeoutRunnable = () -> start_step_2("绑定超时，建议重试");

    /**
     * 发送绑定命令失败的重试次数
     */
    private int retrySendBindCmd = 0;

    private void startBinding() {
        // Step 3 lets bind replies through; the buttons are hidden so binding cannot be started
        // twice.
        currentStep = 3;
        showProgressDialog("绑定设备中");
        binding.btnFirst.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.GONE);
        /**
         * 发送绑定数据开始，发送失败重试，重试次数 3 次，重试不成功告知用户，当前跳转到step2
         */
        GManager.getInstance().setModeDataPoint(
                device, 15,
                Cmd.getBindingCmd(notBindDevices, false),
                new GManager.OnSetDataPointsListener() {
                    @Override
                    public void onError(Exception e) {
                        checkActive(() -> {
                            // 指令发送失败，重试
                            if (++retrySendBindCmd < 3) {
                                handler.postDelayed(() -> startBinding(), 1000);
                            } else {
                                start_step_2("发送绑定命令失败");
                            }
                        });
                    }

                    @Override
                    public void onSuccess(XDevice device) {
                        // The bind timeout is armed only after the send succeeds.
                        checkActive(() -> handler.postDelayed(bindingTimeoutRunnable, TIMEOUT));
                    }
                });
    }

    /**
     * 自动开始Step1
     */
    @SuppressLint("NotifyDataSetChanged")
    private void start_step_1() {
        currentStep = 1;
        isBindComplete = false;
        // Starts each scan from a clean list with only the reset main gateway in it, and gives it
        // a new adapter.
        mGateways.clear();
        mGateways.add(device.resetState());
        binding.btnFirst.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.GONE);
        binding.rvGateways.setAdapter(new Step2ListAdapter(this, mGateways));
        showProgressDialog("搜索从网关中");
        GManager.getInstance().setModeDataPoint(device,
                15,
                Cmd.getManualScanCmd(),
                new GManager.OnSetDataPointsListener() {
                    @Override
                    public void onError(Exception e) {
                        checkActive(() -> {
                            // 指令发送失败，重试
                            if (++retryScanCount < 3) {
                                // This path does not reset `retryScanCount`, so failures add up
                                // across the automatic retries.
                                handler.postDelayed(() -> start_step_1(), 1000);
                            } else {
                                stop_step_1("搜索从网关失败：" + e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onSuccess(XDevice device) {
                        checkActive(() -> handler.postDelayed(scanTimeoutRunnable, TIMEOUT));
                    }
                });
    }

    /**
     * 结束Step1，提示错误并显示重试按钮
     *
     * @param errMsg 错误信息
     */
    private void stop_step_1(String errMsg) {
        hideProgressDialog();
        showCenterToast(errMsg);
        binding.btnFirst.setText("重试");
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setOnClickListener(v -> {
            retryScanCount = 0;
            start_step_1();
        });
        // INVISIBLE keeps the layout space of the second button, where GONE would remove it.
        binding.btnSecond.setVisibility(View.INVISIBLE);
    }

    /**
     * 开始Step2
     */
    private void start_step_2(String errMsg) {
        currentStep = 2;
        // Resets the bind-send budget.
        retrySendBindCmd = 0;
        hideProgressDialog();
        // With only the main gateway in the list there is nothing to bind; `isBindComplete` stays
        // false, so going back still asks for confirmation.
        if (mGateways.size() == 1) {
            showCenterToast("主网关下没有从网关");
            binding.btnFirst.setVisibility(View.GONE);
            binding.btnSecond.setVisibility(View.GONE);
            return;
        }
        // A null or empty message counts as success and picks the label "绑定" over "重试".
        boolean isOK = TextUtils.isEmpty(errMsg);
        if (!isOK) {
            showCenterToast(errMsg);
        }

        // 过滤需要绑定的从网关
        filterDeviceNotBind();

        // 还有需要绑定的从网关
        int NoBindSize = notBindDevices.size();
        // There are three cases: none unbound (done), all unbound (single bind button), or a mix.
        // For example, [main, A bound, B unbound] gives 1 ≠ 2, so the mixed branch runs.
        if (NoBindSize == 0) {
            isBindComplete = true;
            binding.btnFirst.setVisibility(View.VISIBLE);
            binding.btnFirst.setText("完成");
            binding.btnFirst.setOnClickListener(v -> onBackPressed());
            binding.btnSecond.setVisibility(View.INVISIBLE);
        } else if (NoBindSize == mGateways.size() - 1) {
            binding.btnFirst.setVisibility(View.VISIBLE);
            binding.btnFirst.setText(isOK ? "绑定" : "重试");
            binding.btnFirst.setOnClickListener(v -> startBinding());
            binding.btnSecond.setVisibility(View.INVISIBLE);
        } else {
            binding.btnFirst.setVisibility(View.VISIBLE);
            binding.btnFirst.setText("完成");
            binding.btnFirst.setOnClickListener(v -> {
                isBindComplete = true;
                onBackPressed();
            });
            binding.btnSecond.setVisibility(View.VISIBLE);
            binding.btnSecond.setText(String.format("%s（针对未绑定设备）", isOK ? "绑定" : "重试"));
            binding.btnSecond.setOnClickListener(v -> startBinding());
        }
    }

    @Override
    public void initData() {
        start_step_1();
    }

    @Override
    public void initView() {
        setTitle("网关关系绑定");
    }

    @Override
    public void onBackPressed() {
        if (isBindComplete) {
            super.onBackPressed();
        } else {
            // The second option calls the superclass directly, so it leaves without
            // `isBindComplete` being set.
            DialogUtil.showDialog(this,
                    "提示",
                    "返回将无法继续完成网关关系绑定，是否确认继续吗？",
                    "继续", null,
                    "返回",
                    () -> Step2Activity.super.onBackPressed());
        }
    }

    @Override
    public void onPenetrateResponse(int deviceId, XLinkPassThrough res) {
        super.onPenetrateResponse(deviceId, res);
        try {
            // Passthrough replies from any other device are ignored.
            if (deviceId != device.getXDevice().getDeviceId()) {
                return;
            }
            String payload = res.getPayload();
            if (TextUtils.isEmpty(payload)) {
                return;
            }
            // The dispatch key is taken from "action", but a non-empty "name" takes precedence.
            JSONObject resJson = JSON.parseObject(payload);
            String action = resJson.getString("action");
            if (TextUtils.isEmpty(action)) {
                action = null;
            }
            String name = resJson.getString("name");
            if (!TextUtils.isEmpty(name)) {
                action = name;
            }
            if (action == null) {
                return;
            }
            // Any other action falls through without effect.
            switch (action) {
                // 主->从 扫描到搜到的从网关的命令，主网关回复
                case "mainhost.scan_subhost":
                    // 保证只添加一次
                    if (currentStep == 1) {
                        solveScanResult(payload);
                    }
                    break;
                // 主->从 发送绑定命令，主网关回复
                case "mainhost.add_subhost":
                    // 保证只绑定一次
                    if (currentStep == 3) {
                        solveBindingResult(payload);
                    }
                    break;
            }
        } catch (Exception e) {
            // Parse failures and other exceptions are logged and swallowed, so a bad payload does
            // not end the activity.
            CLog.e("网关级联测试", "onPenetrateResponse: " + this.getClass().getSimpleName(), e);
        }
    }

    @Override
    public void preset() {
        // Hides the parts of the shared layout used by the automatic flow.
        binding.autoStep.setVisibility(View.GONE);

        binding.layoutScanCircle.setVisibility(View.GONE);

        binding.horHeader.setHeaderIcon(R.drawable.ic_route_blue);
        binding.horHeader.setHeaderTitle("绑定列表");
    }
}
