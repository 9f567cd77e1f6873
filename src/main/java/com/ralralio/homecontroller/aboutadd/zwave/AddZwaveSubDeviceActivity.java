/*
 * Android screen that guides the user through adding one sub-device of a given product id through
 * a gateway in the current home. onCreate picks the gateway, fills the image and tip texts for the
 * product, and shows the first panel. The integer currentType chooses which panel reFreshView
 * shows. The reset and next steps send pass-through payloads to the gateway, and the distribution
 * step scans for sub-devices while a 60-second countdown runs. A device accepted by
 * DeviceManager.filterDevices goes through XLinkAddJudge, XLinkAddSubDevice and
 * xLinkSetDecviceHomeID to the success panel. A scan error, a timeout or a failed home binding
 * shows the error panel, which can offer to subscribe the scanned devices by hand in a list.
 */
package com.ralralio.homecontroller.aboutadd.zwave;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.SearchSubDevicesListener;
import cn.aldevia.sdk.v5.module.connection.XLinkConnectDeviceTask;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayScanSubDevicesTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.subscription.XLinkGatewayAddSubDeviceTask;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.aboutadd.ChooseFloorActivity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.devicemanage.DeviceManageActivity;
import com.ralralio.homecontroller.interfaces.PenetrateListener;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.ProgressBar2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NavigationActivity.ActivityParams(layout = R.layout.activity_addzwavesubdevice, mode = 1, title = R.string.add_device)
@Deprecated
public class AddZwaveSubDeviceActivity extends NavigationActivity {

