/*
 * Shows and edits the timer triggers stored on the current home's gateways. onCreate builds the
 * list adapter over TriggerManager's timer list, then xLinkGetTimer sends a GET task to each
 * gateway, stores the answers in TriggerManager and redraws once every gateway has answered or
 * failed. The adapter's delete and upDate callbacks send REMOVE or UPDATE tasks, and on success
 * patch TriggerManager's list and redraw. The edit toggle sets the edit flag on every timer
 * section, and the add button opens EditTimingActivity for the first gateway found.
 */
package com.ralralio.homecontroller.timingsetting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.gateway.HandleTriggerAction;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayTriggerHandleTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.timingsetting.adapter.TimingSettingAdapter;
import com.ralralio.homecontroller.timingsetting.bean.TriggerSection;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_timingsetting, title = R.string.timesetting, mode = 3)
public class TimingSettingActivity extends NavigationActivity implements TimingSettingAdapter.UpDateXLinkTriggerListener {
    private RecyclerView timingSetting_rv;
    public TimingSettingAdapter timingSettingAdapter;
    /**
     * Flipped by the right-hand navigation text and copied onto each timer section's edit flag.
     */
    private boolean isEditMode = false;
    /**
     * Rebuilt by xLinkGetTimer from the current home's gateway ids. The answer counter
     * answeredGateways is compared against its size.
     */
    public ArrayList<Device> gateWayList = new ArrayList<>();
    // number of gateways that have answered the trigger query
    public int answeredGateways = 0;


    /**
     * Sends an UPDATE task to the device that DeviceManager.getDevice(index) returns. On success
     * the returned triggers replace the timer entries with equal ids in TriggerManager and the
     * list is redrawn. On failure the dialog closes and a toast appears, and the local list is
     * left as it was.
     */
    private void toChangeXLinkTrigger(int index, XLinkTrigger xLinkTrigger) {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkSDK.startTask(XLinkGatewayTriggerHandleTask.newBuilder()
                .setAction(HandleTriggerAction.UPDATE)
                .setTrigger(xLinkTrigger)
                .setXDevice(DeviceManager.getInstance().getDevice(index).getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkTrigger>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(List<XLinkTrigger> result) {
                        LogUtils.e("TAG", "onComplete: size:" + result.size());
                        LogUtils.e("TAG", "onComplete: size:" + result.toString());
                        TriggerManager.getInstance().upDateXLinkTrigger(result);
                        timingSettingAdapter.notifyDataSetChanged();
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(XLinkCoreException exception) {
                        loadingDialog.dismissAllowingStateLoss();
                        showToast("操作失败");

                    }
                })
                .build());

    }

