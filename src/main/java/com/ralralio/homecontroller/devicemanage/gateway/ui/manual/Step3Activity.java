/*
 * Runs manual gateway cascading for the current main gateway in three stages tracked by
 * currentStep. Stage 1 asks the main gateway for its sub-host list. Stage 2 shows the matched
 * slave gateways and offers the 并网 button. Stage 3 sends the sync command for the slaves not yet
 * synced. Commands go out through GManager with data point 15, and replies arrive later in
 * onPenetrateResponse, which routes them by name and current stage to the scan or sync parser.
 * mGateways backs the list adapter with the main gateway at index 0, and each stage's
 * handler-posted timeout is cancelled when its reply arrives.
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
import com.ralralio.homecontroller.databinding.ActivityGatewayAutoBindingBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseStepActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.SyncResEntity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.SyncScanEntity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.adapter.Step3ListAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.utils.Cmd;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.JTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动并网：获取网关绑定列表，并执行并网操作
 */
public class Step3Activity extends BaseStepActivity {
    /**
     * Set by syncSuccess, or by the 完成 button after a failure; while it is false, onBackPressed
     * asks for confirmation before leaving.
     */
    private boolean isSyncComplete = false;
    /**
     * Counts failed sends of the scan command; only the retry button in stop_step_1 resets it, so
     * automatic retries keep adding to it.
     */
    private int retryScanCount = 0;

    /// 并网过程中，扫描到的从网关列表，含主网关
    private final List<Device> mGateways = new ArrayList<>();

    /**
     * 步骤1定超时设置
     */
    private final Runnable scanTimeoutRunnable = () -> stop_step_1("获取网关绑定列表超时");


    /**
     * Counts the sync results still awaited; the result path runs when it drops to 0.
     */
    private int slaveCount = 0;
    /**
     * Holds exactly 1, 2 or 3 as assigned in this class, so the == checks in onPenetrateResponse
     * are exact; a reply arriving in any other stage is dropped.
     */
    private float currentStep;
    /**
     * Counts failed sends of the sync command; only the 重试并网 button resets it.
     */
    private int retrySyncBindCmd = 0;
    /**
     * Fires if not every sync reply arrives within TIMEOUT: gateways still waiting (state 2) fall
     * back to 0 before the failure buttons are shown.
     */
    private final Runnable syncTimeoutRunnable = () -> {
        setSyncState_failed();
        stopSync("并网超时，建议重试");
    };


    @Override
    public void initData() {
        start_step_1();
    }


    @Override
    public void initView() {
        setTitle("手动并网");
    }


    @Override
    public void preset() {
        // Hides the step indicator and the scan circle; this screen only uses the header and the
        // gateway list.
        binding.autoStep.setVisibility(View.GONE);
        binding.layoutScanCircle.setVisibility(View.GONE);
        binding.horHeader.setHeaderIcon(R.drawable.ic_route_blue);
        binding.horHeader.setHeaderTitle("并网列表");
    }


    private void showFooter(boolean visible) {
        Step3ListAdapter adapter = (Step3ListAdapter) binding.rvGateways.getAdapter();
        // The adapter is first set in start_step_1, so before that this call does nothing.
        if (adapter == null) return;

        adapter.showFooter(visible);
    }


    // 从所有从网关里，筛选出未并网的
    private final List<Device> mSyncGateways = new ArrayList<>();

    /**
     * 过滤未并网的网关，并且已并网的丢弃
     */
    private void filterUnSyncGateways() {
        // Rebuilt on every startSync so that a retry resends only gateways whose syncState is not
        // 1; for example [main, A=1, B=0] gives [B].
        mSyncGateways.clear();
        // 跳过主机
        for (int i = 1; i < mGateways.size(); i++) {
            Device gw = mGateways.get(i);
            if (gw.syncState != 1) {
                mSyncGateways.add(gw);
            }
        }
    }

