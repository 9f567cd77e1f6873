/*
 * Shows the details of one gateway and switches its layout by the role held in gatewayE: master,
 * slave or ordinary. On start it sends a query command through GManager.setModeDataPoint and marks
 * a request as pending. Once the send succeeds, it arms a ten-second timeout. The reply arrives
 * later in onPenetrateResponse, which checks the device id and the "action" or "name" field, then
 * passes the payload to the master handler or the slave/ordinary handler. Master replies fill
 * mSlaves for the gateway grid, while slave/ordinary replies are joined across packages into
 * gatewayDevices, whose count is shown and which is later handed to the sub-device list.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.zennelin.base.databinding.LayoutGuideBinding;
import cn.zennelin.base.dialog.ForceUpgradeDialog;
import cn.zennelin.base.log.CLog;
import cn.zennelin.base.utils.html.HtmlUtils;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.model.XDevice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.databinding.ActivityGatewayDetailsBinding;
import com.ralralio.homecontroller.devicemanage.gateway.GatewayEnum;
import com.ralralio.homecontroller.devicemanage.gateway.adapter.FunctionItemAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.adapter.GatewayTreeAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseGatewayActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.SyncScanEntity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.sub.GatewaySubDevicesActivity;
import com.ralralio.homecontroller.devicemanage.gateway.utils.Cmd;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GatewayUtils;
import com.ralralio.homecontroller.devicemanage.gateway.utils.SubDeviceUtils;
import com.ralralio.homecontroller.gateway.bean.GatewayDevice;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

@NavigationActivity.ActivityParams(layout = R.layout.activity_gateway_details, ignore = true, mode = 6)
public class GatewayDetailsActivity extends BaseGatewayActivity<ActivityGatewayDetailsBinding> {
    private static final String TAG = "网关级联测试15";
    /**
     * Milliseconds to wait, after a query is sent successfully, before getSubDevicesTimeout gives
     * up: it clears the pending flag and hides loading.
     */
    private static final long TIMEOUT = 10000L;
    private GatewayTreeAdapter adapter;
    /**
     * Countdown for the guide overlay; stopTimer cancels it and sets it back to null, so at most
     * one runs at a time.
     */
    private CountDownTimer timer = null;
    /**
     * Gateway that queries go to and whose device id replies must match: this gateway for master
     * and ordinary, the home's master gateway for a slave.
     */
    private Device mDevice = null;
    /**
     * Shared by reference with GatewayTreeAdapter, so it is cleared and refilled in place and then
     * followed by notifyDataSetChanged, never replaced.
     */
    private final List<Device> mSlaves = new ArrayList<>();
    @Override
    public boolean showSettingAction() {
        return true;
    }

    @Override
    public boolean syncGateway() {
        return true;
    }

    @Override
    public void initView() {
        setTitleWithSubtitle();
        binding.onlineState.setOnline(device.getXDevice().isOnline());
        binding.onlineState.setVisibility(View.VISIBLE);
        binding.tvMasterName.setText("主网关");
        if (gatewayE == GatewayEnum.MASTER) {
            binding.layoutMaster.setVisibility(View.VISIBLE);
            binding.layoutSlave.setVisibility(View.GONE);
            initMasterLayout();
        } else {
            binding.layoutMaster.setVisibility(View.GONE);
            binding.layoutSlave.setVisibility(View.VISIBLE);
            initSlaveLayout();
        }
        initFunctionItems();
    }

    /**
     * Substitutes the current city code for the "cityvalue" placeholder in the ZW_CITY template;
     * an empty code, or one containing the text "null", yields null, and syncWeatherData then does
     * nothing.
     */
    private String getSyncCommand() {
        String template = ZWConfigs.ZW_CITY;
        String cityCode = FamilyManager.getInstance().getCurrentCityCode();
        if (TextUtils.isEmpty(cityCode) || cityCode.contains("null")) {
            return null;
        }
        return template.replace("cityvalue", cityCode);
    }

    /* 功能列表 */
    private void initFunctionItems() {
        binding.layoutFunction.setVisibility(View.VISIBLE);
        boolean hasMaster = GManager.getInstance().hasMasterDevice();
        /* main or (ordinary and no exist master in the home */
        boolean canJl = (gatewayE == GatewayEnum.MASTER || (gatewayE == GatewayEnum.ORDINARY && !hasMaster));
        int size = DeviceManager.getInstance().getHomeGateways().size();
        boolean hasSeveralGateways = size > 1;
        boolean isSlave = gatewayE == GatewayEnum.SLAVE;
        boolean isHost = FamilyManager.getInstance().getCurrentHomeRole() == 1;
        // The switch below keys on each item's id, not its grid position, so the list may differ
        // for slaves without changing the ids handled.
        List<GatewayUtils.FunctionItem> data = GatewayUtils.createFunctions(isSlave);
        BaseAdapter<?> adapter = new FunctionItemAdapter(this, data);
        binding.rvFunction.setLayoutManager(new GridLayoutManager(this, 3));
        binding.rvFunction.setAdapter(adapter);
        adapter.etOnItemClickListener(position -> {
            GatewayUtils.FunctionItem item = data.get(position);
            switch (item.id) {
                case 0:
                    startUI(GatewayDebugActivity.class, item.name);
                    break;
                case 1:
                    startUI(GatewayNetworkCheckActivity.class, item.name);
                    break;
                case 2:
                    // canJl, hasSeveralGateways and isHost were captured when the grid was built,
                    // so a click sees the state from that moment, not the current one. Only a home
                    // role equal to 1 may cascade.
                    if (isHost) {
                        showLoading();
                        // The gateway version check runs first; a failed check shows the
                        // force-upgrade dialog, and only a passed check goes on to the cascade and
                        // gateway-count rules.
                        GManager.getInstance().checkGatewaysVersion(isOk -> {
                            hideLoading();
                            if (isOk) {
                                if (!canJl) {
                                    DialogUtil.showDialog(this, "该住宅已存在级联，请到主网关：【设备列表】-【主网关】详情页，加入已有级联关系。", "我知道了", null);
                                } else if (!hasSeveralGateways) {
                                    DialogUtil.showDialog(this, "当前家只有一个网关，不能进行级联操作", "我知道了", null);
                                } else {
                                    startUI(GatewayJilianActivity.class, item.name);
                                }
                            } else {
                                ForceUpgradeDialog.showDialog(this);
                            }
                        });
                    } else {
                        DialogUtil.showDialog(this, "普通用户不能进行网关级联操作", "我知道了", null);
                    }
                    break;
                case 3:
                    rebootGateway();
                    break;
                case 4:
                    syncWeatherData();
                    break;
                case 5:
                    startUI(GatewayLinkageActivity.class, item.name);
                    break;
                case 6:
                    toSubDeviceList();
                    break;
                default:
                    // Ids without a case only show a toast with the item name.
                    showToast("name = " + item.name);
            }
        });
    }

    /* 主网关布局加载 */
    private void initMasterLayout() {
        mDevice = device;
        mSlaves.clear();
        // Created once and bound to mSlaves, so later calls reuse the same adapter and list.
        if (adapter == null) {
            adapter = new GatewayTreeAdapter(this, mSlaves);
        }
        // Vertical scrolling is turned off for this two-column grid.
        binding.rvGateway.setLayoutManager(new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.rvGateway.setAdapter(adapter);
        showLoading();
        // Set before sending so onPenetrateResponse accepts the reply; the error path clears it
        // again because no reply will come.
        setRequestData(true);
        GManager.getInstance().setModeDataPoint(mDevice, 15, Cmd.getBindingDevicesCmd(), new GManager.OnSetDataPointsListener() {
            @Override
            public void onError(Exception e) {
                setRequestData(false);
                checkActive(() -> hideLoading());
            }

            @Override
            public void onSuccess(XDevice mDevice) {
                // The timeout is armed only after a successful send; solveSubOfMaster removes it
                // once a usable reply is handled.
                checkActive(() -> handler.postDelayed(getSubDevicesTimeout, TIMEOUT));
            }
        });
    }

    /* 子网关 + 普通网关布局加载 */
    private void initSlaveLayout() {
        // A slave's query goes through the master gateway and names the slave by its MAC, while an
        // ordinary gateway queries itself. If no master is found, the method returns before
        // loading is shown.
        mDevice = gatewayE == GatewayEnum.ORDINARY ? device : GManager.getInstance().getMasterGateway();
        binding.tvGatewayType.setText(gatewayE == GatewayEnum.SLAVE ? "子网关" : "普通网关");
        if (mDevice == null) return;
        String cmd = gatewayE == GatewayEnum.SLAVE ? Cmd.getQueryGatewayDeviceCmd(device.getXDevice().getMacAddress()) : Cmd.getQueryDeviceCmd();
        showLoading();
        setRequestData(true);
        GManager.getInstance().setModeDataPoint(mDevice, 15, cmd, new GManager.OnSetDataPointsListener() {
            @Override
            public void onError(Exception e) {
                setRequestData(false);
                checkActive(() -> hideLoading());

            }

            @Override
            public void onSuccess(XDevice data) {
                checkActive(() -> handler.postDelayed(getSubDevicesTimeout, TIMEOUT));
            }
        });
    }

    private void rebootGateway() {
        DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.gatewaysettingactivity_delete_restart), getString(R.string.confirm),
                () -> {
                    showLoading();
                    // Sends the reboot pass-through after a one-second delay; both outcomes hide
                    // loading, so the spinner never outlives the call.
                    handler.postDelayed(() -> GManager.getInstance().toPenetrate(device, ZWConfigs.ZW_GW_RBBOOT, new GManager.OnPenetrateListener() {
                        @Override
                        public void onError(Exception e) {
                            hideLoading();
                            showToast("重启网关失败：" + e.getMessage());
                        }

                        @Override
                        public void onSuccess(XLinkPassThrough s) {
                            hideLoading();
                            showToast("重启网关成功");
                        }
                    }), 1000);
                }, getString(R.string.cancel), null);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showGuideView() {
        // The guide stays enabled until stopTimer, given a view, stores false under the same key.
        Boolean isShowGuide = SharedPreferencesUtil.getInstance(this).getBoolean("isShowGuide", true);
        if (!isShowGuide) return;
        // Inflated into the decor view so it covers the whole window; the touch listener consumes
        // every touch so nothing underneath can be tapped.
        LayoutGuideBinding guideBinding = LayoutGuideBinding.inflate(getLayoutInflater(), (FrameLayout) getWindow().getDecorView(), true);
        guideBinding.layoutGuide.setOnTouchListener((v, e) -> true);
        HtmlUtils.setTextViewAction(guideBinding.tvGuideTxt, Color.parseColor("#20AEE5"), guideBinding.tvGuideTxt.getText().toString(),
                "子设备", null);
        // Posted so that the function panel has been measured and its width and height are no
        // longer zero.
        binding.layoutFunction.post(() -> {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) binding.layoutFunction.getLayoutParams();

                    int width = binding.layoutFunction.getWidth();
                    int height = binding.layoutFunction.getHeight();
                    int leftRightMargin = lp.leftMargin;
                    int bottomMargin = lp.bottomMargin;
                    int padding = binding.layoutFunction.getPaddingStart();


                    // The overlay sits above the function panel: its bottom margin plus its
                    // height.
                    bottomMargin += height;

                    // 居右的长度
                    width -= padding * 2;
                    // Worked example: width 900, padding 30 and left margin 16 give an inner width
                    // of 840 and columns of 280, so leftRightMargin = 16 + 30 + 140 = 186.
                    // Measured from the right edge, that is the centre of the third column,
                    // reusing the left margin for the right side.
                    int w = width / 3;
                    leftRightMargin += padding + w / 2;

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) guideBinding.msgBox.getLayoutParams();
                    // Added to the margin from the layout file rather than replacing it.
                    params.bottomMargin += bottomMargin;
                    params.rightMargin = lp.leftMargin;
                    guideBinding.msgBox.setLayoutParams(params);

                    params = (FrameLayout.LayoutParams) guideBinding.ivTriangle.getLayoutParams();
                    params.bottomMargin += bottomMargin;
                    // Subtracting half the triangle width centres the arrow on that column.
                    params.rightMargin = leftRightMargin - guideBinding.ivTriangle.getWidth() / 2;
                    guideBinding.ivTriangle.setLayoutParams(params);

                    // Closing early and the countdown ending both go through stopTimer with the
                    // overlay, so both hide it and save the flag.
                    guideBinding.tvCounterBtn.setOnClickListener(view -> {
                        stopTimer(guideBinding.layoutGuide);
                    });
                    startTimer(guideBinding.layoutGuide, guideBinding.tvCounterBtn);
                }
        );
    }

    @Override
    public void onPenetrateResponse(int deviceId, XLinkPassThrough o) {
        // The guards drop replies unless a request is pending, a target exists, the device id
        // matches mDevice, and the payload is non-empty.
        super.onPenetrateResponse(deviceId, o);
        try {
            if (!isRequestData()) return;
            if (mDevice == null) return;
            if (deviceId != mDevice.getXDevice().getDeviceId()) return;
            String data = o.getPayload();
            if (TextUtils.isEmpty(data)) return;
            JSONObject jo = JSON.parseObject(data);
            String receiveCmd = null;
            String ss = jo.getString("action");
            if (!TextUtils.isEmpty(ss)) receiveCmd = ss;
            ss = jo.getString("name");
            // When both fields are present, "name" overrides "action".
            if (!TextUtils.isEmpty(ss)) receiveCmd = ss;
            if (receiveCmd == null) return;
            // Any reply that carries a command name clears the pending flag, even one that no case
            // below handles; packaged replies set it again in solveSubOfSlaveOrOrdinary.
            setRequestData(false);
            switch (receiveCmd) {
                case "mainhost.query_subhost":
                    checkActive(() -> {
                        if (gatewayE == GatewayEnum.MASTER) {
                            solveSubOfMaster(data);
                        }
                    });
                    break;
                case "common.query_device":
                    checkActive(() -> {
                        if (gatewayE != GatewayEnum.MASTER) {
                            solveSubOfSlaveOrOrdinary(jo);
                        }
                    });
                    break;
                case "mainhost.query_gateway_device":
                    checkActive(() -> {
                        if (gatewayE == GatewayEnum.MASTER) return;
                        // Only a reply whose "mac" equals this gateway's own MAC is used.
                        String macAddr = jo.getString("mac");
                        if (device.getXDevice().getMacAddress().equals(macAddr)) {
                            solveSubOfSlaveOrOrdinary(jo);
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            // Parse failures are logged and swallowed; the armed timeout then clears loading after
            // TIMEOUT.
            CLog.e("网关级联测试", "onPenetrateResponse: " + getClass().getSimpleName(), e);
        }
    }

    /**
     * Kept as a single field so that the same Runnable instance passed to postDelayed can be
     * removed with removeCallbacks.
     */
    private final Runnable getSubDevicesTimeout = () -> {
        setRequestData(false);
        hideLoading();
    };

    @SuppressLint({"NotifyDataSetChanged"})
    private void solveSubOfMaster(String data) {
        SyncScanEntity scan = JSON.parseObject(data, SyncScanEntity.class);
        // A reply without subhosts returns here, leaving the timeout armed to clear loading later.
        if (scan == null || scan.getParams() == null || scan.getParams().getSubhosts() == null) return;
        if (adapter == null) return;
        handler.removeCallbacks(getSubDevicesTimeout);
        mSlaves.clear();
        // The list is emptied on the calling thread, but the notify is posted to the UI thread.
        runOnUiThread(() -> adapter.notifyDataSetChanged());
        List<Device> gates = DeviceManager.getInstance().getSlaveGateways();
        // For each subhost uid in reply order, the first slave gateway with the same gate UUID is
        // added, unless it is the master itself; uids with no match are skipped.
        for (SyncScanEntity.ParamsDTO.SubhostsDTO dto : scan.getParams().getSubhosts()) {
            for (Device g : gates) {
                if (g.getGateUUID().equals(dto.getUid()) && !g.getGateUUID().equals(mDevice.getGateUUID())) {
                    mSlaves.add(g);
                    break;
                }
            }
        }

        runOnUiThread(() -> {
            hideLoading();
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Number of packaged replies received, compared against "packages".
     */
    private int count = 0;
    private final ArrayList<GatewayDevice> gatewayDevices = new ArrayList<>();
    /**
     * Device ids from all packages received so far, joined with commas.
     */
    private String devicesArray = "";

    // 子网关/普通网关：拼接分包返回的子设备列表
    private void solveSubOfSlaveOrOrdinary(JSONObject jo) {
        if (gatewayE == GatewayEnum.MASTER) return;
        JSONObject params = jo.getJSONObject("params");
        int packages = jo.getIntValue("packages");
        int index = jo.getIntValue("index");
        if (params == null) return;
        String devices = params.getString("devices");
        if (devices == null) return;
        // Strips brackets and double quotes, so ["a","b"] becomes a,b.
        devices = devices.replaceAll("[\\[\\]\"]", "");
        // getIntValue gives 0 when "packages" is missing, so such a reply is treated as complete
        // on its own.
        if (packages == 0) {
            devicesArray = devices;
        } else {
            // Keeps the request pending so the next package passes the guard in
            // onPenetrateResponse. With packages = 3, the first reply sets the list, the second
            // appends and returns, and the third appends and falls through.
            setRequestData(true);
            count++;
            if (count == 1) {
                devicesArray = devices;
            } else if (count <= packages) {
                devicesArray += ("," + devices);
            }
            if (count < packages) return;
        }

        setRequestData(false);
        handler.removeCallbacks(getSubDevicesTimeout);
        // The type passed to filterByType is 0x02 for a slave and 0x03 for an ordinary gateway.
        int plcType = gatewayE == GatewayEnum.SLAVE ? 0x02 : 0x03;
        gatewayDevices.clear();
        List<GatewayDevice> list = SubDeviceUtils.filterByType(device, devicesArray, plcType);
        gatewayDevices.addAll(list);
        runOnUiThread(() -> {
            hideLoading();
            // Shows the sub-device count of the first filtered entry only, or 0 when the filter
            // returned nothing.
            int subDeviceCount = gatewayDevices.size() == 0 ? 0 : gatewayDevices.get(0).getSubDevices().size();
            binding.tvDeviceCount.setText(String.format("%s", subDeviceCount));
        });
    }

    @Override
    public void onMessage(BaseEventBusBean msg) {
        super.onMessage(msg);
        if (msg.getEventCode() == 9001) {
            syncHomeGateways();
        } else if (msg.getEventCode() == 129) {
            setTitleWithSubtitle();
        }
    }

    /**
     * Cancels any running countdown without hiding the overlay, then counts 40 seconds in
     * one-second ticks.
     */
    private void startTimer(View guideView, TextView tvCounter) {
        stopTimer(null);
        this.timer = new CountDownTimer(40 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 39,999 ms shows 39.
                int second = (int) (millisUntilFinished / 1000);
                tvCounter.setText(String.format("关闭(%ss）", second));
            }

            @Override
            public void onFinish() {
                stopTimer(guideView);
            }
        }.start();
    }

    /**
     * With a null view this only cancels the timer; with a view it also hides the overlay and
     * stores false so the guide is not shown again.
     */
    private void stopTimer(View guideView) {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
            SharedPreferencesUtil.getInstance(this).saveBoolean("isShowGuide", false);
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Same confirm-delay-send flow as rebootGateway, but the command comes from getSyncCommand; a
     * null command returns before loading appears, so the confirm has no visible effect.
     */
    private void syncWeatherData() {
        DialogUtil.showDialog(this, getString(R.string.dialog_title), getString(R.string.gatewaysettingactivity_sync_weather_tip), getString(R.string.confirm),
                () -> {
                    String city = getSyncCommand();
                    if (city == null) return;
                    showLoading();
                    handler.postDelayed(() -> GManager.getInstance().toPenetrate(device, city, new GManager.OnPenetrateListener() {
                        @Override
                        public void onError(Exception e) {
                            hideLoading();
                            showToast("同步数据失败：" + e.getMessage());
                        }

                        @Override
                        public void onSuccess(XLinkPassThrough s) {
                            hideLoading();
                            showToast("同步数据成功");
                        }
                    }), 1000);
                }, getString(R.string.cancel), null);
    }

    private void toSubDeviceList() {
        // Reuses the incoming intent, so its existing extras travel to the sub-device screen along
        // with the type code 1, 2 or 3.
        Intent intent = getIntent();
        intent.setClass(this, GatewaySubDevicesActivity.class);
        switch (gatewayE) {
            case MASTER:
                intent.putExtra("type", 1);
                break;
            case SLAVE:
                intent.putExtra("type", 2);
                break;
            case ORDINARY:
                intent.putExtra("type", 3);
                break;
        }
        // The list from the last slave/ordinary reply; for a master it stays empty here.
        intent.putParcelableArrayListExtra("gatewayDevices", gatewayDevices);
        startActivity(intent);
    }

    @Override
    public ActivityGatewayDetailsBinding createBinding() {
        return ActivityGatewayDetailsBinding.inflate(getLayoutInflater());
    }

    @Override
    public void preset() {
        setBackgroundResource(R.mipmap.pic_cascade_gateway_subordinate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops ticking after destruction; passing null avoids
        // touching the overlay or the saved flag.
        stopTimer(null);
    }
}