    /**
     * Sends a REMOVE task. The local entry is removed only after the gateway confirms, and it is
     * matched by the id of the trigger passed in, not by the returned list.
     */
    private void toDeleteXLinkTrigger(int index, XLinkTrigger xLinkTrigger) {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkSDK.startTask(XLinkGatewayTriggerHandleTask.newBuilder()
                .setAction(HandleTriggerAction.REMOVE)
                .setTrigger(xLinkTrigger)
                .setXDevice(DeviceManager.getInstance().getDevice(index).getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkTrigger>>() {
                    @Override

                    public void onStart() {

                    }

                    @Override
                    public void onComplete(List<XLinkTrigger> result) {
                        LogUtils.e("TAG", "remove: size:" + result.size());
                        LogUtils.e("TAG", "remove: size:" + result.toString());
                        TriggerManager.getInstance().deleteXLinkTrigger(xLinkTrigger);
                        timingSettingAdapter.notifyDataSetChanged();

                        loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(XLinkCoreException exception) {
                        loadingDialog.dismissAllowingStateLoss();
                        showToast("操作失败");

                    }
                })
                .build());


    }

    /**
     * Collects the current home's gateways, makes the first one the target for new timers, and
     * sends one GET task per gateway at once. All these tasks share the loading dialog and the
     * answeredGateways counter.
     */
    private void xLinkGetTimer() {
        ArrayList<Integer> arrayList = DeviceManager.getInstance().getHomeGatewayIds(FamilyManager.getInstance().getCurrentHomeID());
        if (arrayList.size() > 0) {

            for (Integer integer : arrayList) {
                Device device = DeviceManager.getInstance().getDevice(integer);
                // Devices are appended here, and this method never clears gateWayList first.
                gateWayList.add(device);

            }

        }
        if (gateWayList.size() > 0) {
            // The add button opens the editor only when this id is greater than zero.
            TriggerManager.getInstance().setCurrentGateWayId(gateWayList.get(0).getXDevice().getDeviceId());
            loadingDialog = DialogUtil.showLoadingDialog(this, false, null);

            for (Device device : gateWayList) {

                XLinkSDK.startTask(XLinkGatewayTriggerHandleTask.newBuilder()
                        .setAction(HandleTriggerAction.GET)
                        .setXDevice(device.getXDevice())
                        .setListener(new XLinkTaskListener<List<XLinkTrigger>>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete(List<XLinkTrigger> result) {
                                LogUtils.e("TAG", "onComplete: size:" + result.size());
                                LogUtils.e("TAG", "onComplete: size:" + result.toString());
                                // An empty answer skips setData, so the stored lists keep what
                                // they held.
                                if (result.size() > 0) {
                                    TriggerManager.getInstance().setData(device.getXDevice().getDeviceId(), result);
                                }
                                // With two gateways, the first answer makes the counter 1 and the
                                // second makes it 2. That equals the list size, so the counter
                                // resets to 0 and the list redraws once.
                                answeredGateways++;
                                LogUtils.e("TAG", "onComplete: i=:" + answeredGateways);
                                LogUtils.e("TAG", "onComplete: gateWayList.size()=:" + gateWayList.size());
                                if (answeredGateways == gateWayList.size()) {
                                    LogUtils.e("TAG", "onComplete:int i=:" + answeredGateways);
                                    answeredGateways = 0;
                                    TriggerManager.getInstance().getData();
                                    timingSettingAdapter.notifyDataSetChanged();
                                }

                                loadingDialog.dismissAllowingStateLoss();

                            }

                            @Override
                            public void onError(XLinkCoreException exception) {

                                loadingDialog.dismissAllowingStateLoss();
                                // Failures also count toward the total, so one unreachable gateway
                                // does not block the redraw after the others answer. Nothing is
                                // stored for a failed gateway.
                                answeredGateways++;
                                if (answeredGateways == gateWayList.size()) {
                                    answeredGateways = 0;
                                    timingSettingAdapter.notifyDataSetChanged();
                                }
                            }
                        })
                        .build());
            }
        } else {
            // Reached when the current home has no gateway ids. No task is sent and
            // TriggerManager's current gateway is not changed.
            showToast("未能获取网关");
        }
    }


    /**
     * Adapter callback; the index and trigger are passed unchanged to the task builder.
     */
    @Override
    public void delete(int index, XLinkTrigger xLinkTrigger) {
        toDeleteXLinkTrigger(index, xLinkTrigger);
    }

    @Override
    public void upDate(int index, XLinkTrigger trigger) {
        toChangeXLinkTrigger(index, trigger);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(TAG, "onActivityResult: requestCode=" + requestCode + "resultCode" + resultCode);
        // 101 is the request code the add button uses. For either code, a result of 201 only
        // redraws from TriggerManager's list and fetches nothing again.
        if (requestCode == 101 && resultCode == 201) {
            if (timingSettingAdapter != null) {
                timingSettingAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == 100 && resultCode == 201) {
            if (timingSettingAdapter != null) {
                timingSettingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lambda below uses tv to switch the label between edit and finish.
        TextView tv = findViewById(R.id.navigation_right_text);
        setRightText(getString(R.string.edit), v -> {
            isEditMode = !isEditMode;
            tv.setText(isEditMode ? getString(R.string.finish) : getString(R.string.edit));
            // Only the timer sections from getData get the flag; scene sections are left
            // unchanged.
            for (TriggerSection triggerSection : TriggerManager.getInstance().getData()) {
                triggerSection.setEdit(isEditMode);
            }
            timingSettingAdapter.notifyDataSetChanged();
        });

        findViewById(R.id.activity_timingsetting_add_llyt).setOnClickListener(v -> {
            // currentGateWayId is an int field that starts at 0, so the editor stays closed until
            // a gateway id has been set.
            if (TriggerManager.getInstance().getCurrentGateWayId() > 0) {
                Intent intent = new Intent(this, EditTimingActivity.class);
                intent.putExtra("gateWay", TriggerManager.getInstance().getCurrentGateWayId());
                startActivityForResult(intent, 101);
            } else {
                showToast("本家庭请先添加网关");
            }

        });

        timingSetting_rv = findViewById(R.id.activity_timingsetting_rv);
        timingSetting_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list object that TriggerManager.setData clears and refills in
        // place, so notifyDataSetChanged after a fetch shows the new data without passing in a new
        // list.
        timingSettingAdapter = new TimingSettingAdapter(TriggerManager.getInstance().getData(), this);
        timingSetting_rv.setAdapter(timingSettingAdapter);
        // The fetch starts after the adapter is set, because its callbacks call
        // notifyDataSetChanged on timingSettingAdapter.
        xLinkGetTimer();
    }
}
