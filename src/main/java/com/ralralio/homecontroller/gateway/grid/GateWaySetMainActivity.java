/*
 * Lets the user mark each gateway in FamilyManager's temporary list as main or sub, then writes
 * those choices to the devices. The adapter calls itemChang after each selection, and toCheck
 * enables the confirm button only when every gateway has either an existing main or sub type or a
 * pending choice in its to-set type. On confirm, the screen checks that all gateways are online
 * and that exactly one ends up as main, then asks the user to confirm. After that it sends data
 * point 14 to each gateway with a pending choice. Pending choices live on the shared Device
 * objects, so onDestroy clears them.
 */
package com.ralralio.homecontroller.gateway.grid;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.dialog.CanCancleLoading;
import com.ralralio.homecontroller.gateway.adapter.GateWaysetMainAdapter;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(layout = R.layout.activity_gatewaysetmain, mode = 1, title = R.string.device_management_gateway_mainsub)
public class GateWaySetMainActivity extends NavigationActivity implements GateWaysetMainAdapter.ItemChangListener {
    private RecyclerView data_rv;
    private Button confirm_btn;
    private GateWaysetMainAdapter gateWaysetMainAdapter;
    public ArrayList<Device> tempGateWayList;
    /**
     * Counts the gateways with a pending choice; it is recounted on each confirm tap and read by
     * the confirmation dialog's action.
     */
    public int toSet = 0;
    /**
     * Holds the last gateway counted as main during the confirm checks.
     */
    private Device mainDevice;
    public CanCancleLoading canCancleLoading;

    /**
     * Counts the gateways that already report the main or sub type, or failing that have a
     * non-empty to-set type, and returns true only when the count equals the list size. Example:
     * of three gateways, one already main and one with a pending choice, the count is 2 of 3, so
     * the result is false. An empty list gives 0 equal to 0, so the result is true.
     */
    private boolean getCheck() {
        int hasset = 0;
        for (Device gateWayDevice : tempGateWayList) {
            if (Device.mainGateName.equals(gateWayDevice.getGateWayType()) || Device.subGateName.equals(gateWayDevice.getGateWayType())) {
                hasset++;
            } else if (!TextUtils.isEmpty(gateWayDevice.getToSetgateWayType())) {
                hasset++;
            }
        }
        if (tempGateWayList.size() == hasset) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data_rv = (RecyclerView) findViewById(R.id.activity_gatewaysetmain_data_rv);
        confirm_btn = (Button) findViewById(R.id.activity_gatewaysetmain_confirm_btn);
        tempGateWayList = FamilyManager.getInstance().getTempGateWayList();
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this same list instance.
        gateWaysetMainAdapter = new GateWaysetMainAdapter(tempGateWayList, this);
        data_rv.setAdapter(gateWaysetMainAdapter);
        confirm_btn.setOnClickListener(v -> {
            toSet = 0;
            int mainnum = 0;
            int offline = 0;
            // A pending choice takes precedence over the current type when counting mains. A
            // gateway counts as main if it has no pending choice and already reports
            // Device.mainGateName, or if its pending choice is "main".
            for (Device gateWayDevice : tempGateWayList) {
                if (!gateWayDevice.getXDevice().isOnline()) {
                    offline++;
                }
                if (TextUtils.isEmpty(gateWayDevice.getToSetgateWayType())) {
                    if (Device.mainGateName.equals(gateWayDevice.getGateWayType())) {
                        mainnum++;
                        mainDevice = gateWayDevice;
                    }
                } else if ("main".equals(gateWayDevice.getToSetgateWayType())) {
                    mainnum++;
                    mainDevice = gateWayDevice;
                }
                if (!TextUtils.isEmpty(gateWayDevice.getToSetgateWayType())) {
                    toSet++;
                }
            }
            // The checks run in order: an offline gateway blocks first, then more than one main,
            // then no main. Only exactly one main reaches the dialog. Example: one gateway already
            // main plus another with a pending "main" gives a mainnum of 2, which is rejected.
            if (offline != 0) {
                showToast("请确保所有网关为在线状态");
                return;
            } else if (mainnum > 1) {
                showToast("不能设置多个主网关");
                return;
            } else if (mainnum == 0) {
                showToast("不能所有网关设为从网关");
            } else {
                DialogUtil.showDialog(GateWaySetMainActivity.this, getString(R.string.dialog_title), "设定后只有重置网关才可以进行修改，请确认是否设定？", getString(R.string.confirm), () -> {
                    // If toSet is zero, no gateway has a pending choice, so nothing is sent.
                    if (toSet > 0) {
                        toSendDataPoint();
                    } else {
                        showToast("没有可以设置网关");
                    }
                }, getString(R.string.cancel), null);
            }

        });
    }

