/*
 * Walks the user through putting a Wi-Fi appliance onto the home network and then binds it to the
 * user's account and current home. A click starts a multicast SmartLink broadcast of the home SSID
 * and password. For products that support AP mode, the screen also polls Wi-Fi scan results and
 * switches to an ApLinker session when the device's own access point appears. When either linker
 * reports the device MAC, addBySN subscribes the device by serial number and updateDevice finds it
 * in the synced cloud list. xLinkSetDecviceHomeID then adds it to the current home. Every step
 * reports back through currentType and setViewType, while one shared Handler drives the timed
 * progress bar, scan polls and retries.
 */
package com.ralralio.homecontroller.aboutadd.wifi2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.v5.listener.XLinkScanDeviceListener;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkScanDeviceTask;
import cn.aldevia.sdk.v5.module.http.XLinkSyncDeviceListTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.subscription.XLinkAddDeviceTask;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.ChooseFloorActivity;
import com.ralralio.homecontroller.aplink.LinkedModule;
import com.ralralio.homecontroller.aplink.LinkingError;
import com.ralralio.homecontroller.aplink.LinkingProgress;
import com.ralralio.homecontroller.aplink.OnLinkListener;
import com.ralralio.homecontroller.aplink.v1.ApLinker;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.devicemanage.setting.ThermostatLiteSettingActivity;
import com.ralralio.homecontroller.index.DeviceView;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.WifiUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.ProgressBar2;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The activity listens to both linkers: SmartLink callbacks arrive through OnSmartLinkListener,
 * AP-mode callbacks through OnLinkListener, and AP diagnostic lines through ApLinker.ConnectLog.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_smartlinkconnect,
        mode = 1,
        title = R.string.wifi_device_connnect)
public class APLinkActivity extends NavigationActivity implements OnSmartLinkListener, OnLinkListener, ApLinker.ConnectLog {
    /**
     * Created in onCreate from the multicast singleton. The click handler registers this activity
     * as its listener, and it is detached and stopped whenever AP mode takes over or the screen is
     * destroyed.
     */
    public ISmartLinker mSmartLinker;
    public String pid;
    public String title;
    /**
     * The target network credentials come from the launching intent. The same pair is handed to
     * SmartLink in the click handler and to ApLinker in openAPConnect.
     */
    public String ssid;
    public String psw;
    public XLinkScanDeviceTask scanTask;
    public String deviceTipType = "";
    public String deviceTipType_2 = "";
    /**
     * When true, addBySN skips subscription and only reports success, and the error button may
     * close the screen instead of showing reset steps.
     */
    public boolean isExchangeWifi;//是否为更换wifi
    private SimpleDraweeView deviceImage;
    private ImageView zhishi_iv;
    private LinearLayout planeFirst_lly;
    private AppCompatCheckBox first_cb;
    private AppCompatCheckBox first2_cb;
    private AppCompatCheckBox first3_cb;
    private TextView tips_tv;
    private TextView tips1Reset_tv;
    private TextView tips2Reset_tv;
    private TextView tips3Reset_tv;
    private TextView tips4Reset_tv;
    private TextView tips2_tv;
    private TextView tips3_tv;
    private LinearLayout planeFirstTip2_lly;
    private LinearLayout planeFirstTip3_lly;
    private LinearLayout planeSecond_lly;
    private LinearLayout planeThird_lly;
    private LinearLayout resetCscreenWire_llyt;
    private LinearLayout resetNormal_llyt;
    private AppCompatCheckBox cscreenWireReSet1_cb, cscreenWireReSet2_cb;
    private AppCompatCheckBox third_reset_cb;
    private Button connect_btn;
    private ProgressBar2 distribution_pgbar;
    private TextView secondDistributionTips_tv;
    private TextView distributionPercent_tv;
    private Button err_btn;
    private String errStr = "";
    private AppCompatCheckBox third_setwifi_cb;
    private Button thridResetcon_btn;
    /**
     * Screen states for setViewType. The 100s are guide pages before linking, the 200s are the
     * linking panel with its progress bar, and 301 is the reset-instructions panel.
     */
    private final int TYPE_START = 100;
    private final int TYPE_START_SUB = 101;
    private final int TYPE_DISTRIBUTION_ING = 201;
    private final int TYPE_DISTRIBUTION_SUCCESS = 202;
    private final int TYPE_DISTRIBUTION_RETRY = 203;
    private final int TYPE_DISTRIBUTION_ERR = 204;
    private final int TYPE_RESET_ERR = 301;
    /**
     * Transitions to the error state are guarded with "only if currently TYPE_DISTRIBUTION_ING". A
     * late failure callback therefore cannot overwrite a success or reset page that is already
     * showing.
     */
    private int currentType = TYPE_START;
    private Runnable runnable;
    /**
     * Single main-thread handler shared by the progress timer, the Wi-Fi scan polls, the delayed
     * subscription steps and the retry delays. onDestroy clears all of them at once through this
     * handler.
     */
    private Handler handler = new Handler();

    /**
     * Set once a scan result contains the device AP name, so judgeAPWifi stops rescheduling scans.
     * It is reset on each connect click.
     */
    private boolean hasAPWifi = false;
    public WifiUtil wifiUtil;
    /**
     * Latest non-empty scan list, filled by getWifiRunnable or getListRunnable just before
     * judgeAPWifi reads it.
     */
    public ArrayList<ScanResult> wifiSacnResult;

    @Override
    public void getLog(String logInfo) {
        long now = System.currentTimeMillis();
        logsB.append(logInfo + ";T:" + (now - openAPTime) / 1000 + "S\n");
    }

    /**
     * In-memory diagnostic log for the whole attempt, shown by the hidden title-tap dialog. It is
     * replaced, not cleared, when the dialog's clear action runs.
     */
    public StringBuilder logsB = new StringBuilder();

    /**
     * Counts title taps. The 11th tap opens the log dialog and resets the count.
     */
    private int clickTime = 0;
    public int counting = 40;

    /**
     * Progress-bar tick counter and its length in ticks. The bar shows i / totalTime. Callers set
     * i = totalTime to force a final 100% frame, or totalTime + 1 to stop the ticking without
     * another update.
     */
    public float i = 0;
    public float totalTime = 100;
    /**
     * Milliseconds between progress ticks. Every caller in the file sets it to 1000, so totalTime
     * is effectively in seconds.
     */
    private int scheduleInterval = 1000;

    /**
     * Filled by setDeviveImage from the product id. setViewType reads them for the guide page, the
     * second guide page and the linking panel.
     */
    public int imgRes_First = 0;//引导页图片
    public int imgRes_First_2 = 0;//二类引导页图片
    public int imgRes_Second = 0;//配网中图片

    /**
     * Counts judgeAPWifi passes in the current attempt. It is reset when the AP is found or the
     * button is clicked, and nine passes without the AP end the attempt.
     */
    private int retryTimes = 0;

