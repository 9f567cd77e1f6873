/*
 * Gates each gateway cascade binding action on gateway state before opening the next screen.
 * checkOnline stops with a centered toast when the gateway's XDevice is offline, and
 * checkMasterGateway also rejects a gateway whose gatewayE is ORDINARY, optionally running the
 * online check first. Automatic binding and step 1 need only the online check, steps 2 to 4 need
 * both checks, and the sub-device list needs only the non-ordinary check. The manual steps panel
 * starts collapsed through a negative bottom margin and is toggled by ExpandAnimation, and event
 * code 9001 triggers syncHomeGateways.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui;

import android.content.Intent;
import android.widget.LinearLayout;

import cn.zennelin.base.anime.ExpandAnimation;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.databinding.ActivityGatewayJilianBinding;
import com.ralralio.homecontroller.devicemanage.gateway.GatewayEnum;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseGatewayActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.auto.GatewayAutoBindingActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.Step1Activity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.Step2Activity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.Step3Activity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.Step4Activity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.sub.GatewaySubDevicesActivity;

@NavigationActivity.ActivityParams(ignore = true, layout = R.layout.activity_gateway_jilian, mode = 6)
public class GatewayJilianActivity extends BaseGatewayActivity<ActivityGatewayJilianBinding> {

    /**
     * Runs the action only when the gateway reports online; otherwise it shows a toast and the
     * action is dropped, not queued.
     */
    private void checkOnline(Runnable runnable) {
        //检查网关是否在线
        if (!device.getXDevice().isOnline()) {
            showCenterToast("网关不在线，不能进行此操作", false);
            return;
        }
        runnable.run();
    }

    /**
     * @param checkOnline true：检查网关是否在线
     * @param runnable    进行某个动作
     */
    private void checkMasterGateway(boolean checkOnline, Runnable runnable) {
        //检查是否是普通网关
        if (checkOnline) {
            // The online check runs first, so an offline ordinary gateway is reported as offline
            // rather than as ordinary.
            checkOnline(() -> {
                if (gatewayE == GatewayEnum.ORDINARY) {
                    showCenterToast("普通网关，不能执行此操作", false);
                    return;
                }
                runnable.run();
            });
        } else {
            if (gatewayE == GatewayEnum.ORDINARY) {
                showCenterToast("普通网关，不能执行此操作", false);
                return;
            }
            runnable.run();
        }

    }

    @Override
    public void initListener() {
        //自动绑定
        binding.itemAuto.setOnClickListener(v -> checkOnline(() -> startUI(GatewayAutoBindingActivity.class)));

        //手动绑定
        binding.itemByHand.setOnClickListener(v -> {
            // A new 500 ms animation is built on every tap from the steps panel and arrow icon;
            // clearing any running animation first lets a repeated tap start fresh instead of
            // overlapping.
            ExpandAnimation expand = new ExpandAnimation(binding.layoutStep, binding.ivArrowRight, 500L);

            binding.layoutStep.clearAnimation();
            binding.layoutStep.startAnimation(expand);
        });

        //绑定事件：检查网关是否在线
        binding.btnStep1.setOnClickListener(v -> checkOnline(() -> startUI(Step1Activity.class)));
        //绑定事件：检查网关是否是普通网关
        binding.btnStep2.setOnClickListener(v -> checkMasterGateway(true, () -> startUI(Step2Activity.class)));
        //绑定事件：检查网关是否是普通网关
        binding.btnStep3.setOnClickListener(v -> checkMasterGateway(true, () -> startUI(Step3Activity.class)));
        //绑定事件：检查网关是否是普通网关
        binding.btnStep4.setOnClickListener(v -> checkMasterGateway(true, () -> startUI(Step4Activity.class)));

        //跳转： 绑定网关子设备列表
        binding.itemSubDevices.setOnClickListener(v -> {
            checkMasterGateway(false, () -> {
                // setClass changes the target on this activity's own intent object, so every extra
                // this screen was started with is forwarded, plus type 0.
                Intent intent = getIntent().setClass(this, GatewaySubDevicesActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            });
        });
    }

    @Override
    public void initView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.layoutStep.getLayoutParams();
        // A bottom margin equal to minus the panel's measured height pulls the steps panel out of
        // view until ExpandAnimation changes it; this depends on the panel having been measured
        // before initView runs.
        params.bottomMargin = -binding.layoutStep.getMeasuredHeight();
        binding.layoutStep.setLayoutParams(params);
    }

    @Override
    public void onMessage(BaseEventBusBean message) {
        super.onMessage(message);

        // Only event code 9001 is handled here; every other code is left to the superclass call
        // above.
        if (message.getEventCode() == 9001) {
            //刷新同户网关
            syncHomeGateways();
        }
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
    public ActivityGatewayJilianBinding createBinding() {
        // Supplies the view binding the base class exposes as binding, inflated from
        // activity_gateway_jilian.
        return ActivityGatewayJilianBinding.inflate(getLayoutInflater());
    }
}