    /**
     * Pending choices are stored on Device objects from the shared list, so they are reset here so
     * they do not carry over to a later visit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tempGateWayList != null && tempGateWayList.size() > 0) {
            for (Device gateWayDevice : tempGateWayList) {
                gateWayDevice.setToSetgateWayType(null);
            }
        }
    }

    /**
     * Sends one set request for each gateway with a pending choice, writing the choice as a string
     * to data point 14. GateWayControlActivity reads that same index as the gateway type. The
     * loading dialog is shown once before the loop.
     */
    private void toSendDataPoint() {
        canCancleLoading = DialogUtil.showCanCancleLoadingDialog(GateWaySetMainActivity.this, "重启网关", true,
                () -> {
                });
        for (Device gateWayDevice : tempGateWayList) {
            if (!TextUtils.isEmpty(gateWayDevice.getToSetgateWayType())) {
                List<XLinkDataPoint> xLinkDataPoints = new ArrayList<>();
                XLinkDataPoint dataPoint =
                        new XLinkDataPoint(14, DataPointValueType.STRING);
                // Captured before the asynchronous task so that the completion callback stores
                // exactly the value that was sent.
                final String toSetType = gateWayDevice.getToSetgateWayType();
                dataPoint.setValue(toSetType);
                xLinkDataPoints.add(dataPoint);
                XLinkSetDataPointTask setDataPointTask = XLinkSetDataPointTask.newBuilder()
                        .setXDevice(gateWayDevice.getXDevice())
                        .setDataPoints(xLinkDataPoints)
                        .setListener(new XLinkTaskListener<XDevice>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(XDevice xDevice) {
                                // The Device's type changes only after the gateway confirms the
                                // write; on error it keeps its old type and its pending choice.
                                gateWayDevice.setGateWayType(toSetType);
                                LogUtils.e(TAG, "onComplete: " + xDevice.getDeviceName());
                            }

                            @Override
                            public void onError(@NotNull XLinkCoreException e) {
                                LogUtils.e(TAG, "onError: " + e.getMessage());
                            }
                        })
                        .build();
                XLinkSDK.startTask(setDataPointTask);
            }
        }
    }

    /**
     * Fetches a gateway's data points and replaces the device's stored list on success; errors are
     * only logged.
     */
    public void getDeviceDataPoint(Device mgateWayDevice) {
        XLinkGetDataPointTask getDataPointTask = XLinkGetDataPointTask.newBuilder()
                .setXDevice(mgateWayDevice.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LogUtils.e("TAG", "XLinkGetDataPointTask onError() called with: errorCode = [" + e.getMessage() + "]");
                    }

                    @Override
                    public void onComplete(List<XLinkDataPoint> xLinkDataPoints) {
                        mgateWayDevice.clearAndSetDataPoints(xLinkDataPoints);
                    }

                })
                .build();
        XLinkSDK.startTask(getDataPointTask);
    }

    @Override
    public void itemChang(Device gateWayDevice) {
        toCheck();
    }

    /**
     * Switches the confirm button between the enabled blue style and the disabled grey style
     * according to getCheck.
     */
    public void toCheck() {
        if (getCheck()) {
            confirm_btn.setBackgroundResource(R.drawable.bg_circlebtn_20blue_5r);
            confirm_btn.setEnabled(true);
        } else {
            confirm_btn.setBackgroundResource(R.drawable.bg_circlebtn_r5_dagrey);
            confirm_btn.setEnabled(false);
        }
    }
}
