/*
 * Runs the screen that adds one sub-device to a gateway. It checks that a home and the gateway
 * exist, connects the gateway if it is offline, and reads its data points to choose between a
 * firmware upgrade prompt and the pairing panel. Pairing steps come from gateway reports in
 * onMessage (event 106) and move an 11-entry status list from index 10 down to 0, while a
 * one-second countdown marks the current step as timed out. Once a device MAC is reported, the
 * code scans for the matching sub-device, subscribes it through the gateway, adds it to the
 * current home, renames it and writes its first data points. The fields currentType, currentOrder,
 * i, isStartDistribution, isAddSuccess and isStartUpgrade are shared by the callbacks, the
 * countdown and the buttons.
 */
package com.ralralio.homecontroller.aboutadd.zwave2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zennelin.base.log.CLog;
import cn.zennelin.base.utils.Tools;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkConnectDeviceTask;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayScanSubDevicesTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.subscription.XLinkGatewayAddSubDeviceTask;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.ZWConfigs;
import com.ralralio.homecontroller.aboutadd.ChooseFloorActivity;
import com.ralralio.homecontroller.aboutadd.adapter.AddZaweStatueAdapter;
import com.ralralio.homecontroller.aboutadd.bean.AddZwaveStatue;
import com.ralralio.homecontroller.aboutadd.zwave.DeviceListAdapter;
import com.ralralio.homecontroller.aboutadd.zwave.ZwaveSubDeviceItem;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.devicemanage.DeviceManageActivity;
import com.ralralio.homecontroller.index.DeviceView;
import com.ralralio.homecontroller.interfaces.PenetrateListener;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.JTools;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加子设备
 */
@NavigationActivity.ActivityParams(
        layout = R.layout.activity_addzwavesubdevice2,
        mode = 1,
        title = R.string.add_device
)
public class AddZwaveSubDeviceActivity2 extends NavigationActivity {
    /**
     * Log tag for every CLog call in this screen, so one filter shows the whole pairing trace.
     */
    private static final String TAG = "ZWAVE设备添加测试";

    /**
     * 配网流程状态索引
     */
    private final int VIEWTYPE_START = -1;
    /**
     * 初始化完成，素引第一步 ；进行配网
     */
    private final int VIEWTYPE_FIRST_DISD = 110;
    /**
     * 配网进行中
     */
    private final int VIEWTYPE_FIRST_DISD_STARE = 111;
    /**
     * 配网失败，重配
     */
    private final int VIEWTYPE_FIRST_DISD_ERR = 112;
    /**
     * 配网成功
     */
    private final int VIEWTYPE_SUCCESS = 400;
    /**
     * 握手设备
     */
    private TextView subconfrim_tv;
    /**
     * 控制数据列表的进度状态显示，包含文字和icon
     */
    private RecyclerView thirdplateDistribution_data_rv;
    /**
     * 设备图片
     */
    private ImageView deviceImage_iv;
    /**
     * 控制父布局类型显示的容器
     */
    private RelativeLayout parent_rllyt;
    /**
     * 页面类型显示1 ,开始配网
     */
    private LinearLayout firstplate_llyt;
    /**
     * Hint text inside firstplate_llyt. reFreshView fills it with the pairing tip, and
     * setUpgradeState fills it with the upgrade warning or the failure reason.
     */
    private TextView firstplateTip_tv;
    /**
     * 配网成功
     */
    private LinearLayout success_llyt;
    /**
     * Progress banner with an animated image. Only the upgrade states INIT and START make it
     * visible; reFreshView hides it in the START, FIRST_DISD and FIRST_DISD_STARE states.
     */
    private View layout_init_tip;
    /**
     * Banner label, switched between the initialising and the upgrading text by setUpgradeState.
     */
    private TextView tv_init_tip;
    /**
     * 控制 下一步和返回的Button
     */
    private Button next_btn;
    /**
     * 控制界面显示
     */
    private LinearLayout root;
    /**
     * 保持是否开始配网
     */
    private boolean isStartDistribution = false;
    /**
     * 保存是否成功
     */
    private boolean isAddSuccess = false;
    /**
     * 配网进行中recyclerview数据集合
     */
    private ArrayList<AddZwaveStatue> statuesList;

    /**
     * 列表数据适配器
     */
    private AddZaweStatueAdapter addZaweStatueAdapter;

    /**
     * Selects which panel reFreshView shows, and the next button's click handler branches on it.
     * Set it before calling reFreshView, because reFreshView only reads the value.
     */
    private int currentType = VIEWTYPE_START;
    /**
     * Created on the thread that builds the activity, so every posted delay below runs on the UI
     * thread. onDestroy clears everything still queued on it.
     */
    private final Handler handler = new Handler();
    /**
     * Countdown tick. setTimer creates it once and reuses it, and removeTimer takes its pending
     * posts off the handler.
     */
    private Runnable runnable;
    /**
     * 配网当前日志的索引
     */
    private int currentOrder = 0;
    /**
     * Taken from the intent and put in place of "uuidvalue" in the slave-gateway payload built by
     * toPenetrate.
     */
    private String uuid;

    /**
     * Last error text shown in the status list. The scan timeout, the subscribe errors and the
     * home-add failures each build it.
     */
    private String errMsg = "";
    /**
     * Adapter for titalDeviceList, the list used for manual subscription. notifyListAdapter
     * refreshes it only after every chosen item has reported a result.
     */
    private DeviceListAdapter deviceListAdapter;
    /**
     * Number of items that were chosen at the last tap on subconfrim_tv. It sets the finish line
     * for notifyListAdapter.
     */
    private int totalChoose = 0;
    /**
     * Counts manual subscriptions that have ended, either through the home-add callbacks or
     * through a subscribe error other than 201605.
     */
    private int resultChoose = 0;
    /**
     * Intent extra. It is shown in the title bar and sent as the new device name by
     * editDeviceName.
     */
    public String title;
    /**
     * Backs deviceListAdapter. Items whose device has isChoose set are subscribed one by one when
     * subconfrim_tv is tapped.
     */
    public ArrayList<ZwaveSubDeviceItem> titalDeviceList;
    public ArrayList<Device> existDeivce;

    /**
     * Seconds left on the countdown. setTimer and reSetCount write it, and each tick reads it,
     * checks the checkpoints at 10, 5, 40 and 30, then decrements it.
     */
    public int i = 60;
    private boolean mScanning = false;
    /**
     * needAddResult is raised once for every home-add result, whether it succeeded or failed.
     */
    private int needAddCount = 0;
    private int needAddResult = 0;
    /**
     * Product id from the intent. It picks the device image, filters the scan, and decides which
     * data points are written after the device is added.
     */
    public String pid = "";
    /**
     * Single-element list holding pid, passed to the scan task as its product filter.
     */
    public ArrayList<String> pids;
    /**
     * Looked up by gatewayId in onCreate. When it is null, onCreate stops after showing a dialog.
     */
    public Device gatewayDevice = null;
    /**
     * Running scan task. It is non-null only while a scan runs, and stopScanGatewayDevice cancels
     * it and sets it back to null.
     */
    public XLinkGatewayScanSubDevicesTask scanSubDevTask;
    /**
     * Posted 30 seconds after a scan starts and removed by stopScanGatewayDevice. If it fires, no
     * matching device was reported in time.
     */
    private final Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            CLog.i(TAG, "scanTimeoutRunnable: 搜索设备超时");
            // Stops both the scan and the countdown, so neither can report this step again after
            // the timeout.
            stopScanGatewayDevice();
            removeTimer();
            errMsg = getString(R.string.zwave_con_scan_err_msg) + "搜索设备超时";
            // currentType must change before reFreshView so the error panel and its retry button
            // are shown.
            currentType = VIEWTYPE_FIRST_DISD_ERR;
            reFreshView();
            // Index 2 is the scan step, which the ZW.DeviceMac report set to in progress.
            statuesList.get(2).setType(AddZwaveStatue.TYPE_ERROR).setMsg(errMsg);
            addZaweStatueAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Gateway id from the intent, defaulting to 0. onMessage also uses it to ignore reports from
     * other devices.
     */
    private int gatewayId;
    /**
     * When true, toPenetrate sends commands as a string data point at index 15 instead of a
     * pass-through payload.
     */
    private boolean isSlave;
    /**
     * Volatile flag so that only the first matching scan result is acted on. scanGatewayDevice
     * clears it at each new scan.
     */
    private volatile boolean hasDevice = false;
    /**
     * Holds the upgrade popup. The offline popup uses its own local variable instead.
     */
    public PopupWindow mPopupWindow;

    /**
     * Set only when onFilterCallback.subscribeDevice runs. The success button and the back-key
     * dialog read its id to open ChooseFloorActivity.
     */
    public XDevice currentDevice;
    /**
     * Passed to GatewayTools.filterHomeResponse. findOneDevice stops the scan, and subscribeDevice
     * schedules the real subscription.
     */
    private final GatewayTools.OnFilterCallback onFilterCallback = new GatewayTools.OnFilterCallback() {
        @Override
        public void findOneDevice() {
            CLog.i(TAG, "scanTargetDeviceSuccess->findOneDevice -> 找到设备可以订阅了");
            stopScanGatewayDevice();
        }

        @Override
        public void subscribeDevice(XDevice xDevice, boolean isInCurrentHome) {
            CLog.i(TAG, "scanTargetDeviceSuccess->subscribeDevice: 开始订阅设备 -> did = " + xDevice.getDeviceId() + ", pid = " + xDevice.getProductId() + ", mac = " + xDevice.getMacAddress() + ", isInCurrentHome = " + isInCurrentHome);
            // Resetting retryCount gives XLinkAddSubDevice a fresh retry budget for this device.
            retryCount = 0;
            currentDevice = xDevice;
            // The subscription starts 40 seconds later, and the countdown is stopped only at that
            // moment. This post stays queued until it runs or onDestroy clears the handler.
            handler.postDelayed(() -> {
                removeTimer();
                XLinkAddSubDevice(xDevice, isInCurrentHome);
            }, 40000);
        }
    };
    /**
     * Counts retries of XLinkAddSubDevice after error 300101. It is reset to 0 before each new
     * device.
     */
    private int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All extras are read before initViews, because the status adapter built there receives
        // pid.
        title = getIntent().getStringExtra("title");
        pid = getIntent().getStringExtra("pid");
        uuid = getIntent().getStringExtra("uuid");
        gatewayId = getIntent().getIntExtra("gatewayId", 0);
        isSlave = getIntent().getBooleanExtra("isSlave", false);
        // A gatewayId of 0 (the extra is missing) is still looked up; the null check further down
        // handles a failed lookup.
        gatewayDevice = DeviceManager.getInstance().getDevice(gatewayId);

