/*
 * Lets the user subscribe a device by a code, which either comes from the scanner as the "code"
 * extra or is typed into the text field, and then adds the device to the current home. addBySN
 * sends the code to the subscribe-by-SN service. On success, or when the server reports the device
 * as already subscribed, it records a MAC in newDeviceMac and calls updateDevice. updateDevice
 * syncs the cloud device list, picks the device whose MAC matches, renames it and stores it
 * through DeviceManager. It then adds the device to the current home, using the gateway call for
 * the gateway product ID and the plain home call otherwise. The callbacks share loadingDialog and
 * dismiss it when present.
 */
package com.ralralio.homecontroller.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.http.XLinkSyncDeviceListTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.ChooseFloorActivity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.MyTextWatcher;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import retrofit2.Call;

@NavigationActivity.ActivityParams(layout = R.layout.activity_bind_device, mode = 1)
public class BindDeviceActivity extends NavigationActivity {

    /**
     * Set in addBySN's callbacks: from the response on success, and from the code sent, which is
     * the device's MAC, when the user has subscribed the device already. updateDevice finds the
     * new device by this MAC, so while it is null no device is matched.
     */
    public String newDeviceMac;//订阅成功后用

    private RelativeLayout navigationBar;
    private LinearLayout navigationLeft;
    private ImageView navigationBackImg;
    private FrameLayout navigationRight;
    private Button navigationRightBack;
    private ImageView navigationRightFront;
    private TextView navigationTitle;
    private TextView navigationClose;
    private ImageView navigationTitleChanger;

