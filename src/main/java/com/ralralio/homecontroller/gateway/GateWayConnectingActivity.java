/*
 * Drives the gateway-binding screen: it scans for a gateway of the configured product, binds the
 * first one found to the account, files it under the current home and then sends the home's city
 * code to it. onCreate draws the first state and, only when a current home ID exists, turns Wi-Fi
 * on, wires the listeners and starts XLinkScan. The scan result flows into XLinkAddDevice, whose
 * callbacks trigger the rename, the home assignment and a delayed toPenetrate. Each SDK or REST
 * callback writes current_state and then calls refreshView, which maps that state to icon, text
 * and button, while the confirm button reads the same field to choose between retrying and
 * leaving.
 */
package com.ralralio.homecontroller.gateway;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkScanDeviceListener;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkScanDeviceTask;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.subscription.XLinkAddDeviceTask;

import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.index.DeviceView;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.WifiUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.circleview.CircleView;

import org.jetbrains.annotations.NotNull;

@NavigationActivity.ActivityParams(layout = R.layout.activity_gatewayconnecting,
        title = R.string.gatway_connnect, mode = 1)
public class GateWayConnectingActivity extends NavigationActivity {

    /**
     * Values held in current_state. refreshView draws only ADD_STATE, ADD_FAIL_STATE and
     * ADD_SCUSS_STATE; for any other value it leaves the views as they were.
     */
    private static final int ADD_STATE = 1;
    private static final int INPUTWIFI_STATE = 2;
    private static final int CONNECT_WIFI_STATE = 3;
    private static final int CONNECT_WIFI_FINISH_STATE = 4;
    private static final int ADD_SCUSS_STATE = 102;
    private static final int ADD_FAIL_STATE = 101;
    private static final int CONNECT_WIFI_SCUSS_STATE = 302;
    private static final int CONNECT_WIFI_FAIL_STATE = 301;
    private LinearLayout conState_llyt;
    private ImageView state_iv;
    private TextView state_tv;
    private TextView confirm_btn;
    private LinearLayout inputWifi_llyt;
    private RelativeLayout countingWifi_rllyt;
    private CircleView wifiCounting_cv;
    /**
     * Zero means no state; the field is set back to zero just before the screen finishes.
     */
    private int current_state = 0;
    private WifiUtil wifiUtil;
    public float progressValue = 0;
    /**
     * Kept in a field so the scan listener and onDestroy can cancel the same running scan.
     */
    public XLinkScanDeviceTask scanTask;
    public volatile boolean wifiConnecting = false;
    /**
     * Counts gateways bound during the current scan: reset to zero when a scan starts and
     * incremented on each successful add.
     */
    public int addDevice = 0;
    private final Runnable wifiConuntingRunnable = new Runnable() {
        @Override
        public void run() {
            if (wifiConnecting) {
                if (progressValue < 10) {
                    progressValue += 0.5;
                    wifiCounting_cv.setProgressValue(progressValue);
                    if (mHandler != null) {
                        mHandler.postDelayed(wifiConuntingRunnable, 500);
                    }
                    return;
                }

            }
            progressValue = 0;
            if (wifiConnecting) {
                current_state = CONNECT_WIFI_FAIL_STATE;
            } else {
                current_state = CONNECT_WIFI_SCUSS_STATE;
            }
            refreshView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (wifiUtil == null) {
            wifiUtil = new WifiUtil(this);
        }
        // Set before initView and refreshView so the first draw shows the neutral connecting state
        // with the confirm button disabled.
        current_state = ADD_STATE;
        initView();
        refreshView();
        // Without a current home the method stops here: no Wi-Fi, no click listeners and no scan,
        // so the disabled confirm button stays inert and only onLeftButtonClicked still leaves the
        // screen.
        if (TextUtils.isEmpty(FamilyManager.getInstance().getCurrentHomeID())) {
            showToast(getString(R.string.gatway_connnect_sethomefirst));
            return;
        }
        openWifi();
        // Listeners are attached before the scan starts, so the confirm button already reacts by
        // the time a scan or bind callback switches to the fail or success state.
        initListener();
        XLinkScan();
    }

    /**
     * 发现网关
     */
    private void XLinkScan() {
        // One scan attempt gives up after 60 s (60 * 1000 ms) and retries every 6 s (6 * 1000 ms);
        // only devices with the gateway product ID are reported.
        scanTask = XLinkScanDeviceTask.newBuilder()
                //此处填写产品的productID
                .setProductIds(Configs.GATEWAYPID)
                .setTotalTimeout(60 * 1000)
                .setRetryInterval(6 * 1000)
                .setScanDeviceListener(new XLinkScanDeviceListener() {
                    @Override
                    public void onStart() {
                        // A new or retried scan starts the count of bound gateways over at zero.
                        addDevice = 0;
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        // An error whose value is 300102 is ignored and the scan keeps running;
                        // any other error cancels the scan, switches to the fail state and shows a
                        // toast with the mapped message, falling back to the SDK error name when
                        // PasserErrorCode has no text for it.
                        if (e.getValue() != 300102) {
                            scanTask.cancel();
                            current_state = ADD_FAIL_STATE;
                            refreshView();
                            String errMsg = PasserErrorCode.getErrMsg(e);
                            if (TextUtils.isEmpty(errMsg)) {
                                errMsg = e.getErrorName();
                            }
                            showToast(getString(R.string.gatway_connnect_scan_fail) + errMsg);
                        }
                    }

                    @Override
                    public void onComplete(Void aVoid) {
                    }

                    @Override
                    public void onScanResult(XDevice device) {
                        LogUtils.e(TAG, "onScanResult: " + device.toJson());
                        LogUtils.e(TAG, "onScanResult: getDeviceId=" + device.getDeviceId());
                        loge("onScanResult: XLinkAddDevice");
                        // The first reported gateway is passed to binding and the scan is
                        // cancelled right after; looking again needs the retry button from the
                        // fail state.
                        XLinkAddDevice(device);
                        scanTask.cancel();
                    }
                }).build();
        XLinkSDK.startTask(scanTask);

    }

    /**
     * 绑定网关
     */
    private void XLinkAddDevice(XDevice device) {
        // On success the steps run in this order: local cache update, rename, home assignment,
        // then a pass-through delayed by 10 s. On failure the add is either followed by a home
        // assignment (already-subscribed code) or reported as an error.
        XLinkAddDeviceTask task = XLinkAddDeviceTask.newBuilder().setXDevice(device).setConnectLocal(false).setListener(new XLinkTaskListener<XDevice>() {
            @Override
            public void onStart() {
            }


            @Override
            public void onComplete(XDevice device) {
                // Callbacks can arrive after the activity is gone; isUIAlive stops them from
                // touching its views.
                if (!isUIAlive) {
                    return;
                }
                // Success is set as soon as the bind completes; the one-arg home assignment below
                // only switches it to fail if the server rejects the request.
                current_state = ADD_SCUSS_STATE;

                DeviceManager.getInstance().updateXDevice(device);
                // editDeviceName and xLinkSetDecviceHomeID each store a new loading dialog in
                // loadingDialog, so after these two calls the field holds the second one; each
                // request still receives its own dialog as an argument.
                editDeviceName(device);
                xLinkSetDecviceHomeID(device);
                addDevice++;
                if (mHandler != null) {
                    // The pass-through runs 10 s (10 * 1000 ms) after the bind and is skipped
                    // entirely when mHandler is null.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //向网关发送地理位置信息
                            toPenetrate(device);
                        }
                    }, 10 * 1000);
                }
                if (isUIAlive) {
                    refreshView();
                }
                conState_llyt.setVisibility(View.VISIBLE);
                state_iv.setVisibility(View.VISIBLE);
                state_tv.setText(getString(R.string.gatway_connnect_success));
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                if (!isUIAlive) {
                    return;
                }
                current_state = ADD_FAIL_STATE;
                // Error code 201605 is answered by assigning the device to the current home
                // anyway; the already-subscribed text is shown only if that assignment fails. If
                // it succeeds, its callback moves the screen from fail to success and schedules
                // the pass-through.
                if (e.getErrorCode() == 201605) {
                    xLinkSetDecviceHomeID(device, getString(R.string.gatway_connnect_alread_sub));
                } else {
                    String errMsg = PasserErrorCode.getErrMsg(e);
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = e.getErrorName();
                    }
                    showToast(errMsg);
                }
                // Drawing the fail state enables the confirm button as a retry, which starts a new
                // scan.
                refreshView();
                conState_llyt.setVisibility(View.VISIBLE);
                state_iv.setVisibility(View.VISIBLE);
                state_tv.setText(getString(R.string.gatway_connnect_fail));

            }
        }).build();
        XLinkSDK.startTask(task);
    }

    /**
     * Used after an add error: on success it does what the normal bind path does (success state,
     * local home ID, delayed pass-through, redraw), while any failure only shows errorStr and
     * leaves the fail state in place.
     */
    private void xLinkSetDecviceHomeID(XDevice device, final String errorStr) {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkService.DeviceAddRequest request = new XLinkService.DeviceAddRequest();
        // Asks for read-write authority with the user subscribe role and without sub-devices; the
        // target home is the current home read at the moment of the call.
        request.deviceId = device.getDeviceId();
        request.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        request.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        request.add_sub_device = false;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                        .gateWayAddHome(FamilyManager.getInstance().getCurrentHomeID(), request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String t) {
                        LogUtils.e(TAG, "onSucceed2: " + t);
                        // When the device is missing from the local cache the server-side
                        // assignment still counts; only a log line records it.
                        Device d = DeviceManager.getInstance().getDevice(device.getDeviceId());
                        if (d == null) {
                            loge("onSucceed: 本地未存储");
                        } else {
                            d.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                        }
                        // Setting success here lets an add that failed with the already-subscribed
                        // code end as a success on screen.
                        current_state = ADD_SCUSS_STATE;
                        DeviceView.refreshOnResume = true;
                        if (mHandler != null) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //向网关发送地理位置信息
                                    toPenetrate(device);
                                }
                            }, 10 * 1000);
                        }
                        if (isUIAlive) {
                            refreshView();
                        }

                        conState_llyt.setVisibility(View.VISIBLE);
                        state_iv.setVisibility(View.VISIBLE);
                        state_tv.setText(getString(R.string.gatway_connnect_success));
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        LogUtils.e(TAG, "onApiError2: gatewayhomeid = " + error.msg);
                        showToast(errorStr);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (!isUIAlive) {
                            return;
                        }
                        showToast(errorStr);
                        LogUtils.e(TAG, "onFail: gateway" + message);
                    }
                }, loadingDialog, false);
    }


    /**
     * Used after a normal bind, where the caller has already set the state and scheduled the
     * pass-through. On success it only updates local data. API errors switch the screen to the fail
     * state, and network failures show the raw message.
     */
    private void xLinkSetDecviceHomeID(XDevice device) {
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkService.DeviceAddRequest request = new XLinkService.DeviceAddRequest();
        request.deviceId = device.getDeviceId();
        request.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        request.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        request.add_sub_device = false;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                        .gateWayAddHome(FamilyManager.getInstance().getCurrentHomeID(), request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String t) {
                        LogUtils.e(TAG, "onSucceed1: " + t);
                        Device d = DeviceManager.getInstance().getDevice(device.getDeviceId());
                        if (d == null) {
                            loge("onSucceed: 本地未存储");
                        } else {
                            d.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                        }
                        DeviceView.refreshOnResume = true;

                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                        LogUtils.e(TAG, "onApiError1: gatewayhomeid = " + error.msg);
                        if (!isUIAlive) {
                            return;
                        }
                        // Switching to fail enables the retry button, which restarts the scan
                        // rather than repeating this request.
                        current_state = ADD_FAIL_STATE;
                        refreshView();
                        showToast(getString(R.string.gatway_connnect_fail));
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (!isUIAlive) {
                            return;
                        }
                        showToast(message);
                        LogUtils.e(TAG, "onFail: gateway" + message);
                    }
                }, loadingDialog, true);
    }

    /**
     * 发送地理位置信息
     */
    private void toPenetrate(XDevice device) {
        // The payload is the ZWConfigs.ZW_CITY template with every occurrence of cityvalue
        // replaced by the current city code; a template holding cityvalue once and a code of 12345
        // gives that template with 12345 in that place.
        String cityTemplate = ZWConfigs.ZW_CITY;
        String currentCityCode = FamilyManager.getInstance().getCurrentCityCode();
        // An empty code, or any code containing the text null, stops here: nothing is sent and
        // nothing is retried later.
        if (TextUtils.isEmpty(currentCityCode) || currentCityCode.contains("null")) {
            LogUtils.e(TAG, "toPenetrate: currentCityCode is null" + currentCityCode);
            return;
        }
        String map = cityTemplate.replace("cityvalue", currentCityCode);
        // Sent as pass-through type 0; the outcome is only logged, so a failed send never changes
        // the screen state.
        XLinkPassThrough passThrough = new XLinkPassThrough().setType(0).setPayload(map);
        XLinkGatewayPassthroughTask gatewayPassthroughTask = XLinkGatewayPassthroughTask.newBuilder()
                .setPassThrough(passThrough)
                .setXDevice(device)
                .setListener(new XLinkTaskListener<XLinkPassThrough>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onError: ").append(e);
                        LogUtils.e(TAG, stringBuilder.toString());
                    }

                    @Override
                    public void onComplete(XLinkPassThrough passThrough) {
                        LogUtils.e(TAG, "onComplete: getPayload" + passThrough.getPayload());
                        LogUtils.e(TAG, "onComplete: getType" + passThrough.getType());
                    }
                }).build();
        XLinkSDK.startTask(gatewayPassthroughTask);
    }

    /**
     * Renames the bound gateway on the server to a fixed name and, on success, copies the returned
     * name into the XDevice; both error callbacks are empty, so a failed rename never affects the
     * bind result.
     */
    private void editDeviceName(XDevice xDevice) {
        loadingDialog = DialogUtil.showLoadingDialog(this);
        //更新设备名
        DeviceApi.DeviceRequest request = new DeviceApi.DeviceRequest();
        request.name = "网关";
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi()
                        .updateDeviceInfo(xDevice.getProductId(), xDevice.getDeviceId(), request),
                new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceResponse>() {
                    @Override
                    public void onSucceed(DeviceApi.DeviceResponse t) {
                        xDevice.setDeviceName(t.name);
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                }, loadingDialog, true);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        conState_llyt = (LinearLayout) findViewById(R.id.activity_gatewayconnecting_con_state_llyt);
        state_iv = (ImageView) findViewById(R.id.activity_gatewayconnecting_state_iv);
        state_tv = (TextView) findViewById(R.id.activity_gatewayconnecting_state_tv);
        confirm_btn = (TextView) findViewById(R.id.activity_gatewayconnecting_confirm_btn);
        inputWifi_llyt = (LinearLayout) findViewById(R.id.activity_gatewayconnecting_input_wifi_llyt);
        countingWifi_rllyt = (RelativeLayout) findViewById(R.id.activity_gatewayconnecting_counting_wifi_rllyt);
        wifiCounting_cv = (CircleView) findViewById(R.id.activity_gatewayconnecting_counting_circleview);
        // All three containers start hidden; refreshView then decides which of them shows.
        conState_llyt.setVisibility(View.GONE);
        inputWifi_llyt.setVisibility(View.GONE);
        countingWifi_rllyt.setVisibility(View.GONE);
    }

    /**
     * 初始化监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        confirm_btn.setOnClickListener(v -> {
            // In ADD_STATE refreshView keeps the button disabled, so this case only redraws. On
            // failure the screen returns to ADD_STATE and starts a new scan; on success the state
            // is cleared, the app returns to the home screen and this activity finishes. Any other
            // state does nothing.
            switch (current_state) {
                case ADD_STATE:
                    refreshView();
                    break;
                case ADD_FAIL_STATE:
                    current_state = ADD_STATE;
                    refreshView();
                    XLinkScan();
                    showToast(getString(R.string.gatway_connnect_net_scan));
                    break;
                case ADD_SCUSS_STATE:
                    current_state = 0;
                    PxIotApplication.backToHome(GateWayConnectingActivity.this);
                    finish();
                    break;
            }
        });

        inputWifi_llyt.setOnTouchListener((v, event) -> {
            // Touching the Wi-Fi input area hides the soft keyboard when a focused view has a
            // window token; returning false lets the touch continue to the touched views.
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = ((InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return false;
        });
    }

    /**
     * 更新UI
     */
    private void refreshView() {

        // Each branch sets every view it controls, so a redraw never depends on the previous
        // state; the confirm button is enabled only in the fail and success states.
        if (current_state == ADD_STATE) {
            conState_llyt.setVisibility(View.VISIBLE);
            inputWifi_llyt.setVisibility(View.GONE);
            countingWifi_rllyt.setVisibility(View.GONE);
            state_iv.setImageResource(R.mipmap.icon_neutral);
            state_tv.setText(getString(R.string.gatway_connnect));
            confirm_btn.setText(getString(R.string.gatway_next));
            confirm_btn.setTextColor(getResources().getColor(R.color.text_grey_color));
            confirm_btn.setEnabled(false);
        }

        if (current_state == ADD_FAIL_STATE) {
            conState_llyt.setVisibility(View.VISIBLE);
            inputWifi_llyt.setVisibility(View.GONE);
            countingWifi_rllyt.setVisibility(View.GONE);
            state_iv.setImageResource(R.mipmap.icon_connectfail);
            state_tv.setText(getString(R.string.gatway_connnect_fail));
            confirm_btn.setText(getString(R.string.gatway_connnect_retry));
            confirm_btn.setTextColor(getResources().getColor(R.color.text_red_color));
            confirm_btn.setEnabled(true);
        }

        if (current_state == ADD_SCUSS_STATE) {
            conState_llyt.setVisibility(View.VISIBLE);
            inputWifi_llyt.setVisibility(View.GONE);
            countingWifi_rllyt.setVisibility(View.GONE);
            state_iv.setImageResource(R.mipmap.icon_connectsucessful);
            state_tv.setText(getString(R.string.gatway_connnect_success));
            confirm_btn.setText(getString(R.string.finish));
            confirm_btn.setTextColor(getResources().getColor(R.color.btn_text_color));
            confirm_btn.setEnabled(true);
        }

    }

    private void openWifi() {
        // Wi-Fi is only switched on when WifiUtil reports it disabled, and onCreate does not wait
        // for the result before starting the scan.
        if (!wifiUtil.isWifiEnabled()) {
            wifiUtil.openWifi();
        }
    }

    @Override
    public void onLeftButtonClicked() {
        // In any of the four Wi-Fi connection states the back action moves to INPUTWIFI_STATE and
        // keeps the screen open; in every other state, the add states included, it clears the
        // state and finishes.
        if (current_state == CONNECT_WIFI_STATE // 连接中不能返回
                || current_state == CONNECT_WIFI_FAIL_STATE
                || current_state == CONNECT_WIFI_SCUSS_STATE
                || current_state == CONNECT_WIFI_FINISH_STATE) {
            current_state = INPUTWIFI_STATE;
            refreshView();
        } else {
            current_state = 0;
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan still running at destruction is cancelled so its listener stops calling into this
        // activity.
        if (scanTask != null && !scanTask.isCanceled()) {
            scanTask.cancel();
        }
    }
}