    public String title;
    /**
     * Holds only the pid extra, as a one-element list, because the scan task's product filter
     * takes a list.
     */
    public ArrayList<String> pids;
    public String pid = "";
    /**
     * First gateway of the current home whose product id starts with the fixed prefix tested in
     * onCreate. It stays null when there is none, and then scan shows a toast and toPenetrate
     * returns without doing anything.
     */
    public Device gateXDevice = null;
    private Handler handler = new Handler();
    /**
     * Step codes kept in currentType. VIEWTYPE_START matches no case in reFreshView, so refreshing
     * while it is set changes nothing. VIEWTYPE_THIRD_ERR reuses the third panel to show errMsg
     * and the retry button.
     */
    private final int VIEWTYPE_START = -1;
    private final int VIEWTYPE_FIRST = 100;
    private final int VIEWTYPE_SECOND = 200;
    private final int VIEWTYPE_THIRD = 300;
    private final int VIEWTYPE_THIRD_ERR = 304;
    private final int VIEWTYPE_FOURTH = 400;
    private final int VIEWTYPE_FIVTH = 500;
    private int currentType = VIEWTYPE_START;
    /**
     * Text shown on the error panel; every path that switches to VIEWTYPE_THIRD_ERR sets it first,
     * except XLinkAddJudge, which shows whatever it already holds.
     */
    private String errMsg = "";
    private Button success_btn;
    private TextView successTips_tv;
    private LinearLayout success_llyt;
    private TextView tipsFourth_tv;
    private Button confrimFourth_btn;
    private LinearLayout distributionPlaneFourth_llyt;
    private TextView failTipThird_tv;
    private Button errThird_btn;
    private TextView percentThird_tv;
    private TextView distributionThird_tv;
    private ProgressBar2 distributionThird_pgbar;
    private LinearLayout distributionPlaneThird_llyt;
    private Button distributionSecondNext_btn;
    private TextView second_2_tip_tv;
    private CheckBox distributionSecondNext_cb;
    private Button distributionSecond_btn;
    private TextView second_1_tips_tv;
    private CheckBox flashSecond_cb;
    private LinearLayout distributionPlaneSecond_llyt;
    private CheckBox nextFirst_cb;
    private Button nextFirst_btn;
    private TextView resetClicktip_tv;
    private TextView resetTip1_tv;
    private Button resetFirst_btn;
    private LinearLayout resetPlaneFirst_llyt;
    /**
     * Countdown task created once by setTimer and reused; removeTimer cancels it by this
     * reference.
     */
    private Runnable runnable;
    /**
     * Ticks left in the countdown; setTimer sets it to 60 and each one-second run lowers it by one
     * until it passes below zero.
     */
    public int i = 60;
    /**
     * Set when a scanned device passes filterDevices; the success button passes its device id on
     * to the floor chooser.
     */
    public XDevice currentDevice;
    private ImageView deviceImage_iv;
    /**
     * Manual subscription counters: totalChoose counts the chosen items sent, and resultChoose
     * counts the outcomes returned so far. Each chosen item adds one to resultChoose when its add
     * fails or its home binding finishes.
     */
    private int totalChoose = 0;
    private int resultChoose = 0;
    /**
     * Blocks scan from starting a second task. It is true from the scan task's onStart until a
     * search result, an error or completion, and an automatic add that completes also clears it.
     */
    private boolean mScanning = false;
    /**
     * Starts at -1; XLinkAddJudge goes on with the add for any value other than 0.
     */
    public int interview_complete = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the title and product id passed by the caller; title later becomes the device name
        // on the cloud.
        title = getIntent().getStringExtra("title");
        pid = getIntent().getStringExtra("pid");
        pids = new ArrayList<>();
        pids.add(pid);
        // The list, map and adapter are built before initViews, because initViews attaches this
        // adapter to the RecyclerView.
        titalDeviceList = new ArrayList<>();
        titalMap = new HashMap<>();
        deviceListAdapter = new DeviceListAdapter(titalDeviceList);
        setTitleText(getString(R.string.wificonnect_name));
        initViews();
        // Without a current home the method returns here, after the views are bound but before any
        // listener is attached or any panel is chosen.
        if (TextUtils.isEmpty(FamilyManager.getInstance().getCurrentHomeID())) {
            showToast(getString(R.string.zwave_con_choose_home_first));
            return;
        }
        // Walks the home's gateway ids and keeps the first device whose product id starts with the
        // fixed prefix; break stops at that first match.
        ArrayList<Integer> homeGateWay = DeviceManager.getInstance().getHomeGatewayIds(FamilyManager.getInstance().getCurrentHomeID());
        LogUtils.e("TAG", "homeGateWay: " + homeGateWay.size());
        if (homeGateWay.size() > 0) {
            for (int deviceId : homeGateWay) {
                Device tmpDevice = DeviceManager.getInstance().getDevice(deviceId);
                if (tmpDevice.getXDevice().getProductId().startsWith("160fa2b4cf9f03e9160fa2b4cf9fee01")) {
                    gateXDevice = tmpDevice;
                    break;
                }
            }
        }
        // Image and texts depend on pid. reSetViews puts the step widgets in their start state
        // before the listeners can fire, and then the first panel is shown.
        setDeviceImage();
        setViewText();
        reSetViews();
        initListener();
        currentType = VIEWTYPE_FIRST;
        reFreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the runnable no longer updates views after destroy, and cancels a
        // scan that is still running.
        removeTimer();
        if (scanSubDevTask != null && !scanSubDevTask.isCanceled()) {
            scanSubDevTask.cancel();
        }
    }

    @Override
    public void onMessage(BaseEventBusBean eventBusBean) {
        super.onMessage(eventBusBean);
        int eventCode = eventBusBean.getEventCode();
        // Events with code 107 are treated as a list of pass-through results, and only the first
        // payload is logged.
        if (eventCode == 107) {
            List<XLinkPassThrough> xLinkPassThroughs = (List<XLinkPassThrough>) eventBusBean.getData();
            if (null != xLinkPassThroughs && xLinkPassThroughs.size() > 0) {
                LogUtils.e("TAG", "addTypeActivity" + xLinkPassThroughs.get(0).getPayload());
            }
        }
    }

    private void initListener() {
        // Enables the confirm checkbox at once and sends the ZW_DELL payload. A failed send
        // disables the checkbox again, and a successful send keeps it enabled. With no gateway,
        // toPenetrate calls neither callback, so the checkbox stays enabled.
        resetFirst_btn.setOnClickListener(view -> {
            nextFirst_cb.setEnabled(true);
            toPenetrate(ZWConfigs.ZW_DELL, new PenetrateListener() {
                @Override
                public void setFailPenetrateListener(String errMsg) {
                    nextFirst_cb.setEnabled(false);
                }

                @Override
                public void setSuccseePenetrateListener() {
                    nextFirst_cb.setEnabled(true);
                }
            });
        });

        // The checkbox alone gates the next button of the first step.
        nextFirst_cb.setOnCheckedChangeListener((compoundButton, isCheck) -> {
            if (isCheck) {
                nextFirst_btn.setEnabled(true);
            } else {
                nextFirst_btn.setEnabled(false);
            }
        });
        // Sends ZW_ABORT without waiting for its result, then moves to the second step.
        nextFirst_btn.setOnClickListener(view -> {
            toPenetrate(ZWConfigs.ZW_ABORT,null);
            currentType = VIEWTYPE_SECOND;
            reFreshView();
        });
        // The scan starts 200 ms after the tap. The next-step checkbox is enabled straight away,
        // whether or not the scan can start.
        distributionSecond_btn.setOnClickListener(view -> {
            handler.postDelayed(() -> {
                scan(pid);
            }, 200);
            distributionSecondNext_cb.setEnabled(true);
        });
        distributionSecondNext_cb.setOnCheckedChangeListener((compoundButton, isCheck) -> {
            if (isCheck) {
                distributionSecondNext_btn.setEnabled(true);
            } else {
                distributionSecondNext_btn.setEnabled(false);
            }
        });
        // Starts the 60-second countdown and shows the progress panel; a home binding that
        // succeeds or a timeout stops it.
        distributionSecondNext_btn.setOnClickListener(view -> {
            setTimer();
            currentType = VIEWTYPE_THIRD;
            reFreshView();
        });
        // Opens the help screen for this product; the link is visible only for the products listed
        // in the error case of reFreshView.
        failTipThird_tv.setOnClickListener(view -> {
            Intent intent = new Intent(this, ZwaveErrTipActivity.class);
            intent.putExtra("pid", pid);
            startActivity(intent);
        });
        // Retry goes back to the first step with every step widget reset.
        errThird_btn.setOnClickListener(view -> {
            currentType = VIEWTYPE_FIRST;
            reSetViews();
            reFreshView();
        });
        confrimFourth_btn.setOnClickListener(v -> {

        });
        // Opens the floor chooser for the device kept from the scan, with role 1.
        success_btn.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChooseFloorActivity.class);
            intent.putExtra("deviceid", currentDevice.getDeviceId());
            intent.putExtra("role", 1);
            LogUtils.e("TAG", "initListener: " + currentDevice.getDeviceId());
            startActivity(intent);
        });
        // Resets both counters, then starts one add task for each checked item in the list and
        // counts it in totalChoose. With nothing checked, totalChoose stays 0 and no task starts.
        subconfrim_tv.setOnClickListener(v -> {
            DialogUtil.showDialog(this,getString(R.string.zwave_subscription_byhang_tip));
            totalChoose = 0;
            resultChoose = 0;
            for (ZwaveSubDeviceItem item : titalDeviceList) {
                if (item.getDevice().isChoose()) {
                    totalChoose++;
                    XLinkAddSubByHandDevice(item);
                }
            }
        });
    }

    private void initViews() {
        deviceImage_iv = findViewById(R.id.activity_addzwavesubdevice_device_image_iv);
        resetPlaneFirst_llyt = findViewById(R.id.activity_addzwavesubdevice_plane_first_reset_llyt);
        resetFirst_btn = findViewById(R.id.activity_addzwave_subdevice_first_reset_btn);
        resetTip1_tv = findViewById(R.id.activity_addzwave_subdevice_frist_reset_tip1_tv);
        resetClicktip_tv = findViewById(R.id.activity_addzwave_subdevice_frist_reset_clicktip_tv);
        nextFirst_cb = findViewById(R.id.activity_addzwave_subdevice_frist_reset_next_cb);
        nextFirst_btn = findViewById(R.id.activity_addzwave_subdevice_frist_reset_next_btn);
        distributionPlaneSecond_llyt = findViewById(R.id.activity_addzwavesubdevice_plane_second_distribution_llyt);
        second_1_tips_tv = findViewById(R.id.activity_addzwave_subdevice_distribution_second_1_tips_tv);
        flashSecond_cb = findViewById(R.id.activity_addzwave_subdevice_distribution_second_flash_cb);
        distributionSecond_btn = findViewById(R.id.activity_addzwave_subdevice_second_distribution_btn);
        second_2_tip_tv = findViewById(R.id.activity_addzwave_subdevice_second_2_tip_tv);
        distributionSecondNext_cb = findViewById(R.id.activity_addzwave_subdevice_second_distribution_next_cb);
        distributionSecondNext_btn = findViewById(R.id.activity_addzwave_subdevice_second_distribution_next_btn);
        distributionPlaneThird_llyt = findViewById(R.id.activity_addzwavesubdevice_plane_third_distribution_llyt);
        distributionThird_pgbar = findViewById(R.id.activity_addzwavesubdevice_plane_third_distribution_pgbar);
        failTipThird_tv = findViewById(R.id.activity_addzwavesubdevice_plane_third_failtip_tv);
        distributionThird_tv = findViewById(R.id.activity_addzwavesubdevice_plane_third_distribution_tips_tv);
        percentThird_tv = findViewById(R.id.activity_addzwavesubdevice_plane_third_distribution_percent_tv);
        errThird_btn = findViewById(R.id.activity_addzwave_subdevice_third_err_btn);

        distributionPlaneFourth_llyt = findViewById(R.id.activity_addzwaveice_plane_fourth_distribution_llyt);
        tipsFourth_tv = findViewById(R.id.activity_addzwaveice_plane_fourth_distribution_tips_tv);
        confrimFourth_btn = findViewById(R.id.activity_addzwave_subdevice_confrim_fourth_btn);
        success_llyt = findViewById(R.id.activity_addzwaveice_plane_success_llyt);
        successTips_tv = findViewById(R.id.activity_addzwaveice_plane_success_tips_tv);
        success_btn = findViewById(R.id.activity_addzwave_subdevice_confrim_success_btn);

        totallistPlane_rllt = findViewById(R.id.activity_addzwavesubdevice_device_totallist_plane_rllt);
        deviceList_rv = findViewById(R.id.activity_addzwavesubdevice_device_data_rv);
        subconfrim_tv = findViewById(R.id.activity_addzwavesubdevice_device_subconfrim_tv);

        // The list panel stays hidden until the user accepts the manual subscription dialog in the
        // error case.
        deviceList_rv.setAdapter(deviceListAdapter);
        deviceList_rv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void reFreshView() {
        // Each case hides the other step panels and shows one, so only one step is visible at a
        // time.
        switch (currentType) {
            case VIEWTYPE_FIRST:
                distributionPlaneSecond_llyt.setVisibility(View.GONE);
                distributionPlaneThird_llyt.setVisibility(View.GONE);
                distributionPlaneFourth_llyt.setVisibility(View.GONE);
                resetPlaneFirst_llyt.setVisibility(View.VISIBLE);
                success_llyt.setVisibility(View.GONE);
                failTipThird_tv.setVisibility(View.INVISIBLE);
                break;
            case VIEWTYPE_SECOND:
                // The next-step checkbox is unchecked each time the second step is shown, so its
                // button goes back to disabled.
                distributionSecondNext_cb.setChecked(false);
                resetPlaneFirst_llyt.setVisibility(View.GONE);
                distributionPlaneThird_llyt.setVisibility(View.GONE);
                distributionPlaneFourth_llyt.setVisibility(View.GONE);
                distributionPlaneSecond_llyt.setVisibility(View.VISIBLE);
                success_llyt.setVisibility(View.GONE);
                break;
            case VIEWTYPE_THIRD:
                resetPlaneFirst_llyt.setVisibility(View.GONE);
                distributionPlaneSecond_llyt.setVisibility(View.GONE);
                distributionPlaneFourth_llyt.setVisibility(View.GONE);
                distributionPlaneThird_llyt.setVisibility(View.VISIBLE);
                success_llyt.setVisibility(View.GONE);
                break;
            case VIEWTYPE_THIRD_ERR:
                resetPlaneFirst_llyt.setVisibility(View.GONE);
                distributionPlaneSecond_llyt.setVisibility(View.GONE);
                distributionPlaneFourth_llyt.setVisibility(View.GONE);
                distributionPlaneThird_llyt.setVisibility(View.VISIBLE);
                success_llyt.setVisibility(View.GONE);
                distributionThird_pgbar.setProgress(0);
                distributionThird_tv.setText(errMsg);
                percentThird_tv.setText("");
                errThird_btn.setVisibility(View.VISIBLE);
                // The help link appears only for the six product ids that share the first tip
                // group in setViewText.
                if (pid.equals("160fa2b8365e03e9160fa2b8365ee401")||pid.equals("160fa8b8366303e9160fa8b836633801")||pid.equals("160fa2b8366403e9160fa2b836641802")||pid.equals("160042bb729403e9160042bb72949601")||pid.equals("160002bb752503e9160002bb75252601")||pid.equals("160002bb752603e9160002bb75260601")){
                    failTipThird_tv.setVisibility(View.VISIBLE);
                }else {
                    failTipThird_tv.setVisibility(View.INVISIBLE);
                }
                // Stops the countdown, so a timeout cannot fire again while the error is on
                // screen.
                removeTimer();
                // Devices were found during the scan: offer to subscribe them manually
                if (titalMap.size()>0){
                    DialogUtil.showDialog(this,getString(R.string.dialog_title),
                            "请尝试手动订阅设备",
                            getString(R.string.confirm), () -> {
                                setTitleText( "手动订阅");
                                totallistPlane_rllt.setVisibility(View.VISIBLE);
                                titalDeviceList.clear();
                                // titalMap is keyed by device id, so a device seen in several scan
                                // results appears once. The list follows the HashMap's iteration
                                // order, not the order in which devices were found.
                                for (Map.Entry<Integer, ZwaveSubDeviceItem> entry : titalMap.entrySet()) {
                                    ZwaveSubDeviceItem item = entry.getValue();
                                    titalDeviceList.add(item);
                                }
                                deviceListAdapter.notifyDataSetChanged();
                            },getString(R.string.cancel), null);
                }
                break;
            case VIEWTYPE_FOURTH:
                resetPlaneFirst_llyt.setVisibility(View.GONE);
                distributionPlaneSecond_llyt.setVisibility(View.GONE);
                distributionPlaneThird_llyt.setVisibility(View.GONE);
                distributionPlaneFourth_llyt.setVisibility(View.VISIBLE);
                success_llyt.setVisibility(View.GONE);
                break;
            case VIEWTYPE_FIVTH:
                resetPlaneFirst_llyt.setVisibility(View.GONE);
                distributionPlaneSecond_llyt.setVisibility(View.GONE);
                distributionPlaneThird_llyt.setVisibility(View.GONE);
                distributionPlaneFourth_llyt.setVisibility(View.GONE);
                success_llyt.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void notifyListAdapter(){
        // Same as resultChoose >= totalChoose. For example, with 3 items chosen the list is
        // redrawn only when the third outcome arrives, and earlier outcomes change item state
        // without redrawing.
        if (resultChoose>totalChoose-1){
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    private void reSetViews() {
        // Returns every step widget to its start state: the first-step controls disabled and
        // unchecked, the scan button enabled, the second-step next controls off, and the progress
        // panel at 0% with the retry button hidden.
        nextFirst_cb.setEnabled(false);
        nextFirst_btn.setEnabled(false);
        nextFirst_cb.setChecked(false);

        distributionSecond_btn.setEnabled(true);

        distributionSecondNext_btn.setEnabled(false);
        distributionSecondNext_cb.setEnabled(false);
        distributionSecondNext_cb.setChecked(false);

        distributionThird_pgbar.setVisibility(View.VISIBLE);
        distributionThird_pgbar.setProgress(0f);
        distributionThird_tv.setText(getString(R.string.zwave_distribution_ing));
        percentThird_tv.setText("0%");
        errThird_btn.setVisibility(View.GONE);
    }

    private void removeTimer() {
        // runnable is null until setTimer has run once, and then there is nothing to cancel.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public XLinkGatewayScanSubDevicesTask scanSubDevTask;

    private void scanThrowGateWay() {
        // Sends the ZW_ADD payload without waiting for its result, then builds a scan task limited
        // to 60 seconds and to the product ids in pids.
        toPenetrate(ZWConfigs.ZW_ADD,null);
        scanSubDevTask = XLinkGatewayScanSubDevicesTask.newBuilder()
                .setXDevice(gateXDevice.getXDevice()).setTotalTimeout(60000)
                .setProductIds(pids).setFlag(0)
                .setSearchSubDevicesListener(new SearchSubDevicesListener() {
                    @Override
                    public void onSearchResult(List<XDevice> list) {
                        mScanning = false;
                        for (XDevice xDevice : list) {
                            Device device = DeviceManager.getInstance().getDevice(xDevice.getDeviceId());
                            if (device != null) {
                                device.setChoose(false);
                            }else {
                                device = new Device(xDevice);
                                device.setChoose(false);
                            }
                            titalMap.put(xDevice.getDeviceId(),new ZwaveSubDeviceItem(device));
                            boolean isNeed = DeviceManager.getInstance().filterDevices(xDevice, pid);
                            LogUtils.e("TAG", "onGotDeviceByScan() called with: xDevice = [" + "getDeviceId:" + xDevice.getDeviceId() + "Mac:" + xDevice.getMac() + "]");
                            if (isNeed) {
                                currentDevice = xDevice;
                                scanSubDevTask.cancel();
                                XLinkAddJudge(xDevice);
                            }
                        }

                    }
                })
                .setListener(new XLinkTaskListener<List<XDevice>>() {
                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                        LogUtils.e("TAG", "XLinkGatewayScanSubDevicesTask" + e.getErrorCode());
                        LogUtils.e("TAG", "XLinkGatewayScanSubDevicesTask" + e.getErrorName());
                        // Error codes 300101 to 300103 leave the current panel as it is. Any other
                        // error shows the scan error text, followed by the error code and the
                        // message from PasserErrorCode.
                        if (e.getErrorCode() == 300101 || e.getErrorCode() == 300102
                                || e.getErrorCode() == 300103) {
                        } else {
                            currentType = VIEWTYPE_THIRD_ERR;
                            errMsg = PasserErrorCode.getErrMsg(e);
                            errMsg = getString(R.string.zwave_con_scan_err_msg) + e.getErrorCode() +errMsg;
                            reFreshView();
                        }
                        mScanning = false;

                    }

                    @Override
                    public void onStart() {
                        mScanning = true;

                    }

                    @Override
                    public void onComplete(List<XDevice> xDevice) {
                        mScanning = false;
                        LogUtils.e("TAG", "onComplete() xDevice = [" + xDevice.size() + "]");
                    }
                }).build();
        XLinkSDK.startTask(scanSubDevTask);
    }

    public void scan(String pid) {
        // Does nothing while a scan is running or when pid is empty.
        if (mScanning || TextUtils.isEmpty(pid)) {
            return;
        }

        if (gateXDevice == null) {
            showToast(getString(R.string.zwave_con_add_gateway_first));
            return;
        }
        // A connected gateway is scanned at once. Otherwise the method first connects with flag 2
        // and scans only after the connection completes and isUIAlive is true. A failed connection
        // shows a toast and no scan follows.
        if (gateXDevice.getXDevice().getConnectionState().equals(XDevice.State.CONNECTED)) {
            scanThrowGateWay();
        } else {
            XLinkSDK.startTask(XLinkConnectDeviceTask.newBuilder()
                    .setXDevice(gateXDevice.getXDevice())
                    .setConnectionFlags(2)
                    .setListener(new XLinkTaskListener<XDevice>() {
                        @Override
                        public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                            showToast(getString(R.string.zwave_con_connect_gateway_fail));
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(XDevice xDevice) {
                            LogUtils.e("TAG", "onComplete:gateway 连接成功 ");
                            if (isUIAlive) {
                                scanThrowGateWay();
                            }
                        }

                    })
                    .build());
        }
    }
    /**
     * Sends keyA and keyB as empty strings, and also keyC and keyD when keyNum is 4. For example,
     * keyNum 2 sends two keys and keyNum 4 sends four. Each outcome callback is empty, so a
     * failure here does not affect the add flow.
     */
    private void clearLightName(String pid , int deviceId , int keyNum){
        XLinkService.DevicePropertyRequest req1 = new XLinkService.DevicePropertyRequest();
        req1.keyA = "";
        req1.keyB = "";
        if (keyNum == 4){
            req1.keyC = "";
            req1.keyD = "";
        }

        XLinkService server = XLinkNetworkUtil.getHttpRestService(XLinkService.class);
        XLinkNetworkUtil.enqueue(server.setDeviceProperty(pid, deviceId, req1), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {
            }

            @Override
            public void onSucceed(XLinkService.DevicePropertyRequest devicePropertyResponse) {
            }
        }, null);
    }
    private void editDeviceName(XDevice xDevice) {
        // Renames the device on the cloud to the title extra while a loading dialog shows. Only
        // success changes anything: the local XDevice takes the name that the server returns.
        loadingDialog = DialogUtil.showLoadingDialog(this);
        DeviceApi.DeviceRequest req = new DeviceApi.DeviceRequest();
        req.name = title;
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().updateDeviceInfo(xDevice.getProductId(), xDevice.getDeviceId(), req), new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceResponse>() {

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {

            }

            @Override
            public void onSucceed(DeviceApi.DeviceResponse devicePropertyResponse) {
                xDevice.setDeviceName(devicePropertyResponse.name);
            }
        }, loadingDialog, true);
    }


    private void setTimer() {
        // i goes back to 60 on each call, while the runnable is built only on the first call. The
        // first tick runs one second after the call.
        i = 60;
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Progress runs from 0 to 100% over 60 one-second ticks
                    if (i >= 0) {
                        // progress = 100 - i * 5 / 3, so i = 60 gives 0, i = 45 gives 25, i = 30
                        // gives 50 and i = 0 gives 100. The percent label shows the value cut to
                        // an int.
                        float progress = 100 - i * 5 / 3f;
                        distributionThird_pgbar.setProgress(progress);
                        distributionThird_tv.setText(getString(R.string.zwave_distribution_ing));
                        percentThird_tv.setText((int) progress + "%");
                        i--;
                        handler.postDelayed(runnable, 1000);
                    } else {
                        // Once i drops below zero the task stops posting itself and shows the
                        // time-out error; no add has completed by then.
                        currentType = VIEWTYPE_THIRD_ERR;
                        errMsg = getString(R.string.zwave_con_scan_time_out_msg);
                        reFreshView();
                    }
                }
            };
        }
        handler.postDelayed(runnable, 1000);

    }

    private void setDeviceImage() {
        // Products not listed keep the launcher icon; the two ids in each case group share one
        // image.
        int imageId = R.mipmap.ic_launcher;
        switch (pid) {
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160042bb729403e9160042bb72949601":
                imageId = R.mipmap.add_device_single_plane;
                break;
            case "160fa8b8366303e9160fa8b836633801":
            case "160002bb752503e9160002bb75252601":
                imageId = R.mipmap.add_device_double_plane;
                break;
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601":
                imageId = R.mipmap.add_device_fourth_plane;
                break;
            case "160fa8b718ff03e9160fa8b718fff201":
            case "160fa8b7225003e9160fa8b72250fe01":
                imageId = R.mipmap.zwave_light;
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":
                imageId = R.mipmap.zwave_curtains;
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                imageId = R.mipmap.add_device_wenkongqi;
                break;
            case "162afaba232503e9162afaba23259e01":
                imageId = R.mipmap.add_device_hostexecutor;
                break;
        }
        deviceImage_iv.setImageResource(imageId);
    }

    private void setViewText() {
        // firstTip1 is the same for every product. The other three tips come from the pid's group,
        // and unlisted products use the default texts.
        String firstTip1 = getString(R.string.zwave_click_to_add_mode);
        String firstTip2;
        String secondTip1;
        String secondTip2;
        switch (pid) {
            case "160fa2b8365e03e9160fa2b8365ee401":
            case "160042bb729403e9160042bb72949601":
            case "160fa8b8366303e9160fa8b836633801":
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752503e9160002bb75252601":
            case "160002bb752603e9160002bb75260601":
                firstTip2 = getString(R.string.zwave_add_light_panel_tip2_first);
                secondTip1 = getString(R.string.zwave_add_light_panel_tip1_second);
                secondTip2 = getString(R.string.zwave_add_light_panel_tip2_second);
                break;
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b718ff03e9160fa8b718fff201":
                firstTip2 = getString(R.string.zwave_add_light_moudle_tip2_first);
                secondTip1 = getString(R.string.zwave_add_light_moudle_tip1_second);
                secondTip2 = getString(R.string.zwave_add_light_moudle_tip2_second);
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":
                firstTip2 = getString(R.string.zwave_add_window_curtains_tip2_first);
                secondTip1 = getString(R.string.zwave_add_window_curtains_tip1_second);
                secondTip2 = getString(R.string.zwave_add_window_curtains_tip2_second);
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                firstTip2 = getString(R.string.zwave_add_wenkongqi_tip2_first);
                secondTip1 = getString(R.string.zwave_add_wenkongqi_tip1_second);
                secondTip2 = getString(R.string.zwave_add_wenkongqi_tip2_second);
                break;
            case "162afaba232503e9162afaba23259e01":
                firstTip2 = getString(R.string.zwave_add_host_executor_tip2_first);
                secondTip1 = getString(R.string.zwave_add_host_executor_tip1_second);
                secondTip2 = getString(R.string.zwave_add_host_executor_tip2_second);
                break;
            default:
                firstTip2 = getString(R.string.zwave_click_threetimes);
                secondTip1 = getString(R.string.zwave_distribution_flash_tip);
                secondTip2 = getString(R.string.zwave_click_threetimes);
                break;
        }
        resetTip1_tv.setText(firstTip1);
        resetClicktip_tv.setText(firstTip2);
        second_1_tips_tv.setText(secondTip1);
        second_2_tip_tv.setText(secondTip2);
    }


    private void toPenetrate(String payload, PenetrateListener penetrateListener) {
        // Without a gateway the payload is not sent and no listener callback runs.
        if (gateXDevice == null || gateXDevice.getXDevice() == null) {
            return;
        }
        // The payload goes as a type-0 pass-through object, and a null listener means the caller
        // ignores the outcome.
        XLinkPassThrough passThroughObject = new XLinkPassThrough().setType(0).setPayload(payload);
        XLinkSDK.startTask(XLinkGatewayPassthroughTask.newBuilder().setPassThrough(passThroughObject)
                .setXDevice(gateXDevice.getXDevice()).setListener(new XLinkTaskListener<XLinkPassThrough>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XLinkPassThrough result) {
                        if (penetrateListener != null) {
                            penetrateListener.setSuccseePenetrateListener();
                        }
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                        // PasserErrorCode's message is used when it is not empty, and otherwise
                        // the exception's error name.
                        String message = PasserErrorCode.getErrMsg(e);
                        if (TextUtils.isEmpty(message)) {
                            message = e.getErrorName();
                        }
                        if (penetrateListener != null) {
                            penetrateListener.setFailPenetrateListener(message);
                        }
                    }
                }).build());
    }

    private void setDataPoiont(List<XLinkDataPoint> dataPoints, XDevice xDevice) {
        // A null device is ignored. A failed write is only logged, and nothing on screen reacts to
        // it.
        if (xDevice != null) {
            XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder().setXDevice(xDevice)
                    .setDataPoints(dataPoints).setListener(new XLinkTaskListener<XDevice>() {
                        @Override
                        public void onComplete(XDevice xDevice) {
                        }

                        @Override
                        public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {
                            LogUtils.e(TAG, "onError: " + e.getMessage());
                        }

                        @Override
                        public void onStart() {

                        }

                    }).build());
        }
    }

    /**
     * Backing list of the adapter. onCreate passes this same instance to DeviceListAdapter, so
     * clear and add followed by notifyDataSetChanged update the view.
     */
    public ArrayList<ZwaveSubDeviceItem> titalDeviceList;
    /**
     * Every device found by the scan, keyed by device id; a later batch replaces the entry for an
     * id already present.
     */
    public HashMap<Integer, ZwaveSubDeviceItem> titalMap;
    private DeviceListAdapter deviceListAdapter;
    private RelativeLayout totallistPlane_rllt;
    private RecyclerView deviceList_rv;
    private TextView subconfrim_tv;

    private void XLinkAddSubDevice(XDevice xDevice) {
        // Adds and subscribes the scanned device through the gateway, without a local connection,
        // within 35 seconds.
        XLinkSDK.startTask(XLinkGatewayAddSubDeviceTask.newBuilder()
                .setXDevice(gateXDevice.getXDevice())
                .setTargetDevice(xDevice)
                .setNeedSubscription(true)
                .setConnectLocal(false)
                .setTimeout(35 * 1000)
                .setListener(new XLinkTaskListener<XDevice>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(XDevice xLinkDevice) {
                        LogUtils.e(TAG, "onComplete: " + xLinkDevice.getMacAddress() + xLinkDevice.getDeviceName());
                        // The add completed, so the flag is cleared and the device stored in
                        // DeviceManager. The home binding runs on its own and moves the screen to
                        // success or error. The step is still the third one here, so reFreshView
                        // leaves the progress panel in place.
                        mScanning = false;
                        DeviceManager.getInstance().updateXDevice(xLinkDevice);
                        xLinkSetDecviceHomeID(xLinkDevice);
                        String productId = xLinkDevice.getProductId();
                        // These product ids get their key names cleared: two keys for the first
                        // two ids and four keys for the third.
                        if (productId.equals("160fa8b7225003e9160fa8b72250fe01") || productId.equals("160fa8b8366303e9160fa8b836633801")) {
                            clearLightName(productId, xLinkDevice.getDeviceId(), 2);
                        } else if (productId.equals("160fa2b8366403e9160fa2b836641802")) {
                            clearLightName(productId, xLinkDevice.getDeviceId(), 4);
                        }
                        editDeviceName(xLinkDevice);
                        reFreshView();
                        // ZW_ABORT follows 500 ms after the add. For one product, data point 142
                        // is written 5 seconds later.
                        handler.postDelayed(() -> toPenetrate(ZWConfigs.ZW_ABORT, null), 500);
                        if (pid.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                            handler.postDelayed(() -> setDataValue(142, "{\"value\":1,\"size\":2,\"use_default\":0}", xLinkDevice), 1000 * 5);
                        }
                    }


                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {

                        LogUtils.e("TAG", "onError:XLinkAddDeviceTask getValue" + e.getErrorCode());
                        LogUtils.e("TAG", "onError:XLinkAddDeviceTask name" + e.getErrorName());
                        // A value of 201604 shows a subscribe-failed toast that starts with the
                        // title, and an error code of 201605 shows an already-subscribed toast.
                        // Either way the step stays as it was, so the countdown keeps running
                        // toward its time-out.
                        if (e.getValue() == 201604) {
                            showToast(title + getString(R.string.smartlinkactivity_device_subscribe_fail));
                        } else if (e.getErrorCode() == 201605) {
                            showToast(getString(R.string.smartlinkactivity_device_subscribed));
                        }
                        reFreshView();
                    }
                })
                .build());
    }

    // Waits for the device interview before subscribing it through the gateway
    private void XLinkAddJudge(XDevice p_xDevice) {
        // The 4-second delay gives interview_complete time to change. A value of 0 shows the error
        // panel with whatever errMsg holds.
        handler.postDelayed(() -> {
            if (interview_complete != 0) {
                XLinkAddSubDevice(p_xDevice);
            } else {
                currentType = VIEWTYPE_THIRD_ERR;
                reFreshView();
            }
        }, 4000);
    }
    private void xLinkSetDecviceHomeID(XDevice p_xDevice) {
        // Adds the device to the current home with the user subscription role and read-write
        // authority.
        HomeApi.DeviceAddRequest req = new HomeApi.DeviceAddRequest();
        req.deviceId = p_xDevice.getDeviceId();
        // 设备角色
        req.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        req.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        loadingDialog = DialogUtil.showLoadingDialog(this,false,null);
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().addHomeDevice(FamilyManager.getInstance().getCurrentHomeID(), req), new XLinkNetworkUtil.XLinkCallResponse<String>() {

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // An API error or a network failure shows the error panel. Its text is the home
                // binding error prefix followed by the server's message.
                currentType = VIEWTYPE_THIRD_ERR;
                errMsg = getString(R.string.zwave_con_set_homeid_err_msg) + error.msg;
                reFreshView();
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {
                currentType = VIEWTYPE_THIRD_ERR;
                errMsg = getString(R.string.zwave_con_set_homeid_err_msg) + errorMessage;
                reFreshView();
            }

            @Override
            public void onSucceed(String userSubscribeEntity) {
                // The home id is stored only when DeviceManager already holds this device;
                // otherwise the case is just logged.
                Device device = DeviceManager.getInstance().getDevice(p_xDevice.getDeviceId());
                if (device == null) {
                    LogUtils.e("TAG", "onSucceed: 本地未存储");
                } else {
                    device.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                }
                // The countdown stops here, so a successful binding cannot later turn into the
                // time-out error.
                removeTimer();
                if (pid.equals("160fa2b8365e03e9160fa2b8365ee401") || pid.equals("160fa8b8366303e9160fa8b836633801")
                        || pid.equals("160fa2b8366403e9160fa2b836641802") || pid.equals("160042bb729403e9160042bb72949601"
                        ) || pid.equals("160002bb752503e9160002bb75252601") || pid.equals("160002bb752603e9160002bb75260601")
                        || pid.equals("160fa8b718ff03e9160fa8b718fff201") || pid.equals("160fa8b7225003e9160fa8b72250fe01")) {
                    // For the eight listed products, data point 0xfc is written 500 ms after the
                    // binding and 0x50 two seconds after that, spaced so the writes do not
                    // overlap. The success panel shows at once, without waiting for either write.
                    handler.postDelayed(() -> setDataValue(0xfc, "{\"value\":0,\"size\":1}", p_xDevice), 500);
                    handler.postDelayed(() -> setDataValue(0x50, "{\"value\":2,\"size\":1}", p_xDevice), 2500);
                }
                currentType = VIEWTYPE_FIVTH;
                reFreshView();
            }

        }, loadingDialog, true);
    }

    /**
     * The parameter pid is the data point index and hides the field of the same name inside this
     * method. The JSON text is sent as one STRING-typed point. For example, setDataValue(0x50,
     * ...) sends a single point with index 80.
     */
    private void setDataValue(int pid, String value, XDevice xDevice) {
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(pid, DataPointValueType.STRING);
        dataPoint.setValue(value);
        dataPoints.add(dataPoint);
        setDataPoiont(dataPoints, xDevice);
    }
    private void XLinkAddSubByHandDevice(ZwaveSubDeviceItem item) {
        // Manual add of one list item, allowed 5 seconds, where the automatic add is allowed 35.
        XLinkSDK.startTask(XLinkGatewayAddSubDeviceTask.newBuilder()
                .setXDevice(gateXDevice.getXDevice())
                .setTargetDevice(item.getDevice().getXDevice())
                .setNeedSubscription(true)
                .setConnectLocal(false)
                .setTimeout(5 * 1000)
                .setListener(new XLinkTaskListener<XDevice>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(XDevice xLinkDevice) {
                        LogUtils.e(TAG, "onComplete: " + xLinkDevice.getMacAddress() + xLinkDevice.getDeviceName());
                        // On success the item takes the returned XDevice and subSuc 1, and then
                        // moves on to the home binding. In these branches the field pid, the
                        // product this screen was opened for, decides the data point writes, not
                        // the product id that the device returns.
                        DeviceManager.getInstance().updateXDevice(xLinkDevice);
                        item.getDevice().setXDevice(xLinkDevice);
                        item.setSubSuc(1);
                        xLinkSetDecviceHomeIDByHand(item);
                        String productId = xLinkDevice.getProductId();
                        if (productId.equals("160fa8b7225003e9160fa8b72250fe01") || productId.equals("160fa8b8366303e9160fa8b836633801")) {
                            clearLightName(productId, xLinkDevice.getDeviceId(), 2);
                        } else if (productId.equals("160fa2b8366403e9160fa2b836641802")) {
                            clearLightName(productId, xLinkDevice.getDeviceId(), 4);
                        }
                        if (pid.equals("160fa2b8365e03e9160fa2b8365ee401") || pid.equals("160fa8b8366303e9160fa8b836633801")
                                || pid.equals("160fa2b8366403e9160fa2b836641802") || pid.equals("160042bb729403e9160042bb72949601"
                                ) || pid.equals("160002bb752503e9160002bb75252601") || pid.equals("160002bb752603e9160002bb75260601")
                                || pid.equals("160fa8b718ff03e9160fa8b718fff201") || pid.equals("160fa8b7225003e9160fa8b72250fe01")) {
                            // Unlike the automatic path, 0xfc is written at once and 0x50 only 500
                            // ms later, and point 142 is written with no delay.
                            setDataValue(0xfc, "{\"value\":0,\"size\":1}", xLinkDevice);
                            handler.postDelayed(() -> setDataValue(0x50, "{\"value\":2,\"size\":1}", xLinkDevice), 500);
                        }
                        editDeviceName(xLinkDevice);
                        if (pid.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                            setDataValue(142, "{\"value\":1,\"size\":2,\"use_default\":0}", xLinkDevice);
                        }
                    }


                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException e) {

                        LogUtils.e("TAG", "onError:XLinkAddDeviceTask getValue" + e.getErrorCode());
                        LogUtils.e("TAG", "onError:XLinkAddDeviceTask name" + e.getErrorName());
                        // Error code 201605 counts as subscribed, so the item still goes on to the
                        // home binding. Any other error marks the item -1 with the exception
                        // message and counts it as an outcome.
                        if (e.getErrorCode() == 201605) {
                            showToast(getString(R.string.smartlinkactivity_device_subscribed));
                            item.setSubSuc(1);
                            item.setSubErrmsg(getString(R.string.smartlinkactivity_device_subscribed));
                            xLinkSetDecviceHomeIDByHand(item);
                        } else {
                            item.setSubSuc(-1);
                            item.setSubErrmsg(e.getMessage());
                            resultChoose++;
                            notifyListAdapter();
                        }
                    }
                })
                .build());
    }

    /**
     * Set while a success dialog is showing, so that several items finishing together open only
     * one dialog; either dialog button clears it.
     */
    public boolean dialogIshow = false;

    private void xLinkSetDecviceHomeIDByHand(ZwaveSubDeviceItem item) {
        // Same home binding as the automatic path, but with no loading dialog. It records its
        // result on the item and adds one to resultChoose instead of switching panels.
        HomeApi.DeviceAddRequest req = new HomeApi.DeviceAddRequest();
        req.deviceId = item.getDevice().getXDevice().getDeviceId();
        // 设备角色
        req.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        req.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().addHomeDevice(FamilyManager.getInstance().getCurrentHomeID(), req), new XLinkNetworkUtil.XLinkCallResponse<String>() {

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // Binding failures mark the item -2 and keep the server's message for the list.
                item.setSubSuc(-2);
                item.setSubErrmsg(error.msg);
                resultChoose++;
                notifyListAdapter();
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {
                item.setSubSuc(-2);
                item.setSubErrmsg(errorMessage);
                resultChoose++;
                notifyListAdapter();
            }

            @Override
            public void onSucceed(String userSubscribeEntity) {
                // Success stores the home id and name on the item's Device and marks it 2. The
                // first success then offers to open device management; accepting it also closes
                // this screen.
                item.getDevice().setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                item.getDevice().setHomeName(FamilyManager.getInstance().getcurrentHomeName());
                item.setSubSuc(2);
                resultChoose++;
                notifyListAdapter();
                if (!dialogIshow){
                    dialogIshow = true;
                    DialogUtil.showDialog(AddZwaveSubDeviceActivity.this,getString(R.string.dialog_title),
                            "手动订阅成功，跳转到设备管理页面进行添加楼层",
                            getString(R.string.confirm), () -> {
                                Intent intent = new Intent(AddZwaveSubDeviceActivity.this,DeviceManageActivity.class);
                                startActivity(intent);
                                dialogIshow = false;
                                finish();
                            },getString(R.string.cancel), ()->{
                            dialogIshow = false;
                            });
                }
            }

        }, null, false);
    }

}
