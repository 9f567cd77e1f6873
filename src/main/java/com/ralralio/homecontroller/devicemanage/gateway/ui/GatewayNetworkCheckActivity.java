/*
 * Hosts three gateway network actions, wired up in initListener: opening GateWayNetworkActivity
 * for this gateway, refreshing the network with a mode data point, and updating a node's
 * neighbours with a pass-through command. `device` and `gatewayE` come from BaseGatewayActivity
 * and decide both the commands and the numeric types sent. The neighbour update is two-phase: a
 * successful send only schedules a 30-second timeout on the decor view. The real result arrives
 * later through onPenetrateResponse, which hides loading and cancels that timeout once a final
 * status comes in. onDestroy removes any timeout still pending.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui;

import android.content.Intent;
import android.text.InputType;

import cn.zennelin.base.log.CLog;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.model.XDevice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivityGatewayCheckBinding;
import com.ralralio.homecontroller.devicemanage.gateway.GatewayEnum;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseGatewayActivity;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.dialog.TwoButtonEdtAlertDialog;
import com.ralralio.homecontroller.gateway.GateWayNetworkActivity;
import com.ralralio.homecontroller.grouping.GroupManager;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.ArrayList;

@NavigationActivity.ActivityParams(ignore = true, mode = 6, layout = R.layout.activity_gateway_check)
public class GatewayNetworkCheckActivity extends BaseGatewayActivity<ActivityGatewayCheckBinding> {

    private static final String TAG = "GManager";

    /**
     * Posted by updateNeighbor after a successful send and removed by onPenetrateResponse on a
     * final status or by onDestroy, so it fires only if no final status arrives within 30 seconds.
     */
    private final Runnable updateTimeoutRunnable = () -> {
        hideLoading();
        showToast("更新超时");
    };

    /**
     * Holds the most recent neighbour dialog so getUpdateCommand can read its text field when the
     * confirm callback runs; it is replaced on every updateNeighbor call.
     */
    private TwoButtonEdtAlertDialog dialog;

    @Override
    public ActivityGatewayCheckBinding createBinding() {
        return ActivityGatewayCheckBinding.inflate(getLayoutInflater());
    }

    /**
     * Ordinary gateways send a fixed command; master and slave gateways fill the ZWConfigs
     * template with this gateway's MAC and the current time in whole seconds (e.g. 12345678 ms
     * gives callvalue "12345").
     */
    private String getRefreshCommand() {
        if (gatewayE == GatewayEnum.ORDINARY) {
            return "update_network";
        } else {
            String macValue = device.getXDevice().getMacAddress();
            int timestamp = (int) (System.currentTimeMillis() / 1000);
            return ZWConfigs.ZW_SUB_UPDATENETWORK.replace("macValue", macValue)
                            .replace("callvalue", timestamp + "");
        }
    }
    /**
     * The entered text is read at confirm time and is not checked, so an empty field puts an empty
     * string in place of node_value.
     */
    private String getUpdateCommand() {
        String nodeValue = dialog.message_edt.getText().toString();
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        return ZWConfigs.ZW_UPDATENEIGHBOR.replace("node_value", nodeValue + "").replace("callvalue", timestamp + "");
    }

    /**
     * 刷新网络
     */
    private void refreshNetwork() {
        // Nothing is sent unless the user confirms; cancel has no action, and confirm shows
        // loading before the delayed send.
        DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.device_management_gateway_refresh_net_tip), getString(R.string.confirm), () -> {
            showLoading();
            getWindow().getDecorView().postDelayed(() -> {
                // The data point type follows the command choice in getRefreshCommand: 5 with the
                // fixed ordinary command, 15 with the filled template.
                int type = gatewayE == GatewayEnum.ORDINARY ? 5 : 15;
                String command = getRefreshCommand();
                // Both callbacks hide the loading shown before the 1000 ms delay, so the spinner
                // always ends with a toast.
                GManager.getInstance().setModeDataPoint(device, type, command, new GManager.OnSetDataPointsListener() {
                    @Override
                    public void onError(Exception e) {
                        hideLoading();
                        showToast("刷新网络失败：" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(XDevice msg) {
                        hideLoading();
                        showToast("刷新网络成功");
                    }
                });
            }, 1000);
        }, getString(R.string.cancel), null);
    }

    /**
     * The target screen receives a numeric gateway type derived here: MASTER maps to 1, SLAVE to 2
     * and every other value to 0.
     */
    private void toCheckNetwork() {
        int gateType;
        switch (gatewayE) {
            case MASTER:
                gateType = 1;
                break;
            case SLAVE:
                gateType = 2;
                break;
            default:
                gateType = 0;
                break;
        }
        ArrayList<Device> allGateWays = DeviceManager.getInstance().getHomeGateways();
        Intent intent = new Intent(this, GateWayNetworkActivity.class);
        intent.putExtra("gwMac", device.getXDevice().getMacAddress());
        intent.putExtra("deviceId", device.getXDevice().getDeviceId());
        intent.putExtra("gateWayType", gateType);
        intent.putExtra("gateWayDevices", allGateWays);
        // GroupManager is told the current gateway id and MAC as well as the intent extras before
        // the activity starts.
        GroupManager.getInstance().setCurrentGateWayId(device.getXDevice().getDeviceId());
        GroupManager.getInstance().setGwMac(device.getXDevice().getMacAddress());
        startActivity(intent);
    }

    /**
     * 更新邻居节点
     */
    private void updateNeighbor() {
        // The input accepts numbers only, and confirming sends the neighbour update built from
        // that number while loading stays visible.
        dialog = DialogUtil.showEdtDialog(this, getString(R.string.dialog_title), "更新邻居节点",
                "输入设备地址", InputType.TYPE_CLASS_NUMBER, getString(R.string.confirm), () -> {
                    showLoading();
                    // Success here means only that the command was sent; loading stays up until
                    // onPenetrateResponse or the timeout ends it.
                    GManager.getInstance().toPenetrate(device, getUpdateCommand(), new GManager.OnPenetrateListener() {
                        @Override
                        public void onError(Exception e) {
                            hideLoading();
                            showToast("更新失败：" + e.getMessage());

                        }

                        @Override
                        public void onSuccess(XLinkPassThrough msg) {
                            // 等待网关推送结果，超时则提示
                            getWindow().getDecorView().postDelayed(updateTimeoutRunnable, 30000);
                        }
                    });
                }, getString(R.string.cancel), null);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable keeps a pending timeout from hiding loading and toasting after the
        // screen is gone.
        getWindow().getDecorView().removeCallbacks(updateTimeoutRunnable);
    }

    @Override
    public void onPenetrateResponse(int deviceID, XLinkPassThrough msg) {
        // The base handling always runs first; this override then filters for its own message.
        super.onPenetrateResponse(deviceID, msg);
        try {
            // Responses from any other gateway are ignored.
            if (deviceID != device.getXDevice().getDeviceId()) {
                return;
            }
            String data = msg.getPayload();
            // A payload that fails to parse, or a null parse result, throws into the catch below
            // and is only logged.
            JSONObject result = JSON.parseObject(data);
            String name = result.getString("name");
            // Only neighbour-update messages are handled here; every other pass-through result is
            // left to the base class.
            if (!"ZW.UpdateNeighbor".equals(name)) {
                return;
            }
            String status = result.getString("msg");
            // A missing status becomes empty, which falls through to the failure branch below.
            if (status == null) {
                status = "";
            }
            // Three outcomes: a status containing UPDATE_DONE is success; one containing Updating
            // is progress and leaves loading and the timeout running; anything else is failure.
            // E.g. "Updating node" changes nothing.
            if (status.contains("UPDATE_DONE")) {
                // 更新完成
                runOnUiThread(() -> {
                    hideLoading();
                    getWindow().getDecorView().removeCallbacks(updateTimeoutRunnable);
                    showToast("更新成功");
                });
            } else if (!status.contains("Updating")) {
                runOnUiThread(() -> {
                    hideLoading();
                    getWindow().getDecorView().removeCallbacks(updateTimeoutRunnable);
                    showToast("更新失败");
                });
            }
        } catch (Exception e) {
            CLog.e("网关级联测试", "onPenetrateResponse: " + getClass().getSimpleName(), e);
        }
    }

    /**
     * Each row starts one of the three flows above; the activity does nothing until one of them is
     * tapped.
     */
    @Override
    public void initListener() {
        binding.itemCheckNet.setOnClickListener(v -> toCheckNetwork());
        binding.itemRefreshNet.setOnClickListener(v -> refreshNetwork());
        binding.itemUpdateNode.setOnClickListener(v -> updateNeighbor());
    }

    @Override
    public boolean showSettingAction() {
        return false;
    }

    @Override
    public boolean syncGateway() {
        return false;
    }
}