        // The lists are created before initViews because both adapters built there take these list
        // instances.
        pids = new ArrayList<>();
        statuesList = new ArrayList<>();
        pids.add(pid);
        titalDeviceList = new ArrayList<>();
        existDeivce = new ArrayList<>();
        deviceListAdapter = new DeviceListAdapter(titalDeviceList);
        setTitleText(getString(R.string.addtype) + title);
        initViews();
        // Status 11 falls into the default branch of the status switches in setDeviceImage and
        // passes their status > 10 test. For example, the thermostat product gets its first image.
        setDeviceImage(11);
        // Returning here or at the gateway check skips initListener, so the next button and the
        // subscription link get no click handlers.
        if (TextUtils.isEmpty(FamilyManager.getInstance().getCurrentHomeID())) {
            showToast(getString(R.string.zwave_con_choose_home_first));
            return;
        }
        if (gatewayDevice == null) {
            DialogUtil.showDialog(this, getString(R.string.dialog_title), "请先添加网关");
            return;
        }
        CLog.i(TAG, "gateXDevice: " + gatewayDevice.getXDevice().getDeviceId());
        //子设备添加即退出子设备配网模式
        toPenetrate(ZWConfigs.ZW_ABORT, null);
        // Online gateways go straight to reading data points. Otherwise the code first tries to
        // connect.
        if (gatewayDevice.getXDevice().getConnectionState().equals(XDevice.State.CONNECTED)) {
            CLog.i(TAG, "onCreate: 网关在线");
            getDeviceDataPoint();
        } else {
            CLog.i(TAG, "onCreate: 网关不在线");
            loadingDialog = DialogUtil.showLoadingDialog(this, true, null);
            // Tries one connection with flags 2 and a 5-second timeout, showing a cancellable
            // loading dialog meanwhile.
            XLinkSDK.startTask(XLinkConnectDeviceTask.newBuilder().setXDevice(gatewayDevice.getXDevice()).setConnectionFlags(2).setTimeout(5000)
                    .setListener(new XLinkTaskListener<XDevice>() {
                        @Override
                        public void onComplete(XDevice device) {
                            CLog.i(TAG, "XLinkConnectDeviceTask->onComplete: ");
                            if (loadingDialog != null)
                                loadingDialog.dismissAllowingStateLoss();
                            // The callback can arrive after the screen has gone, so data points
                            // are only read while isUIAlive holds.
                            if (isUIAlive) {
                                getDeviceDataPoint();
                            }
                        }

                        @Override
                        public void onError(XLinkCoreException e) {
                            // A failed connection only dismisses the dialog. The offline popup
                            // opens half a second later, if the screen is still alive.
                            if (loadingDialog != null)
                                loadingDialog.dismissAllowingStateLoss();
                            //网关处于离线状态
                            handler.postDelayed(() -> {
                                if (isUIAlive) {
                                    showOffLinePopWindow();
                                }
                            }, 500);
                        }

                        @Override
                        public void onStart() {
                            CLog.i(TAG, "XLinkConnectDeviceTask->onStart: ");

                        }
                    }).build());
            // While the connection attempt runs, VIEWTYPE_START hides every panel and the button.
            currentType = VIEWTYPE_START;
            reFreshView();
        }
        // Reached in both the online and the offline branch, so the listeners exist before any
        // async result comes back.
        initListener();
    }

    /**
     * Reads every gateway data point. Index 7 is parsed through filterCurrentVer and index 9 is
     * kept as newestVersion; isOldVersion then picks the pairing panel or the upgrade popup.
     */
    public void getDeviceDataPoint() {
        // Dismisses any dialog left over from the connect step, so only one loading dialog is
        // showing.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = DialogUtil.showLoadingDialog(this);
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder().setXDevice(gatewayDevice.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
                    @Override
                    public void onComplete(List<XLinkDataPoint> obj) {
                        CLog.i(TAG, "getDeviceDataPoint->XLinkGetDataPointTask->onComplete: ");
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                        // Caches the full list on the gateway object before the loop reads
                        // individual points.
                        gatewayDevice.clearAndSetDataPoints(obj);
                        for (XLinkDataPoint point : obj) {
                            int index = point.getIndex();
                            switch (index) {
                                case 7:
                                    filterCurrentVer(point.getValue().toString());
                                    break;
                                case 9:
                                    newestVersion = point.getValue().toString();
                                    break;
                                default:
                                    break;
                            }

                        }
                        // If index 7 was missing, upgradeVersion stays -1, isOldVersion returns
                        // false, and pairing opens directly.
                        if (!isOldVersion()) {
                            currentType = VIEWTYPE_FIRST_DISD;
                            reFreshView();
                        } else {
                            // The popup is posted 300 ms later instead of being shown inside the
                            // task callback.
                            handler.postDelayed(() -> showUpgradePopWindow(), 300);
                        }
                    }

                    @Override
                    public void onError(XLinkCoreException e) {
                        CLog.e(TAG, "getDeviceDataPoint->XLinkGetDataPointTask->onError", e);
                        if (loadingDialog != null)
                            loadingDialog.dismissAllowingStateLoss();
                        // On failure only a toast appears. The panel stays in whatever state
                        // onCreate left it.
                        showToast("获取网关数据异常" + e.getMessage());
                    }

                    @Override
                    public void onStart() {
                        CLog.i(TAG, "getDeviceDataPoint->XLinkGetDataPointTask->onStart: ");

                    }
                }).build());
    }

    /**
     * Manual path: subscribes a chosen item through the gateway with a 5-second timeout. subSuc
     * becomes 1 once subscribed, 2 after it joins the home, -1 if the subscription fails and -2 if
     * the home add fails.
     */
    private void XLinkAddSubByHandDevice(ZwaveSubDeviceItem zwaveSubDeviceItem) {
        XLinkSDK.startTask(XLinkGatewayAddSubDeviceTask.newBuilder().setXDevice(gatewayDevice.getXDevice()).setTargetDevice(zwaveSubDeviceItem.getDevice().getXDevice())
                .setNeedSubscription(true).setConnectLocal(false).setTimeout(5000)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XDevice currentXdevice) {
                        LogUtils.e(TAG, "onComplete: " + currentXdevice.getMacAddress() + currentXdevice.getDeviceName());
                        // Updates the shared cache and the item with the device object returned by
                        // the task.
                        DeviceManager.getInstance().updateXDevice(currentXdevice);
                        zwaveSubDeviceItem.getDevice().setXDevice(currentXdevice);
                        zwaveSubDeviceItem.setSubSuc(1);
                        // The home add is started before the product-specific writes. Its
                        // callbacks move resultChoose and refresh the list.
                        xLinkSetDecviceHomeIDByHand(zwaveSubDeviceItem);
                        // This switch uses the returned device's own product id, while the checks
                        // below use the page's pid.
                        switch (currentXdevice.getProductId()) {
                            case "160fa8b7225003e9160fa8b72250fe01":
                            case "160fa8b8366303e9160fa8b836633801":
                                // Count 2 clears keyA and keyB; count 4 also clears keyC and keyD.
                                clearLightName(currentXdevice.getProductId(), currentXdevice.getDeviceId(), 2);
                                break;
                            case "160fa2b8366403e9160fa2b836641802":
                                clearLightName(currentXdevice.getProductId(), currentXdevice.getDeviceId(), 4);
                                break;
                            default:
                                break;
                        }
                        // For this fixed set of page pids, data point 252 is written at once and
                        // data point 80 half a second later.
                        if (AddZwaveSubDeviceActivity2.this.pid.equals("160fa2b8365e03e9160fa2b8365ee401") || AddZwaveSubDeviceActivity2.this.pid.equals("160fa8b8366303e9160fa8b836633801") || AddZwaveSubDeviceActivity2.this.pid.equals("160fa2b8366403e9160fa2b836641802") || AddZwaveSubDeviceActivity2.this.pid.equals("160042bb729403e9160042bb72949601") || AddZwaveSubDeviceActivity2.this.pid.equals("160002bb752503e9160002bb75252601") || AddZwaveSubDeviceActivity2.this.pid.equals("160002bb752603e9160002bb75260601") || AddZwaveSubDeviceActivity2.this.pid.equals("160fa8b718ff03e9160fa8b718fff201") || AddZwaveSubDeviceActivity2.this.pid.equals("160fa8b7225003e9160fa8b72250fe01")) {
                            setDataValue(252, "{\"value\":0,\"size\":1}", currentXdevice);
                            handler.postDelayed(() -> setDataValue(80, "{\"value\":2,\"size\":1}", currentXdevice), 500);
                        }
                        // Renames the device to the page title whatever its product.
                        editDeviceName(currentXdevice);
                        // Only this pid also gets data point 142 written.
                        if (AddZwaveSubDeviceActivity2.this.pid.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                            setDataValue(142, "{\"value\":1,\"size\":2,\"use_default\":0}", currentXdevice);
                        }
                    }

                    //子设备添加过，直接设置已订阅
                    @Override
                    public void onError(XLinkCoreException e) {
                        LogUtils.e("TAG", "onError:XLinkAddDeviceTask getValue" + e.getErrorCode());
                        LogUtils.e("TAG", "onError:XLinkAddDeviceTask name" + e.getErrorName());
                        // Code 201605 shows the subscribed message, but the home add still runs,
                        // so the item ends through those callbacks and is counted there.
                        if (e.getErrorCode() == 201605) {
                            showToast(getString(R.string.smartlinkactivity_device_subscribed));
                            zwaveSubDeviceItem.setSubSuc(1);
                            zwaveSubDeviceItem.setSubErrmsg(getString(R.string.smartlinkactivity_device_subscribed));
                            xLinkSetDecviceHomeIDByHand(zwaveSubDeviceItem);
                        } else {
                            // Any other error ends the item here as -1 and counts it as finished,
                            // so the list can still refresh when all items are done.
                            zwaveSubDeviceItem.setSubSuc(-1);
                            zwaveSubDeviceItem.setSubErrmsg(e.getMessage());
                            resultChoose += 1;
                            notifyListAdapter();
                        }
                    }

                })
                .build());
    }

    /**
     * 清空设备属性中保存的回路名称
     *
     * @param currentProuctId 产品id
     * @param did             设备id
     * @param twoLight        回路数，为4时额外清空后两路
     */
    private void clearLightName(String currentProuctId, int did, int twoLight) {
        // Builds a property request whose keys are empty strings and sends it for the given
        // product and device id.
        XLinkService.DevicePropertyRequest devicePropertyRequest = new XLinkService.DevicePropertyRequest();
        devicePropertyRequest.keyA = "";
        devicePropertyRequest.keyB = "";
        // For example, twoLight 2 sends keyA and keyB only, while twoLight 4 adds keyC and keyD.
        if (twoLight == 4) {
            devicePropertyRequest.keyC = "";
            devicePropertyRequest.keyD = "";
        }
        // All three callbacks are empty, so the outcome of this request never changes the screen.
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).setDeviceProperty(currentProuctId, did, devicePropertyRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.DevicePropertyRequest>() {
            @Override
            public void onSucceed(XLinkService.DevicePropertyRequest data) {

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, null);
    }

    /**
     * Scan path: subscribes the found device through the gateway with a 35-second timeout. It
     * retries on 300101, goes on to subSuccess on success or on 201605, and shows an error on step
     * 1 otherwise.
     */
    private void XLinkAddSubDevice(XDevice xDevice, boolean isCurrentHome) {
        CLog.i(TAG, "XLinkAddSubDevice: gateXDevice -> " + retryCount + " -> " + gatewayDevice.getXDevice().getDeviceId() + ", isInCurrentHome = " + isCurrentHome + ", mac = " + gatewayDevice.getXDevice().getMacAddress());
        CLog.i(TAG, "XLinkAddSubDevice: xDevice -> " + retryCount + " -> " + xDevice.getDeviceId() + ", isInCurrentHome = " + isCurrentHome + ", mac = " + xDevice.getMacAddress());

        CLog.i(TAG, "XLinkAddSubDevice: gateXDevice -> " + JTools.toJson(gatewayDevice));
        CLog.i(TAG, "XLinkAddSubDevice: xDevice -> " + JTools.toJson(xDevice));

        // A device type of 0 from the helper means none is recorded for this tag. The tag is then
        // mapped to the gateway's tag and given type 2 before the task starts.
        int devType = GatewayCoreDeviceHelper.getDeviceTypeByDevTag(xDevice.getDeviceTag());
        if (devType == 0) {
            GatewayCoreDeviceHelper.putSubDeviceTagMapGateway(xDevice.getDeviceTag(), gatewayDevice.getXDevice()
                    .getDeviceTag());
            GatewayCoreDeviceHelper.putDeviceType(xDevice.getDeviceTag(), 2);
        }

        CLog.i(TAG, "XLinkAddSubDevice: devType = " + devType);

        // No local connection is used, and the subscription flag is set, so the task both binds
        // and subscribes.
        XLinkSDK.startTask(XLinkGatewayAddSubDeviceTask.newBuilder().setXDevice(gatewayDevice.getXDevice()).setTargetDevice(xDevice)
                .setNeedSubscription(true).setConnectLocal(false).setTimeout(35 * 1000)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                        CLog.i(TAG, "XLinkAddSubDevice->onStart: ");
                        // When the task starts, the scan step (2) is done and the subscribe step
                        // (1) becomes current.
                        statuesList.get(2).setType(AddZwaveStatue.TYPE_SUCCESS);
                        statuesList.get(1).setType(AddZwaveStatue.TYPE_ING);
                        thirdplateDistribution_data_rv.scrollToPosition(1);
                        addZaweStatueAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        CLog.i(TAG, "XLinkAddSubDevice->onComplete: " + xDevice.getDeviceId());
                        CLog.i(TAG, "XLinkAddSubDevice->onComplete: " + JTools.toJson(xDevice));
                        // All follow-up work for a successful subscription happens in subSuccess.
                        subSuccess(xDevice);
                    }

                    @Override
                    public void onError(XLinkCoreException e) {
                        CLog.e(TAG, "XLinkAddSubDevice->onError: ", e);
                        // Retries after 1 second while ++retryCount stays under 5. retryCount goes
                        // 1, 2, 3, 4, giving five attempts in all; on the fifth failure it reaches
                        // 5 and the code falls through to the error.
                        if (e.getErrorCode() == 300101 && ++retryCount < 5) {
                            handler.postDelayed(() -> XLinkAddSubDevice(xDevice, isCurrentHome), 1000);
                            return;
                        } else if (e.getErrorCode() == 201605) {
                            errMsg = getString(R.string.smartlinkactivity_device_subscribed);
                            subSuccess(xDevice);
                            return;
                        } else if (e.getValue() == 201604) {
                            errMsg = getString(R.string.smartlinkactivity_device_subscribe_fail);
                        } else {
                            errMsg = e.getErrorName();
                        }
                        // Any other error ends pairing. The retry panel is shown and step 1 is
                        // marked with the message.
                        currentType = VIEWTYPE_FIRST_DISD_ERR;
                        reFreshView();
                        statuesList.get(1).setType(AddZwaveStatue.TYPE_ERROR).setMsg(errMsg);
                        addZaweStatueAdapter.notifyDataSetChanged();
                    }
                })
                .build());

    }

    /**
     * 将设备名称更新为页面标题
     */
    private void editDeviceName(XDevice xDevice) {
        // Sends title as the new name. On success the local device takes the name returned by the
        // server; failures are ignored.
        DeviceApi.DeviceRequest deviceRequest = new DeviceApi.DeviceRequest();
        deviceRequest.name = title;
        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().updateDeviceInfo(xDevice.getProductId(), xDevice.getDeviceId(), deviceRequest), new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceResponse>() {
            @Override
            public void onSucceed(DeviceApi.DeviceResponse data) {
                xDevice.setDeviceName(data.name);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }
        }, null, true);
    }

    /**
     * Keeps the raw text for the upgrade popup and the integer from Tools.formatCurrentVerToInt
     * for isOldVersion.
     */
    private void filterCurrentVer(String version) {
        currentVersion = version;
        upgradeVersion = Tools.formatCurrentVerToInt(version);
    }

    /**
     * -1 means no version has been read yet, and isOldVersion treats that as current.
     */
    private int upgradeVersion = -1;
    public String currentVersion = "";
    public String newestVersion = "";
    /**
     * Keeps the success dialog to one at a time when several manual items finish. Either button
     * clears it again.
     */
    public boolean dialogIshow = false;

    /**
     * Adds a manually subscribed item to the current home with USER role and RW authority. Every
     * outcome raises resultChoose.
     */
    private void xLinkSetDecviceHomeIDByHand(ZwaveSubDeviceItem zwaveSubDeviceItem) {
        HomeApi.DeviceAddRequest deviceAddRequest = new HomeApi.DeviceAddRequest();
        deviceAddRequest.deviceId = zwaveSubDeviceItem.getDevice().getXDevice().getDeviceId();
        deviceAddRequest.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        deviceAddRequest.authority = XLinkRestfulEnum.DeviceAuthority.RW;

        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().addHomeDevice(FamilyManager.getInstance().getCurrentHomeID(), deviceAddRequest), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String data) {

                // Success copies the home id and name onto the cached device, then marks the item
                // 2.
                zwaveSubDeviceItem.getDevice().setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                zwaveSubDeviceItem.getDevice().setHomeName(FamilyManager.getInstance().getcurrentHomeName());
                zwaveSubDeviceItem.setSubSuc(2);
                resultChoose += 1;
                notifyListAdapter();
                // The first success opens a dialog. Its confirm action opens DeviceManageActivity
                // and finishes this screen; its cancel action only clears dialogIshow.
                if (!dialogIshow) {
                    dialogIshow = true;
                    DialogUtil.showDialog(AddZwaveSubDeviceActivity2.this, getString(R.string.dialog_title), "手动订阅成功，跳转到设备管理页面进行添加楼层", getString(R.string.confirm), () -> {
                                Intent intent = new Intent(AddZwaveSubDeviceActivity2.this, DeviceManageActivity.class);
                                startActivity(intent);
                                dialogIshow = false;
                                finish();
                            }, getString(R.string.cancel),
                            () -> {
                                dialogIshow = false;
                            });
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Both failure callbacks mark the item -2 and keep the server message for the
                // list.
                zwaveSubDeviceItem.setSubSuc(-2);
                zwaveSubDeviceItem.setSubErrmsg(errorMsg);
                resultChoose += 1;
                notifyListAdapter();
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                zwaveSubDeviceItem.setSubSuc(-2);
                zwaveSubDeviceItem.setSubErrmsg(error.msg);
                resultChoose += 1;
                notifyListAdapter();
            }

        }, null, false);
    }

    /**
     * 将订阅成功的设备加入当前家庭
     */
    private void xLinkSetDecviceHomeID(XDevice xDevice) {
        // Final step of the scan path: adds the device to the current home and, on success,
        // switches the screen to the success panel.
        HomeApi.DeviceAddRequest deviceAddRequest = new HomeApi.DeviceAddRequest();
        deviceAddRequest.deviceId = xDevice.getDeviceId();
        deviceAddRequest.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        deviceAddRequest.authority = XLinkRestfulEnum.DeviceAuthority.RW;

        XLinkNetworkUtil.enqueue(XLinkRestful.getApplicationApi().addHomeDevice(FamilyManager.getInstance().getCurrentHomeID(), deviceAddRequest), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String data) {
                // Counted before the other work, whatever happens next.
                needAddResult++;
                // If the device is not in the local cache, the code only logs it. The per-product
                // writes below are then skipped, because they require device to be non-null.
                Device device = DeviceManager.getInstance().getDevice(xDevice.getDeviceId());
                if (device == null) {
                    LogUtils.e("TAG", "onSucceed: 本地未存储");
                } else {
                    device.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                }
                // With isStartDistribution false and isAddSuccess true, the back key shows the
                // success dialog instead of the abort dialog.
                isStartDistribution = false;
                isAddSuccess = true;
                toRemoveTeam(xDevice.getMacAddress());
                // Stops the countdown, so it cannot mark a finished step as timed out.
                removeTimer();
                // For two pids, data point 250 is written after 3 s with a pid-specific value, and
                // data point 251 follows at 3.2 s.
                if (device != null && (pid.equals("160042bb729403e9160042bb72949601") || pid.equals("160002bb752503e9160002bb75252601"))) {
                    handler.postDelayed(() -> {
                        if (pid.equals("160042bb729403e9160042bb72949601")) {
                            setDataValue(250, "{\"index\": 101, \"size\": 4, \"value\": 1}", device.getXDevice());
                        }
                        if (pid.equals("160002bb752503e9160002bb75252601")) {
                            setDataValue(250, "{\"index\": 101, \"size\": 4, \"value\": 6144}", device.getXDevice());
                        }
                    }, 3000);
                    handler.postDelayed(() -> setDataValue(251, "{\"index\": 111, \"size\": 4, \"value\": 14400}", device.getXDevice()), 3200);
                }
                // Status 0 selects the finished image for products whose image depends on status.
                setDeviceImage(0);
                // Steps 2, 1 and 0 are all marked done before the success panel opens.
                statuesList.get(2).setType(AddZwaveStatue.TYPE_SUCCESS);
                statuesList.get(1).setType(AddZwaveStatue.TYPE_SUCCESS);
                statuesList.get(0).setType(AddZwaveStatue.TYPE_SUCCESS);
                addZaweStatueAdapter.notifyDataSetChanged();
                currentType = VIEWTYPE_SUCCESS;
                reFreshView();
                // Posts event code 600 and sets DeviceView.refreshOnResume, so other screens
                // reload their device lists.
                EventBus.getDefault().post(new BaseEventBusBean<>(600));
                DeviceView.refreshOnResume = true;
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Failure marks step 0 with the server message. Because isAddSuccess is still
                // false, reFreshView shows the retry panel.
                needAddResult++;
                currentType = VIEWTYPE_FIRST_DISD_ERR;
                errMsg = getString(R.string.zwave_con_set_homeid_err_msg) + errorMsg;
                statuesList.get(0).setType(AddZwaveStatue.TYPE_ERROR).setMsg(errMsg);
                addZaweStatueAdapter.notifyDataSetChanged();
                reFreshView();
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                needAddResult++;
                currentType = VIEWTYPE_FIRST_DISD_ERR;
                errMsg = getString(R.string.zwave_con_set_homeid_err_msg) + error.msg;
                statuesList.get(0).setType(AddZwaveStatue.TYPE_ERROR).setMsg(errMsg);
                addZaweStatueAdapter.notifyDataSetChanged();
                reFreshView();
            }

        }, null, true);
    }

    /**
     * Runs after the gateway subscription succeeds, or after 201605. It marks step 1 done and step
     * 0 current, then starts the home add, the rename, the exit from pairing mode and the timed
     * writes for each product.
     */
    private void subSuccess(XDevice xDevice) {
        CLog.i(TAG, "subSuccess: " + xDevice.getMacAddress() + xDevice.getDeviceName());
        // mScanning is only cleared here.
        mScanning = false;
        DeviceManager.getInstance().updateXDevice(xDevice);
        statuesList.get(1).setType(AddZwaveStatue.TYPE_SUCCESS);
        statuesList.get(0).setType(AddZwaveStatue.TYPE_ING);
        thirdplateDistribution_data_rv.scrollToPosition(0);
        addZaweStatueAdapter.notifyDataSetChanged();
        // For this fixed pid set, data point 252 is written at 200 ms and data point 80 at 1.5 s,
        // spaced apart on the handler.
        if (pid.equals("160fa2b8365e03e9160fa2b8365ee401") || pid.equals("160fa8b8366303e9160fa8b836633801") || pid.equals("160fa2b8366403e9160fa2b836641802") || pid.equals("160042bb729403e9160042bb72949601") || pid.equals("160002bb752503e9160002bb75252601") || pid.equals("160002bb752603e9160002bb75260601") || pid.equals("160fa8b718ff03e9160fa8b718fff201") || pid.equals("160fa8b7225003e9160fa8b72250fe01")) {
            handler.postDelayed(() -> setDataValue(252, "{\"value\":0,\"size\":1}", xDevice), 200);
            handler.postDelayed(() -> setDataValue(80, "{\"value\":2,\"size\":1}", xDevice), 1500);
        }
        // The home add runs in parallel with the posted writes. Its result decides whether the
        // success panel appears.
        xLinkSetDecviceHomeID(xDevice);
        String outId = xDevice.getProductId();

        editDeviceName(xDevice);
        // Half a second later ZW_ABORT takes the gateway out of pairing mode.
        handler.postDelayed(() -> toPenetrate(ZWConfigs.ZW_ABORT, null), 500);
        if (pid.equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
            // Only this pid gets data point 142, written 5 seconds later.
            handler.postDelayed(() -> setDataValue(142, "{\"value\":1,\"size\":2,\"use_default\":0}", xDevice), 5000);
        }
        // Switches on the device's own product id. This list has two more ids than the manual
        // path's switch in XLinkAddSubByHandDevice.
        switch (outId) {
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b8366303e9160fa8b836633801":
            case "160002bb752503e9160002bb75252601":
                clearLightName(outId, xDevice.getDeviceId(), 2);
                break;
            case "160fa2b8366403e9160fa2b836641802":
            case "160002bb752603e9160002bb75260601":
                clearLightName(outId, xDevice.getDeviceId(), 4);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes only once every chosen item has reported. For example, with totalChoose 3, results
     * 1 and 2 do nothing and 3 > 2 refreshes; with totalChoose 0, any call refreshes because 0 >
     * -1.
     */
    private void notifyListAdapter() {
        if (resultChoose > totalChoose - 1) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    //重置界面展示
    private void reFreshView() {
        // Each state sets the visibility of the panels and the button. States not listed are
        // ignored.
        switch (currentType) {
            case VIEWTYPE_START:
                firstplate_llyt.setVisibility(View.GONE);
                success_llyt.setVisibility(View.GONE);
                thirdplateDistribution_data_rv.setVisibility(View.GONE);
                layout_init_tip.setVisibility(View.GONE);
                next_btn.setVisibility(View.GONE);
                break;
            // Initial pairing panel, whose button starts pairing through the VIEWTYPE_FIRST_DISD
            // branch in initListener.
            case VIEWTYPE_FIRST_DISD:
                firstplate_llyt.setVisibility(View.VISIBLE);
                firstplateTip_tv.setText(R.string.zwave_addsub_device_tip0);
                success_llyt.setVisibility(View.GONE);
                thirdplateDistribution_data_rv.setVisibility(View.GONE);
                layout_init_tip.setVisibility(View.GONE);
                next_btn.setVisibility(View.VISIBLE);
                next_btn.setText(R.string.zwave_addsub_device_initialization_btn);
                break;
            // initData has just rebuilt statuesList, so the whole adapter is notified before the
            // list is shown.
            case VIEWTYPE_FIRST_DISD_STARE:
                firstplate_llyt.setVisibility(View.GONE);
                success_llyt.setVisibility(View.GONE);
                addZaweStatueAdapter.notifyDataSetChanged();
                thirdplateDistribution_data_rv.setVisibility(View.VISIBLE);
                layout_init_tip.setVisibility(View.GONE);
                next_btn.setVisibility(View.GONE);
                break;
            case VIEWTYPE_FIRST_DISD_ERR:
                // After a successful add, a late error leaves the success panel untouched.
                // Otherwise it ends pairing and shows retry, and the status list stays visible
                // with its error entry.
                if (!isAddSuccess) {
                    isStartDistribution = false;
                    firstplate_llyt.setVisibility(View.GONE);
                    success_llyt.setVisibility(View.GONE);
                    next_btn.setVisibility(View.VISIBLE);
                    next_btn.setText(R.string.zwave_addsub_devce_retry);
                }
                break;
            // Success hides the status list and relabels the button, which then opens
            // ChooseFloorActivity.
            case VIEWTYPE_SUCCESS:
                firstplate_llyt.setVisibility(View.GONE);
                thirdplateDistribution_data_rv.setVisibility(View.GONE);
                success_llyt.setVisibility(View.VISIBLE);
                next_btn.setVisibility(View.VISIBLE);
                next_btn.setText(R.string.zwave_btn_next);
                break;

        }
    }

    //停止查询
    private void stopScanGatewayDevice() {
        // Cancels and forgets the scan task, and also removes the scan timeout. A second call only
        // removes a timeout that is already gone.
        if (scanSubDevTask != null) {
            scanSubDevTask.cancel();
            scanSubDevTask = null;
        }
        handler.removeCallbacks(scanTimeoutRunnable);
    }

    /**
     * 按下返回键触发
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key: during pairing it asks first, after a successful add it offers the floor step,
        // and during an upgrade it calls whenUpgrade. Otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isStartDistribution) {
                // The action passed with the confirm label does nothing. The one passed with the
                // cancel label sends ZW_ABORT and finishes through super.finish.
                DialogUtil.showDialog(AddZwaveSubDeviceActivity2.this, getString(R.string.dialog_title),
                        getString(R.string.zwave_addsub_gateway_back_tip), getString(R.string.confirm), () -> {
                        }, this.getString(R.string.cancel), () -> {
                            toPenetrate(ZWConfigs.ZW_ABORT, null);
                            AddZwaveSubDeviceActivity2.super.finish();
                        });
                return true;
            } else if (isAddSuccess) {
                // The confirm action opens ChooseFloorActivity for currentDevice with role 1; the
                // cancel action finishes the screen.
                DialogUtil.showDialog(AddZwaveSubDeviceActivity2.this, getString(R.string.dialog_title),
                        getString(R.string.zwave_addsub_gateway_addsuccess_back_tip), getString(R.string.confirm), () -> {
                            Intent intent = new Intent(AddZwaveSubDeviceActivity2.this, ChooseFloorActivity.class);
                            intent.putExtra("deviceid", currentDevice.getDeviceId());
                            intent.putExtra("role", 1);
                            intent.putExtra("isAddSuccess", isAddSuccess);
                            LogUtils.e("TAG", "initListener: " + currentDevice.getDeviceId());
                            startActivity(intent);
                        }, this.getString(R.string.cancel),
                        () -> AddZwaveSubDeviceActivity2.super.finish());
                return true;
            } else if (isStartUpgrade) {
                whenUpgrade();
                return true;
            }
        }
        // Reached when no flow is active or the key is not back.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * For example, a parsed version of 193 is old, 194 is not, and -1 (never read) is not old.
     */
    private boolean isOldVersion() {
        if (upgradeVersion == -1) {
            return false;
        }
        return upgradeVersion < 194;
    }

    /**
     * 页面控件监听
     */
    private void initListener() {
        // A failed upgrade sets isUpgradeRetry, and that takes priority over currentType, so the
        // button retries the upgrade first.
        next_btn.setOnClickListener(v -> {
            if (isUpgradeRetry) {
                upgradeGateway();
                return;
            }
            if (currentType == VIEWTYPE_FIRST_DISD) {
                // Starting pairing: the flags are reset, 11 statuses are built, and step 10 is
                // marked current before any command is sent.
                isStartDistribution = true;
                isAddSuccess = false;
                initData();
                currentType = VIEWTYPE_FIRST_DISD_STARE;
                reFreshView();
                //开始配网第一条
                statuesList.get(10).setType(AddZwaveStatue.TYPE_ING);
                currentOrder = 10;
                addZaweStatueAdapter.notifyDataSetChanged();
                // Any old countdown is removed before ZW_DELL is sent. A new one starts only when
                // the gateway accepts the command.
                removeTimer();
                i = 30;
                toPenetrate(ZWConfigs.ZW_DELL, new PenetrateListener() {
                    @Override
                    public void setSuccseePenetrateListener() {
                        currentOrder = 10;
                        // With currentOrder 10 and i 30, the first tick runs 1 s later and each
                        // tick sees i = 31 - k. ZW_ABORT is sent at tick 21, ZW_DELL again at tick
                        // 26, and the timeout comes at tick 32, when i is -1.
                        setTimer(30);
                    }

                    @Override
                    public void setFailPenetrateListener(String errmsg) {
                        // If the gateway rejects ZW_DELL, step 10 is marked failed and the retry
                        // panel appears.
                        currentType = VIEWTYPE_FIRST_DISD_ERR;
                        reFreshView();
                        statuesList.get(10).setType(AddZwaveStatue.TYPE_ERROR);
                        addZaweStatueAdapter.notifyDataSetChanged();
                    }
                });
            } else if (currentType == VIEWTYPE_FIRST_DISD_ERR) {//重新配网
                // Retry returns to the start panel and sends ZW_ABORT, so the gateway leaves any
                // half-finished mode.
                currentType = VIEWTYPE_FIRST_DISD;
                reFreshView();
                toPenetrate(ZWConfigs.ZW_ABORT, null);

            } else if (currentType == VIEWTYPE_SUCCESS) {//配网完成
                // Success opens ChooseFloorActivity for currentDevice with role 1 and the success
                // flag.
                Intent intent = new Intent(AddZwaveSubDeviceActivity2.this, ChooseFloorActivity.class);
                intent.putExtra("deviceid", currentDevice.getDeviceId());
                intent.putExtra("role", 1);
                intent.putExtra("isAddSuccess", isAddSuccess);
                LogUtils.e("ZWAVE设备添加测试", "initListener: " + currentDevice.getDeviceId());
                startActivity(intent);
            }

        });
        // Shows the tip, then counts and subscribes every chosen item in titalDeviceList.
        // totalChoose is rebuilt on each tap.
        subconfrim_tv.setOnClickListener(v -> {
            DialogUtil.showDialog(this, getString(R.string.zwave_subscription_byhang_tip));
            totalChoose = 0;
            for (ZwaveSubDeviceItem item : titalDeviceList) {
                if (item.getDevice().isChoose()) {
                    totalChoose++;
                    XLinkAddSubByHandDevice(item);
                }
            }

        });
    }

    /**
     * 页面控件初始化
     */
    private void initViews() {
        // Looks up every view and builds both adapters. The toolbar back button uses the same
        // branches as onKeyUp, with a plain finish as the last case.
        root = findViewById(R.id.navigation_root);
        View backView = findViewById(R.id.navigation_back_img);
        if (backView != null) {
            backView.setOnClickListener(v -> {
                if (isStartDistribution) {
                    DialogUtil.showDialog(AddZwaveSubDeviceActivity2.this, getString(R.string.dialog_title),
                            getString(R.string.zwave_addsub_gateway_back_tip), getString(R.string.confirm), () -> {
                            }, this.getString(R.string.cancel), () -> {
                                toPenetrate(ZWConfigs.ZW_ABORT, null);
                                finish();
                            });
                } else if (isAddSuccess) {
                    DialogUtil.showDialog(AddZwaveSubDeviceActivity2.this, getString(R.string.dialog_title),
                            getString(R.string.zwave_addsub_gateway_addsuccess_back_tip), getString(R.string.confirm), () -> {
                                Intent intent = new Intent(AddZwaveSubDeviceActivity2.this, ChooseFloorActivity.class);
                                intent.putExtra("deviceid", currentDevice.getDeviceId());
                                intent.putExtra("role", 1);
                                intent.putExtra("isAddSuccess", isAddSuccess);
                                LogUtils.e("TAG", "initListener: " + currentDevice.getDeviceId());
                                startActivity(intent);
                            }, this.getString(R.string.cancel),
                            () -> finish());
                } else if (isStartUpgrade) {
                    AddZwaveSubDeviceActivity2.this.whenUpgrade();
                } else {
                    finish();
                }
            });
        }

        deviceImage_iv = findViewById(R.id.activity_addzwavesubdevice_device_image_iv);

        parent_rllyt = findViewById(R.id.activity_addzwavesubdevice_parent_rllyt);

        firstplate_llyt = findViewById(R.id.activity_addzwavesubdevice_firstplate_llyt);
        firstplateTip_tv = findViewById(R.id.activity_addzwavesubdevice_firstplate_tip_tv);
        success_llyt = findViewById(R.id.activity_addzwavesubdevice_successplate_llyt);

        thirdplateDistribution_data_rv = findViewById(R.id.activity_addzwavesubdevice_thirdplate_distribution_data_rv);
        thirdplateDistribution_data_rv.setLayoutManager(new LinearLayoutManager(this));
        // A res: URI whose path is the animation's resource id lets Fresco play the drawable. The
        // controller is shared with the status adapter.
        Uri uri = new Uri.Builder().scheme("res")
                .path(String.valueOf(R.mipmap.icon_zwave_add_device_animation))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
        addZaweStatueAdapter = new AddZaweStatueAdapter(this, statuesList, pid, controller);
        thirdplateDistribution_data_rv.setAdapter(addZaweStatueAdapter);

        layout_init_tip = findViewById(R.id.layout_init_tip);
        tv_init_tip = findViewById(R.id.tv_init_tip);
        ImageView iv_hor_loading = findViewById(R.id.iv_hor_loading);
        // Glide plays the animated progress image in the upgrade banner.
        Glide.with(this).load(R.mipmap.zwave_add_progress).into(iv_hor_loading);

        next_btn = findViewById(R.id.activity_addzwavesubdevice_next_btn);
        // List of manual subscription items, fed by deviceListAdapter and confirmed through
        // subconfrim_tv.
        RecyclerView deviceDataRv = findViewById(R.id.activity_addzwavesubdevice_device_data_rv);
        subconfrim_tv = findViewById(R.id.activity_addzwavesubdevice_device_subconfrim_tv);
        deviceDataRv.setAdapter(deviceListAdapter);
        deviceDataRv.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * 配网进程开始初始化数据状态
     */
    private void initData() {
        // Rebuilds statuses 0 to 10 in place, keeping the list instance the adapter holds. Pairing
        // starts at index 10 and counts down to 0.
        statuesList.clear();
        for (int i = 0; i < 11; i++) {
            statuesList.add(new AddZwaveStatue(i));
        }

    }

    /**
     * Sends a command string to the gateway. If there is no gateway or no device object, it
     * returns and the listener is never called.
     */
    private void toPenetrate(String value, PenetrateListener listener) {
        if (gatewayDevice == null || gatewayDevice.getXDevice() == null) {
            return;
        }

        // Seconds since the epoch replace "callvalue". For example, 12345678 ms gives "12345".
        String time = System.currentTimeMillis() / 1000 + "";
        if (isSlave)//子网关需要加key
        {
            // For a slave gateway, the command goes into the ZW_DATA_SUBGATEWAY template in place
            // of "payloadvalue", the uuid in place of "uuidvalue", and the time in place of the
            // template's own "callvalue". It is then written as string data point 15.
            setModeDataPoint(15, ZWConfigs.ZW_DATA_SUBGATEWAY.replace("payloadvalue", value.replace("callvalue", time)).replace("uuidvalue", uuid).replace("callvalue", time), listener);
            return;
        }

        value = value.replace("callvalue", time);
        // Otherwise the timestamped command goes out as a type-0 pass-through payload.
        XLinkPassThrough passThrough = new XLinkPassThrough().setType(0).setPayload(value);
        XLinkSDK.startTask(XLinkGatewayPassthroughTask.newBuilder().setPassThrough(passThrough).setXDevice(gatewayDevice.getXDevice()).setListener(new XLinkTaskListener<XLinkPassThrough>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(XLinkPassThrough xLinkPassThrough) {
                if (listener != null) {
                    listener.setSuccseePenetrateListener();
                }
            }

            @Override
            public void onError(XLinkCoreException e) {
                // Failures report the text from PasserErrorCode, falling back to the exception's
                // error name when that is empty.
                String message = PasserErrorCode.getErrMsg(e);
                if (TextUtils.isEmpty(message)) {
                    message = e.getErrorName();
                }
                if (listener != null) {
                    listener.setFailPenetrateListener(message);
                }
            }
        }).build());
    }

    /**
     * 以字符串类型数据点写入网关
     */
    public void setModeDataPoint(int index, String value, PenetrateListener linkTaskListener) {
        // Wraps one string value in a data point at the given index and writes it to the gateway
        // through the listener-based setDataPoiont.
        LogUtils.e(TAG, "setModeDataPoint: index=" + index + "value=" + value);
        List<XLinkDataPoint> list = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
        dataPoint.setValue(value);
        list.add(dataPoint);
        setDataPoiont(list, linkTaskListener);
    }

    /**
     * Puts the countdown back to 60 without posting a new tick, so the running chain keeps its
     * pace.
     */
    private void reSetCount() {
        reSetCount(60);
    }

    /**
     * Used with 170 for the discovered and querying steps, which get a longer window.
     */
    private void reSetCount(int i) {
        this.i = i;
    }

    /**
     * 设置定时器
     */
    private void setTimer(int time) {
        // Sets i and posts the first tick after one second. Each call starts another chain, so
        // callers remove pending ticks first; otherwise two chains would both decrement i.
        i = time;
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (i >= 0) {
                        // At step 7, after ZW.DeviceExcluded reset i to 60, ZW_ABORT goes out 20
                        // ticks later (i == 40) and ZW_ADD 30 ticks later (i == 30).
                        if (currentOrder == 10 && i == 10) {
                            toPenetrate(ZWConfigs.ZW_ABORT, null);
                        }
                        if (currentOrder == 10 && i == 5) {
                            toPenetrate(ZWConfigs.ZW_DELL, null);
                        }
                        if (currentOrder == 7 && i == 40) {
                            toPenetrate(ZWConfigs.ZW_ABORT, null);
                        }
                        if (currentOrder == 7 && i == 30) {
                            toPenetrate(ZWConfigs.ZW_ADD, null);
                        }
                        // The tick reposts itself every second while i is non-negative.
                        i--;
                        handler.postDelayed(runnable, 1000);
                    } else {
                        // Once i drops below zero, the current step is marked timed out and the
                        // retry panel is shown.
                        statuesList.get(currentOrder).setType(AddZwaveStatue.TYPE_TIMEOUT);
                        addZaweStatueAdapter.notifyDataSetChanged();
                        errMsg = getString(R.string.zwave_con_scan_time_out_msg);
                        currentType = VIEWTYPE_FIRST_DISD_ERR;
                        reFreshView();
                    }
                }
            };
        }

        handler.postDelayed(runnable, 1000);
    }

    /**
     * 移除倒计时
     */
    private void removeTimer() {
        // Only drops queued ticks. i and currentOrder keep their values.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }


    /**
     * 向指定设备写入数据点
     */
    private void setDataPoiont(List<XLinkDataPoint> list, XDevice xDevice) {
        // Writes data points to a given sub-device. Results are only logged, and a null device
        // means nothing is sent.
        if (xDevice != null) {
            XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder().setXDevice(xDevice)
                    .setDataPoints(list)
                    .setListener(new XLinkTaskListener<XDevice>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(XDevice obj) {

                        }

                        @Override
                        public void onError(XLinkCoreException e) {
                            LogUtils.e(TAG, "onError: " + e.getMessage());
                        }
                    }).build());
        }
    }

    /**
     * 根据index和value 设置数据点上报，数据获取字符串
     */
    private void setDataValue(int index, String value, XDevice xDevice) {
        // The JSON-looking text is sent as a STRING data point. The device side reads the index,
        // size and value from it.
        List<XLinkDataPoint> list = new ArrayList<>();
        XLinkDataPoint dataPoint = new XLinkDataPoint(index, DataPointValueType.STRING);
        dataPoint.setValue(value);
        list.add(dataPoint);
        setDataPoiont(list, xDevice);
    }

    /**
     * 通知服务器从分组中删除该设备
     */
    private void toRemoveTeam(String mac) {
        // Sends the device MAC and the page pid in a delete-group request. All callbacks are
        // empty.
        PhnixService.DeleteDeviceRequest request = new PhnixService.DeleteDeviceRequest();
        request.devMac = mac;
        request.productId = pid;
        PhnixYunNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).deleteGroupDevice(request),
                new PhnixYunNetworkUtil.PhnixCallResponse<BaseAppHttpResult<String>>() {
                    @Override
                    public void onSucceed(BaseAppHttpResult<String> appHttpResult) {
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onApiError() {
                    }

                }, null, false);
    }

    /**
     * 搜索网关下的子设备
     */
    private void scanGatewayDevice(String mac) {
        // Stops any earlier scan, arms the 30-second timeout and clears hasDevice before starting
        // a new task filtered by pids.
        CLog.i(TAG, "scanGatewayDevice: 开始搜索: prepareDeviceMac = " + mac);
        stopScanGatewayDevice();
        handler.postDelayed(scanTimeoutRunnable, 30_000);
        hasDevice = false;
        scanSubDevTask = GatewayTools.createTask(gatewayDevice.getXDevice(), pids, scanSubDeviceSuccess -> {
            CLog.i(TAG, "scanGatewayDevice: 搜索到设备列表：size = " + scanSubDeviceSuccess.size() + ", " + formatString(scanSubDeviceSuccess));
            XDevice currentXdevice = null;
            // Walks the list from the end and takes the first device with the page pid, the
            // reported MAC and a positive id. For example, in [A(id 0), B(id 12)] with the same
            // MAC, B is chosen and A is rejected for id 0.
            for (int i = scanSubDeviceSuccess.size() - 1; i >= 0; i--) {
                XDevice device = scanSubDeviceSuccess.get(i);
                // With a null MAC, equals never matches, so the scan keeps running until
                // scanTimeoutRunnable ends it.
                if (device.getProductId().equals(pid) && device.getMacAddress().equals(mac) && device.getDeviceId() > 0) {
                    currentXdevice = device;
                    break;
                }
            }
            if (currentXdevice != null) {
                scanTargetDeviceSuccess(currentXdevice);
            }
        });
        XLinkSDK.startTask(scanSubDevTask);
    }

    /**
     * Being synchronized and checking hasDevice means repeated scan callbacks hand only the first
     * match to filterHomeResponse.
     */
    private synchronized void scanTargetDeviceSuccess(XDevice xDevice) {
        if (hasDevice) {
            CLog.i(TAG, "scanTargetDeviceSuccess: hasDevice = true");
            return;
        }
        hasDevice = true;
        CLog.i(TAG, "scanTargetDeviceSuccess: 搜索设备成功: did = " + xDevice.getDeviceId() + ", mac = " + xDevice.getMacAddress() + ", pid = " + xDevice.getProductId());

        stopScanGatewayDevice();
        // filterHomeResponse reports back through onFilterCallback, which stops the scan and
        // schedules the subscription.
        GatewayTools.filterHomeResponse(xDevice, onFilterCallback);
    }

    //格式化设备列表用于日志输出
    private static String formatString(List<XDevice> scanSubDeviceSuccess) {
        // Builds "id : mac" for each device and wraps them with Arrays.toString. For example, two
        // devices give "[12 : m1, 15 : m2]".
        String[] result = new String[scanSubDeviceSuccess.size()];
        for (int i = 0; i < scanSubDeviceSuccess.size(); i++) {
            result[i] = String.format("%s : %s", scanSubDeviceSuccess.get(i).getDeviceId(), scanSubDeviceSuccess.get(i).getMacAddress());
        }
        return Arrays.toString(result);
    }

    /**
     * 设备图标
     */
    private void setDeviceImage(int status) {
        // Chooses an image by pid, and for some pids also by status. resId stays 0 when a status
        // switch matches nothing, for example status 5, and setImageResource(0) then shows no
        // image.
        int resId = 0;
        switch (pid) {
            case "160fa2b8365e03e9160fa2b8365ee401":
                resId = R.mipmap.zwave2_single_plane;
                break;
            case "160fa8b8366303e9160fa8b836633801":
                resId = R.mipmap.zwave2_double_plane;
                break;
            case "160002bb752503e9160002bb75252601":
                resId = R.mipmap.zwave2_double_plane_s2;
                break;
            case "160fa2b8366403e9160fa2b836641802":
                resId = R.mipmap.zwave2_fourth_plane;
                break;
            case "160002bb752603e9160002bb75260601":
                resId = R.mipmap.zwave2_fourth_plane_4s;
                break;
            case "160042bb729403e9160042bb72949601":
                resId = R.mipmap.zwave2_single_plane_s1;
                break;
            case "160fa8b7225003e9160fa8b72250fe01":
            case "160fa8b718ff03e9160fa8b718fff201":
                resId = R.mipmap.zwave2_light_moudle;
                break;
            case "160fa2b71c8803e9160fa2b71c888c01":
                resId = R.mipmap.zwave2_curtains;
                break;
            case "160fa8b4d04e03e9160fa8b4d04ee001":
                // Callers pass 11 at start, 9 when excluding, 6 when including and 0 on success.
                // This product maps 0, 6 and 9 to its own images and 11 to the first.
                switch (status) {
                    case 0:
                        resId = R.mipmap.zwave2_wenkongqi_4;
                        break;
                    case 6:
                        resId = R.mipmap.zwave2_wenkongqi_3;
                        break;
                    case 9:
                        resId = R.mipmap.zwave2_wenkongqi_2;
                        break;
                    default:
                        if (status > 10) {
                            resId = R.mipmap.zwave2_wenkongqi_1;
                        }
                        break;
                }
                break;
            case "1603bec104eb03e91603bec104eb2401":
                //温控器
                switch (status) {
                    case 0:
                        resId = R.mipmap.zwave_wenkongqi_1;
                        break;
                    case 6:
                        resId = R.mipmap.zwave_wenkongqi_4;
                        break;
                    case 9:
                        resId = R.mipmap.zwave_wenkongqi_2;
                        break;
                    default:
                        if (status > 10) {
                            resId = R.mipmap.zwave_wenkongqi_1;
                        }
                        break;
                }
                break;
            case "160042ba979903e9160042ba97995801":
                switch (status) {
                    case 0:
                        resId = R.mipmap.zwave2_vrv_3;
                        break;
                    case 6:
                    case 9:
                        resId = R.mipmap.zwave2_vrv_2;
                        break;
                    default:
                        if (status > 10) {
                            resId = R.mipmap.zwave2_vrv_1;
                        }
                        break;
                }
                break;
            case "160042bc254803e9160042bc25482601"://断路器
                // This product has no 0 or status > 10 case, so 0 and 11 both land in the default
                // image.
                switch (status) {
                    case 6:
                    case 9:
                        resId = R.mipmap.zwave2_circuitbreaker_2;
                        break;
                    default:
                        resId = R.mipmap.zwave2_circuitbreaker_1;
                        break;
                }
                break;
            case "160fa8b9ba6903e9160fa8b9ba695401":
            case "162afaba232503e9162afaba23259e01":
                resId = R.mipmap.zwave2_hostexecutor;
                break;
            case "160fa8b4d0a303e9160fa8b4d0a39001":
                resId = R.mipmap.zwave2_repeater;
                break;
            case "160042bb72a003e9160042bb72a03201":
                switch (status) {
                    case 0:
                        resId = R.mipmap.zwave2_five_holdsocket1;
                        break;
                    case 6:
                        resId = R.mipmap.zwave2_five_holdsocket3;
                        break;
                    case 9:
                        resId = R.mipmap.zwave2_five_holdsocket2;
                        break;
                    default:
                        if (status > 10) {
                            resId = R.mipmap.zwave2_five_holdsocket1;
                        }
                        break;
                }
                break;

            default:
                // Any pid not listed falls back to the app icon.
                resId = R.mipmap.ic_launcher;
                break;
        }
        deviceImage_iv.setImageResource(resId);
    }

    @Override
    public void onDestroy() {
        // Clears every queued runnable first: the delayed subscription, the data point writes, the
        // timeouts and the countdown. Then the scan task is cancelled.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        removeTimer();
        stopScanGatewayDevice();
    }

    /**
     * 监听xlink服务器下发的订阅相关信息
     */
    @Override
    public void onMessage(BaseEventBusBean event) {
        // Event 107 carries pass-through messages used during the upgrade. Event 106 carries data
        // point reports used for pairing steps and the upgrade's version check.
        super.onMessage(event);
        if (event.getEventCode() == 107) {
            List<XLinkPassThrough> message = (List<XLinkPassThrough>) event.getData();
            // Only messages from this gateway while an upgrade runs are read, and only the first
            // pass-through in the list.
            if (event.getDeviceId() != gatewayId) {
                return;
            }
            if (!isStartUpgrade) {
                return;
            }
            if (message == null || message.size() == 0) {
                return;
            }
            XLinkPassThrough passThrough = message.get(0);
            String payload = passThrough.getPayload();
            if (TextUtils.isEmpty(payload)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(payload);
                // A non-empty fw_md5 of "success" moves to UPGRADE_START; any other non-empty
                // value fails the upgrade. Bad JSON is ignored.
                String status = jsonObject.optString("fw_md5");
                if (!TextUtils.isEmpty(status)) {
                    runOnUiThread(() -> setUpgradeState("success".equals(status) ? UpgradeState.UPGRADE_START : UpgradeState.UPGRADE_FAILED, null));
                }
            } catch (Exception ignored) {
            }
            return;
        } else if (event.getEventCode() == 106) {
            //握手配网
            if (isStartDistribution && event.getDeviceId() == gatewayId) {
                // Only the first index-11 point is read. The break after it skips the remaining
                // points.
                List<XLinkDataPoint> message = (List<XLinkDataPoint>) event.getData();
                for (XLinkDataPoint point : message) {
                    int index = point.getIndex();
                    if (index == 11) {
                        String value = point.getValue().toString();
                        if (!TextUtils.isEmpty(value)) {
                            // These are contains checks, and the first one that matches wins.
                            // querying_final is kept out of the plain querying branch by its extra
                            // test.
                            if (value.contains("excluding")) {
                                setDeviceImage(9);
                                currentOrder = 9;
                                statuesList.get(10).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(9).setType(AddZwaveStatue.TYPE_ING);
                                addZaweStatueAdapter.notifyDataSetChanged();
                                thirdplateDistribution_data_rv.scrollToPosition(9);
                                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
                                // Each step change gives the countdown a fresh 60 seconds.
                                reSetCount();
                            } else if (value.contains("ZW.DeviceExcludedNotChildren")
                                    || value.contains("ZW.DeviceExcluded")) {
                                // After exclusion, steps 8 to 10 are marked done and step 7
                                // becomes current. ZW_ADD follows 2 seconds later, and if it fails
                                // only step 7 is marked failed.
                                currentOrder = 7;
                                statuesList.get(7).setType(AddZwaveStatue.TYPE_ING);
                                statuesList.get(8).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(10).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(9).setType(AddZwaveStatue.TYPE_SUCCESS);
                                addZaweStatueAdapter.notifyDataSetChanged();
                                thirdplateDistribution_data_rv.scrollToPosition(7);
                                reSetCount();
                                handler.postDelayed(() -> toPenetrate(ZWConfigs.ZW_ADD, new PenetrateListener() {
                                    @Override
                                    public void setSuccseePenetrateListener() {

                                    }

                                    @Override
                                    public void setFailPenetrateListener(String errmsg) {
                                        statuesList.get(7).setType(AddZwaveStatue.TYPE_ERROR);
                                        addZaweStatueAdapter.notifyDataSetChanged();
                                    }
                                }), 2000);

                            } else if (value.contains("including")) {
                                // Including makes step 6 current and marks step 7 done.
                                setDeviceImage(6);
                                currentOrder = 6;
                                reSetCount();
                                statuesList.get(6).setType(AddZwaveStatue.TYPE_ING);
                                statuesList.get(7).setType(AddZwaveStatue.TYPE_SUCCESS);
                                addZaweStatueAdapter.notifyDataSetChanged();
                                thirdplateDistribution_data_rv.scrollToPosition(6);
                                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
                            } else if (value.contains("discovered")) {
                                currentOrder = 5;
                                // Discovery makes step 5 current with a 170-second window.
                                reSetCount(170);
                                statuesList.get(5).setType(AddZwaveStatue.TYPE_ING);
                                statuesList.get(7).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(6).setType(AddZwaveStatue.TYPE_SUCCESS);
                                addZaweStatueAdapter.notifyDataSetChanged();
                                thirdplateDistribution_data_rv.scrollToPosition(5);
                            } else if (value.contains("querying") && !value.contains("querying_final")) {
                                currentOrder = 4;
                                statuesList.get(4).setType(AddZwaveStatue.TYPE_ING);
                                statuesList.get(5).setType(AddZwaveStatue.TYPE_SUCCESS);
                                // Only the current row and the row after it are redrawn.
                                addZaweStatueAdapter.notifyItemChanged(currentOrder);
                                addZaweStatueAdapter.notifyItemChanged(currentOrder + 1);
                                thirdplateDistribution_data_rv.scrollToPosition(4);
                                reSetCount(170);
                            } else if (value.contains("querying_final")) {
                                // querying_final makes step 3 current, and the earlier steps it
                                // lists are marked done.
                                currentOrder = 3;
                                reSetCount();
                                statuesList.get(3).setType(AddZwaveStatue.TYPE_ING);
                                statuesList.get(4).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(10).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(9).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(8).setType(AddZwaveStatue.TYPE_SUCCESS);
                                addZaweStatueAdapter.notifyItemChanged(currentOrder);
                                addZaweStatueAdapter.notifyItemChanged(currentOrder + 1);
                                thirdplateDistribution_data_rv.scrollToPosition(3);
                            } else if (value.contains("ZW.DeviceMac")) {
                                CLog.i(TAG, "onMessage: ZW.DeviceMac = " + value);
                                // The MAC is the text after the first dash. For example,
                                // "ZW.DeviceMac-ABC" gives "ABC"; with no dash it stays null and
                                // the scan can only time out.
                                String[] strings = value.split("-");
                                String prepareDeviceMac = null;
                                if (strings.length >= 2) {
                                    prepareDeviceMac = strings[1];
                                }
                                currentOrder = 2;
                                reSetCount();
                                statuesList.get(2).setType(AddZwaveStatue.TYPE_ING);
                                statuesList.get(3).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(4).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(5).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(10).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(9).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(8).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(7).setType(AddZwaveStatue.TYPE_SUCCESS);
                                statuesList.get(6).setType(AddZwaveStatue.TYPE_SUCCESS);
                                addZaweStatueAdapter.notifyDataSetChanged();
                                thirdplateDistribution_data_rv.scrollToPosition(2);
                                String finalPrepareDeviceMac = prepareDeviceMac;
                                // Scanning starts 3 seconds after the MAC arrives. Steps 3 to 10
                                // are already marked done and step 2 is current.
                                handler.postDelayed(() -> scanGatewayDevice(finalPrepareDeviceMac), 3_000);
                            } else if (value.contains("ZW_ERR_LAST_OP_NOT_DONE") || value.contains("ZW_ERR_OP_FAILED")) {
                                // 操作失败的上报在此不做处理
                            }
                        }
                        break;
                    }
                }
            }
            // During an upgrade, any new index-7 version is parsed again. Once it is no longer
            // old, the upgrade counts as finished. Without an index-7 point, the previous version
            // is checked again.
            if (isStartUpgrade && gatewayId > 0 && event.getDeviceId() == gatewayId) {
                List<XLinkDataPoint> message = (List<XLinkDataPoint>) event.getData();
                for (XLinkDataPoint point : message) {
                    if (point.getIndex() == 7) {
                        filterCurrentVer(point.getValue().toString());
                        break;
                    }
                }
                if (!isOldVersion()) {
                    runOnUiThread(() -> setUpgradeState(UpgradeState.UPGRADE_SUCCESS, null));
                }
                return;
            }


        }

    }

    /**
     * Writes data points to the gateway. Either result dismisses the loading dialog and, when a
     * listener is given, calls it.
     */
    public void setDataPoiont(List<XLinkDataPoint> list, PenetrateListener linkTaskListener) {
        if (gatewayDevice != null) {
            if (gatewayDevice.getXDevice() == null) {
                return;
            }
            XLinkSDK.startTask(XLinkSetDataPointTask.newBuilder().setXDevice(gatewayDevice.getXDevice())
                    .setDataPoints(list)
                    .setListener(new XLinkTaskListener<XDevice>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(XDevice obj) {
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }

                            if (linkTaskListener != null) {
                                linkTaskListener.setSuccseePenetrateListener();
                            }
                            LogUtils.e(TAG, "toPenetrate->setModeDataPoint->setDataPoiont->onComplete: " + obj.getDeviceName());
                        }

                        @Override
                        public void onError(XLinkCoreException e) {
                            // Failures are reported to the listener with the error text taken
                            // from the exception.
                            LogUtils.e(TAG, "toPenetrate->setModeDataPoint->setDataPoiont->onError: " + e.getMessage());
                            if (loadingDialog != null) {
                                loadingDialog.dismissAllowingStateLoss();
                            }
                            if (linkTaskListener != null) {
                                String message = PasserErrorCode.getErrMsg(e);
                                linkTaskListener.setFailPenetrateListener(TextUtils.isEmpty(message) ? e.getErrorName() : message);
                            }

                        }
                    }).build());
        }
    }

    /**
     * INIT follows an accepted upgrade command, START follows a fw_md5 "success" report, and
     * FAILED or SUCCESS end the upgrade.
     */
    public enum UpgradeState {
        UPGRADE_INIT, UPGRADE_START, UPGRADE_FAILED, UPGRADE_SUCCESS
    }

    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final long UPGRADE_TIMEOUT = 5 * 60 * 1000;
    /**
     * Posted by INIT on the UI handler. It fails the upgrade with a timeout message if nothing
     * finishes it first.
     */
    private final Runnable upgradeTimeout = () -> setUpgradeState(UpgradeState.UPGRADE_FAILED, "任务超时");
    /**
     * Volatile because onMessage and the back handlers read it; INIT and START set it, and FAILED
     * and SUCCESS clear it.
     */
    private volatile boolean isStartUpgrade = false;
    /**
     * Makes the next button call upgradeGateway instead of its pairing branches.
     */
    private boolean isUpgradeRetry = false;

    /**
     * Drives the upgrade UI. INIT removes and then reposts the timeout, so only one is pending.
     * START leaves the timer running, and FAILED and SUCCESS cancel it.
     */
    private void setUpgradeState(UpgradeState state, String errMsg) {
        switch (state) {
            case UPGRADE_INIT:
                handler.removeCallbacks(upgradeTimeout);
                handler.postDelayed(upgradeTimeout, UPGRADE_TIMEOUT);
                isStartUpgrade = true;
                isUpgradeRetry = false;
                firstplate_llyt.setVisibility(View.VISIBLE);
                success_llyt.setVisibility(View.GONE);
                thirdplateDistribution_data_rv.setVisibility(View.GONE);
                firstplateTip_tv.setVisibility(View.VISIBLE);
                layout_init_tip.setVisibility(View.VISIBLE);
                firstplateTip_tv.setText("升级中网关会离线并自动重启，请耐心等待，最长5分钟，且不要退出app，网关不要断网断电！");
                tv_init_tip.setText("初始化中...");
                next_btn.setVisibility(View.GONE);
                break;
            case UPGRADE_START:
                isStartUpgrade = true;
                isUpgradeRetry = false;
                firstplate_llyt.setVisibility(View.VISIBLE);
                success_llyt.setVisibility(View.GONE);
                thirdplateDistribution_data_rv.setVisibility(View.GONE);
                firstplateTip_tv.setVisibility(View.VISIBLE);
                layout_init_tip.setVisibility(View.VISIBLE);
                firstplateTip_tv.setText("升级中网关会离线并自动重启，请耐心等待，最长5分钟，且不要退出app，网关不要断网断电！");
                tv_init_tip.setText("升级中...");
                next_btn.setVisibility(View.GONE);
                break;
            case UPGRADE_FAILED:
                handler.removeCallbacks(upgradeTimeout);
                isStartUpgrade = false;
                isUpgradeRetry = true;
                firstplate_llyt.setVisibility(View.VISIBLE);
                thirdplateDistribution_data_rv.setVisibility(View.GONE);
                firstplateTip_tv.setVisibility(View.VISIBLE);
                firstplateTip_tv.setText(String.format("网关升级失败：%s", errMsg));
                success_llyt.setVisibility(View.GONE);
                layout_init_tip.setVisibility(View.GONE);
                next_btn.setVisibility(View.VISIBLE);
                next_btn.setText("重试");
                break;
            case UPGRADE_SUCCESS:
                handler.removeCallbacks(upgradeTimeout);
                isStartUpgrade = false;
                isUpgradeRetry = false;
                // Success goes back to the start of pairing through the normal reFreshView path.
                currentType = VIEWTYPE_FIRST_DISD;
                reFreshView();
                showToast("网关升级成功，请继续后续操作");
                break;
            default:
                break;
        }
    }

    /**
     * 网关升级提示弹窗
     */

    private void showUpgradePopWindow() {

        // Inflated against parent_rllyt without attaching. The popup takes root's current size,
        // and its container fades in over 400 ms.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_addzwae_alert_dialog, parent_rllyt, false);

        View containtllyt = contentView.findViewById(R.id.layout_addzwave_alert_dialog_container_llyt);
        TextView titleTv = contentView.findViewById(R.id.layout_addzwave_alert_dialog_title_tv);
        ImageView imageView = contentView.findViewById(R.id.layout_addzwave_alert_dialog_image_iv);
        TextView tip1Tv = contentView.findViewById(R.id.layout_addzwave_alert_dialog_tip1_tv);
        TextView tip2Tv = contentView.findViewById(R.id.layout_addzwave_alert_dialog_tip2_tv);
        TextView contentTv = contentView.findViewById(R.id.layout_addzwave_alert_dialog_content_tv);
        Button confirmBtn = contentView.findViewById(R.id.layout_addzwave_alert_dialog_confirm_btn);
        TextView cancelTv = contentView.findViewById(R.id.layout_addzwave_alert_dialog_cancel_tv);

        titleTv.setText(R.string.zwave_addsub_devce_gateway_find_new_version);
        imageView.setImageResource(R.mipmap.zwave_add_gateway_findversion);
        tip1Tv.setText(getString(R.string.zwave_addsub_devce_gateway_current_version) + currentVersion);
        tip2Tv.setText(getString(R.string.zwave_addsub_devce_gateway_newest_version) + newestVersion);
        contentTv.setText(R.string.zwave_addsub_devce_gateway_add_invew_version);
        confirmBtn.setText(R.string.zwave_addsub_devce_upgrage);
        cancelTv.setText(R.string.cancel);

        mPopupWindow = new PopupWindow(contentView, root.getWidth(), root.getHeight(), true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mPopupWindow.showAtLocation(parent_rllyt, Gravity.CENTER, 0, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        containtllyt.startAnimation(alphaAnimation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);

        // The container consumes every key event. Confirm dismisses and starts the upgrade; cancel
        // goes through onBackPressed.
        containtllyt.setOnKeyListener((v, keyCode, event) -> true);
        confirmBtn.setOnClickListener(v -> {
            mPopupWindow.dismiss();
            upgradeGateway();
        });
        cancelTv.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Sends ZW_GW_UPDATE. Acceptance moves to INIT, which starts the five-minute timeout;
     * rejection moves to FAILED with the error text.
     */
    private void upgradeGateway() {
        showLoading();
        toPenetrate(ZWConfigs.ZW_GW_UPDATE, new PenetrateListener() {
            @Override
            public void setSuccseePenetrateListener() {
                hideLoading();
                setUpgradeState(UpgradeState.UPGRADE_INIT, null);
            }

            @Override
            public void setFailPenetrateListener(String errMsg) {
                hideLoading();
                setUpgradeState(UpgradeState.UPGRADE_FAILED, errMsg);
            }
        });
    }

    /**
     * The confirm action finishes through super.finish. The cancel action is null.
     */
    private void whenUpgrade() {
        DialogUtil.showDialog(this, getString(R.string.dialog_title),
                "返回后系统会自动在后台完成升级，确定返回？",
                "确定", AddZwaveSubDeviceActivity2.super::finish, "取消", null);
    }

    private void onOfflineTipClicked(View view) {
        showOffLinePopWindow();
    }

    /**
     * 网关离线提示弹窗
     */

    private void showOffLinePopWindow() {

        // Same layout as the upgrade popup, but the PopupWindow is a local variable, so only its
        // own buttons can dismiss it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_addzwae_alert_dialog, parent_rllyt, false);

        View containtllyt = contentView.findViewById(R.id.layout_addzwave_alert_dialog_container_llyt);
        TextView titleTv = contentView.findViewById(R.id.layout_addzwave_alert_dialog_title_tv);
        ImageView imageView = contentView.findViewById(R.id.layout_addzwave_alert_dialog_image_iv);
        TextView tip1Tv = contentView.findViewById(R.id.layout_addzwave_alert_dialog_tip1_tv);
        TextView tip2Tv = contentView.findViewById(R.id.layout_addzwave_alert_dialog_tip2_tv);
        TextView contentTv = contentView.findViewById(R.id.layout_addzwave_alert_dialog_content_tv);
        Button confirmBtn = contentView.findViewById(R.id.layout_addzwave_alert_dialog_confirm_btn);
        TextView cancelTv = contentView.findViewById(R.id.layout_addzwave_alert_dialog_cancel_tv);

        titleTv.setText("");
        imageView.setImageResource(R.mipmap.im_zwave_add_gateway_offline);
        tip1Tv.setVisibility(View.INVISIBLE);
        tip2Tv.setVisibility(View.GONE);
        contentTv.setText(R.string.zwave_addsub_devce_gateway_offline_tip1);
        confirmBtn.setText(R.string.zwave_addsub_devce_iknow);
        cancelTv.setText(R.string.zwave_addsub_devce_check_reason);
        // setFlags replaces every paint flag with the underline flag, so anti-aliasing is turned
        // back on just after.
        cancelTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelTv.getPaint().setAntiAlias(true);

        PopupWindow mPopupWindow = new PopupWindow(contentView, root.getWidth(), root.getHeight(), true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mPopupWindow.showAtLocation(parent_rllyt, Gravity.CENTER, 0, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        containtllyt.startAnimation(alphaAnimation);

        // An empty click listener makes taps on the background do nothing.
        contentView.setOnClickListener(v -> {

        });
        confirmBtn.setOnClickListener(v -> mPopupWindow.dismiss());
        // The reason link opens GateWayOfflineReasonActivity, then closes the popup.
        cancelTv.setOnClickListener(v -> {
            startActivity(new Intent(AddZwaveSubDeviceActivity2.this, GateWayOfflineReasonActivity.class));
            mPopupWindow.dismiss();
        });
    }
}