    /**
     * Code entry field; its text is the code sent when btnGotoScan is tapped.
     */
    private EditText etIotCode;
    private Button btnGotoScan;
    /**
     * Code from the intent's "code" extra. It is null when the screen was opened without one, as
     * from the scanner's record button.
     */
    private String macCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);

        // Views must be looked up before the listeners below are attached, or etIotCode and
        // btnGotoScan would be null.
        initView();

        macCode = getIntent().getStringExtra("code");
        // When a code came with the intent, subscribing starts at once without waiting for the
        // user. Without the extra, the screen waits for manual entry.
        if (macCode != null) {
            addBySN(macCode);
        }
        etIotCode.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // After each edit the button is enabled only while the field has text, so clearing
                // the field disables it again and an empty field cannot be sent from it.
                btnGotoScan.setEnabled(s.length()>0);
            }
        });
        btnGotoScan.setOnClickListener(v -> addBySN(etIotCode.getText().toString()));
        navigationBackImg.setOnClickListener(v -> finish());
    }

    private void initView() {
        navigationBar = (RelativeLayout) findViewById(R.id.navigation_bar);
        navigationLeft = (LinearLayout) findViewById(R.id.navigation_left);
        navigationBackImg = (ImageView) findViewById(R.id.navigation_back_img);
        navigationRight = (FrameLayout) findViewById(R.id.navigation_right);
        navigationRightBack = (Button) findViewById(R.id.navigation_right_back);
        navigationRightFront = (ImageView) findViewById(R.id.navigation_right_front);
        navigationTitle = (TextView) findViewById(R.id.navigation_title);
        navigationClose = (TextView) findViewById(R.id.navigation_close);
        navigationTitleChanger = (ImageView) findViewById(R.id.navigation_title_changer);
        etIotCode = (EditText) findViewById(R.id.et_iot_code);
        btnGotoScan = (Button) findViewById(R.id.btn_goto_scan);

    }

    /**
     * Asks the server to subscribe the current user, under a fixed product ID, to the device with
     * this code. The outcome leads either to updateDevice or to an error toast.
     */
    private void addBySN(String sn) {
        XLinkService.SNRequest snRequest = new XLinkService.SNRequest();
        snRequest.product_id = "YOUR_XLINK_PRODUCT_ID";
        snRequest.sn = sn;
        // The request path carries the user ID held by UserManager, so the subscription is made
        // for that user.
        Call<XLinkService.SNResponse> subscribeBySN = XLinkNetworkUtil.getHttpRestService(XLinkService.class).subscribeBySN(UserManager.getInstance().getUser_id(), snRequest);
        XLinkNetworkUtil.enqueue(subscribeBySN, new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SNResponse>() {
            @Override
            public void onSucceed(XLinkService.SNResponse snResponse) {
                // newDeviceMac must be set before updateDevice, since the sync callback matches
                // devices on it.
                newDeviceMac = snResponse.mac;
                updateDevice(snResponse.id);

                // The floor chooser gets the device ID from the response and is started right
                // after the sync task is started, without waiting for the sync or the home
                // subscription to finish.
                Intent intent = new Intent(BindDeviceActivity.this, ChooseFloorActivity.class);
                intent.putExtra("deviceid", snResponse.id);
                new StringBuilder().append(snResponse.mac).append("");
                intent.putExtra("role",1);

                startActivity(intent);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // Any dialog still shown is closed first, whichever branch follows.
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                // For this one code (the user has subscribed the device already) the device list
                // is still synced, and the device is matched by the code sent. The 0 is not used
                // for matching.
                if (error.code == 4001033) {
                    newDeviceMac = sn;
                    updateDevice(0);
                } else {
                    LogUtils.e(TAG, "onApiError" + error.msg);
                    showToast(error.msg);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Transport failures show the message and start no sync, so newDeviceMac keeps
                // whatever value it had before.
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                showToast(errorMsg);
                LogUtils.e(TAG,"onFail: "+errorMsg);
            }
        }, null, false);
    }

    /**
     * Syncs the user's device list from the cloud without local connections, then finishes binding
     * for the device whose MAC equals newDeviceMac.
     */
    private void updateDevice(int deviceId) {
        XLinkSyncDeviceListTask task = XLinkSyncDeviceListTask.newBuilder().setConnectLocal(false).setListener(new XLinkTaskListener<List<XDevice>>() {
            @Override
            public void onComplete(List<XDevice> xDeviceList) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
                XDevice xDevice = null;
                // Takes the first device whose MAC equals newDeviceMac exactly. For example, if
                // the already-subscribed path set the code AA, only a device listed with MAC AA
                // matches. With a null newDeviceMac or no match, xDevice stays null and nothing
                // more happens.
                for (XDevice temp : xDeviceList) {
                    if (newDeviceMac != null && newDeviceMac.equals(temp.getMacAddress())) {
                        xDevice = temp;
                        break;
                    }
                }
                if (xDevice != null) {
                    // The rename also sets the name on this XDevice object, so updateXDevice
                    // receives the already renamed object.
                    editDeviceName(xDevice, xDevice.getDeviceId());
                    Device bindDevice = DeviceManager.getInstance().updateXDevice(xDevice);
                    // The choice between the gateway call and the HomeApi call rests only on the
                    // product ID string.
                    if (bindDevice.getXDevice().getProductId().equals("YOUR_XLINK_GATEWAY_PRODUCT_ID")) {    //网关
                        xLinkSetGateDecviceHomeID(bindDevice, xDevice.getDeviceId());
                    } else {    //非网关
                        xLinkSetDecviceHomeID(bindDevice, xDevice.getDeviceId());
                    }
                }
            }

            @Override
            public void onError(@NotNull XLinkCoreException e) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onStart() {
                new StringBuilder().append("onStart").append(System.currentTimeMillis());
            }


        }).build();
        // The task runs only when the SDK is started. Otherwise no listener callback fires and the
        // flow stops here.
        if (XLinkSDK.isStarted()) {
            XLinkSDK.startTask(task);
        }
    }


    /**
     * Renames the device, both on the server and on the local object, to the same string resource.
     * Every server callback is empty, so the reply is ignored and the local name is set whatever
     * the server answers.
     */
    private void editDeviceName(XDevice device, int deviceID) {
        DeviceApi.DeviceRequest deviceRequest = new DeviceApi.DeviceRequest();
        deviceRequest.name = getString(R.string.device_type_wire_enger_pump);
        Call<DeviceApi.DeviceResponse> call = XLinkRestful.getApplicationApi().updateDeviceInfo(device.getProductId(), deviceID, deviceRequest);
        device.setDeviceName(getString(R.string.device_type_wire_enger_pump));
        XLinkNetworkUtil.enqueue(call, new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceResponse>() {
            @Override
            public void onSucceed(DeviceApi.DeviceResponse result) {
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        }, null, true);
    }
    ///////////////////////////////////////////////////////////////////////////
    // 订阅
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 非网关订阅到家
     */
    private void xLinkSetDecviceHomeID(Device device, int deviceID) {
        // A new loading dialog replaces loadingDialog and is handed to enqueue along with the
        // call.
        loadingDialog = DialogUtil.showLoadingDialog(this);
        HomeApi.DeviceAddRequest deviceAddRequest = new HomeApi.DeviceAddRequest();
        deviceAddRequest.deviceId = deviceID;
        deviceAddRequest.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        deviceAddRequest.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        // Adds the device to the home that FamilyManager reports as current, with the user
        // sub-role and read-write authority.
        Call<String> homeCall = XLinkRestful.getApplicationApi().addHomeDevice(FamilyManager.getInstance().getCurrentHomeID(), deviceAddRequest);
        XLinkNetworkUtil.enqueue(homeCall, new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {
                showToast("订阅成功");
                // On success the local Device, when present, is tagged with the current home ID
                // read again from FamilyManager.
                if (device == null) {
                    LogUtils.e("TAG", "onSucceed: 本地未存储");
                } else {
                    device.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }

        }, loadingDialog, true);
    }

    /**
     * 网关订阅到家
     */
    private void xLinkSetGateDecviceHomeID(Device device, int deviceID) {
        // Follows the same flow as xLinkSetDecviceHomeID, but uses the app's own gateway call with
        // add_sub_device set to false.
        loadingDialog = DialogUtil.showLoadingDialog(this, false, null);
        XLinkService.DeviceAddRequest deviceAddRequest = new XLinkService.DeviceAddRequest();
        deviceAddRequest.deviceId = deviceID;
        deviceAddRequest.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        deviceAddRequest.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        deviceAddRequest.add_sub_device = false;
        Call<String> gateHomeCall = XLinkNetworkUtil.getHttpRestService(XLinkService.class).gateWayAddHome(FamilyManager.getInstance().getCurrentHomeID(), deviceAddRequest);
        XLinkNetworkUtil.enqueue(gateHomeCall, new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {
                showToast("订阅成功");
                if (device == null) {
                    LogUtils.e("TAG", "onSucceed: 本地未存储");
                } else {
                    device.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                }
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // API errors here are only logged, while transport failures below are also shown
                // to the user.
                LogUtils.e(TAG, "onApiError: gatewayhomeid" + error.msg);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                showToast(errorMsg);
                LogUtils.e(TAG,"onFail: gateway"+errorMsg);

            }
        }, loadingDialog, true);
    }
}