    /**
     * Order matters here. initView must run before setDeviveImage, which touches zhishi_iv and
     * deviceImage. setDeviveImage must in turn run before setViewType, which reads the image ids
     * and tip strings it fills in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        pid = getIntent().getStringExtra("pid");
        ssid = getIntent().getStringExtra("ssid");
        psw = getIntent().getStringExtra("psw");
        isExchangeWifi = getIntent().getBooleanExtra("wifi", false);
        currentType = TYPE_START;
        apMode = false;
        // Changing the network of an existing device uses a fixed title; adding a new one appends
        // the intent title to the add-type label.
        if (isExchangeWifi) {
            setTitleText(getString(R.string.wifi_device_connnect_wifi_con_net));
        } else {
            setTitleText(getString(R.string.addtype) + " " + title);
        }
        initView();
        initListener();
        setDeviveImage();

        // SmartLink gives up after 30 s and then calls onTimeOut. The mix type is a library
        // setting passed as given.
        mSmartLinker = MulticastSmartLinker.getInstance();
        mSmartLinker.setTimeoutPeriod(30000);
        ((MulticastSmartLinker) mSmartLinker).setMixType(2);
        setViewType();
        wifiUtil = new WifiUtil(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public long getMACTime;

    /**
     * First SmartLink callback, carrying the device MAC. The MAC is stored for addBySN, and the
     * user sees it only if that MAC was not added successfully in the last 40 s.
     */
    @Override
    public void onLinked(SmartLinkedModule module) {
        newDeviceMac = module.getMac();
        logsB.append("发现设备mac:" + newDeviceMac + "\n");
        // APMessageManager maps a MAC to the time xLinkSetDecviceHomeID last succeeded for it. A
        // missing entry, or one older than 40,000 ms, means the report is for a fresh link rather
        // than an echo of the device just added.
        Long macTime = APMessageManager.getInstance().getMessgeMac().get(newDeviceMac);
        if (macTime == null || (System.currentTimeMillis() - macTime > 40000)) {
            secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_device) + newDeviceMac + getString(R.string.smartlinkactivity_device_inn));
        }
    }

    /**
     * SmartLink has finished delivering the credentials. Any pending AP scan polls are cancelled
     * so the AP path cannot start alongside, and, unless this MAC was just added, subscription is
     * scheduled.
     */
    @Override
    public void onCompleted() {
        Long macTime = APMessageManager.getInstance().getMessgeMac().get(newDeviceMac);

        logsB.append("smartlink 成功\n");
        if (getWifiRunnable != null) {
            handler.removeCallbacks(getWifiRunnable);
        }

        if (getListRunnable != null) {
            handler.removeCallbacks(getListRunnable);
        }
        if (macTime == null || (System.currentTimeMillis() - macTime > 40000)) {

            // Pushes the current bar to 100% on its next tick before it is restarted for the
            // subscription phase.
            i = totalTime;
            //临时延时
            Handler handler = this.handler;
            // After the delay the bar restarts as a 60-tick run covering subscription. addBySN
            // runs only if the screen is still alive.
            Runnable runnable = () -> {
                totalTime = 60;
                setTimer();
                if (isUIAlive) {
                    addBySN();
                }
            };
            // AP mode waits 4 s instead of 2 s, presumably giving the phone time to rejoin the
            // home network after leaving the device AP.
            long delay;
            if (apMode) {
                delay = 4000;
            } else {
                delay = 2000;
            }
            handler.postDelayed(runnable, delay);
        }
    }

    @Override
    public void onFinished() {

    }

    /**
     * AP-mode success callback. It cancels scan polling, and for a MAC not added in the last 40 s
     * it records the MAC, finishes the bar, and after 2 s restarts a 60-tick bar and calls
     * addBySN.
     */
    @Override
    public void onLinked(LinkedModule module) {
        getMACTime = System.currentTimeMillis();

        Long macTime = APMessageManager.getInstance().getMessgeMac().get(module.getMac());
        if (getWifiRunnable != null) {
            handler.removeCallbacks(getWifiRunnable);
        }
        if (getListRunnable != null) {
            handler.removeCallbacks(getListRunnable);
        }
        if (macTime == null || getMACTime - macTime > 40000) {
            newDeviceMac = module.getMac();
            secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_device) + newDeviceMac + getString(R.string.smartlinkactivity_device_inn));
            i = totalTime;
            //临时延时
            handler.postDelayed(() -> {
                totalTime = 60;
                scheduleInterval = 1000;
                setTimer();
                if (isUIAlive) {
                    addBySN();
                }
            }, 2000);
            // The AP linker is stopped as soon as a usable MAC arrives. A MAC seen within the 40 s
            // window leaves it running.
            mApLinker.stop();
        }
    }

    @Override
    public void onProgress(LinkingProgress progress) {

    }

    /**
     * AP-mode failure. totalTime + 1 makes the next progress tick fail its <= 1 check, so the bar
     * freezes. The error name is appended to the timeout text shown on the error page.
     */
    @Override
    public void onError(LinkingError error) {
        i = totalTime + 1;
        errStr = getString(R.string.smartlinkactivity_con_timeout) + error.name();
        logsB.append(errStr + "\n");

        if (currentType == TYPE_DISTRIBUTION_ING) {
            currentType = TYPE_DISTRIBUTION_ERR;
        }
        setViewType();
    }

    @Override
    public void onWifiConnectivityChangedBeforeLink(boolean isConnectivity, String ssid, WifiInfo info) {
    }

    /**
     * SmartLink's 30 s timeout, handled exactly like an AP error but without an error name.
     */
    @Override
    public void onTimeOut() {
        i = totalTime + 1;
        errStr = getString(R.string.smartlinkactivity_con_timeout);
        if (currentType == TYPE_DISTRIBUTION_ING) {
            currentType = TYPE_DISTRIBUTION_ERR;
        }
        logsB.append(errStr + "\n");
        setViewType();
    }

    /**
     * Wires the buttons and checkboxes once, in onCreate. Listeners that depend on the product are
     * attached later in setViewType.
     */
    private void initListener() {
        connect_btn.setOnClickListener(v -> {
            // This product gets a second guide page. Its first click only advances to
            // TYPE_START_SUB, and the next click starts linking.
            if (currentType == TYPE_START && pid.equals("160fa2b9042303e9160fa2b904237201")) {
                currentType = TYPE_START_SUB;
                setViewType();
            } else {
                secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_device_distribution));

                currentType = TYPE_DISTRIBUTION_ING;
                setViewType();

                // The MAC is cleared so addBySN fails cleanly if no linker reports one during this
                // attempt.
                newDeviceMac = "";
                if (mSmartLinker != null) {
                    mSmartLinker.setOnSmartLinkListener(APLinkActivity.this);
                }
                // The AP scan limit, the found flag and the subscription attempt counter are per
                // attempt. Scan polls left from an earlier attempt are dropped.
                retryTimes = 0;
                hasAPWifi = false;
                time = 0;
                handler.removeCallbacks(getWifiRunnable);
                handler.removeCallbacks(getListRunnable);
                // AP discovery runs in parallel with SmartLink only for products Configs marks as
                // AP-capable. The first scan runs on the next loop pass.
                if (Configs.spportAPmode(pid)) {
                    handler.postDelayed(getWifiRunnable, 0);
                }

                try {
                    if (mSmartLinker != null) {
                        // Password comes before SSID in this library call. A BindException means
                        // SmartLink could not get its local port.
                        mSmartLinker.start(getApplicationContext(), psw, ssid);
                    }
                    // The SmartLink phase gets a 35-tick bar. onCompleted or onLinked later
                    // replace it with a 60-tick subscription bar.
                    totalTime = 35;
                    scheduleInterval = 1000;
                    setTimer();
                } catch (BindException e) {
                    showToast(getString(R.string.smartlinkactivity_wifi_port_err));
                    errStr = getString(R.string.smartlinkactivity_wifi_port_err);
                    logsB.append(errStr + "\n");
                    currentType = TYPE_DISTRIBUTION_ERR;
                    setViewType();
                    if (mSmartLinker != null) {
                        mSmartLinker.setOnSmartLinkListener(null);
                        mSmartLinker.stop();
                    }
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    errStr = e.getMessage();
                    currentType = TYPE_DISTRIBUTION_ERR;
                    setViewType();
                    if (mSmartLinker != null) {
                        mSmartLinker.setOnSmartLinkListener(null);
                        mSmartLinker.stop();
                    }
                }
            }

        });

        // The error page's button leads either to product-specific reset instructions
        // (TYPE_RESET_ERR) or, for unlisted products, back to the first guide page. Some products
        // close the screen instead when only the network is being changed.
        err_btn.setOnClickListener(v -> {
            if (pid.equals("160fa8b5470d03e9160fa8b5470d5601")) {
                if (isExchangeWifi) {
                    finish();
                    return;
                } else {
                    currentType = TYPE_RESET_ERR;
                }
            } else if (pid.equals("160042ba5aec03e9160042ba5aecec01")) {
                if (isExchangeWifi) {
                    finish();
                    return;
                } else {
                    currentType = TYPE_RESET_ERR;
                }
            } else if (pid.equals("160002bb9c0f03e9160002bb9c0ffe01") || pid.equals("1601cabebe8903e91601cabebe895601")) {
                if (isExchangeWifi) {
                    finish();
                    return;
                } else {
                    currentType = TYPE_RESET_ERR;
                }
            } else if (pid.equals("160fa8b9858c03e9160fa8b9858c6801")) {
                if (isExchangeWifi) {
                    finish();
                    return;
                } else {
                    currentType = TYPE_RESET_ERR;
                }
            } else if (pid.equals("160fa2b60cc203e9160fa2b60cc23201")) {
                currentType = TYPE_RESET_ERR;
            } else if (pid.equals("160fa8b80f1103e9160fa8b80f111001")) { //新风机lite
                currentType = TYPE_RESET_ERR;
            } else if (pid.equals("160fa2b9042303e9160fa2b904237201")) { //彩屏板热泵
                currentType = TYPE_RESET_ERR;
            } else if (pid.equals("160fa2b738da03e9160fa2b738dafa01")) {
                currentType = TYPE_RESET_ERR;
            } else if (pid.equals("160fa8b8cd3803e9160fa8b8cd388601")) {
                currentType = TYPE_RESET_ERR;
            } else if (pid.equals("160042baedfa03e9160042baedfa4801")) {
                currentType = TYPE_RESET_ERR;
            } else if (pid.equals("160fa2b7a07d03e9160fa2b7a07d9601")) { //一体热水器
                if (isExchangeWifi) {
                    finish();
                    return;
                } else {
                    currentType = TYPE_RESET_ERR;
                }
            } else {
                currentType = TYPE_START;
            }
            // A time of 10 is at least 4, so a subscription retry still queued from the failed
            // attempt gives up instead of rescheduling.
            time = 10;
            setViewType();
        });

        // Gates the reset panel's continue button. The two-checkbox variant makes the second box
        // usable only while the first is ticked, and unticking the first also clears the second.
        third_reset_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            thridResetcon_btn.setEnabled(isChecked);
        });
        cscreenWireReSet1_cb.setOnCheckedChangeListener((compoundButton, b) -> {
            cscreenWireReSet2_cb.setEnabled(b);
            if (!b) {
                cscreenWireReSet2_cb.setChecked(false);
            }
        });
        cscreenWireReSet2_cb.setOnCheckedChangeListener((compoundButton, b) -> {
            thridResetcon_btn.setEnabled(b);
        });
        thridResetcon_btn.setOnClickListener(v -> {
            finish();
        });
        // Hidden diagnostics: more than ten taps on the title show logsB. The dialog's clear
        // action swaps in a fresh StringBuilder.
        setTitleListener(v -> {
            clickTime++;
            if (clickTime > 10) {
                clickTime = 0;
                DialogUtil.showLogDialog(APLinkActivity.this, getString(R.string.dialog_title), logsB.toString(), getString(R.string.confirm), null, "清除", () -> {
                    logsB = new StringBuilder();
                });
            }
        });
    }

    public String fakeMAC = "";
    public boolean canChangApByHand = false;
    /**
     * One AP-discovery step. If Wi-Fi is enabled it starts a scan and reads results at once; an
     * empty list hands over to getListRunnable's 1 s polling. If Wi-Fi is off it tries again in 1
     * s.
     */
    private Runnable getWifiRunnable = new Runnable() {
        @Override
        public void run() {
            if (wifiUtil.checkState() == WifiManager.WIFI_STATE_ENABLED) {
                wifiUtil.startScan();
                logsB.append("wifi扫描\n");
                ArrayList<ScanResult> results = wifiUtil.getScanResult();
                // Results read right after startScan may still be empty, so an empty list is
                // polled again rather than judged.
                if (results == null || results.size() == 0) {
                    if (isUIAlive) {
                        handler.postDelayed(getListRunnable, 1000);
                    }
                } else {
                    wifiSacnResult = results;
                    judgeAPWifi();
                }
            } else {
                if (isUIAlive) {
                    handler.postDelayed(getWifiRunnable, 1000);
                }
            }

        }
    };
    /**
     * Re-reads scan results every second without starting a new scan until some appear. Empty
     * polls do not count toward retryTimes.
     */
    private Runnable getListRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<ScanResult> results = wifiUtil.getScanResult();
            if (results == null || results.size() == 0) {
                if (isUIAlive) {
                    handler.postDelayed(getListRunnable, 1000);
                }
            } else {
                wifiSacnResult = results;
                judgeAPWifi();
            }
        }
    };


    /**
     * Judges one non-empty scan. Finding the device AP name switches to AP mode. Otherwise it
     * rescans after 10 s, and the ninth miss ends the attempt with a timeout error.
     */
    private void judgeAPWifi() {
        retryTimes++;
        LogUtils.e(TAG, "judgeAPWifi: retryTimes=" + retryTimes);
        if (wifiSacnResult != null && wifiSacnResult.size() > 0) {

            for (ScanResult result : wifiSacnResult) {
                // Matching uses contains, so any network whose SSID includes this name counts. The
                // same name is set as the AP SSID in openAPConnect.
                if (result.SSID.contains("LinkedGo_WIFI_AP")) {
                    hasAPWifi = true;
                    retryTimes = 0;
                    //有ap  切换网络
                    openAPConnect();
                    break;
                }
            }
            // Example: passes 1 to 8 without the AP each post another scan 10 s later. On pass 9
            // retryTimes is 9, the condition fails, and the branch below reports the timeout,
            // roughly 80 s or more after the first scan.
            if (!hasAPWifi && retryTimes < 9) {
                if (isUIAlive) {
                    handler.postDelayed(getWifiRunnable, 10000);
                }
                return;
            } else {
                if (retryTimes >= 9) {
                    //  超时
                    logsB.append("ap尝试次数超时\n");
                    errStr = getString(R.string.smartlinkactivity_con_timeout);
                    if (currentType == TYPE_DISTRIBUTION_ING) {
                        currentType = TYPE_DISTRIBUTION_ERR;
                    }
                    setViewType();
                }
            }
        }
    }

    private void xLinkScanWithDefaultTimeout(View view) {
        XLinkScan(90 * 1000);
    }

    @Deprecated
    private void XLinkScan(int timeout) {
        XLinkSDK.startTask(scanTask = XLinkScanDeviceTask.newBuilder()
                .setProductIds(pid)
                .setTotalTimeout(timeout)
                .setScanDeviceListener(new XLinkScanDeviceListener() {
                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException xLinkCoreException) {
                        if (xLinkCoreException.getErrorCode() != 300102) {
                            scanTask.cancel();
                            if (timeout <= 40 * 1000) {
                                time = 0;
                            }

                        }
                    }

                    @Override
                    public void onScanResult(XDevice xDevice) {
                        loge("onScanResult: XLinkAddDevice");
                        if (xDevice.getMac().equals(newDeviceMac)) {
                            scanTask.cancel();
                            XLinkAddDevice(xDevice);
                        }
                    }

                    @Override
                    public void onStart() {
                        totalTime = 35;
                        setTimer();
                        secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_device_attribute_addtorote));
                    }

                    @Override
                    public void onComplete(Void aVoid) {

                    }
                })
                .build());
    }

    @Deprecated
    private void XLinkAddDevice(XDevice xDevice) {
        secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_device_scan) + xDevice.getMacAddress() + getString(R.string.smartlinkactivity_device_scan_add));
        LogUtils.e(TAG, "XLinkAddDevice: " + xDevice.getMacAddress());
        LogUtils.e(TAG, "XLinkAddDevice: xDevice.toJson()= " + xDevice.toJson());

        XLinkSDK.startTask(XLinkAddDeviceTask.newBuilder()
                .setXDevice(xDevice)
                .setConnectLocal(true)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        //入库
                        Device device = DeviceManager.getInstance().updateXDevice(xDevice);
                        xLinkSetDecviceHomeID(device, xDevice.getDeviceId());
                        editDeviceName(xDevice, xDevice.getDeviceId());
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException xLinkCoreException) {
                        if (xLinkCoreException.getErrorCode() == 34) {
                            errStr = getString(R.string.smartlinkactivity_device_subscribe_fail);
                            if (currentType == TYPE_DISTRIBUTION_ING) {
                                currentType = TYPE_DISTRIBUTION_ERR;
                            }
                            setViewType();
                        } else if (xLinkCoreException.getErrorCode() == 4001033) {
                            secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_device_subscribed));
                            updateDevice(0);

                        } else {
                            time = 0;
                        }
                    }
                })
                .build());
    }

    /**
     * Renames the device to the title from the intent, locally on the XDevice and remotely by
     * product id and device id. The remote call's results are not acted on.
     */
    private void editDeviceName(XDevice xDevice, int i) {
        DeviceApi.DeviceRequest request = new DeviceApi.DeviceRequest();
        request.name = title;
        Call deviceResponseApiCall = XLinkRestful.getApplicationApi().updateDeviceInfo(pid, i, request);
        if (xDevice != null) {
            xDevice.setDeviceName(title);
        }
        XLinkNetworkUtil.enqueue(deviceResponseApiCall, new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceResponse>() {
            @Override
            public void onSucceed(DeviceApi.DeviceResponse deviceResponse) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int i, String s) {

            }
        }, null, true);
    }

    /**
     * Renders currentType. Each branch sets the visibility of the three panels (guide, linking,
     * reset) and then applies product-specific images, tip text and button states.
     */
    private void setViewType() {
        switch (currentType) {
            case TYPE_START:
                planeFirst_lly.setVisibility(View.VISIBLE);
                planeThird_lly.setVisibility(View.GONE);
                planeFirstTip2_lly.setVisibility(View.GONE);
                planeFirstTip3_lly.setVisibility(View.GONE);
                deviceImage.setImageResource(imgRes_First);
                if (pid.equals("160fa2b9042303e9160fa2b904237201")) {//彩屏二类
                    // The red spans use fixed character offsets into the tip text, so the string
                    // resource must be long enough in every language. setSpan throws
                    // IndexOutOfBoundsException for out-of-range offsets.
                    SpannableString style = new SpannableString(deviceTipType);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), style.length() - 12, style.length() - 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tips_tv.setText(style);
                    connect_btn.setText(getString(R.string.addtype_next));
                    connect_btn.setEnabled(false);
                    first_cb.setChecked(false);
                    first_cb.setVisibility(View.VISIBLE);
                    // A new listener replaces the old one each time this page is shown. Connect
                    // stays disabled until the box is ticked, and the listener stays attached for
                    // TYPE_START_SUB.
                    first_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        connect_btn.setEnabled(isChecked);
                    });
                } else if (pid.equals("160fa2b738da03e9160fa2b738dafa01")) {
                    planeFirstTip2_lly.setVisibility(View.VISIBLE);
                    connect_btn.setEnabled(false);
                    first_cb.setVisibility(View.VISIBLE);
                    tips_tv.setText(deviceTipType);
                    tips2_tv.setText(deviceTipType_2);
                    // Two-step confirmation: the second box is usable only while the first is
                    // ticked, and connect follows the second box.
                    first_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        first2_cb.setEnabled(isChecked);
                        if (!isChecked) {
                            first2_cb.setChecked(false);
                            connect_btn.setEnabled(false);
                        }
                    });
                    first2_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        connect_btn.setEnabled(isChecked);
                    });
                } else if (pid.equals("160fa2b7a07d03e9160fa2b7a07d9601")) {
                    connect_btn.setText(getString(R.string.addtype_next));
                    connect_btn.setEnabled(true);
                    first_cb.setVisibility(View.GONE);
                    tips_tv.setText(deviceTipType);
                } else if (pid.equals("160fa8b9858c03e9160fa8b9858c6801")) {
                    connect_btn.setText(getString(R.string.addtype_next));
                    connect_btn.setEnabled(true);
                    first_cb.setVisibility(View.GONE);
                    tips_tv.setText(deviceTipType);
                } else if (pid.equals("160fa8b8cd3803e9160fa8b8cd388601")) {
                    SpannableString style = new SpannableString(deviceTipType);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tips_tv.setText(style);
                    connect_btn.setText(getString(R.string.addtype_next));
                    connect_btn.setEnabled(true);
                    first_cb.setVisibility(View.GONE);
                } else if (pid.equals("160042baedfa03e9160042baedfa4801")) {
                    SpannableString style = new SpannableString(deviceTipType);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tips_tv.setText(style);
                    connect_btn.setText(getString(R.string.addtype_next));
                    connect_btn.setEnabled(true);
                    first_cb.setVisibility(View.GONE);
                } else {
                    connect_btn.setEnabled(true);
                    first_cb.setVisibility(View.GONE);
                    tips_tv.setText(deviceTipType);
                }

                // Fresco loads the resource id through a local-resource URI with auto-play, so
                // animated images play. The controller replaces the plain setImageResource set
                // above.
                Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(imgRes_First)).build();
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
                deviceImage.setController(draweeController);
                planeSecond_lly.setVisibility(View.GONE);
                break;
            // Second guide page. For the two-page product it resets the checkbox so connect needs
            // a fresh confirmation; the first_cb listener from TYPE_START still enables the
            // button.
            case TYPE_START_SUB:
                planeFirst_lly.setVisibility(View.VISIBLE);
                planeThird_lly.setVisibility(View.GONE);
                deviceImage.setImageResource(imgRes_First_2);
                if (pid.equals("160fa2b9042303e9160fa2b904237201")) {
                    SpannableString style = new SpannableString(deviceTipType_2);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tips_tv.setText(style);
                    connect_btn.setText(getString(R.string.addtype_next));
                    connect_btn.setEnabled(false);
                    first_cb.setChecked(false);
                } else {
                    tips_tv.setText(deviceTipType);
                }
                planeSecond_lly.setVisibility(View.GONE);
                break;
            // Linking panel at 0%. The progress percentage is then driven by setTimer's runnable,
            // not by this method.
            case TYPE_DISTRIBUTION_ING:
                planeFirst_lly.setVisibility(View.GONE);
                planeThird_lly.setVisibility(View.GONE);
                if (pid.equals("160fa2b7a07d03e9160fa2b7a07d9601")) {
                    Uri uri1 = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.mipmap.int_waterheater_dustub_anim)).build();
                    AbstractDraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setUri(uri1).setAutoPlayAnimations(true).build();
                    deviceImage.setController(draweeController1);
                } else {
                    deviceImage.setImageResource(imgRes_Second);
                }
                zhishi_iv.setVisibility(View.GONE);
                planeSecond_lly.setVisibility(View.VISIBLE);
                distribution_pgbar.setVisibility(View.VISIBLE);
                secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_distribution));
                distributionPercent_tv.setText("0%");
                err_btn.setVisibility(View.GONE);
                break;
            case TYPE_DISTRIBUTION_RETRY:
                planeFirst_lly.setVisibility(View.GONE);
                planeThird_lly.setVisibility(View.GONE);
                if (pid.equals("160fa2b7a07d03e9160fa2b7a07d9601")) {
                    Uri uri1 = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(R.mipmap.int_waterheater_dustub_anim)).build();
                    AbstractDraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setUri(uri1).setAutoPlayAnimations(true).build();
                    deviceImage.setController(draweeController1);
                } else {
                    deviceImage.setImageResource(imgRes_Second);
                }
                zhishi_iv.setVisibility(View.GONE);
                planeSecond_lly.setVisibility(View.VISIBLE);
                distribution_pgbar.setVisibility(View.VISIBLE);
                secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_distribution_retry));
                distributionPercent_tv.setText("0%");
                err_btn.setVisibility(View.GONE);
                break;
            // Success shows a full bar and calls removeTimer. That also cancels the scan polls and
            // sets time to 10, so no queued retry continues.
            case TYPE_DISTRIBUTION_SUCCESS:
                planeFirst_lly.setVisibility(View.GONE);
                planeSecond_lly.setVisibility(View.VISIBLE);
                planeThird_lly.setVisibility(View.GONE);
                distribution_pgbar.setVisibility(View.VISIBLE);
                secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_success));
                distribution_pgbar.setProgress(100);
                distributionPercent_tv.setText("");
                if (pid.equals("160fa2b9042303e9160fa2b904237201")) {//彩屏热泵
                    deviceImage.setImageResource(R.mipmap.ic_caiping_hotpump_peiwang_suc);
                }
                removeTimer();
                err_btn.setVisibility(View.GONE);
                break;
            // Error page showing errStr with an empty bar. removeTimer stops progress ticks, scan
            // polls and further subscription retries.
            case TYPE_DISTRIBUTION_ERR:
                planeFirst_lly.setVisibility(View.GONE);
                planeSecond_lly.setVisibility(View.VISIBLE);
                planeThird_lly.setVisibility(View.GONE);
                if (pid.equals("160fa2b9042303e9160fa2b904237201")) {//彩屏热泵
                    deviceImage.setImageResource(R.mipmap.ic_caiping_hotpump_peiwang_fail);
                } else if (pid.equals("160fa2b7a07d03e9160fa2b7a07d9601")) {
                    deviceImage.setImageResource(R.mipmap.image_err_int_waterheater);
                }
                distribution_pgbar.setVisibility(View.VISIBLE);
                distribution_pgbar.setProgress(0);
                secondDistributionTips_tv.setText(errStr);
                distributionPercent_tv.setText("");
                err_btn.setVisibility(View.VISIBLE);
                removeTimer();
                break;
            // Reset instructions. Most products use the normal reset layout, and one uses the
            // two-checkbox wiring layout whose boxes and continue button are reset to unticked and
            // disabled here.
            case TYPE_RESET_ERR:
                planeFirst_lly.setVisibility(View.GONE);
                planeSecond_lly.setVisibility(View.GONE);

                if (pid.equals("160fa8b5470d03e9160fa8b5470d5601")) {
                    resetNormal_llyt.setVisibility(View.VISIBLE);
                    resetCscreenWire_llyt.setVisibility(View.GONE);
                    Uri uri1;
                    uri1 = new Uri.Builder()
                            .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                            .path(String.valueOf(R.mipmap.thermstatlite_reset_anim))
                            .build();
                    AbstractDraweeController draweeController1 = Fresco.newDraweeControllerBuilder()
                            .setUri(uri1).setAutoPlayAnimations(true)
                            .build();
                    deviceImage.setController(draweeController1);
                    tips2Reset_tv.setText(getString(R.string.add_device_new_air_speed));
                    tips2Reset_tv.setTextColor(getResources().getColor(R.color.RED));
                } else if (pid.equals("160fa2b7a07d03e9160fa2b7a07d9601")) {
                    resetNormal_llyt.setVisibility(View.VISIBLE);
                    resetCscreenWire_llyt.setVisibility(View.GONE);
                    deviceImage.setImageResource(R.mipmap.image_add_int_waterheater);
                    tips1Reset_tv.setText(getString(R.string.wifi_device_integral_waterheater_resettip));
                    tips1Reset_tv.setTextColor(getResources().getColor(R.color.text_7Fcolor));
                    tips1Reset_tv.setGravity(Gravity.CENTER);
                    tips2Reset_tv.setText("");
                    tips3Reset_tv.setText("");
                    tips4Reset_tv.setText("");
                    third_reset_cb.setVisibility(View.GONE);
                    thridResetcon_btn.setEnabled(true);
                    thridResetcon_btn.setText(R.string.zwave_btn_reconnect);
                } else if (pid.equals("160fa8b9858c03e9160fa8b9858c6801")) {
                    resetNormal_llyt.setVisibility(View.VISIBLE);
                    resetCscreenWire_llyt.setVisibility(View.GONE);
                    Uri uri1 = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(imgRes_First)).build();
                    AbstractDraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setUri(uri1).setAutoPlayAnimations(true).build();
                    deviceImage.setController(draweeController1);
                    String tipSr = getString(R.string.wifi_device_connnect_tcl_reset_tip);
                    tips1Reset_tv.setVisibility(View.GONE);
                    tips2Reset_tv.setVisibility(View.GONE);
                    tips3Reset_tv.setVisibility(View.GONE);
                    tips4Reset_tv.setText(tipSr);
                    tips4Reset_tv.setGravity(Gravity.CENTER);
                    third_reset_cb.setVisibility(View.GONE);
                    thridResetcon_btn.setEnabled(true);

                } else if (pid.equals("160fa8b80f1103e9160fa8b80f111001")) { //新风机lite
                    resetNormal_llyt.setVisibility(View.VISIBLE);
                    resetCscreenWire_llyt.setVisibility(View.GONE);
                    Uri uri1;
                    uri1 = new Uri.Builder()
                            .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                            .path(String.valueOf(R.mipmap.newair_lite_reset_anim))
                            .build();
                    AbstractDraweeController draweeController1 = Fresco.newDraweeControllerBuilder()
                            .setUri(uri1).setAutoPlayAnimations(true)
                            .build();
                    deviceImage.setController(draweeController1);
                    tips2Reset_tv.setText(getString(R.string.add_device_new_air_speed));
                    tips2Reset_tv.setTextColor(getResources().getColor(R.color.RED));
                } else if (pid.equals("160fa2b9042303e9160fa2b904237201")) {//彩屏板热泵
                    resetNormal_llyt.setVisibility(View.GONE);
                    resetCscreenWire_llyt.setVisibility(View.VISIBLE);
                    cscreenWireReSet1_cb.setChecked(false);
                    cscreenWireReSet2_cb.setChecked(false);
                    cscreenWireReSet2_cb.setEnabled(false);
                    thridResetcon_btn.setEnabled(false);
                    deviceImage.setImageResource(R.mipmap.ic_caiping_hotpump_peiwang_reset);
                } else if (pid.equals("160fa8b8cd3803e9160fa8b8cd388601")) {
                    resetNormal_llyt.setVisibility(View.VISIBLE);
                    resetCscreenWire_llyt.setVisibility(View.GONE);
                    Uri uri1 = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(imgRes_First)).build();
                    AbstractDraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setUri(uri1).setAutoPlayAnimations(true).build();
                    deviceImage.setController(draweeController1);
                    String tipsRr = getString(R.string.bamboo_newair_reset_tip1);
                    SpannableString style = new SpannableString(tipsRr);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tips1Reset_tv.setVisibility(View.GONE);
                    tips2Reset_tv.setVisibility(View.GONE);
                    tips3Reset_tv.setVisibility(View.GONE);
                    tips4Reset_tv.setText(style);
                } else if (pid.equals("160042baedfa03e9160042baedfa4801")) {
                    resetNormal_llyt.setVisibility(View.VISIBLE);
                    resetCscreenWire_llyt.setVisibility(View.GONE);
                    Uri uri1 = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(imgRes_First)).build();
                    AbstractDraweeController draweeController1 = Fresco.newDraweeControllerBuilder().setUri(uri1).setAutoPlayAnimations(true).build();
                    deviceImage.setController(draweeController1);
                    String tipsRr = getString(R.string.bamboo_newair_reset_tip1);
                    SpannableString style = new SpannableString(tipsRr);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tips1Reset_tv.setVisibility(View.GONE);
                    tips2Reset_tv.setVisibility(View.GONE);
                    tips3Reset_tv.setVisibility(View.GONE);
                    tips4Reset_tv.setText(style);
                    tips4Reset_tv.setGravity(Gravity.CENTER);
                    third_reset_cb.setVisibility(View.GONE);
                    thridResetcon_btn.setEnabled(true);

                } else if (pid.equals("160fa2b60cc203e9160fa2b60cc23201")) { //新风机
                    resetNormal_llyt.setVisibility(View.VISIBLE);
                    resetCscreenWire_llyt.setVisibility(View.GONE);
                    Uri uri1;
                    uri1 = new Uri.Builder()
                            .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                            .path(String.valueOf(R.mipmap.newair_reset_anim))
                            .build();
                    AbstractDraweeController draweeController1 = Fresco.newDraweeControllerBuilder()
                            .setUri(uri1)
                            .setAutoPlayAnimations(true)
                            .build();
                    deviceImage.setController(draweeController1);
                    tips1Reset_tv.setText(getString(R.string.add_device_new_air_press1));
                    String tipSr = getString(R.string.add_device_new_air_press2);
                    SpannableString style = new SpannableString(tipSr);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), style.length() - 2, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tips2Reset_tv.setText(style);
                    tips3Reset_tv.setText(getString(R.string.add_device_new_air_press3));
                } else if (pid.equals("160042ba5aec03e9160042ba5aecec01")) {
                    resetNormal_llyt.setVisibility(View.VISIBLE);
                    resetCscreenWire_llyt.setVisibility(View.GONE);
                    deviceImage.setImageResource(imgRes_First);
                    tips1Reset_tv.setVisibility(View.GONE);
                    tips2Reset_tv.setVisibility(View.GONE);
                    tips3Reset_tv.setVisibility(View.GONE);
                    tips4Reset_tv.setText(getString(R.string.smithpurified_water_reset_control));
                    tips4Reset_tv.setGravity(Gravity.CENTER);
                    third_reset_cb.setVisibility(View.GONE);
                    thridResetcon_btn.setEnabled(true);
                } else if (pid.equals("160002bb9c0f03e9160002bb9c0ffe01")) {
                    resetNormal_llyt.setVisibility(View.VISIBLE);
                    resetCscreenWire_llyt.setVisibility(View.GONE);
                    deviceImage.setImageResource(imgRes_First);
                    tips1Reset_tv.setVisibility(View.GONE);
                    tips2Reset_tv.setVisibility(View.GONE);
                    tips3Reset_tv.setVisibility(View.GONE);
                    tips4Reset_tv.setText(getString(R.string.wifi_device_connnect_softwater_reset));
                    tips4Reset_tv.setGravity(Gravity.CENTER);
                    third_reset_cb.setVisibility(View.GONE);
                    thridResetcon_btn.setEnabled(true);
                } else if (pid.equals("1601cabebe8903e91601cabebe895601")) {
                    resetNormal_llyt.setVisibility(View.VISIBLE);
                    resetCscreenWire_llyt.setVisibility(View.GONE);
                    deviceImage.setImageResource(imgRes_First);
                    tips1Reset_tv.setVisibility(View.GONE);
                    tips2Reset_tv.setVisibility(View.GONE);
                    tips3Reset_tv.setVisibility(View.GONE);
                    tips4Reset_tv.setText(getString(R.string.wifi_device_connnect_centralwaterpurifier_reset));
                    tips4Reset_tv.setGravity(Gravity.CENTER);
                    third_reset_cb.setVisibility(View.GONE);
                    thridResetcon_btn.setEnabled(true);
                } else if (pid.equals("160fa2b738da03e9160fa2b738dafa01")) {
                    resetNormal_llyt.setVisibility(View.VISIBLE);
                    resetCscreenWire_llyt.setVisibility(View.GONE);
                    deviceImage.setImageResource(R.mipmap.image_add_hotpump_tip);
                    tips1Reset_tv.setVisibility(View.GONE);
                    tips2Reset_tv.setVisibility(View.GONE);
                    tips3Reset_tv.setVisibility(View.GONE);
                    tips4Reset_tv.setText(getString(R.string.add_device_hotpump_reset_tip1));
                }


                planeThird_lly.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Looks up every view the activity uses. It must run before any method that touches these
     * fields.
     */
    private void initView() {
        deviceImage = (SimpleDraweeView) findViewById(R.id.activity_smartlinkconnect_deviceimage_iv);
        zhishi_iv = (ImageView) findViewById(R.id.activity_smartlinkconnect_hand_zhishi_iv);

        planeFirst_lly = (LinearLayout) findViewById(R.id.activity_smartlinkconnect_plane_first_tips_llyt);
        first_cb = (AppCompatCheckBox) findViewById(R.id.activity_smartlinkconnect_plane_first_cb);
        tips_tv = (TextView) findViewById(R.id.activity_smartlinkconnect_frist_tips_tv);

        planeFirstTip2_lly = (LinearLayout) findViewById(R.id.activity_smartlinkconnect_plane_first_tip_llyt);
        first2_cb = (AppCompatCheckBox) findViewById(R.id.activity_smartlinkconnect_plane_first_2cb);
        tips2_tv = (TextView) findViewById(R.id.activity_smartlinkconnect_frist_tips_2tv);

        planeFirstTip3_lly = (LinearLayout) findViewById(R.id.activity_smartlinkconnect_plane_first3_tip_llyt);
        first3_cb = (AppCompatCheckBox) findViewById(R.id.activity_smartlinkconnect_plane_first3_2cb);
        tips3_tv = (TextView) findViewById(R.id.activity_smartlinkconnect_frist3_tips_2tv);

        connect_btn = (Button) findViewById(R.id.activity_smartlinkconnect_frist_connect_btn);


        planeSecond_lly = (LinearLayout) findViewById(R.id.activity_smartlinkconnect_plane_second_distribution_llyt);
        distribution_pgbar = (ProgressBar2) findViewById(R.id.activity_smartlinkconnect_plane_second_distribution_pgbar);
        secondDistributionTips_tv = (TextView) findViewById(R.id.activity_smartlinkconnect_plane_second_distribution_tips_tv);
        distributionPercent_tv = (TextView) findViewById(R.id.activity_smartlinkconnect_plane_second_distribution_percent_tv);
        err_btn = (Button) findViewById(R.id.activity_smartlinkconnect_subdevice_second_err_btn);

        planeThird_lly = (LinearLayout) findViewById(R.id.activity_smartlinkconnect_plane_third_reset_llyt);
        third_reset_cb = (AppCompatCheckBox) findViewById(R.id.activity_smartlinkconnect_plane_third_reset_cb);
        tips1Reset_tv = (TextView) findViewById(R.id.activity_smartlinkconnect_plane_third_reset_tip1_llyt);
        tips2Reset_tv = (TextView) findViewById(R.id.activity_smartlinkconnect_plane_third_reset_tip2_llyt);
        tips3Reset_tv = (TextView) findViewById(R.id.activity_smartlinkconnect_plane_third_reset_tip3_llyt);
        tips4Reset_tv = (TextView) findViewById(R.id.activity_smartlinkconnect_plane_third_reset_tip4_tv);
        cscreenWireReSet1_cb = (AppCompatCheckBox) findViewById(R.id.activity_smartlinkconnect_plane_third_reset_cscreen_wire_1_cb);
        cscreenWireReSet2_cb = (AppCompatCheckBox) findViewById(R.id.activity_smartlinkconnect_plane_third_reset_cscreen_wire_2_cb);
        resetNormal_llyt = (LinearLayout) findViewById(R.id.activity_smartlinkconnect_plane_third_reset_normal_llyt);
        resetCscreenWire_llyt = (LinearLayout) findViewById(R.id.activity_smartlinkconnect_plane_third_reset_cscreen_wire_llyt);
        thridResetcon_btn = (Button) findViewById(R.id.activity_smartlinkconnect_plane_third_resetcon_btn);
    }

    /**
     * Subscription attempt counter used by toRetry. It is also forced to 10 by removeTimer, the
     * error button and onDestroy to stop further retries.
     */
    public int time = 0;

    /**
     * 使用xlink 注册
     */
    private void addBySN() {
        // Changing Wi-Fi only needs the device back on the network, so no subscription is made.
        // For one product the app returns to its settings screen before this one closes.
        if (isExchangeWifi) {
            showToast(getString(R.string.wifi_device_connnect_wifi_change_suc));
            if (pid.equals("160fa8b5470d03e9160fa8b5470d5601")) {
                PxIotApplication.backToActivity(this, ThermostatLiteSettingActivity.class);
            }
            finish();
            return;
        }

        logsB.append("sn订阅：" + newDeviceMac + "\n");
        secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_device_add_ing));
        new StringBuilder().append("addBySN: ").append(newDeviceMac);
        // No linker reported a MAC during this attempt, so there is nothing to subscribe by.
        if (TextUtils.isEmpty(newDeviceMac)) {
            errStr = getString(R.string.smartlinkactivity_device_add_err);
            logsB.append(errStr + "获取不到设备mac\n");
            if (currentType == TYPE_DISTRIBUTION_ING) {
                currentType = TYPE_DISTRIBUTION_ERR;
            }
            setViewType();
            return;
        }

        // Subscribes the current user to the product using the device MAC as serial number.
        XLinkService.SNRequest snRequest = new XLinkService.SNRequest();
        snRequest.product_id = pid;
        snRequest.sn = newDeviceMac;
        // Counted before the request, so the first call makes time 1 and toRetry sees the number
        // of attempts already made.
        time++;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).subscribeBySN(UserManager.getInstance().getUser_id(), snRequest), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SNResponse>() {
            @Override
            public void onSucceed(XLinkService.SNResponse deviceResponse) {
                logsB.append("设备sn订阅成功：" + newDeviceMac + "\n");
                updateDevice(deviceResponse.id);
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // Error 4001033 is handled as the device already being subscribed to this user, so
                // the flow continues as if subscription had succeeded.
                if (error.code == 4001033) {//设备已订阅用户
                    logsB.append("设备sn订阅成功：" + newDeviceMac + "\n");
                    updateDevice(0);
                } else {
                    LogUtils.e(TAG, "onApiError" + error.msg);
                    errStr = getString(R.string.smartlinkactivity_device_add_fail) + error.msg;
                    logsB.append(errStr + "\n");
                    toRetry();
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtils.e(TAG, "onFail: " + s);
                errStr = getString(R.string.smartlinkactivity_device_add_fail) + s;
                logsB.append(errStr + "\n");
                toRetry();
            }
        }, null, false);
    }

    /**
     * Example: attempts 1 to 3 fail with time 1, 2 and 3, and each schedules addBySN again after
     * 20 s. The fourth failure sees time 4 and shows the error page. There are at most four
     * requests unless time was pushed to 10 first.
     */
    private void toRetry() {
        if (time < 4) {//设备重试订阅
            handler.postDelayed(() -> {
                addBySN();
            }, 1000 * 20);
        } else {
            i = totalTime + 1;
            removeTimer();
            if (currentType == TYPE_DISTRIBUTION_ING) {
                currentType = TYPE_DISTRIBUTION_ERR;
            }
            setViewType();
        }
    }

    /**
     * Syncs the account's device list from the cloud, not the LAN, and continues with the entry
     * whose MAC equals newDeviceMac. The argument is not read. If no entry matches, the method
     * stops there.
     */
    private void updateDevice(int i) {
        //刷新当前设备列表
        secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_device_attribute));
        XLinkSyncDeviceListTask listTask = XLinkSyncDeviceListTask.newBuilder()
                .setConnectLocal(false)
                .setListener(new XLinkTaskListener<List<XDevice>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(List<XDevice> xDevices) {
                        XDevice xDevice = null;
                        for (XDevice device : xDevices) {
                            // newDeviceMac is the receiver of equals, so a device with a null MAC
                            // address simply fails to match.
                            if (newDeviceMac.equals(device.getMacAddress())) {
                                xDevice = device;
                                break;
                            }
                        }
                        if (xDevice != null) {//订阅成功
                            editDeviceName(xDevice, xDevice.getDeviceId());
                            // Stores the device locally and then adds it to the home. The rename
                            // request is sent independently and its outcome is not awaited.
                            Device device = DeviceManager.getInstance().updateXDevice(xDevice);
                            xLinkSetDecviceHomeID(device, xDevice.getDeviceId());
                        }
                    }

                    @Override
                    public void onError(@org.jetbrains.annotations.NotNull XLinkCoreException xLinkCoreException) {
                        errStr = getString(R.string.smartlinkactivity_device_add_fail) + xLinkCoreException.getMessage();
                        logsB.append(errStr + "\n");
                        APLinkActivity.this.i = totalTime + 1;
                        if (currentType == TYPE_DISTRIBUTION_ING) {
                            currentType = TYPE_DISTRIBUTION_ERR;
                        }
                        setViewType();
                    }
                })
                .build();

        // The list task needs a running SDK. If it is not started, it is started and the task is
        // posted 1 s later.
        if (XLinkSDK.isStarted()) {
            XLinkSDK.startTask(listTask);
        } else {
            XLinkSDK.start();
            handler.postDelayed(() -> {
                XLinkSDK.startTask(listTask);
            }, 1000);
        }

    }

    /**
     * 订阅后设置设备属性
     */
    private void xLinkSetDecviceHomeID(Device device, int deviceId) {
        // Last step: adds the device to the current home as a user with read-write authority.
        // Success finishes the flow, and any failure ends on the error page.
        logsB.append("开始设置设备家庭属性\n");
        secondDistributionTips_tv.setText(getString(R.string.smartlinkactivity_device_attribute));
        HomeApi.DeviceAddRequest request = new HomeApi.DeviceAddRequest();
        request.deviceId = deviceId;
        request.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        request.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        Call addCall = XLinkRestful.getApplicationApi().addHomeDevice(FamilyManager.getInstance().getCurrentHomeID(), request);
        XLinkNetworkUtil.enqueue(addCall, new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String s) {
                // Stamping the MAC here is what makes the 40 s checks in onLinked and onCompleted
                // ignore repeat reports for this device.
                APMessageManager.getInstance().getMessgeMac().put(newDeviceMac, System.currentTimeMillis());
                DeviceView.refreshOnResume = true;
                logsB.append("设置设备家庭属性成功\n");
                i = totalTime;
                currentType = TYPE_DISTRIBUTION_SUCCESS;
                setViewType();

                if (device == null) {
                    LogUtils.e("TAG", "onSucceed: 本地未存储");
                } else {
                    // The locally stored device may be null; only an existing entry gets the home
                    // id.
                    device.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                }

                // Event code 600 is posted after the local home id is set, so subscribers that
                // read DeviceManager see the device already in its home.
                org.greenrobot.eventbus.EventBus.getDefault().post(new BaseEventBusBean<>(600));
                // The floor picker opens 800 ms later so the success page is visible first, and
                // only if this screen is still alive.
                handler.postDelayed(() -> {
                    if (isUIAlive) {
                        Intent intent = new Intent(APLinkActivity.this, ChooseFloorActivity.class);
                        intent.putExtra("deviceid", deviceId);
                        LogUtils.e("TAG", "initListener: " + deviceId);
                        intent.putExtra("role", 1);
                        startActivity(intent);
                    }
                }, 800);

                if (mApLinker != null) {
                    mApLinker.stop();
                    mApLinker.destroy();
                }
            }

            @Override
            public void onFail(int i, String s) {
                errStr = getString(R.string.smartlinkactivity_device_attribute_fail) + s;
                logsB.append(errStr + "\n");
                APLinkActivity.this.i = totalTime + 1;
                if (currentType == TYPE_DISTRIBUTION_ING) {
                    currentType = TYPE_DISTRIBUTION_ERR;
                }
                removeTimer();
                setViewType();
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                errStr = getString(R.string.smartlinkactivity_device_attribute_fail) + error.msg;
                i = totalTime + 1;
                removeTimer();
                // Error 4001191 swaps in a dedicated message prefix; the server message is still
                // appended.
                if (error.code == 4001191) {
                    errStr = getString(R.string.smartlinkactivity_device_attribute_fail_tip1) + error.msg;
                }
                logsB.append(errStr + "\n");
                if (currentType == TYPE_DISTRIBUTION_ING) {
                    currentType = TYPE_DISTRIBUTION_ERR;
                }
                setViewType();
            }
        }, null, true);

    }

    /**
     * Maps the product id to the guide image, the linking image and the tip text. Unlisted
     * products fall to the default branch, which sets images only and leaves deviceTipType empty.
     */
    private void setDeviveImage() {
        switch (pid) {
            case "160fa8b8cd3803e9160fa8b8cd388601":
                imgRes_Second = R.mipmap.image_add_bamboo_newair;
                imgRes_First = R.mipmap.ic_mozu_adding;
                deviceTipType = getString(R.string.bamboo_newair_add_tip1);
                zhishi_iv.setVisibility(View.GONE);
                break;
            case "1601cabebe8903e91601cabebe895601":
                imgRes_Second = R.mipmap.icon_add_centralwaterpurifer;
                imgRes_First = R.mipmap.icon_add_centralwaterpurifer;
                deviceTipType = getString(R.string.wifi_device_connnect_centralwaterpurifier);
                zhishi_iv.setVisibility(View.GONE);
                break;
            case "160042baedfa03e9160042baedfa4801":
                imgRes_Second = R.mipmap.image_add_dehumifier;
                imgRes_First = R.mipmap.ic_dehumifier_adding;
                deviceTipType = getString(R.string.dehumidifer_add_tip1);
                zhishi_iv.setVisibility(View.GONE);
                break;
            case "160002bb9c0f03e9160002bb9c0ffe01":
                imgRes_Second = R.mipmap.image_add_softwater;
                imgRes_First = R.mipmap.image_add_softwater;
                deviceTipType = getString(R.string.wifi_device_connnect_softwater);
                zhishi_iv.setVisibility(View.GONE);
                break;
            case "160fa2b738da03e9160fa2b738dafa01":
                imgRes_First = R.mipmap.image_add_hotpump;
                imgRes_Second = R.mipmap.image_add_hotpump;
                deviceTipType = getString(R.string.add_device_hotpump_tip1);
                deviceTipType_2 = getString(R.string.add_device_hotpump_tip2);
                // This is the only product here that shows the pointing-hand image; every other
                // branch hides it.
                zhishi_iv.setVisibility(View.VISIBLE);
                break;
            case "160fa8b5470d03e9160fa8b5470d5601":
                imgRes_Second = R.mipmap.image_add_themostat;
                imgRes_First = R.mipmap.image_add_themostat_tip;
                deviceTipType = getString(R.string.wifi_device_connnect_themtips);
                zhishi_iv.setVisibility(View.GONE);
                break;
            case "160042ba5aec03e9160042ba5aecec01":
                imgRes_Second = R.mipmap.icon_add_smith_jingshuiqi;
                imgRes_First = R.mipmap.icon_add_smith_jingshuiqi;
                deviceTipType = getString(R.string.wifi_device_connnect_smith_purified);
                zhishi_iv.setVisibility(View.GONE);
                break;
            case "160fa8b80f1103e9160fa8b80f111001":
                imgRes_Second = R.mipmap.image_add_newairlite;
                imgRes_First = R.mipmap.image_addnewairlite_tip;
                deviceTipType = getString(R.string.wifi_device_connnect_themtips);
                zhishi_iv.setVisibility(View.GONE);
                break;
            case "160fa2b9042303e9160fa2b904237201":
                imgRes_First = R.mipmap.ic_caiping_hotpump_peiwang;
                imgRes_First_2 = R.mipmap.ic_caiping_hotpump_connect;
                imgRes_Second = R.mipmap.ic_caiping_hotpump_peiwang_ing;
                deviceTipType = getString(R.string.add_device_csreen_contraller_tip1);
                deviceTipType_2 = getString(R.string.add_device_csreen_contraller_tip2);
                zhishi_iv.setVisibility(View.GONE);
                break;
            case "160fa8b9858c03e9160fa8b9858c6801":
                imgRes_Second = R.mipmap.image_add_tcl_waterheater;
                imgRes_First = R.mipmap.tcl_waterheater_dustub_anim;
                deviceTipType = getString(R.string.wifi_device_connnect_tcl_tips);
                zhishi_iv.setVisibility(View.GONE);
                break;
            case "160fa2b7a07d03e9160fa2b7a07d9601":
                imgRes_Second = R.mipmap.image_add_int_waterheater;
                imgRes_First = R.mipmap.image_add_int_waterheater;
                deviceTipType = getString(R.string.wifi_device_integral_waterheater_addtip);
                zhishi_iv.setVisibility(View.GONE);
                break;
            case "160fa2b60cc203e9160fa2b60cc23201":
                imgRes_Second = R.mipmap.image_add_newwind;
                imgRes_First = R.mipmap.image_add_newwind_tip;
                deviceTipType = getString(R.string.add_device_new_air_tip1);
                zhishi_iv.setVisibility(View.GONE);
                break;
            default:
                imgRes_First = R.mipmap.image_add_themostat_tip;
                imgRes_Second = R.mipmap.image_add_themostat;
                break;
        }
        deviceImage.setImageResource(imgRes_First);
    }

    // 配网进度条，每 scheduleInterval 毫秒前进一步
    private void setTimer() {
        // Every call restarts the count at 0, and the runnable is created once and reused. The
        // first tick runs after a fixed 1 s.
        i = 0;
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Example: totalTime 35 gives about 2.86% per tick, shown truncated (tick 1 is
                    // 2%). Tick 35 shows 100%, and tick 36 computes above 1 and stops
                    // rescheduling.
                    float progress = i / totalTime;
                    if (progress <= 1) {
                        float percent = progress * 100;
                        distribution_pgbar.setProgress(percent);
                        distributionPercent_tv.setText((int) percent + "%");
                        i++;
                        handler.postDelayed(runnable, scheduleInterval);
                    }
                }
            };
        }
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Stops the progress ticks, any XLink scan task and both Wi-Fi scan polls. Setting time to 10
     * keeps toRetry from scheduling further subscription attempts.
     */
    private void removeTimer() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (scanTask != null && !scanTask.isCanceled()) {
            scanTask.cancel();
        }
        handler.removeCallbacks(getWifiRunnable);
        handler.removeCallbacks(getListRunnable);
        time = 10;
    }

    private void setCounting() {
        counting = 40;
        if (countingble == null) {
            countingble = new Runnable() {
                @Override
                public void run() {
                    if (counting > 0) {
                        connect_btn.setText(counting + "s");
                        connect_btn.setEnabled(false);
                        counting--;
                        handler.postDelayed(countingble, 1000);
                    } else {
                        connect_btn.setEnabled(true);
                        connect_btn.setText(getString(R.string.addtype_next));
                    }
                }
            };
        }
        handler.postDelayed(countingble, 1000);
    }

    private void removeCounting() {
        if (countingble != null) {
            handler.removeCallbacks(countingble);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same cleanup as removeTimer, plus every queued callback and the AP linker. The SmartLink
        // listener is detached before stopping so no callback reaches the destroyed screen.
        if (scanTask != null && !scanTask.isCanceled()) {
            scanTask.cancel();
        }
        time = 10;
        // A null token removes every runnable and message on the handler: progress ticks, scan
        // polls, delayed addBySN calls, retries and the pending floor-picker launch.
        handler.removeCallbacksAndMessages(null);
        if (mApLinker != null) {
            mApLinker.setOnLinkListener(null);
            mApLinker.setOnConnectLogListener(null);
            mApLinker.stop();
            mApLinker.destroy();
        }
        if (mSmartLinker != null) {
            mSmartLinker.setOnSmartLinkListener(null);
            if (mSmartLinker.isSmartLinking()) {
                mSmartLinker.stop();
            }
        }
    }

    /**
     * Created only when the device AP is found. Null checks elsewhere cover attempts that never
     * reached AP mode.
     */
    private ApLinker mApLinker;
    private long openAPTime;
    /**
     * MAC of the device being added. It is cleared at the start of each attempt and when AP mode
     * starts, and set by either linker's onLinked.
     */
    private String newDeviceMac = "";

    /**
     * Switches from SmartLink to AP mode. SmartLink is stopped with its listener detached, the bar
     * is reset, and ApLinker joins the device AP to pass over the home SSID and password with a 90
     * s timeout.
     */
    private void openAPConnect() {
        LogUtils.e("TAG", "openAPConnect");
        logsB.append("发现符合wifi信号开始ap模式配网\n");
        if (mSmartLinker != null && mSmartLinker.isSmartLinking()) {
            mSmartLinker.setOnSmartLinkListener(null);
            mSmartLinker.stop();
        }
        // Resetting i makes the running bar start over; together with totalTime 90 below, it spans
        // the AP timeout at one tick per second.
        i = 0;
        newDeviceMac = "";
        // The screen is kept on for the rest of this activity's window, since the flag is not
        // cleared in this file.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mApLinker = ApLinker.getInstance(this);
        mApLinker.init();
        mApLinker.setOnLinkListener(this);
        mApLinker.setOnConnectLogListener(this);
        totalTime = 90;
        mApLinker.setTimeoutPeriod(90000);
        openAPTime = System.currentTimeMillis();
        mApLinker.setSsid(ssid);
        mApLinker.setPassword(psw);
        mApLinker.setApSsid("LinkedGo_WIFI_AP");
        mApLinker.setApPassword("");
        // Makes onCompleted use its longer 4 s delay.
        apMode = true;
        try {
            mApLinker.start();
        } catch (Exception e) {
            new StringBuilder().append("openAPConnect Exception: ").append(e.getMessage());
            e.printStackTrace();
            errStr = e.getMessage();
            logsB.append(errStr + "\n");
            if (currentType == TYPE_DISTRIBUTION_ING) {
                currentType = TYPE_DISTRIBUTION_ERR;
            }
            setViewType();
        }
    }

    /**
     * Set in openAPConnect and cleared in onCreate. Only onCompleted reads it.
     */
    private boolean apMode = false;

    /**
     * Returns the connected SSID without quotes. Only API 27 passes the outer check and reads it
     * from the active network's extra info, falling back to "unknown id". Other versions use
     * WifiManager, and below API 19 the SSID is returned as reported.
     */
    public String getWIFISSID() {
        if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT < 28) {
            if (Build.VERSION.SDK_INT == 27) {
                ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getExtraInfo() != null) {
                        return networkInfo.getExtraInfo().replace("\"", "");
                    }
                }
            }


            return "unknown id";
        } else {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (Build.VERSION.SDK_INT < 19) {
                return wifiInfo.getSSID();
            } else {
                return wifiInfo.getSSID().replace("\"", "");
            }
        }
    }

    private Runnable countingble;
}