    /**
     * Runs on sync timeout. Only entries still at 2 go back to 0, replies already applied are
     * kept, and index 0 (the main gateway) is skipped.
     */
    private void setSyncState_failed() {
        for (int i = 1; i < mGateways.size(); i++) {
            Device device = mGateways.get(i);
            if (device.syncState == 2) {
                device.syncState = 0;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks each slave at -1 or 0 as 2 before the command is sent; slaves already at 1 keep their
     * state.
     */
    private void setSyncState_start() {
        for (int i = 1; i < mGateways.size(); i++) {
            Device gw = mGateways.get(i);
            if (gw.syncState == -1 || gw.syncState == 0) {
                gw.syncState = 2;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * 解析扫描结果
     * <p>
     * 通过比较网关UUID，过滤非对应的从网关，展示
     *
     * @param syncData 从网关列表的json数据
     */
    private synchronized void solveScanResult(String syncData) {
        // Only the first scan reply is used; once slaves are in the list, later replies are
        // ignored.
        if (mGateways.size() > 1) return; // 说明已有扫描结果

        SyncScanEntity entity = JSON.parseObject(syncData, SyncScanEntity.class);
        new StringBuilder()
                .append("solveScanResult: ")
                .append(JTools.toJson(entity));
        // A reply without params or subhosts is ignored, and the scan timeout keeps running.
        if (entity == null || entity.getParams() == null || entity.getParams().getSubhosts() == null)
            return;

        // 成功接到扫描数据，取消扫描超时
        handler.removeCallbacks(scanTimeoutRunnable);

        List<Device> localSlaveGates = DeviceManager.getInstance().getSlaveGateways();
        SyncScanEntity.ParamsDTO.SubhostsDTO scanGw;
        // Each scanned uid is matched against the locally known slave gateways. A uid with no
        // local match is not shown, and the main gateway's own uid is skipped.
        for (int i = 0; i < entity.getParams().getSubhosts().size(); i++) {
            scanGw = entity.getParams().getSubhosts().get(i);
            for (Device device : localSlaveGates) {
                if (!device.getGateUUID().equals(scanGw.getUid()))
                    continue;

                // 排除主网关
                if (device.getGateUUID().equals(this.device.getGateUUID()))
                    continue;

                device.resetState();
                // List changes are posted to the UI thread. The 400 ms sleep after each match
                // spaces out the row insertions.
                runOnUiThread(() -> {
                    mGateways.add(device);
                    notifyItemInserted(mGateways.size() + 2);
                    binding.rvGateways.scrollToPosition(mGateways.size() + 2);
                });
                SystemClock.sleep(400);
                // Stops at the first local match, so each scanned uid adds at most one row.
                break;
            }
        }

        // Posted after every insert, so start_step_2 runs once the list is filled.
        runOnUiThread(this::start_step_2);
    }


    /**
     * 解析并网结果
     *
     * @param data 并网结果
     */
    private synchronized void solveSyncResult(String data) {
        SyncResEntity entity = JSON.parseObject(data, SyncResEntity.class);
        if (entity == null || entity.getParams() == null)
            return;

        // A reply whose uid is not in this round's mSyncGateways returns without changing
        // slaveCount.
        Device targetDev = null;
        for (int i = 0; i < mSyncGateways.size(); i++) {
            Device gw = mSyncGateways.get(i);
            if (gw.getGateUUID().equals(entity.getParams().getUid())) {
                targetDev = gw;
                break;
            }
        }
        if (targetDev == null) return;

        // 网关返回 code 为 0 表示并网成功
        targetDev.syncState = entity.getParams().getCode() == 0 ? 1 : 0;
        // Decremented for failed codes too, so the result path runs once every sent gateway has
        // answered, whatever each code was.
        slaveCount--;
        // Captured under the method lock so the UI-thread block sees the count for this reply.
        // Example: three gateways are sent and answer with codes 0, 5, 0; slaveCount goes 3→2→1→0,
        // and the last reply finds one gateway at state 0 and calls stopSync.
        final boolean allReplied = slaveCount == 0;
        runOnUiThread(() -> {
            notifyDataSetChanged();
            if (allReplied) {
                // 并网结果返回，取消超时定时器
                handler.removeCallbacks(syncTimeoutRunnable);
                boolean allSynced = true;
                for (Device gw : mSyncGateways) {
                    if (gw.syncState != 1) allSynced = false;
                }
                if (allSynced) {
                    syncSuccess();
                } else {
                    stopSync("部分网关并网失败，建议重试");
                }
            }
        });
    }


    /**
     * 执行并网命令
     */
    @SuppressLint("SetTextI18n")
    private void startSync() {
        // Set first so that sync replies pass the stage check; slaveCount then equals the number
        // of gateways named in this round's command.
        currentStep = 3f;
        filterUnSyncGateways();
        slaveCount = mSyncGateways.size();

        setSyncState_start();
        showProgressDialog("并网中");
        binding.btnRetry.setVisibility(View.GONE);
        binding.btnFirst.setVisibility(View.VISIBLE);
        // Stays disabled until stopSync or syncSuccess enables it again, so no second send can
        // start during a running one.
        binding.btnFirst.setEnabled(false);
        binding.btnSecond.setVisibility(View.INVISIBLE);
        showFooter(false);

        new StringBuilder()
                .append("startSync: ")
                .append(Cmd.getSyncByHandCmd(mSyncGateways));
        // The command names only mSyncGateways, which matches the count in slaveCount.
        GManager.getInstance()
                .setModeDataPoint(device,
                        15,
                        Cmd.getSyncByHandCmd(mSyncGateways),
                        new GManager.OnSetDataPointsListener() {
                            @Override
                            public void onError(Exception e) {
                                checkActive(() -> {
                                    new StringBuilder()
                                            .append("startSync -> onError: 发送并网命令失败, retrySyncBindCmd = ")
                                            .append(retrySyncBindCmd);
                                    // The pre-increment allows three sends in all. The first two
                                    // failures raise the counter to 1 and 2 and retry after 1 s;
                                    // the third raises it to 3 and stops. Each retry re-filters
                                    // the gateways and resets slaveCount.
                                    if (++retrySyncBindCmd < 3) {
                                        handler.postDelayed(() -> startSync(), 1000);
                                    } else {
                                        stopSync("发送并网命令失败");
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(XDevice device) {
                                // The timeout starts only once the main gateway accepts the
                                // command.
                                checkActive(() ->
                                        handler.postDelayed(syncTimeoutRunnable, TIMEOUT));
                            }
                        });
    }


    @Override
    public void onPenetrateResponse(int device_id, XLinkPassThrough data) {
        super.onPenetrateResponse(device_id, data);
        try {
            // Ignores responses from any device other than this main gateway.
            if (device_id != this.device.getXDevice().getDeviceId())
                return;

            String jsonString = data.getPayload();
            if (TextUtils.isEmpty(jsonString)) return;

            new StringBuilder()
                    .append("onPenetrateResponse: payload = ")
                    .append(JTools.toJson(jsonString));
            JSONObject json = JSON.parseObject(jsonString);
            String name = null;
            // When both keys are present, name wins over action:
            // {"action":"a","name":"mainhost.sync_coredb"} routes as mainhost.sync_coredb.
            String action = json.getString("action");
            if (!TextUtils.isEmpty(action)) name = action;
            String name_2 = json.getString("name");
            if (!TextUtils.isEmpty(name_2)) name = name_2;
            if (name == null) return;

            // Each reply type is handled only in its own stage: scan replies in stage 1, sync
            // replies in stage 3.
            switch (name) {
                case "mainhost.query_subhost":
                    if (currentStep == 1f) solveScanResult(jsonString);
                    break;
                case "mainhost.sync_coredb":
                    if (currentStep == 3f) solveSyncResult(jsonString);
                    break;
            }
        } catch (Exception e) {
            // Any parse or lookup exception is logged and swallowed here, so a malformed payload
            // does not leave this callback.
            CLog.e("网关级联测试", "onPenetrateResponse: " + this.getClass().getSimpleName(), e);
        }
    }


    /**
     * 扫描失败，提示错误并提供一个按钮点击重试
     *
     * @param info 错误提示信息
     */
    private void stop_step_1(String info) {
        hideProgressDialog();
        showCenterToast(info);

        binding.btnRetry.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.INVISIBLE);
        binding.btnFirst.setText("重试");
        binding.btnFirst.setVisibility(View.VISIBLE);
        // The retry resets the counter, which gives another three send attempts.
        binding.btnFirst.setOnClickListener(v -> {
            retryScanCount = 0;
            start_step_1();
        });
    }


    /**
     * 扫描完成
     * - 没有从网关时，提示并隐藏按钮
     * - 否则显示《并网》按钮
     */
    private void start_step_2() {
        currentStep = 2f;
        hideProgressDialog();
        notifyDataSetChanged();
        // Clears every pending callback on the handler, including the scan timeout and any queued
        // scan retry.
        handler.removeCallbacksAndMessages(null);

        // A size of 1 means no slave matched; only the main gateway at index 0 is in the list.
        if (mGateways.size() == 1) {
            showCenterToast("主网关下没有从网关需要并网");
            binding.btnRetry.setVisibility(View.GONE);
            binding.btnFirst.setVisibility(View.GONE);
            binding.btnSecond.setVisibility(View.GONE);
            return;
        }
        binding.btnRetry.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.INVISIBLE);
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setText("并网");
        binding.btnFirst.setOnClickListener(v -> startSync());
    }


    /**
     * 初始化列表，发送获取网关绑定列表命令
     * - 失败，最多重试3次，之后提示获取列表失败并提供重试按钮
     * - 成功，通过handler设置扫描超时（60秒）
     */
    @SuppressLint("SetTextI18n")
    private void start_step_1() {
        currentStep = 1f;
        isSyncComplete = false;
        mGateways.clear();
        // The list is rebuilt with the main gateway as its first row. It gets syncState -2, which
        // the loops that start at index 1 never change.
        mGateways.add(device.resetState());

        device.syncState = -2;

        binding.btnRetry.setVisibility(View.GONE);
        binding.btnFirst.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.GONE);

        // A new adapter is set on each scan, and it wraps the same mGateways list.
        binding.rvGateways.setAdapter(new Step3ListAdapter(this, mGateways));
        showProgressDialog("获取网关绑定列表中");
        GManager.getInstance()
                .setModeDataPoint(device, 15,
                        Cmd.getBindingDevicesCmd(),
                        new GManager.OnSetDataPointsListener() {

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onError(Exception e) {
                                checkActive(() -> {
                                    new StringBuilder()
                                            .append("start_step_1: 获取网关绑定列表命令发送失败: retryScanCount = ")
                                            .append(retryScanCount);
                                    // Same rule as the sync send: three attempts, with 1 s between
                                    // them.
                                    if (++retryScanCount < 3) {
                                        handler.postDelayed(() -> start_step_1(), 1000);
                                    } else {
                                        stop_step_1("获取网关绑定列表失败：" + e.getMessage());
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(XDevice device) {
                                // The scan timeout starts only after the query command is
                                // accepted.
                                checkActive(() ->
                                        handler.postDelayed(scanTimeoutRunnable, TIMEOUT));
                            }
                        });
    }


    /**
     * 并网失败，提示错误并提供《重试并网》和《完成》按钮
     */
    @SuppressLint("SetTextI18n")
    private void stopSync(String info) {
        hideProgressDialog();
        showCenterToast(info);

        showFooter(false);
        binding.btnRetry.setVisibility(View.VISIBLE);
        binding.btnRetry.setText("重试并网");
        // Resets the send counter and reruns startSync, which resends only the gateways not at
        // state 1.
        binding.btnRetry.setOnClickListener(v -> {
            retrySyncBindCmd = 0;
            startSync();
        });
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setText("完成");
        binding.btnFirst.setOnClickListener(v -> {
            // Marking the flow complete lets onBackPressed leave without the confirmation dialog.
            isSyncComplete = true;
            onBackPressed();
        });
        binding.btnSecond.setVisibility(View.INVISIBLE);
    }


    /**
     * 并网成功
     * - 设置状态
     * - 设置按钮
     */
    private void syncSuccess() {
        // Set before the buttons change, so the 完成 button and the system back key both leave
        // directly.
        isSyncComplete = true;
        hideProgressDialog();
        showCenterToast("并网成功");
        showFooter(false);
        binding.btnRetry.setVisibility(View.GONE);
        binding.btnSecond.setVisibility(View.INVISIBLE);
        binding.btnFirst.setVisibility(View.VISIBLE);
        binding.btnFirst.setEnabled(true);
        binding.btnFirst.setText("完成");
        binding.btnFirst.setOnClickListener(v -> onBackPressed());
    }


    @Override
    public void onBackPressed() {
        if (isSyncComplete) {
            super.onBackPressed();
            return;
        }
        // Asks for confirmation. Its 返回 action calls super.onBackPressed, and the 继续 button is
        // given no action.
        DialogUtil.showDialog(this,
                "提示",
                "返回将无法继续完成并网，是否确认继续吗？",
                "继续",
                null,
                "返回",
                () -> super.onBackPressed());
    }
}
