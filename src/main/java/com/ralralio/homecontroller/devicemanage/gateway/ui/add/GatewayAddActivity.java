/*
 * Runs the add-gateway flow. A button tap first fetches the user's subscribed devices from the
 * REST API, then runs a 10-second local scan for the gateway product, tagging each found device as
 * subscribed (1) or not (-1). The scan listener's onError callback acts on the results: a single
 * unsubscribed gateway is subscribed at once, and several are listed for the user to pick.
 * Subscribing runs an add-device task, then name, city-code and home requests, and a failed home
 * step removes the device again. The flags isConnecting, isStatusPage and isSubscribeSuccess are
 * shared by the callbacks, onBackPressed and onNewIntent to choose the visible panel. Every call
 * and task is pooled so onDestroy can cancel them.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.add;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.listener.XLinkScanDeviceListener;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkScanDeviceTask;
import cn.aldevia.sdk.v5.module.http.XLinkRemoveDeviceTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.subscription.XLinkAddDeviceTask;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.aboutadd.ChooseFloorActivity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivityGatewayAddBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseGatewayActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.add.adapter.GatewayAddAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GatewayUtils;
import com.ralralio.homecontroller.index.DeviceView;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@NavigationActivity.ActivityParams(layout = R.layout.activity_gateway_add, mode = 6, ignore = true)
public class GatewayAddActivity extends BaseGatewayActivity<ActivityGatewayAddBinding> {
    private static final String TAG = "网关添加测试";
    private Button btn_refresh;
    /**
     * Scan results backing the adapter; the same list instance is handed to GatewayAddAdapter, so
     * it is cleared and refilled in place rather than replaced. Item status is 1 subscribed, -1
     * not subscribed, 0 a failed attempt.
     */
    private List<GatewayUtils.GatewayItem> mGateways;
    /**
     * Devices the server reports for this user; isSubscribe matches scan results against it by
     * MAC, so it must be filled before a scan starts.
     */
    private List<DeviceApi.SubscribeDevicesResponse.Device> subscribeDevices;

    private GatewayAddAdapter adapter;

    /**
     * True while a request or task of the flow is running; onBackPressed then asks for
     * confirmation instead of leaving.
     */
    private boolean isConnecting = false;
    /**
     * True while the result panel is shown; together with isSubscribeSuccess it decides what
     * onBackPressed does.
     */
    private boolean isStatusPage = false;
    private boolean isSubscribeSuccess = false;

    /**
     * Pools are created lazily on first use and set back to null by release, so a later addCall or
     * addTask recreates them.
     */
    private List<Call<?>> callPool;
    private List<Task<?>> taskPool;

    /**
     * Only records the call for cancellation; callers enqueue it themselves before adding it.
     */
    private void addCall(Call<?> call) {
        if (callPool == null) {
            callPool = new ArrayList<>();
        }
        callPool.add(call);
    }

    /**
     * Records the task and also starts it, so callers must build the task and hand it here without
     * starting it elsewhere.
     */
    private void addTask(Task<?> task) {
        if (taskPool == null) {
            taskPool = new ArrayList<>();
        }
        taskPool.add(task);
        XLinkSDK.startTask(task);
    }

    /**
     * Prefers the error parsed from the response body; when none can be parsed it falls back to
     * the HTTP status message and code.
     */
    private String getErrorMsg(Response<?> response) {
        XLinkRestfulError.ErrorWrapper.Error error = XLinkRestfulError.parseError(response);
        if (error == null) {
            error = new XLinkRestfulError.ErrorWrapper.Error(response.message(), response.code());
        }
        return error.msg;
    }

    /**
     * isRefresh only changes how a failure is shown: true switches to the empty layout with the
     * message, false shows a toast. Both buttons stay disabled until showErrorMsg or a later step
     * re-enables them.
     */
    private void getSubscribeDevices(boolean isRefresh) {
        isConnecting = true;
        btn_refresh.setEnabled(false);
        binding.btnFirst.setEnabled(false);
        showProgressDialog("搜索网关设备中");

        int userId = UserManager.getInstance().getUser_id();
        Call<DeviceApi.SubscribeDevicesResponse> apiCall = XLinkRestful.getApplicationApi()
                .getSubscribeDeviceList(userId, 0);
        apiCall.enqueue(new retrofit2.Callback<DeviceApi.SubscribeDevicesResponse>() {
            @Override
            public void onResponse(@org.jetbrains.annotations.NotNull Call<DeviceApi.SubscribeDevicesResponse> call,
                                   @org.jetbrains.annotations.NotNull Response<DeviceApi.SubscribeDevicesResponse> response) {
                checkActive(() -> {
                    if (response.isSuccessful()) {
                        DeviceApi.SubscribeDevicesResponse subscribeDevicesResponse = response.body();
                        if (subscribeDevicesResponse == null) {
                            showErrorMsg(isRefresh, "数据加载失败");
                        } else {
                            // The list is reused and cleared rather than replaced, so a second
                            // search drops devices from the previous answer.
                            if (subscribeDevices == null) {
                                subscribeDevices = new ArrayList<>();
                            } else {
                                subscribeDevices.clear();
                            }
                            subscribeDevices.addAll(subscribeDevicesResponse.list);
                            // The scan is chained here, and not started in parallel, because
                            // isSubscribe needs the fresh server list to tag each scan result.
                            scanGateways(isRefresh);
                        }
                    } else {
                        showErrorMsg(isRefresh, getErrorMsg(response));
                    }
                });
            }

            @Override
            public void onFailure(@org.jetbrains.annotations.NotNull Call<DeviceApi.SubscribeDevicesResponse> call, @org.jetbrains.annotations.NotNull Throwable t) {
                checkActive(() -> {
                    showErrorMsg(isRefresh, "搜索网关列表失败: " + t.getMessage());
                });
            }
        });
        addCall(apiCall);
    }

    /**
     * Linear match on MAC address; with no server list yet it returns false, so every device would
     * be tagged -1.
     */
    private boolean isSubscribe(XDevice device) {
        if (subscribeDevices == null) return false;

        for (DeviceApi.SubscribeDevicesResponse.Device dev : subscribeDevices) {
            if (dev.mac.equals(device.getMacAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels tasks with interruption and cancels pending calls, then drops both pools; any
     * exception thrown while cancelling is swallowed so teardown continues.
     */
    private void release() {
        try {
            if (taskPool != null) {
                taskPool.forEach(task -> {
                    task.cancel(true);
                });
                taskPool.clear();
                taskPool = null;
            }

            if (callPool != null) {
                callPool.forEach(call -> {
                    call.cancel();
                });
                callPool.clear();
                callPool = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scans only for the gateway product id, with a 10-second total timeout. Each hit is appended
     * to mGateways as it arrives, and the final decision is made in onError.
     */
    private void scanGateways(boolean isRefresh) {
        XLinkScanDeviceTask task = XLinkScanDeviceTask.newBuilder()
                .setProductIds(com.ralralio.homecontroller.Configs.GATEWAYPID)
                .setTotalTimeout(10 * 1000)
                .setScanDeviceListener(new XLinkScanDeviceListener() {
                    @Override
                    public void onComplete(Void data) {
                        checkActive(() -> {

                        });
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                        checkActive(() -> {
                            // Example: one device found with status -1 is subscribed directly at
                            // position 0. One device already tagged 1 matches neither this branch
                            // nor the next and ends in the not-found message, the same as zero
                            // devices.
                            if (mGateways.size() == 1 && mGateways.get(0).status != 1) {
                                binding.layoutMain.setVisibility(View.VISIBLE);
                                binding.layoutEmpty.setVisibility(View.GONE);
                                btn_refresh.setVisibility(View.GONE);
                                binding.rvGateways.setVisibility(View.GONE);
                                binding.ivTopPic.setVisibility(View.VISIBLE);
                                binding.layoutDescription.setVisibility(View.VISIBLE);
                                binding.layoutStatus.setVisibility(View.GONE);
                                binding.btnFirst.setEnabled(false);
                                subscribeGateway(0, mGateways.get(0));
                            } else if (mGateways.size() > 1) {
                                // A null message makes showErrorMsg only hide the loading overlay,
                                // set the list title, re-enable the buttons and clear the flags,
                                // leaving the list for the user to pick from.
                                showErrorMsg(isRefresh, null);
                                binding.layoutMain.setVisibility(View.VISIBLE);
                                binding.layoutEmpty.setVisibility(View.GONE);
                                btn_refresh.setVisibility(View.VISIBLE);
                                btn_refresh.setEnabled(true);
                                binding.rvGateways.setVisibility(View.VISIBLE);
                                binding.ivTopPic.setVisibility(View.GONE);
                                binding.layoutDescription.setVisibility(View.GONE);
                                binding.layoutStatus.setVisibility(View.GONE);
                                // Redraws the adapter because items were appended to the shared
                                // list during the scan.
                                adapter.updateDataSet();
                            } else {
                                showErrorMsg(isRefresh, "暂未搜素到网关设备");
                            }
                        });
                    }

                    @Override
                    public void onScanResult(XDevice device) {
                        checkActive(() -> {
                            // 1：已订阅，-1：未订阅
                            mGateways.add(new GatewayUtils.GatewayItem(device, isSubscribe(device) ? 1 : -1));
                        });
                    }

                    @Override
                    public void onStart() {
                        checkActive(() -> {

                        });
                    }
                }).build();
        addTask(task);
    }

    /**
     * Does nothing when the current family has no city code. Otherwise it substitutes the code for
     * the "cityvalue" placeholder in ZW_CITY and sends it as a pass-through command; success and
     * error are both ignored.
     */
    private void setCityCode(Device device) {
        String currentCityCode = FamilyManager.getInstance().getCurrentCityCode();
        if (TextUtils.isEmpty(currentCityCode)) return;
        String command = ZWConfigs.ZW_CITY.replace("cityvalue", currentCityCode);

        GManager.getInstance().toPenetrate(device, command, new GManager.OnPenetrateListener() {
            @Override
            public void onSuccess(XLinkPassThrough data) {
                checkActive(() -> {
                });
            }

            @Override
            public void onError(Exception exception) {
                checkActive(() -> {
                });
            }
        });
    }

    /**
     * Renames the gateway on the server with a fixed name; on success the name the server returns
     * is copied into the local XDevice. Failures are ignored and do not affect the result panel.
     */
    private void setGatewayName(Device device) {
        DeviceApi.DeviceRequest deviceRequest = new DeviceApi.DeviceRequest();
        deviceRequest.name = "网关";
        String productId = device.getXDevice().getProductId();
        int deviceId = device.getXDevice().getDeviceId();
        Call<DeviceApi.DeviceResponse> apiCall = XLinkRestful.getApplicationApi()
                .updateDeviceInfo(productId, deviceId, deviceRequest);
        apiCall.enqueue(new retrofit2.Callback<DeviceApi.DeviceResponse>() {
            @Override
            public void onResponse(@org.jetbrains.annotations.NotNull Call<DeviceApi.DeviceResponse> apiCall, @org.jetbrains.annotations.NotNull Response<DeviceApi.DeviceResponse> apiResponse) {
                checkActive(() -> {
                    if (apiResponse.isSuccessful()) {
                        DeviceApi.DeviceResponse deviceResponse = apiResponse.body();
                        if (deviceResponse != null) {
                            device.getXDevice().setDeviceName(deviceResponse.name);
                        }
                    }
                });
            }

            @Override
            public void onFailure(@org.jetbrains.annotations.NotNull Call<DeviceApi.DeviceResponse> apiCall, @org.jetbrains.annotations.NotNull Throwable throwable) {
                checkActive(() -> {
                });
            }
        });
        addCall(apiCall);
    }

    /**
     * Binds the subscribed device to the current home with read-write authority as a user, without
     * sub-devices. This is the only follow-up step whose outcome decides the result panel.
     */
    private void setHomeId(int position, Device device) {
        showProgressDialog("设置当前Home中");
        // The item is taken before the request so the callbacks update the same entry the user
        // picked.
        GatewayUtils.GatewayItem item = mGateways.get(position);
        XLinkService.DeviceAddRequest deviceAddRequest = new XLinkService.DeviceAddRequest();
        deviceAddRequest.deviceId = device.getXDevice().getDeviceId();
        deviceAddRequest.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        deviceAddRequest.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        deviceAddRequest.add_sub_device = false;
        final String homeId = FamilyManager.getInstance().getCurrentHomeID();
        Call<String> apiCall =
                XLinkNetworkUtil.getHttpRestService(XLinkService.class).gateWayAddHome(homeId, deviceAddRequest);
        apiCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(@org.jetbrains.annotations.NotNull Call<String> apiCall, @org.jetbrains.annotations.NotNull Response<String> apiResponse) {
                checkActive(() -> {
                    if (apiResponse.isSuccessful()) {
                        // On success the item's device and status are replaced and
                        // DeviceView.refreshOnResume is set to true before the success panel is
                        // shown.
                        device.setBelongHomeID(homeId);
                        item.xDevice = device.getXDevice();
                        item.status = 1;
                        adapter.updateDataSet();
                        DeviceView.refreshOnResume = true;
                        showSubscribeStatus(position, item, true, null);
                    } else {
                        // Failure undoes the subscription made by subscribeGateway so the gateway
                        // is not left added without a home; the failure panel is shown without
                        // waiting for the removal.
                        unsubscribeDevice(device);
                        showSubscribeStatus(position, item, false, getErrorMsg(apiResponse));
                    }
                });
            }

            @Override
            public void onFailure(@org.jetbrains.annotations.NotNull Call<String> apiCall, @org.jetbrains.annotations.NotNull Throwable throwable) {
                checkActive(() -> {
                    unsubscribeDevice(device);
                    showSubscribeStatus(position, item, false, "设置homeId报错: " + throwable.getMessage());
                });
            }
        });
        addCall(apiCall);
    }

    /**
     * Ends a search attempt: it hides the loading overlay, re-enables both buttons and clears all
     * three flags whatever the message. An empty message only sets the list title.
     */
    private void showErrorMsg(boolean isRefresh, String msg) {
        hideProgressDialog();
        if (!TextUtils.isEmpty(msg)) {
            if (isRefresh) {
                setTitle("搜索列表");
                binding.layoutMain.setVisibility(View.GONE);
                binding.layoutEmpty.setVisibility(View.VISIBLE);
                binding.tvEmptyTxt.setText(msg);
            } else {
                setTitle("添加网关");
                showToast(msg);
            }
        } else {
            setTitle("搜索列表");
        }
        btn_refresh.setEnabled(true);
        binding.btnFirst.setEnabled(true);

        isConnecting = false;
        isStatusPage = false;
        isSubscribeSuccess = false;
    }

    /**
     * Switches to the result panel and sets isStatusPage, so the next back press is handled by the
     * status branch of onBackPressed.
     */
    private void showSubscribeStatus(int position, GatewayUtils.GatewayItem item, boolean isSubscribe, String msg) {
        hideProgressDialog();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        setTitle("添加网关");

        isConnecting = false;
        isStatusPage = true;
        isSubscribeSuccess = isSubscribe;
        btn_refresh.setVisibility(View.GONE);
        binding.rvGateways.setVisibility(View.GONE);
        binding.ivTopPic.setVisibility(View.VISIBLE);
        binding.layoutDescription.setVisibility(View.GONE);
        binding.layoutStatus.setVisibility(View.VISIBLE);
        binding.ivStatus.setImageResource(isSubscribe ? R.mipmap.icon_rvprotocol_upgrade_suc : R.mipmap.icon_rvprotocol_upgrade_err);
        binding.tvStatus.setText(isSubscribe ? "设备添加完成！" : "设备添加失败！");
        if (isSubscribe) {
            binding.btnSecond.setText("设置楼层房间");
            // The device id comes from item.xDevice, which setHomeId replaced with the freshly
            // added device before calling here.
            binding.btnSecond.setOnClickListener(v -> toChooseZoneAndRoom(item.xDevice.getDeviceId()));
        } else {
            // Marks the item as failed (0) so the list shows it distinctly from never-tried (-1)
            // entries.
            item.status = 0;
            adapter.updateDataSet();
            binding.btnSecond.setText("重试");
            // Retry reuses onBackPressed: with isStatusPage true and isSubscribeSuccess false it
            // returns to the list or the intro panel.
            binding.btnSecond.setOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * Adds the device through the cloud rather than a local connection, with a 15-second timeout.
     */
    private void subscribeGateway(int position, GatewayUtils.GatewayItem item) {
        isConnecting = true;
        showProgressDialog("连接中");
        XLinkAddDeviceTask task = XLinkAddDeviceTask.newBuilder()
                .setXDevice(item.xDevice)
                .setConnectLocal(false)
                .setTimeout(15 * 1000)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XDevice data) {
                        checkActive(() -> {
                            // DeviceManager returns the app-level Device wrapper that the three
                            // follow-up steps need.
                            Device device = DeviceManager.getInstance().updateXDevice(data);
                            // Name and city code are fired off without waiting; only setHomeId
                            // leads to the result panel.
                            setGatewayName(device);
                            // 设置城市码
                            setCityCode(device);
                            setHomeId(position, device);
                        });
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                        checkActive(() -> {
                            showSubscribeStatus(position, item, false, "连接报错：" + e.getMessage());
                        });
                    }
                }).build();
        addTask(task);
    }

    /**
     * Removes the device subscription with a 5-second timeout; its outcome is ignored, but the
     * task is pooled so onDestroy can cancel it.
     */
    private void unsubscribeDevice(Device device) {
        XLinkRemoveDeviceTask task = XLinkRemoveDeviceTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setTimeout(5 * 1000)
                .setListener(new XLinkTaskListener<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String data) {
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                    }
                }).build();
        addTask(task);
    }

    /**
     * The loading indicator is an overlay in the layout, not a dialog; hiding it also clears its
     * text.
     */
    public void hideProgressDialog() {
        binding.layoutLoading.setVisibility(View.GONE);
        binding.tvWarningTxt.setText(null);
    }

    @Override
    public void initData() {
        mGateways = new ArrayList<>();
        adapter = new GatewayAddAdapter(this, mGateways);
        binding.rvGateways.setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void initListener() {
        // Starts a fresh search that reports failures as a toast.
        binding.btnFirst.setOnClickListener(v -> {
            mGateways.clear();
            adapter.updateDataSet();
            getSubscribeDevices(false);
        });
        // Starts a fresh search that reports failures on the empty layout. It uses btn_refresh,
        // which is assigned only in initView.
        btn_refresh.setOnClickListener(v -> {
            mGateways.clear();
            adapter.updateDataSet();
            getSubscribeDevices(true);
        });
        // Tapping a list entry subscribes that gateway at its adapter position.
        adapter.setOnItemClickedListener((position, item) -> subscribeGateway(position, item));
    }

    @Override
    public void initView() {
        setTitle("添加网关");
        btn_refresh = findViewById(R.id.btn_refresh);
    }

    /**
     * Back handling: after a successful add, leaving is blocked until floor and room are set.
     * After a failed add it returns to the list when more than one gateway was found, otherwise to
     * the intro panel. While connecting it asks for confirmation, and otherwise it leaves
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (isStatusPage) {
            if (isSubscribeSuccess) {
                DialogUtil.showDialog(this, "提示", "请先完成楼层房间设置，再退出", "确定", null);
            } else {
                if (mGateways.size() > 1) {
                    setTitle("搜素列表");
                    btn_refresh.setVisibility(View.VISIBLE);
                    binding.rvGateways.setVisibility(View.VISIBLE);
                    binding.ivTopPic.setVisibility(View.GONE);
                    binding.layoutDescription.setVisibility(View.GONE);
                    binding.layoutStatus.setVisibility(View.GONE);
                    binding.btnFirst.setVisibility(View.GONE);
                } else {
                    setTitle("添加网关");
                    btn_refresh.setVisibility(View.GONE);
                    binding.rvGateways.setVisibility(View.GONE);
                    binding.ivTopPic.setVisibility(View.VISIBLE);
                    binding.layoutDescription.setVisibility(View.VISIBLE);
                    binding.layoutStatus.setVisibility(View.GONE);
                    binding.btnFirst.setEnabled(true);
                }
                // Clearing the flag makes the next back press fall through to the connecting or
                // normal-exit branches.
                isStatusPage = false;
            }
        } else if (isConnecting) {
            // Only the confirm button leaves the screen; cancel keeps the running flow alive.
            DialogUtil.showDialog(this, "提示", "返回将无法继续添加设备，是否留在该页面继续添加？", "确定", () -> {
                super.onBackPressed();
            }, "取消", null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Pooled tasks and calls are cancelled after the base teardown, and GManager's resources
        // are released as well.
        super.onDestroy();
        release();
        GManager.getInstance().release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        hideProgressDialog();
        isConnecting = false;
        isStatusPage = false;
        isSubscribeSuccess = false;
        if (mGateways.size() > 1) {
            setTitle("搜索列表");
            binding.layoutMain.setVisibility(View.VISIBLE);
            binding.layoutEmpty.setVisibility(View.GONE);
            binding.ivTopPic.setVisibility(View.GONE);
            binding.layoutDescription.setVisibility(View.GONE);
            binding.layoutStatus.setVisibility(View.GONE);
            binding.rvGateways.setVisibility(View.VISIBLE);
            adapter.updateDataSet();
        } else {
            setTitle("添加网关");
            binding.layoutMain.setVisibility(View.VISIBLE);
            binding.layoutEmpty.setVisibility(View.GONE);
            binding.ivTopPic.setVisibility(View.VISIBLE);
            binding.layoutDescription.setVisibility(View.VISIBLE);
            binding.layoutStatus.setVisibility(View.GONE);
            binding.rvGateways.setVisibility(View.GONE);
            binding.btnFirst.setEnabled(true);
        }
    }

    public void showProgressDialog(String msg) {
        binding.layoutLoading.setVisibility(View.VISIBLE);
        binding.tvWarningTxt.setText(msg);
    }

    /**
     * Opens floor and room selection for the new gateway, passing its device id, the current home
     * role, an isGatewayAdd marker and how many gateways the scan produced.
     */
    public void toChooseZoneAndRoom(int deviceId) {
        Intent intent = new Intent(this, ChooseFloorActivity.class);
        intent.putExtra("deviceid", deviceId);
        intent.putExtra("role", FamilyManager.getInstance().getCurrentHomeRole());
        intent.putExtra("isGatewayAdd", true);
        intent.putExtra("gatewayItemSize", mGateways.size());
        startActivity(intent);
    }

    @Override
    public ActivityGatewayAddBinding createBinding() {
        return ActivityGatewayAddBinding.inflate(getLayoutInflater());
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
