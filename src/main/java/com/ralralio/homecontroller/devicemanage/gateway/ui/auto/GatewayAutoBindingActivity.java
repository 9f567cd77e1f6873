/*
 * Drives an automatic gateway cascade wizard through scanning the LAN for other known home
 * gateways, setting main and sub roles and rebooting, waiting for binding and database sync
 * reports, and subscribing devices. Each stage has a start_ method that sets currentStep and
 * rebuilds the screen, and a stop_ method that shows the failure and wires retry buttons. Timeouts
 * are Runnables posted on the inherited handler and removed when a usable report arrives. Scan
 * replies come through onPenetrateResponse, while after the reboot the gateway's index-31 data
 * point reports are queued in actionQueue and replayed on the main looper every five seconds,
 * where currentStep decides whether each action moves the flow on. isSubscribeSuccess decides
 * whether leaving asks for confirmation first.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.auto;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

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
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseStepActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.GatewayDetailsActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.auto.adapter.Step1Adapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.auto.adapter.Step2_1Adapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.auto.adapter.Step2_2Adapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.auto.adapter.Step3Adapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.auto.adapter.Step4Adapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.BindScanEntity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.MdnsScanEntity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.SubscribeBean;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.SyncEntity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.Step4Activity;
import com.ralralio.homecontroller.devicemanage.gateway.utils.Cmd;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.devicemanage.gateway.utils.SubscribeManager;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GatewayAutoBindingActivity extends BaseStepActivity {

    /**
     * Spacing of queued gateway actions: the first is delivered 5000 ms after it is pushed, and
     * each later one 5000 ms after the previous dispatch.
     */
    private static final long MESSAGE_DURATION = 5 * 1000;

    /**
     * What code tagging every queued action message, so hasMessages can tell whether one is
     * already pending on actionHandler.
     */
    private static final int ACTION_MESSAGE_CODE = 0x101;
    /**
     * Seconds the final countdown runs before redirectTo is called on its own.
     */
    private static final int COUNT_DOWN_SECOND = 3;
    
    /**
     * 保存扫描结果集合
     */
    private final List<Device> mGateways = new ArrayList<>();

    /**
     * 当前进行的步骤
     */
    private float currentStep;

    /**
     * Set by start_step_1 and cleared by stop_step_1; scan replies are parsed only while it is set
     * and currentStep is 1.
     */
    private boolean isStartScan = false;

    /**
     * 重试扫描次数
     */
    private int retryScanCount = 0;

    /**
     * Kept as a field so solveScanResult can remove this same instance when a reply arrives;
     * otherwise it ends the scan after TIMEOUT.
     */
    private final Runnable scanTimeoutRunnable = () -> stop_step_1("自动搜索网关超时");

    /**
     * Counts failed bind-and-set sends; it is reset only when step 2.1 is entered.
     */
    private int retrySendBindCmd = 0;

    /**
     * Set by start_reboot and cleared before each send; onDataPointChanged ignores gateway reports
     * while it is false, so nothing from before the reboot can advance the flow.
     */
    private boolean isReboot = false;

    /**
     * Fires unless a parsable bindrpt cancels it; start_step_2_2 posts it again on every entry,
     * and removeCallbacks drops every pending post of it.
     */
    private final Runnable autoBindingRunnable = () -> stop_step_2_2("自动绑定超时，部分设备未能绑定成功");

    /**
     * Passes true, which stop_step_3 treats as the timeout case and answers with a toast instead
     * of the failure dialog.
     */
    private final Runnable syncTimeoutRunnable = () -> stop_step_3(true);

    /**
     * Holds the final countdown so it can be cancelled before a restart or in onDestroy.
     */
    private CountDownTimer timer = null;

    /**
     * When true, onBackPressed leaves at once; while false it asks first. The exit, skip and
     * subscription-finish paths set it.
     */
    private boolean isSubscribeSuccess = false;

    /**
     * Any running countdown is cancelled first, so two timers never both call redirectTo.
     */
    private void startTimer() {
        stopTimer();
        timer = new CountDownTimer(COUNT_DOWN_SECOND * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2999 ms left shows as 2 seconds.
                int leftTime = (int) (millisUntilFinished / 1000L);
                binding.btnFirst.setText(String.format("完成级联，返回主网关 (%ss)", leftTime));
            }

            @Override
            public void onFinish() {
                // 跳转到网关详情界面
                redirectTo();
            }
        }.start();
    }

    /**
     * Does nothing when no countdown exists, so onDestroy can call it in every state.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Queues a gateway action; if no action message is pending on actionHandler the queue head is
     * scheduled after MESSAGE_DURATION, otherwise handleMessage schedules it later. Example:
     * actions a and b pushed together: a is delivered at 5 s, and at that moment b is scheduled
     * for 10 s.
     */
    private void pushAction(String action, String value) {
        CLog.i("网关级联测试", "pushAction: action = " + action + ", step = " + currentStep);
        Message message = new Message();
        message.what = ACTION_MESSAGE_CODE;
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("value", value);
        message.setData(bundle);
        // The message is added before polling, so when nothing is pending the poll takes the
        // oldest queued message, which is this one if the queue was empty.
        actionQueue.add(message);
        if (actionHandler.hasMessages(ACTION_MESSAGE_CODE)) {
            CLog.i("网关级联测试", "pushAction: 已经有消息了，加入消息队列");
        } else {
            CLog.i("网关级联测试", "pushAction: 消息队列没有消息，发送延迟消息");
            actionHandler.sendMessageDelayed(actionQueue.poll(), MESSAGE_DURATION);
        }
    }

    /**
     * FIFO of actions not yet handed to actionHandler; only its head is ever pending on the
     * handler.
     */
    private final LinkedList<Message> actionQueue = new LinkedList<>();

    /**
     * Runs on the main looper, so the step methods it calls update the views on the UI thread.
     */
    private final Handler actionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            checkActive(() -> {
                Bundle bundle = msg.getData();
                String action = bundle.getString("action");
                String value = bundle.getString("value");
                CLog.i("网关级联测试", "handleMessage: action = " + action + ", step = " + currentStep);
                // The next queued action is scheduled before this one is handled, keeping the
                // five-second cadence whatever the step methods do.
                Message message = actionQueue.poll();
                if (message != null) {
                    CLog.i("网关级联测试", "handleMessage: 延迟推送消息");
                    actionHandler.sendMessageDelayed(message, MESSAGE_DURATION);
                }
                // Each action acts only in the step that expects it and is dropped otherwise; the
                // float equality checks hold because currentStep is only ever assigned these same
                // literals.
                switch (action) {
                    case "binding":
                    case "running":
                        // A binding or running report during 2.1 ends the reboot wait by entering
                        // step 2.2, which stops the reboot counter.
                        if (currentStep == 2.1f) {
                            start_step_2_2();
                        }
                        break;
                    case "bindrpt":
                        // start_step_2_2 runs first so its timeout is armed and then cancelled by
                        // solveBindingResult when the report parses; coming from 2.1 it also stops
                        // the reboot counter.
                        if (currentStep == 2.1f || currentStep == 2.2f) {
                            // 绑定结果
                            start_step_2_2();
                            solveBindingResult(value);
                        }
                        break;
                    case "syncdb":
                        // Re-entering step 3 here re-arms the sync timeout and redraws the step 3
                        // screen.
                        if (currentStep == 3.0f) {
                            start_step_3();
                        }
                        break;
                    case "syncdbrpt":
                        // Sync reports are parsed only in step 3; after a skip to step 4 they are
                        // dropped.
                        if (currentStep == 3.0f) {
                            // 解析并网结果
                            solveSyncResult(value);
                        }
                        break;
                }
            });
        }
    };

    public GatewayAutoBindingActivity() {
    }

    /**
     * 取消所有未解析的消息
     */
    private void cancelAllActions() {
        // Clears both the waiting queue and anything already scheduled on actionHandler, so no
        // stale gateway action runs after step 4 starts or the activity is destroyed.
        actionQueue.clear();
        actionHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initData() {
        // The wizard always begins at the scan step.
        start_step_1();
    }

    @Override
    public void initView() {
        setTitle("自动化级联");
    }

    @Override
    public void onBackPressed() {
        // Once a finishing path has set isSubscribeSuccess, back leaves directly; otherwise a
        // dialog warns, with separate wording for the subscription step, and only the button given
        // the lambda calls super.onBackPressed.
        if (isSubscribeSuccess) {
            super.onBackPressed();
        } else {
            String message = currentStep != 4f ? "返回将无法继续完成级联，是否确认继续吗？" : "是否不再继续订阅设备？若不执行订阅，则部分设备无法显示。";
            DialogUtil.showDialog(this, "提示", message, "继续", null, "返回", () -> super.onBackPressed());
        }
    }

    @Override
    public void onDataPointChanged(int clientId, List<XLinkDataPoint> dataPoints) {
        super.onDataPointChanged(clientId, dataPoints);
        try {
            // Reports from any device other than this activity's gateway are ignored.
            if (clientId != device.getXDevice().getDeviceId()) {
                return;
            }
            // Only steps 2.1 through 3 consume these reports; scanning uses pass-through replies
            // and step 4 uses SubscribeManager.
            if (currentStep < 2f || currentStep >= 4) {
                return;
            }
            if (!isReboot) {
                return;
            }
            for (XLinkDataPoint dataPoint : dataPoints) {
                // Data point 31 carries the gateway's JSON report; its action field becomes the
                // queued action and the whole JSON string its value, which the solve methods parse
                // again.
                if (dataPoint.getIndex() == 31) {
                    String originalData = dataPoint.getValue().toString();
                    JSONObject jsonObject = JSON.parseObject(originalData);
                    String action = jsonObject.getString("action");
                    // This return leaves the whole method, so later data points in the same batch
                    // are skipped once one index-31 point lacks an action.
                    if (TextUtils.isEmpty(action)) return;
                    checkActive(() -> pushAction(action, originalData));
                }
            }
        } catch (Exception e) {
            // Any exception, such as malformed JSON, is logged and swallowed so one bad report
            // cannot break the callback.
            CLog.e("网关级联测试", "onDataPointChanged: " + getClass().getSimpleName(), e);
        }
    }

    @Override
    public void onPenetrateResponse(int clientId, XLinkPassThrough passThrough) {
        super.onPenetrateResponse(clientId, passThrough);
        try {
            // Same device filter as onDataPointChanged.
            if (clientId != device.getXDevice().getDeviceId()) {
                return;
            }
            String payload = passThrough.getPayload();
            if (TextUtils.isEmpty(payload)) return;
            JSONObject jsonObject = JSON.parseObject(payload);
            String action = null;
            // The action is read from "action", but a non-empty "name" overrides it; a payload
            // with neither is ignored.
            String command = jsonObject.getString("action");
            if (!TextUtils.isEmpty(command)) {
                action = command;
            }
            String name = jsonObject.getString("name");
            if (!TextUtils.isEmpty(name)) {
                action = name;
            }
            if (action == null) return;
            if ("common.mdns_query".equals(action)) {
                // mDNS query replies count only while the step 1 scan is active, so replies after
                // a timeout or stop are dropped.
                if (currentStep == 1f && isStartScan) {
                    solveScanResult(payload);
                }
            }
        } catch (Exception e) {
            CLog.e("网关级联测试", "onPenetrateResponse: " + getClass().getSimpleName(), e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, queued gateway actions and the countdown could run step code after the
        // activity is gone.
        cancelAllActions();
        stopTimer();
    }

    //region 第一步：扫描家庭网关
    private void start_step_1() {
        // Every entry, including the retry and rescan buttons, starts from an empty list, so
        // earlier matches are not kept.
        currentStep = 1f;
        mGateways.clear();
        isStartScan = true;
        binding.autoStep.toStep(AutoStepView.StepE.STEP1);
        binding.layoutScanCircle.setVisibility(View.VISIBLE);
        binding.horHeader.setHeaderIcon(R.mipmap.ic_cascade_search_list);
        binding.horHeader.setHeaderTitle("扫描列表");
        binding.btnFirst.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.GONE);
        binding.rvGateways.setAdapter(new Step1Adapter(this, mGateways));
        // Writes the scan command to data point 30; the gateway list arrives later through
        // onPenetrateResponse, not through this listener.
        GManager.getInstance().setModeDataPoint(device, 30, Cmd.getScanCmd(), new GManager.OnSetDataPointsListener() {
            @Override
            public void onError(Exception e) {
                checkActive(() -> {
                    // 发送扫描命令失败
                    CLog.e("网关级联测试", "start_step_1: 发送自动搜索命令失败: retryScanCount = " + retryScanCount, e);
                    // The pre-increment means three failed sends in a row end the scan: counts 1
                    // and 2 retry after one second, 3 stops.
                    if (++retryScanCount < 3) {
                        handler.postDelayed(() -> start_step_1(), 1000);
                    } else {
                        stop_step_1("自动搜索网关失败：" + e.getMessage());
                    }
                });
            }

            @Override
            public void onSuccess(XDevice xDevice) {
                checkActive(() -> {
                    // 发送扫描命令成功
                    CLog.i("网关级联测试", "start_step_1: 发送自动搜索命令成功");
                    // The timeout is armed only after the command is accepted; solveScanResult
                    // removes it on the first reply that carries subhosts.
                    handler.postDelayed(scanTimeoutRunnable, TIMEOUT);    // 扫描超时：1分钟
                });
            }
        });
    }

    private synchronized void solveScanResult(String result) {
        // Once more than one gateway is listed, further scan replies are ignored.
        if (mGateways.size() > 1) return;
        MdnsScanEntity entity = JSON.parseObject(result, MdnsScanEntity.class);
        // A reply without subhosts leaves the scan timeout running.
        if (null == entity || null == entity.getParams() || null == entity.getParams().getSubhosts()) return;
        // 取消扫描超时任务
        handler.removeCallbacks(scanTimeoutRunnable);
        List<Device> homeGateways = DeviceManager.getInstance().getHomeGateways();
        int onlineCount = 0;
        // the list itself changes on the UI thread, where the adapter reads it
        int listed = mGateways.size();
        // Each reported subhost must match a known home gateway by both MAC and UID; unmatched
        // subhosts are skipped and the inner break stops at the first match.
        for (MdnsScanEntity.ParamsDTO.SubhostsDTO dto : entity.getParams().getSubhosts()) {
            for (Device gateway : homeGateways) {
                String mac = gateway.getXDevice().getMacAddress();
                String uid = gateway.getGateUUID();
                if (mac.equals(dto.getMac()) && uid.equals(dto.getUid())) {
                    gateway.resetState();
                    listed++;
                    // The activity's own gateway is inserted at index 0, which updateGateways
                    // later marks as main; every other match is appended.
                    if (gateway.getGateUUID().equals(device.getGateUUID())) {
                        // 当前网关排在首位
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
                    if (gateway.getXDevice().isOnline()) {
                        onlineCount++;
                    }
                    // Blocks the calling thread 400 ms per matched gateway, so the posted
                    // insertions reach the list one at a time.
                    SystemClock.sleep(400);
                    break;
                }
            }
        }
        // Moves on only when more than one gateway is listed and the online count equals it.
        // Example: this gateway and one other, both online, give listed 2 and onlineCount 2, so
        // step 2.1 starts 500 ms later; with the other offline onlineCount is 1 and the scan
        // stops; alone, listed is 1 and the no-other-gateway message shows.
        if (listed > 1) {
            if (onlineCount == listed) {
                runOnUiThread(() -> handler.postDelayed(() -> start_step_2_1(), 500));
            } else {
                runOnUiThread(() -> stop_step_1("部分网关不在线，不能执行下一步级联操作，请确保所有网关都在线后再试"));
            }
        } else {
            runOnUiThread(() -> stop_step_1("该网关所在局域网内没有其它网关，或搜索失败，可点击重试"));
        }
    }

    private void stop_step_1(String msg) {
        hideProgressDialog();
        showCenterToast(msg);
        // Clearing the flag makes onPenetrateResponse drop any scan reply still arriving.
        isStartScan = false;
        binding.btnFirst.setText("重试");
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setOnClickListener(v -> {
            retryScanCount = 0;
            start_step_1();
        });
        binding.btnSecond.setText("退出");
        binding.btnSecond.setVisibility(View.VISIBLE);
        binding.btnSecond.setOnClickListener(v -> {
            // Marking success lets onBackPressed leave without its confirmation dialog.
            isSubscribeSuccess = true;
            onBackPressed();
        });
    }
    //endregion

    //region 第二步：设置网关和重启
    private void start_step_2_1() {
        // The first button sends the role setup; the second goes back to scanning without
        // resetting retryScanCount.
        hideProgressDialog();
        currentStep = 2.1f;
        retrySendBindCmd = 0;
        binding.autoStep.toStep(AutoStepView.StepE.STEP2);
        binding.layoutScanCircle.setVisibility(View.GONE);
        binding.horHeader.setHeaderIcon(R.mipmap.ic_cascade_gateway_list);
        binding.horHeader.setHeaderTitle("网关预设列表");
        binding.rvGateways.setAdapter(new Step2_1Adapter(this, mGateways, true));
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setText("设置并重启");
        binding.btnFirst.setOnClickListener(v -> sendBindAndSetCmd());
        binding.btnSecond.setVisibility(View.VISIBLE);
        binding.btnSecond.setText("重新搜索");
        binding.btnSecond.setOnClickListener(v -> start_step_1());
    }

    /**
     * Disabling the first button and hiding the second stops another send while one is in flight;
     * isReboot is cleared so no gateway report is acted on until the reboot begins.
     */
    private void sendBindAndSetCmd() {
        showProgressDialog("发送主从网关设置命令中");
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setEnabled(false);
        binding.btnSecond.setVisibility(View.INVISIBLE);
        isReboot = false;
        GManager.getInstance().sendBindAndSetGatewayCmd(mGateways, (success) -> checkActive(() -> {
            if (success) {
                // 发送主从网关设置命令成功
                CLog.i("网关级联测试", "sendBindAndSetCmd: 发送主从网关设置命令成功");
                showProgressDialog("设置主从成功，即将重启");
                // Roles are assigned and broadcast before the reboot, which follows 1.5 s later.
                updateGateways();
                handler.postDelayed(() -> start_reboot(), 1500);
            } else {
                CLog.i("网关级联测试", "sendBindAndSetCmd: 发送主从网关设置命令失败: retrySendBindCmd = " + retrySendBindCmd);
                // Three failed sends in total reach stop_step_2_1; its retry does not reset the
                // counter, so each later tap makes a single attempt.
                ++retrySendBindCmd;
                if (retrySendBindCmd < 3) {
                    handler.postDelayed(() -> sendBindAndSetCmd(), 1000);
                } else {
                    stop_step_2_1("发送主从网关设置命令失败");
                }
            }
        }));
    }

    private void start_reboot() {
        // From here index-31 reports are accepted. The counter's finish callback reports a failed
        // reboot unless start_step_2_2 stops it first on the gateway's first binding, running or
        // bindrpt action.
        isReboot = true;
        showProgressDialog("重启中");
        binding.btnFirst.setVisibility(View.GONE);
        binding.btnFirst.setEnabled(true);
        binding.rvGateways.setAdapter(new Step2_1Adapter(this, mGateways, false));
        binding.counter.start(() -> {
            stop_step_2_1("重启失败，请重试");
        });
    }

    /**
     * Retry resends the setup directly and stays in step 2.1.
     */
    private void stop_step_2_1(String msg) {
        hideProgressDialog();
        showCenterToast(msg);
        binding.btnFirst.setText("重试");
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setOnClickListener(v -> {
            sendBindAndSetCmd();
        });
        binding.btnSecond.setVisibility(View.INVISIBLE);
    }

    private void updateGateways() {
        // Position 0, where solveScanResult put the activity's gateway, becomes main and the rest
        // sub.
        for (int i = 0, size = mGateways.size(); i < size; i++) {
            // This local shadows the device field only inside the loop; after it, device again
            // means the activity's own gateway, whose id goes into the event.
            Device device = mGateways.get(i);
            if (i == 0) {
                device.setGateWayType("main");
            } else {
                device.setGateWayType("sub");
            }
        }
        BaseEventBusBean<Device> busBean = new BaseEventBusBean<>(9001);
        busBean.setDeviceId(device.getXDevice().getDeviceId());
        org.greenrobot.eventbus.EventBus.getDefault().post(busBean);
    }
    //endregion

    //region 第三步：步骤条显示绑定中
    private void start_step_2_2() {
        // Entered on the first binding-related report and again on each bindrpt or retry tap; it
        // stops the reboot counter and re-arms the binding timeout but sends nothing, so a retry
        // only waits for another report.
        currentStep = 2.2f;
        binding.autoStep.toStep(AutoStepView.StepE.STEP2);
        binding.layoutScanCircle.setVisibility(View.GONE);
        binding.horHeader.setHeaderIcon(R.mipmap.ic_cascade_gateway_list);
        binding.horHeader.setHeaderTitle("绑定列表");
        binding.btnFirst.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.GONE);
        binding.counter.stop();
        binding.rvGateways.setAdapter(new Step2_2Adapter(this, mGateways));
        showProgressDialog("自动绑定中");
        handler.postDelayed(autoBindingRunnable, TIMEOUT);     // 超时时间1分钟
    }

    private synchronized void solveBindingResult(String result) {
        // A report without params leaves the binding timeout armed.
        BindScanEntity entity = JSON.parseObject(result, BindScanEntity.class);
        if (null == entity || null == entity.getParams()) return;
        // 取消超时任务
        handler.removeCallbacks(autoBindingRunnable);
        int successCount = 0;
        // Code 0 sets bindingState to 1 and anything else to 0; gateways absent from the report
        // keep their previous state.
        for (BindScanEntity.ParamsDTO dto : entity.getParams()) {
            for (Device gateway : mGateways) {
                String mac = gateway.getXDevice().getMacAddress();
                String uid = gateway.getGateUUID();
                if (mac.equals(dto.getMac()) && uid.equals(dto.getUid())) {
                    gateway.bindingState = dto.getCode() == 0 ? 1 : 0;
                    if (gateway.bindingState == 1) {
                        successCount++;
                    }
                    break;
                }
            }
        }
        // Success needs one fewer success than listed gateways. Example: main plus two subs: two
        // code-0 entries give 2 == 2 and step 3 starts 2.5 s later, while one failure gives 1 and
        // the failure screen shows.
        boolean isSuccess = successCount == mGateways.size() - 1;
        runOnUiThread(() -> {
            // 刷新当前列表
            notifyDataSetChanged();
            if (isSuccess) {
                showProgressDialog("自动绑定成功，将开始自动并网");
                // 绑定成功
                handler.postDelayed(() -> start_step_3(), 2500);
            } else {
                // 部分设备绑定失败
                stop_step_2_2("自动绑定失败，部分网关绑定未能绑定成功");
            }
        });
    }

    /**
     * The first button does not advance; it only says every sub gateway must bind first. The
     * second re-enters step 2.2 to wait for another report.
     */
    private void stop_step_2_2(String msg) {
        hideProgressDialog();
        showCenterToast(msg);
        binding.btnFirst.setText("并网");
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setOnClickListener(v -> showCenterToast("需要全部从网关都绑定成功后才能并网"));
        binding.btnSecond.setText("重试（针对未绑定设备）");
        binding.btnSecond.setVisibility(View.VISIBLE);
        binding.btnSecond.setOnClickListener(v -> start_step_2_2());
    }

    //endregion

    //region 第四步：并网
    private void start_step_3() {
        // Reached 2.5 s after a successful bind, from a syncdb action, or from the retry button.
        currentStep = 3f;
        binding.autoStep.toStep(AutoStepView.StepE.STEP3);
        binding.layoutScanCircle.setVisibility(View.GONE);
        binding.horHeader.setHeaderIcon(R.mipmap.ic_cascade_gateway_list);
        binding.horHeader.setHeaderTitle("并网列表");
        binding.btnFirst.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.GONE);
        binding.rvGateways.setAdapter(new Step3Adapter(this, mGateways));
        showProgressDialog("自动并网中");
        // Removing first keeps only one pending timeout however often step 3 is re-entered.
        handler.removeCallbacks(syncTimeoutRunnable);
        handler.postDelayed(syncTimeoutRunnable, TIMEOUT);
    }

    /**
     * 并网结果处理
     */
    private synchronized void solveSyncResult(String result) {
        SyncEntity entity = JSON.parseObject(result, SyncEntity.class);
        // A report without params leaves the sync timeout armed.
        if (null == entity || null == entity.getParams()) return;
        // 并网完成，取消回调
        handler.removeCallbacks(syncTimeoutRunnable);
        int successCount = 0;
        // Unlike binding, sync entries are matched by UID alone; syncState becomes 1 on code 0 and
        // 0 otherwise.
        for (SyncEntity.ParamsDTO dto : entity.getParams()) {
            for (Device gateway : mGateways) {
                if (gateway.getGateUUID().equals(dto.getUid())) {
                    gateway.syncState = dto.getCode() == 0 ? 1 : 0;
                    if (gateway.syncState == 1) {
                        successCount++;
                    }
                    break;
                }
            }
        }
        // Same count rule as binding: with three gateways, two successful sync entries start step
        // 4 after 2.5 s.
        boolean isSuccess = successCount == mGateways.size() - 1;
        runOnUiThread(() -> {
            // 刷新当前列表
            notifyDataSetChanged();
            if (isSuccess) {
                // 并网成功
                showProgressDialog("自动并网成功，将开始自动订阅");
                handler.postDelayed(() -> start_step_4(), 2500);
            } else {
                // 并网失败
                stop_step_3(false);
            }
        });
    }

    /**
     * The flag is true only from syncTimeoutRunnable, which gets a toast; false comes from a sync
     * report with too few successes and gets the dialog. Either way the user can retry step 3 or
     * skip to subscription.
     */
    private void stop_step_3(boolean isFailure) {
        hideProgressDialog();
        if (!isFailure) {
            DialogUtil.showDialog(this, "并网超时，失败原因如下：", "1.请求无响应，建议重试。\n2.从网关中无子设备，建议跳过 并网。", "我知道了", null);
        } else {
            // 超时
            showCenterToast("并网超时，建议重试");
        }
        binding.btnFirst.setText("重试并网");
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setOnClickListener(v -> start_step_3());
        binding.btnSecond.setText("跳过并网");
        binding.btnSecond.setVisibility(View.VISIBLE);
        binding.btnSecond.setOnClickListener(v -> start_step_4());
    }
    //endregion

    //region 第五步：订阅设备
    private List<SubscribeBean> mSubscribeBeans;

    private void start_step_4() {
        // Dropping queued and scheduled actions first means no gateway report can pull the flow
        // back to an earlier step.
        cancelAllActions();
        currentStep = 4f;
        binding.autoStep.toStep(AutoStepView.StepE.STEP4);
        binding.layoutScanCircle.setVisibility(View.GONE);
        binding.horHeader.setHeaderIcon(R.mipmap.ic_cascade_gateway_list);
        binding.horHeader.setHeaderTitle("订阅列表");
        binding.btnFirst.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.GONE);
        binding.rvGateways.setVisibility(View.VISIBLE);
        // A fresh list on each entry, so a retry does not show earlier results; the adapter holds
        // this list and the callbacks fill it.
        mSubscribeBeans = new ArrayList<>();
        binding.rvGateways.setAdapter(new Step4Adapter(this, mSubscribeBeans));
        showProgressDialog("自动订阅中");
        // Any earlier subscription session is released before a new scan starts.
        SubscribeManager.getInstance().release();
        SubscribeManager.getInstance().startScan(true, device, new SubscribeManager.OnSubscribeCallback() {
            @Override
            public void onError(Exception e) {
                CLog.e("网关级联测试", "start_step_4 -> onError: ", e);
                getSubscribeDevicesFailed();
            }

            @Override
            public void onScanResult(List<SubscribeBean> devices) {
                // An empty scan result finishes the wizard as a success with the empty state
                // shown.
                if (devices.size() == 0) {
                    subscribeSuccess(false);
                } else {
                    mSubscribeBeans.addAll(devices);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onSubScribeComplete(int successCount, int failCount, int totalCount) {
                // Only a full success finishes on its own; any shortfall offers manual
                // subscription instead.
                if (successCount == totalCount) {
                    subscribeSuccess(true);
                } else {
                    subscribeNotEnough();
                }
            }

            @Override
            public void onSubScribe(SubscribeBean subscribeBean) {
                // indexOf uses SubscribeBean equality, so only a bean already in the list gets its
                // row refreshed.
                int position = mSubscribeBeans.indexOf(subscribeBean);
                if (position != -1) {
                    notifyItemChanged(position);
                }
            }
        });
    }

    private void subscribeNotEnough() {
        // Finishing still counts as success, so back leaves directly. The first button sets
        // needRelease to false before opening the manual subscription screen and finishing; the
        // second gets a label and handler but stays invisible.
        isSubscribeSuccess = true;
        hideProgressDialog();
        showCenterToast("有部分设备未订阅成功，可前往手动订阅");
        binding.autoStep.completeAll();
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setText("手动订阅");
        binding.btnFirst.setOnClickListener(v -> {
            needRelease = false;
            startUI(Step4Activity.class);
            finish();
        });
        binding.btnSecond.setVisibility(View.INVISIBLE);
        binding.btnSecond.setText(String.format("%s", "完成级联，返回主网关"));
        binding.btnSecond.setOnClickListener(v -> redirectTo());
    }

    private void redirectTo() {
        // Shared by the countdown and the finish buttons; finish() closes the wizard so back does
        // not return to it.
        startUI(GatewayDetailsActivity.class);
        finish();
    }

    private void getSubscribeDevicesFailed() {
        // 获取可订阅列表失败
        isSubscribeSuccess = false;
        // isSubscribeSuccess stays false so back still asks for confirmation; the skip button sets
        // it just before leaving.
        hideProgressDialog();
        binding.horHeader.setVisibility(View.GONE);
        binding.rvGateways.setVisibility(View.GONE);
        binding.layoutEmpty.setVisibility(View.VISIBLE);
        binding.tvEmptyTxt.setText("自动订阅失败，获取可订阅列表失败，可能是没有添加设备，可手动跳过订阅");
        binding.btnFirst.setText("重试");
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setOnClickListener(v -> start_step_4());
        binding.btnSecond.setText("跳过订阅，完成级联");
        binding.btnSecond.setVisibility(View.VISIBLE);
        binding.btnSecond.setOnClickListener(v -> {
            isSubscribeSuccess = true;
            onBackPressed();
        });
    }

    private void subscribeSuccess(boolean isFounded) {
        // isFounded is false when the scan returned nothing, which swaps the list for the empty
        // state. Either way the first button shows the full countdown label until the first tick
        // replaces it, and redirectTo follows after three seconds unless the button is tapped
        // first.
        isSubscribeSuccess = true;
        hideProgressDialog();
        binding.autoStep.completeAll();
        if (!isFounded) {
            showCenterToast("暂无需要订阅的设备");
            binding.horHeader.setVisibility(View.GONE);
            binding.rvGateways.setVisibility(View.GONE);
            binding.layoutEmpty.setVisibility(View.VISIBLE);
            binding.tvEmptyTxt.setText("暂无需要订阅的设备");
        }
        binding.btnSecond.setVisibility(View.INVISIBLE);
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setText(String.format("完成级联，返回主网关 (%ss)", COUNT_DOWN_SECOND));
        binding.btnFirst.setOnClickListener(v -> redirectTo());
        startTimer();
    }
    //endregion
}
