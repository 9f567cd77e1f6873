/*
 * Offers a gateway debug screen with three actions: sending a pairing command (ZW_ADD), sending a
 * removal-mode command (ZW_DELL), and opening the manual sub-device add screen. Each command
 * action first asks for confirmation in a dialog, then shows the loading mask, waits one second,
 * and sends the command through GManager.toPenetrate. The listener hides the mask and toasts the
 * outcome. The manual add entry is shown only when the current home role equals 1, and the device
 * used by every action is inherited from BaseGatewayActivity.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui;

import android.view.View;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayScanSubDevicesTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.aboutadd.zwave.ZwaveAddByHandActivity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivityGatewayDebugBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseGatewayActivity;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(ignore = true, layout = R.layout.activity_gateway_debug, mode = 6)
public class GatewayDebugActivity extends BaseGatewayActivity<ActivityGatewayDebugBinding> {

    @Override
    public void initListener() {
        binding.itemPair.setOnClickListener(v -> pairNetwork());

        binding.itemUnpair.setOnClickListener(v -> unpairNetwork());

        // Opens the manual add screen directly, without the gateway scan that scanThrowGateWay
        // runs before opening the same screen.
        binding.itemSubByHand.setOnClickListener(v -> startUI(ZwaveAddByHandActivity.class));
    }

    @Override
    public void initView() {
        // Role value 1 is treated as administrator; any other role leaves the manual add entry
        // hidden.
        boolean isAdmin = FamilyManager.getInstance().getCurrentHomeRole() == 1;
        binding.itemSubByHand.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
    }

    /**
     * 配网
     */
    private void pairNetwork() {
        DialogUtil.showDialog(this,
                getString(R.string.dialog_title),
                getString(R.string.gatewaysettingactivity_distribution_network),
                getString(R.string.confirm),
                () -> {
                    //显示遮罩
                    showLoading();
                    // The send is posted one second later through the decor view, so the loading
                    // mask is up before the request goes out; choosing cancel in the dialog runs
                    // nothing, because its callback is null.
                    getWindow().getDecorView().postDelayed(() -> {
                        // ZW_ADD goes to the gateway as pass-through data; success only means
                        // GManager reported a reply, and the returned XLinkPassThrough is not
                        // inspected.
                        GManager.getInstance().toPenetrate(device, ZWConfigs.ZW_ADD, new GManager.OnPenetrateListener() {
                            @Override
                            public void onSuccess(XLinkPassThrough data) {
                                hideLoading();
                                showToast("配网成功");
                            }

                            @Override
                            public void onError(Exception e) {
                                // Each callback hides the mask before toasting, so whichever
                                // outcome GManager reports clears it.
                                hideLoading();
                                showToast("配网失败：" + e.getMessage());
                            }
                        });

                    }, 1000);
                },
                getString(R.string.cancel), null);
    }

    /**
     * 主动删除
     * 只是进入删除模式，不是删除节点
     */
    private void unpairNetwork() {
        DialogUtil.showDialog(this,
                getString(R.string.dialog_title),
                getString(R.string.gatewaysettingactivity_delete_mode),
                getString(R.string.confirm),
                () -> {
                    showLoading();
                    // Same delayed pass-through flow as pairing, but sending ZW_DELL, which only
                    // switches the gateway into removal mode rather than deleting a node.
                    getWindow().getDecorView().postDelayed(() -> GManager.getInstance().toPenetrate(device, ZWConfigs.ZW_DELL, new GManager.OnPenetrateListener() {
                        @Override
                        public void onSuccess(XLinkPassThrough data) {
                            hideLoading();
                            showToast("退网成功");
                        }

                        @Override
                        public void onError(Exception e) {
                            hideLoading();
                            showToast("退网失败：" + e.getMessage());
                        }
                    }), 1000);
                },
                getString(R.string.cancel), null);
    }

    /**
     * 过滤出子设备进行手动添加子设备
     */
    private void scanThrowGateWay() {
        // Scans the gateway's sub-devices for up to 8000 ms, filtered to the product ids from
        // Configs.getAllZwavePid(); the mask shown here is hidden in either onError or onComplete.
        showLoading();
        XLinkSDK.startTask(XLinkGatewayScanSubDevicesTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setTotalTimeout(8000).setProductIds(Configs.getAllZwavePid())//根据过滤项过滤UI层个数
                .setFlag(0)
                .setListener(new XLinkTaskListener<List<XDevice>>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        hideLoading();
                        // Error code 300101 gets the same "no devices to subscribe" toast as an
                        // empty result list; any other code shows the SDK message.
                        if (e.getErrorCode() == 300101) {
                            //网关下暂无设备可订阅
                            showToast("网关下暂无设备可订阅");

                        } else {
                            //查询失败
                            showToast("查询失败：" + e.getMessage());
                        }
                    }

                    /**
                     * 返回值为网关下待配网的子设备
                     */
                    @Override
                    public void onComplete(List<XDevice> result) {
                        //查询成功
                        hideLoading();
                        // An empty list means nothing to add; a non-empty list only opens the
                        // manual add screen, and the found devices are not passed to it.
                        if (result.size() == 0) {
                            //无设备可订阅
                            showToast("网关下暂无设备可订阅");
                        } else {
                            startUI(ZwaveAddByHandActivity.class);
                        }
                    }
                })
                .build());
    }

    @Override
    public boolean showSettingAction() {
        return false;
    }

    @Override
    public boolean syncGateway() {
        return false;
    }

    @Override
    public ActivityGatewayDebugBinding createBinding() {
        // Supplies the view binding the base class exposes as binding, inflated from the same
        // activity_gateway_debug layout named in the annotation.
        return ActivityGatewayDebugBinding.inflate(getLayoutInflater());
    }
}
