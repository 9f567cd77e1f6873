/*
 * Drives the Bluetooth provisioning screen for one device chosen earlier, through three visible
 * steps. Step 1 opens a BLE link. Step 2 sends Wi-Fi station credentials and waits until the
 * device reports the router status that advances it. Step 3 binds the device to the user's
 * account, with its MAC as serial number, and adds it to the current home. A single int,
 * stepValue, holds the current step or outcome; GATT and BluFi callbacks, a one-minute watchdog
 * timer and network replies each move it forward or into an error state, then call refreshView to
 * redraw on the main thread. Control runs connect, onGattPrepared, onMtuChanged, configure,
 * onConfigureResult, onDeviceStatusResponse, addBySN, updateDevice and xLinkSetDecviceHomeID, with
 * retries at the connect, status-query and subscribe stages.
 */
package com.ralralio.homecontroller.aboutadd.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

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

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.AddDeviceActivity3;
import com.ralralio.homecontroller.aboutadd.ChooseFloorActivity;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.espressif.BlufiCallback;
import com.ralralio.homecontroller.espressif.BlufiClient;
import com.ralralio.homecontroller.espressif.params.BlufiConfigureParams;
import com.ralralio.homecontroller.espressif.response.BlufiStatusResponse;
import com.ralralio.homecontroller.index.DeviceView;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

/**
 * Screen activity whose layout, mode and title come from the NavigationActivity annotation; every
 * field below belongs to one provisioning attempt, and connect() resets part of that state on each
 * retry.
 */
@NavigationActivity.ActivityParams(layout = R.layout.actvity_bluetooth_link, mode = 1, title = R.string.bluetooth_link_device)
public class BlufiActivity extends NavigationActivity {
    /**
     * Posts UI updates and delayed retries on the thread that created the activity; onDestroy sets
     * it to null, so every use checks for null first and late callbacks then post nothing.
     */
    private Handler handler = new Handler();
    /**
     * Product id from the intent; used to pick the device image, for the fixed-id check in
     * initView, and in the subscribe and rename requests.
     */
    public String pid;
    /**
     * Wi-Fi name and password sent to the device in configure(); ssid must be non-null by then
     * because ssid.getBytes() is called on it.
     */
    public String ssid;
    public String psw;
    /**
     * Name written to the cloud device record and the local XDevice by editDeviceName.
     */
    public String title;
    /**
     * Chooses where the button leads after a failure: 1 returns to AddDeviceActivity3, 2 to
     * FindNearbyDeviceActivity, and any other value makes the button do nothing.
     */
    private int intype;
    /**
     * Time of onCreate in milliseconds; a clean disconnect within 5 s of it triggers a reconnect
     * instead of a step-1 failure. connect() does not reset it, so only the first 5 s allow
     * reconnects.
     */
    private long starTime;
    private BlueToothDeviceBean selectDevice;
    /**
     * MAC of the selected device, sent as the serial number to subscribeBySN and matched against
     * the synced device list in updateDevice.
     */
    private String deviceMac;
    /**
     * Cloud id of the bound device, set from the subscribe reply and again from the synced list,
     * then passed to ChooseFloorActivity.
     */
    private int deviceId;
    private BluetoothDevice mDevice;
    /**
     * Rebuilt on every connect(); closed and nulled in onDestroy.
     */
    private BlufiClient mBlufiClient;
    private ImageView deviceImg_iv;
    private ImageView loadstop_iv;
    private SimpleDraweeView loadimage_iv;
    private ImageView stepfirstPointstatue_iv;
    private LinearLayout stepfirstErr_llyt;
    private TextView stepfirstMsg_tv;
    private TextView stepfirstErrReason_tv;
    private ImageView stepsecondPointstatue_iv;
    private LinearLayout stepsecondErr_llyt;
    private TextView stepsecondMsg_tv;
    private TextView stepsecondErrReason_tv;
    private ImageView stepthirdPointstatue_iv;
    private LinearLayout stepthirdErr_llyt;
    private TextView stepthirdMsg_tv;
    private TextView stepthirdErrReason_tv;
    private LinearLayout addsuccsee_llyt;
    private Button connect_btn;
    private TextView resetmsg_tv;
    /**
     * Watchdog task, scheduled once for 60 s after onCreate; it judges whichever step is active
     * when it fires.
     */
    public TimerTask task;
    /**
     * Cancelled by every terminal state in refreshView and in onDestroy; replaced by a new Timer
     * when the watchdog re-arms itself in step 2.
     */
    private Timer timer;
    /**
     * Current stage: 100, 200 and 300 are steps in progress, 103, 203 and 303 their failures, 301
     * success. It is written from the main thread, the Timer thread and Bluetooth callback
     * threads.
     */
    private int stepValue = 0;

    /**
     * Failure reason shown under the failed step; an empty string hides the reason line.
     */
    private String errStr = "";
    private final int VIEW_TYPE_START = 100;
    /**
     * Each stage's failure code is its base plus 3, so step 1 runs as 100 and fails as 103.
     */
    private final int VIEW_TYPE_START_ERR = VIEW_TYPE_START + 3;

    //连接AP
    private final int VIEW_TYPE_SECOND = 200;
    /**
     * Step 2 runs as 200 and fails as 203.
     */
    private final int VIEW_TYPE_SECOND_ERR = VIEW_TYPE_SECOND + 3;

    //添加设备
    private final int VIEW_TYPE_THIRD = 300;
    /**
     * Step 3 fails as 303; only this stage has a success code, 301 (base plus 1).
     */
    private final int VIEW_TYPE_THIRD_ERR = VIEW_TYPE_THIRD + 3;
    private final int VIEW_TYPE_THIRD_SUC = VIEW_TYPE_THIRD + 1;
    /**
     * Set once the device answers a status query with station status 0 or 2; while set, the
     * watchdog re-queries instead of failing step 2, and onError in step 2 moves on to step 3.
     */
    private boolean receiveDevieWifiState = false;
    /**
     * Link state from onConnectionStateChange; the watchdog and onError send status re-queries
     * only while it is true.
     */
    private boolean mConnected;
    /**
     * Set when the watchdog ends a step; blocks the quick reconnect and the status re-query loop
     * in onError.
     */
    private boolean isTimeOut = false;
    /**
     * True only when pid equals one fixed product id; only then does setDeviceImage vary the
     * picture by state.
     */
    private boolean is4inch;
    /**
     * Running diagnostic trace shown by the hidden title-tap dialog; its clear action replaces it
     * with a new builder.
     */
    public StringBuilder logsB = new StringBuilder();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the provisioning inputs passed by the launching screen; a missing intype defaults
        // to 0.
        title = getIntent().getStringExtra("title");
        pid = getIntent().getStringExtra("pid");
        ssid = getIntent().getStringExtra("ssid");
        psw = getIntent().getStringExtra("psw");
        intype = getIntent().getIntExtra("intype", 0);
        // Sets the shared static tag that the LogUtils.e(TAG, ...) calls below log under.
        NavigationActivity.TAG = "Blufi";
        // BleManager holds the device picked on the scan screen; without it the screen shows a
        // toast and stops here, binding no views and starting no connection.
        selectDevice = BleManager.getInstance().getSelectDevice();
        if (selectDevice == null) {
            showToast("data err");
            return;
        }
        mDevice = selectDevice.getDevice();
        deviceMac = selectDevice.getDeviceMac();
        initView();
        // Taken before the first connect, so the 5-second reconnect window in
        // onConnectionStateChange counts from here.
        starTime = System.currentTimeMillis();
        timer = new Timer();
        // Runs on the Timer thread after 60 s. In step 1 it fails the connection and in step 3 the
        // subscription. In step 2 it fails only when no status reply has arrived or the link is
        // gone; otherwise it queries the device again and re-arms itself for 10 s.
        task = new TimerTask() {
            public void run() {
                // isUIAlive is inherited; once it is false the watchdog changes nothing.
                if (!isUIAlive) {
                    return;
                }
                if (stepValue == VIEW_TYPE_START) {
                    stepValue = VIEW_TYPE_START_ERR;
                    errStr = "连接超时";
                    logsB.append("step1 " + errStr);
                    isTimeOut = true;
                    refreshView();
                } else if (stepValue == VIEW_TYPE_SECOND) {
                    // Example: the device answered with station status 0 at some point and the
                    // link is still up, so instead of failing it asks again and checks once more
                    // 10 s later.
                    if (receiveDevieWifiState && mBlufiClient != null && mConnected) {
                        mBlufiClient.requestDeviceStatus();
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                            // A cancelled Timer accepts no new tasks and a TimerTask cannot be
                            // scheduled twice, so a new Timer gets a wrapper task that calls this
                            // task's run(). The field then points at the new Timer, letting
                            // refreshView and onDestroy cancel the follow-up check.
                            TimerTask current = this;
                            Timer next = new Timer();
                            timer = next;
                            // schedule throws IllegalStateException if another thread cancelled
                            // the new Timer in the meantime; that exception is caught and the
                            // follow-up check is dropped.
                            try {
                                next.schedule(new TimerTask() {
                                    public void run() {
                                        current.run();
                                    }
                                }, 10 * 1000);
                            } catch (IllegalStateException e) {
                            }
                        }
                        logsB.append("step2:mBlufiClient 再次查询设备状态：\n");
                    } else {
                        // No status reply has come in, or the link is down: step 2 fails with the
                        // router connection reason.
                        isTimeOut = true;
                        stepValue = VIEW_TYPE_SECOND_ERR;
                        errStr = "连接路由失败";
                        logsB.append("step2 " + errStr);
                        refreshView();
                    }
                } else if (stepValue == VIEW_TYPE_THIRD) {
                    isTimeOut = true;
                    stepValue = VIEW_TYPE_THIRD_ERR;
                    errStr = "订阅超时";
                    logsB.append("step3 " + errStr);
                    refreshView();
                }
            }
        };
        // One minute for whichever step is active when it fires; isTimeOut is cleared only after
        // arming, then step 1 starts.
        timer.schedule(task, 1 * 60 * 1000);
        isTimeOut = false;
        connect();
        // The same button means "next" after success and "retry" after failure. Success opens
        // floor selection with the new device id and role 1; failure returns to the screen chosen
        // by intype and closes this one.
        connect_btn.setOnClickListener(v -> {
            if (stepValue == VIEW_TYPE_THIRD_SUC) {
                Intent intent = new Intent(this, ChooseFloorActivity.class);
                intent.putExtra("deviceid", deviceId);
                intent.putExtra("role", 1);
                startActivity(intent);
            } else {
                if (intype == 1) {
                    PxIotApplication.backToActivity(this, AddDeviceActivity3.class);
                    finish();
                } else if (intype == 2) {
                    PxIotApplication.backToActivity(this, FindNearbyDeviceActivity.class);
                    finish();
                }
            }
        });
        // Hidden diagnostics: each title tap counts, and the sixth tap (count above 5) resets the
        // counter and shows logsB with a button that starts a new empty log.
        setTitleListener(v -> {
            clickTime++;
            if (clickTime > 5) {
                clickTime = 0;
                DialogUtil.showLogDialog(this, getString(R.string.dialog_title), logsB.toString(), getString(R.string.confirm), null, "清除", () -> {
                    logsB = new StringBuilder();
                });
            }
        });
    }

    private int clickTime = 0;
    /**
     * Counts BluFi errors during step 2 while no status reply has been seen; at 20 the polling
     * stops and subscription is tried. connect() resets it.
     */
    private int errMsgTimes = 0;
    /**
     * Binds the step views, starts the animated loading image and picks the device and connection
     * images for the product; it must run before any refreshView.
     */
    private void initView() {
        deviceImg_iv = (ImageView) findViewById(R.id.actvity_bluetooth_link_deviceimage_iv);
        loadstop_iv = (ImageView) findViewById(R.id.actvity_bluetooth_link_loadstop_image_iv);
        loadimage_iv = (SimpleDraweeView) findViewById(R.id.actvity_bluetooth_link_loading_image_iv);
        stepfirstPointstatue_iv = (ImageView) findViewById(R.id.actvity_bluetooth_link_stepfirst_pointstatue_iv);
        stepfirstErr_llyt = (LinearLayout) findViewById(R.id.actvity_bluetooth_link_stepfirst_err_llyt);
        stepfirstMsg_tv = (TextView) findViewById(R.id.actvity_bluetooth_link_stepfirst_msg_tv);
        stepfirstErrReason_tv = (TextView) findViewById(R.id.actvity_bluetooth_link_stepfirst_err_reason_tv);
        stepsecondPointstatue_iv = (ImageView) findViewById(R.id.actvity_bluetooth_link_stepsecond_pointstatue_iv);
        stepsecondErr_llyt = (LinearLayout) findViewById(R.id.actvity_bluetooth_link_stepsecond_err_llyt);
        stepsecondMsg_tv = (TextView) findViewById(R.id.actvity_bluetooth_link_stepsecond_msg_tv);
        stepsecondErrReason_tv = (TextView) findViewById(R.id.actvity_bluetooth_link_stepsecond_err_reason_tv);
        stepthirdPointstatue_iv = (ImageView) findViewById(R.id.actvity_bluetooth_link_stepthird_pointstatue_iv);
        stepthirdErr_llyt = (LinearLayout) findViewById(R.id.actvity_bluetooth_link_stepthird_err_llyt);
        stepthirdMsg_tv = (TextView) findViewById(R.id.actvity_bluetooth_link_stepthird_msg_tv);
        stepthirdErrReason_tv = (TextView) findViewById(R.id.actvity_bluetooth_link_stepthird_err_reason_tv);
        addsuccsee_llyt = (LinearLayout) findViewById(R.id.actvity_bluetooth_link_addsuccsee_llyt);
        connect_btn = (Button) findViewById(R.id.actvity_bluetooth_link_stepsecond_connect_btn);
        resetmsg_tv = (TextView) findViewById(R.id.actvity_bluetooth_link_stepsecond_resetmsg_tv);

        //Fresco 加載gif
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.mipmap.bluetooth_adding_loding))
                .build();
        // Fresco plays the animation from a res: URI whose path is the resource id; autoplay
        // starts it as soon as the controller is attached.
        AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        loadimage_iv.setController(mDraweeController);
        // The literal is the receiver of equals, so a null pid gives false instead of throwing.
        is4inch = "160898c835f003e9160898c835f0d601".equals(pid);
        ((ImageView)findViewById(R.id.iv_connect)).setImageResource(is4inch ? R.mipmap.ic_lianjie :  R.mipmap.pic_bluetooth_adding_wenkongqi);
        setDeviceImage(0);
    }

    /**
     * refreshView passes 0 at start, 1 on any failure and 2 from step 2 onward. Products other
     * than the one fixed id always get index 0. Configs.getBuleToothImg maps pid and index to a
     * drawable.
     */
    private void setDeviceImage(int type) {
        if (!is4inch) {
            type = 0;
        }
        deviceImg_iv.setImageResource(Configs.getBuleToothImg(pid, type));
    }

    /**
     * Starts or restarts step 1. It resets the step, error text and Wi-Fi flag, closes any
     * previous client so only one GATT session is open, then opens a new BlufiClient with fresh
     * callbacks. The watchdog and starTime stay as they are, so reconnects share the first
     * one-minute budget.
     */
    private void connect() {
        stepValue = VIEW_TYPE_START;
        errStr = "";
        receiveDevieWifiState = false;
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
        // Callbacks are set before connect() so that no early GATT event is missed.
        mBlufiClient = new BlufiClient(getApplicationContext(), mDevice);
        mBlufiClient.setGattCallback(new GattCallback());
        mBlufiClient.setBlufiCallback(new BlufiCallbackMain());
        mBlufiClient.connect();
        // Resets the step-2 error counter for the new session.
        errMsgTimes = 0;
        logsB.append("step1 连接" + mDevice.getAddress() + "\n");
        refreshView();
    }

    /**
     * Asks the device to close the BluFi session; the client itself stays open until connect() or
     * onDestroy closes it.
     */
    private void disconnectGatt() {
        if (mBlufiClient != null) {
            mBlufiClient.requestCloseConnection();
            logsB.append("BlufiClient CloseConnection\n");
        }
    }

    private void onGattConnected() {
        mConnected = true;
    }

    private void onGattDisconnected() {
        mConnected = false;
    }

    /**
     * Renders stepValue on the main thread through handler. The value is read when the posted
     * block runs, not when refreshView is called, so a later change wins. After onDestroy nulls
     * handler it does nothing. Every terminal state also cancels the watchdog.
     */
    private void refreshView() {
        if (handler != null) {
            handler.post(() -> {
                switch (stepValue) {
                    // Full reset of all three rows: step 1 blue and active, steps 2 and 3 grey
                    // with their default tips, and the result area and button hidden.
                    case VIEW_TYPE_START:
                        setDeviceImage(0);
                        loadstop_iv.setVisibility(View.GONE);
                        loadimage_iv.setVisibility(View.VISIBLE);
                        stepfirstPointstatue_iv.setImageResource(R.drawable.circle_bluetooth_blue_point);
                        stepfirstErr_llyt.setVisibility(View.GONE);
                        stepfirstMsg_tv.setTextColor(getResources().getColor(R.color.BLUE_20));
                        stepfirstMsg_tv.setVisibility(View.VISIBLE);
                        stepfirstMsg_tv.setText(getString(R.string.bluetooth_add_stepfirst_tip));
                        stepfirstErrReason_tv.setVisibility(View.GONE);


                        stepsecondPointstatue_iv.setImageResource(R.drawable.circle_bluetooth_grey_point);
                        stepsecondErr_llyt.setVisibility(View.GONE);
                        stepsecondMsg_tv.setTextColor(getResources().getColor(R.color.grey_cc));
                        stepsecondMsg_tv.setVisibility(View.VISIBLE);
                        stepsecondMsg_tv.setText(getString(R.string.bluetooth_add_stepsecond_tip));
                        stepsecondErrReason_tv.setVisibility(View.GONE);

                        stepthirdPointstatue_iv.setImageResource(R.drawable.circle_bluetooth_grey_point);
                        stepthirdErr_llyt.setVisibility(View.GONE);
                        stepthirdMsg_tv.setTextColor(getResources().getColor(R.color.grey_cc));
                        stepthirdMsg_tv.setVisibility(View.VISIBLE);
                        stepthirdMsg_tv.setText(getString(R.string.bluetooth_add_stepthird_tip));
                        stepthirdErrReason_tv.setVisibility(View.GONE);

                        addsuccsee_llyt.setVisibility(View.GONE);
                        connect_btn.setVisibility(View.GONE);
                        resetmsg_tv.setVisibility(View.GONE);
                        break;

                    // Step 1 failure: shows the error row, with the reason line only when errStr
                    // is non-empty, relabels the button as retry, stops the watchdog and swaps the
                    // spinner for the stopped image.
                    case VIEW_TYPE_START_ERR:
                        setDeviceImage(1);
                        stepfirstErr_llyt.setVisibility(View.VISIBLE);
                        stepfirstMsg_tv.setVisibility(View.GONE);
                        stepfirstErrReason_tv.setVisibility(TextUtils.isEmpty(errStr) ? View.GONE : View.VISIBLE);
                        stepfirstErrReason_tv.setText("失败原因：" + errStr);
                        connect_btn.setText(R.string.bluetooth_link_repair);
                        connect_btn.setVisibility(View.VISIBLE);
                        resetmsg_tv.setVisibility(View.VISIBLE);
                        if (timer != null) {
                            timer.cancel();
                        }
                        loadstop_iv.setVisibility(View.VISIBLE);
                        loadimage_iv.setVisibility(View.GONE);
                        break;
                    // Marks step 1 done with the grey icon and success text and makes step 2
                    // active; the other rows keep their current state.
                    case VIEW_TYPE_SECOND:
                        setDeviceImage(2);
                        stepfirstMsg_tv.setText(getString(R.string.bluetooth_add_stepfirst_suc_tip));
                        stepfirstMsg_tv.setTextColor(getResources().getColor(R.color.grey_cc));
                        stepfirstPointstatue_iv.setImageResource(R.mipmap.icon_zwave_add_device_grey);

                        stepsecondMsg_tv.setTextColor(getResources().getColor(R.color.BLUE_20));
                        stepsecondPointstatue_iv.setImageResource(R.drawable.circle_bluetooth_blue_point);
                        break;
                    // Step 2 failure also asks the device to close the BluFi session, on top of
                    // the usual error display.
                    case VIEW_TYPE_SECOND_ERR:
                        setDeviceImage(1);
                        stepsecondErr_llyt.setVisibility(View.VISIBLE);
                        stepsecondMsg_tv.setVisibility(View.GONE);
                        stepsecondErrReason_tv.setVisibility(TextUtils.isEmpty(errStr) ? View.GONE : View.VISIBLE);
                        stepsecondErrReason_tv.setText("失败原因：" + errStr);
                        connect_btn.setText(R.string.bluetooth_link_repair);
                        connect_btn.setVisibility(View.VISIBLE);
                        resetmsg_tv.setVisibility(View.VISIBLE);
                        if (timer != null) {
                            timer.cancel();
                        }
                        loadstop_iv.setVisibility(View.VISIBLE);
                        loadimage_iv.setVisibility(View.GONE);
                        disconnectGatt();
                        break;
                    // Entering step 3 ends the Bluetooth session; from here on the device is
                    // reached only through the cloud. Step 2 is marked done, step 3 becomes active
                    // and the button is hidden.
                    case VIEW_TYPE_THIRD:
                        setDeviceImage(2);
                        disconnectGatt();
                        stepsecondMsg_tv.setTextColor(getResources().getColor(R.color.grey_cc));
                        stepsecondMsg_tv.setText(getString(R.string.bluetooth_add_stepsecond_suc_tip));
                        stepsecondPointstatue_iv.setImageResource(R.mipmap.icon_zwave_add_device_grey);
                        stepthirdMsg_tv.setTextColor(getResources().getColor(R.color.BLUE_20));
                        stepthirdPointstatue_iv.setImageResource(R.drawable.circle_bluetooth_blue_point);
                        connect_btn.setVisibility(View.GONE);
                        resetmsg_tv.setVisibility(View.GONE);
                        break;
                    // Step 3 failure, shown the same way as the other failures but on the third
                    // row.
                    case VIEW_TYPE_THIRD_ERR:
                        setDeviceImage(1);
                        stepthirdErr_llyt.setVisibility(View.VISIBLE);
                        stepthirdMsg_tv.setVisibility(View.GONE);
                        stepthirdErrReason_tv.setVisibility(TextUtils.isEmpty(errStr) ? View.GONE : View.VISIBLE);
                        stepthirdErrReason_tv.setText("失败原因：" + errStr);
                        connect_btn.setText(R.string.bluetooth_link_repair);
                        connect_btn.setVisibility(View.VISIBLE);
                        resetmsg_tv.setVisibility(View.VISIBLE);
                        if (timer != null) {
                            timer.cancel();
                        }
                        loadstop_iv.setVisibility(View.VISIBLE);
                        loadimage_iv.setVisibility(View.GONE);
                        break;
                    // Success: shows the success block and relabels the button as next, which the
                    // click listener turns into floor selection.
                    case VIEW_TYPE_THIRD_SUC:
                        setDeviceImage(2);
                        addsuccsee_llyt.setVisibility(View.VISIBLE);
                        connect_btn.setVisibility(View.VISIBLE);
                        connect_btn.setText(R.string.addtype_next);
                        resetmsg_tv.setVisibility(View.GONE);
                        if (timer != null) {
                            timer.cancel();
                        }
                        loadstop_iv.setVisibility(View.VISIBLE);
                        loadimage_iv.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            });
        }
    }

    /**
     * Number of addBySN attempts in the current round; set to 0 before each round and checked by
     * toRetry.
     */
    public int time = 0;

    /**
     * Binds the device to the current user through subscribeBySN, using pid and the MAC as serial
     * number. On success it stores the id, starts a device-list sync and moves to step 3. Error
     * code 4001033 also goes on to the sync, with id 0, where the device is found by MAC. Any
     * other failure goes to toRetry.
     */
    private void addBySN() {
        logsB.append("addBySN\n");
        // Counted before the isUIAlive check, so an attempt skipped after the screen has gone
        // still uses up a try.
        time++;
        if (!isUIAlive) {
            return;
        }
        XLinkService.SNRequest snRequest = new XLinkService.SNRequest();
        snRequest.product_id = pid;
        snRequest.sn = deviceMac;
        Call apiCall = XLinkNetworkUtil.getHttpRestService(XLinkService.class).subscribeBySN(UserManager.getInstance().getUser_id(), snRequest);
        XLinkNetworkUtil.enqueue(apiCall, new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SNResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                // 4001033 takes the sync path without a server id; errStr is left as it was, so
                // the log line below repeats the previous reason.
                if (error.code == 4001033) {
                    updateDevice(0);
                } else {
                    LogUtils.e(TAG, "onApiError" + error.msg);
                    toRetry();
                    errStr = error.msg;
                }
                logsB.append("addBySN  " + errStr + "\n");
            }

            @Override
            public void onSucceed(XLinkService.SNResponse data) {
                deviceId = data.id;
                updateDevice(data.id);
                // Step 3 is set after the sync has been started; its result arrives later and
                // moves the screen to success or failure.
                stepValue = VIEW_TYPE_THIRD;
                errStr = "";
                refreshView();
            }

            @Override
            public void onFail(int statusValue, String errMsg) {
                LogUtils.e(TAG, "onFail: " + errMsg);
                errStr = errMsg;
                toRetry();
                logsB.append("addBySN  toReyry" + errStr + "\n");
            }
        }, null, false);
    }

    /**
     * Retries 3 s apart while time is below 4: after attempts 1, 2 and 3 another is posted, and
     * the fourth failure stops, so there are four attempts in all. Only a failure during step 3
     * becomes a step-3 error; in any other step the view is just redrawn.
     */
    private void toRetry() {
        if (time < 4) {
            if (handler != null) {
                handler.postDelayed(() -> {
                    addBySN();
                }, 3 * 1000);
            }
        } else {
            if (stepValue == VIEW_TYPE_THIRD) {
                stepValue = VIEW_TYPE_THIRD_ERR;
            }
            refreshView();
        }
    }

    /**
     * Syncs the account's device list from the cloud only (setConnectLocal(false)) and looks the
     * new device up by deviceMac. When it is found, it renames the device, stores it through
     * DeviceManager and adds it to the current home. When it is not, nothing more happens and the
     * watchdog decides step 3.
     */
    private void updateDevice(int decviceId) {
        XLinkTaskListener<List<XDevice>> listener = new XLinkTaskListener<List<XDevice>>() {
            @Override
            public void onComplete(List<XDevice> xDevices) {
                if (!isUIAlive) {
                    return;
                }
                XDevice device = null;
                // The first listed device whose MAC equals deviceMac is taken; deviceMac is the
                // receiver of equals, so a listed device with a null MAC just fails the match.
                for (XDevice xDevice : xDevices) {
                    if (deviceMac.equals(xDevice.getMacAddress())) {
                        device = xDevice;
                        break;
                    }
                }
                if (device != null) {
                    deviceId = device.getDeviceId();
                    editDeviceName(device, device.getDeviceId());
                    Device device1 = DeviceManager.getInstance().updateXDevice(device);
                    xLinkSetDecviceHomeID(device1, device.getDeviceId());
                }
            }

            @Override
            public void onStart() {
            }

            // A sync failure ends step 3 with the SDK's error text.
            @Override
            public void onError(@NotNull XLinkCoreException throwable) {
                stepValue = VIEW_TYPE_THIRD_ERR;
                errStr = throwable.getErrorDescStr();
                refreshView();
            }
        };
        XLinkSyncDeviceListTask syncDeviceListTask = XLinkSyncDeviceListTask.newBuilder()
                .setConnectLocal(false)
                .setListener(listener)
                .build();
        // If the SDK is not running, it is started here and the sync task is started 1 s later
        // through handler; after onDestroy has nulled handler, that delayed start is skipped.
        if (XLinkSDK.isStarted()) {
            XLinkSDK.startTask(syncDeviceListTask);
        } else {
            XLinkSDK.start();
            if (handler != null) {
                handler.postDelayed(() -> {
                    XLinkSDK.startTask(syncDeviceListTask);
                }, 1 * 1000);
            }
        }

    }

    /**
     * Adds the device to the home selected in FamilyManager, with user subscription role and
     * read-write authority. Success flags DeviceView to refresh on resume, stamps the home id on
     * the local Device when there is one, posts event 600 on EventBus and finishes step 3. An API
     * error or a transport failure finishes step 3 as failed.
     */
    private void xLinkSetDecviceHomeID(Device device, int decviceId) {
        String belongHomeId = FamilyManager.getInstance().getCurrentHomeID();
        HomeApi.DeviceAddRequest addRequest = new HomeApi.DeviceAddRequest();
        addRequest.deviceId = decviceId;
        addRequest.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        addRequest.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        Call call = XLinkRestful.getApplicationApi().addHomeDevice(belongHomeId, addRequest);
        XLinkNetworkUtil.enqueue(call, new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {
                int code = error.code;
                stepValue = VIEW_TYPE_THIRD_ERR;
                errStr = error.msg;
                refreshView();
                logsB.append("HomeID  " + errStr + "\n");
            }

            @Override
            public void onSucceed(String data) {
                DeviceView.refreshOnResume = true;
                // DeviceManager may return no local Device; the home binding still counts as
                // success and only a log line is written.
                if (device == null) {
                    LogUtils.e("TAG", "onSucceed: 本地未存储");
                } else {
                    device.setBelongHomeID(FamilyManager.getInstance().getCurrentHomeID());
                }
                EventBus.getDefault().post(new BaseEventBusBean<>(600));
                // 第三步成功
                stepValue = VIEW_TYPE_THIRD_SUC;
                refreshView();
            }

            @Override
            public void onFail(int statusValue, String errMsg) {
                stepValue = VIEW_TYPE_THIRD_ERR;
                errStr = errMsg;
                refreshView();
                logsB.append("HomeID  " + errStr + "\n");
            }
        }, null, true);
    }

    /**
     * Sets the device's cloud name to title. The local XDevice name is changed at once, before the
     * request returns, and the request's outcome does not change the provisioning flow.
     */
    private void editDeviceName(XDevice xDevice, final int decviceId) {
        DeviceApi.DeviceRequest request = new DeviceApi.DeviceRequest();
        request.name = title;
        Call apiCall = XLinkRestful.getApplicationApi().updateDeviceInfo(pid, decviceId, request);
        if (xDevice != null) {
            xDevice.setDeviceName(title);
        }
        XLinkNetworkUtil.enqueue(apiCall, new XLinkNetworkUtil.XLinkCallResponse<DeviceApi.DeviceResponse>() {
            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onSucceed(DeviceApi.DeviceResponse data) {

            }

            @Override
            public void onFail(int statusValue, String errMsg) {

            }
        }, null, true);
    }

    /**
     * Teardown order: drop pending handler work and null the handler so later callbacks post
     * nothing, stop the watchdog, ask the device to close the session, then close the client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        disconnectGatt();
        if (mBlufiClient != null) {
            mBlufiClient.close();
            mBlufiClient = null;
        }
    }

    /*
     * 配网过程
     */
    public class GattCallback extends BluetoothGattCallback {
        /**
         * Private, so only this activity creates it, once per connect().
         */
        private GattCallback() {
        }

        /**
         * Reports link changes from the GATT stack. A clean disconnect within 5 s of onCreate
         * reconnects after 500 ms unless the watchdog has already fired. A later clean disconnect,
         * or any non-success status, fails step 1 only while step 1 is active. Example: a drop at
         * 3 s reconnects, a drop at 8 s during step 1 fails it, and a drop during step 3 changes
         * nothing.
         */
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            String devAddr = gatt.getDevice().getAddress();
            logsB.append("step1:" + String.format(Locale.ENGLISH, "onConnectionStateChange addr=%s, status=%d, newState=%d", devAddr, status, newState) + "\n");
            LogUtils.e(String.format(Locale.ENGLISH, "onConnectionStateChange addr=%s, status=%d, newState=%d", devAddr, status, newState));
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        onGattConnected();
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // The closed gatt is not reused; a reconnect goes through connect(), which
                        // builds a new client.
                        gatt.close();
                        onGattDisconnected();
                        if (System.currentTimeMillis() - starTime > 5 * 1000) {
                            if (stepValue == VIEW_TYPE_START) {
                                stepValue = VIEW_TYPE_START_ERR;
                                refreshView();
                            }
                        } else {
                            if (handler != null && !isTimeOut) {
                                handler.postDelayed(() -> {
                                    connect();
                                }, 500);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                gatt.close();
                onGattDisconnected();
                if (stepValue == VIEW_TYPE_START) {
                    stepValue = VIEW_TYPE_START_ERR;
                    refreshView();
                }
            }
        }

        /**
         * Logs every write result; a failed write drops the link, and the drop then comes back
         * through onConnectionStateChange.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            logsB.append("step1:" + String.format(Locale.ENGLISH, "WriteChar error status %d", status) + "\n");
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }

        /**
         * Marks the end of step 1. A failed MTU negotiation falls back to 20-byte packets, and the
         * first call while step 1 is active moves to step 2 and sends the Wi-Fi credentials. A
         * call in any other step only clears errStr.
         */
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            logsB.append("step1:" + String.format(Locale.ENGLISH, "onMtuChanged status=%d, mtu=%d", status, mtu) + "\n");
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // 20 bytes is the payload of the default 23-byte ATT MTU minus its 3-byte header.
                mBlufiClient.setPostPackageLengthLimit(20);
            }
            if (stepValue == VIEW_TYPE_START) {
                stepValue = VIEW_TYPE_SECOND;
                refreshView();
                configure();
            }
            errStr = "";
        }

        /**
         * Logs the discovery status and drops the link when discovery fails, which leads back into
         * onConnectionStateChange.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            logsB.append("step1:" + String.format(Locale.ENGLISH, "onServicesDiscovered %d", status) + "\n");
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
            }
        }
    }

    /**
     * Builds the station settings from ssid and psw and sends them; the result arrives in
     * onConfigureResult. The log masks the password as ****** unless it is empty.
     */
    private void configure() {
        BlufiConfigureParams params = new BlufiConfigureParams();
        params.setOpMode(1);
        // getBytes() uses the platform default charset, UTF-8 on Android, so non-ASCII network
        // names are sent as UTF-8.
        params.setStaSSIDBytes(ssid.getBytes());
        params.setStaPassword(psw);

        if (mBlufiClient != null) {
            mBlufiClient.configure(params);
        }

        logsB.append("configure ssid" + new String(params.getStaSSIDBytes()) + "psw" + (TextUtils.isEmpty(params.getStaPassword()) ? "" : "******") + "\n");
    }

    /**
     * Handles BluFi replies: GATT preparation that ends step 1, the configure result, status
     * replies that decide when step 2 is done, and error reports that keep polling the device or
     * move on to subscription.
     */
    public class BlufiCallbackMain extends BlufiCallback {
        private BlufiCallbackMain() {
        }

        /**
         * Status 0 means the settings were sent, so a status query follows. Any other status
         * resends the settings while step 2 is active, with no limit but the watchdog.
         */
        @Override
        public void onConfigureResult(BlufiClient client, final int status) {
            LogUtils.e("onConfigureResult Post configure params complete  status=" + status);
            if (status == 0) {
                logsB.append("Post configure params complete, code=" + status + "\n");
                LogUtils.e("Post configure params complete");
                if (mBlufiClient != null) {
                    mBlufiClient.requestDeviceStatus();
                }
            } else {
                logsB.append("Post configure params failed, code=" + status + "\n");
                if (stepValue == VIEW_TYPE_SECOND) {
                    configure();
                }
                LogUtils.e("Post configure params failed, code=" + status);
            }
        }

        /**
         * Only replies with status 0 are used. Station status 0 or 2 sets receiveDevieWifiState,
         * which keeps the watchdog from failing step 2. Only status 2 while in step 2 moves on to
         * step 3 and starts subscription 2 s later with a fresh try counter.
         */
        @Override
        public void onDeviceStatusResponse(BlufiClient client, final int status, final BlufiStatusResponse response) {
            new StringBuilder().append("onDeviceStatusResponse: 设备是否连上wifi getStaConnectionStatus")
                    .append(response.getStaConnectionStatus());
            logsB.append("设备是否连上wifi getStaConnectionStatus" + response.getStaConnectionStatus() + "\n");
            if (status == 0) {
                if (response.getStaConnectionStatus() == 0) {
                    receiveDevieWifiState = true;
                }
                if (response.getStaConnectionStatus() == 2) {
                    receiveDevieWifiState = true;
                    if (stepValue == VIEW_TYPE_SECOND) {
                        stepValue = VIEW_TYPE_THIRD;
                        refreshView();
                        if (handler != null) {
                            handler.postDelayed(() -> {
                                time = 0;
                                if (isUIAlive) {
                                    addBySN();
                                }
                            }, 2 * 1000);
                        }
                    }
                }
            }
        }

        /**
         * Logged as data that could not be parsed. In step 2, if a status reply has already
         * arrived it moves to step 3 and subscribes 2 s later. Otherwise, while linked and before
         * a timeout, it queries status again; on the 20th such error it stops querying and tries
         * subscribing in 2 s while staying in step 2.
         */
        @Override
        public void onError(BlufiClient client, int errCode, byte[] data) {
            new StringBuilder().append("onError: Receive error code errCode").append(errCode);
            logsB.append("step2:" + String.format("Receive error code %d", errCode) + "目前收到设备wifi状态：" + receiveDevieWifiState + "\n");
            logsB.append("step2: errdata msg==" + (data == null ? "" : new String(data)));
            // Logs the raw bytes as signed decimals, each followed by a space; for example bytes
            // {1, -2} become "1 -2 ".
            StringBuilder stringBuilder = new StringBuilder();
            if (data != null) {
                for (int i = 0; i < data.length; i++) {
                    stringBuilder.append(data[i]);
                    stringBuilder.append(" ");
                }
                logsB.append("step2:  errdata msg==" + stringBuilder.toString() + "\n");
            }
            if (stepValue == VIEW_TYPE_SECOND) {
                if (receiveDevieWifiState) {
                    stepValue = VIEW_TYPE_THIRD;
                    refreshView();
                    if (handler != null) {
                        handler.postDelayed(() -> {
                            time = 0;
                            if (isUIAlive) {
                                addBySN();
                            }
                        }, 2 * 1000);
                    }
                } else {
                    logsB.append("step2: 收到无法解析数据尝试\n");
                    if (mBlufiClient != null && mConnected && !isTimeOut) {
                        logsB.append("step2: 查询设备状态\n");
                        errMsgTimes ++;
                        if (errMsgTimes == 20) {
                            if (handler != null) {
                                handler.postDelayed(() -> {
                                    time = 0;
                                    if (isUIAlive) {
                                        addBySN();
                                    }
                                }, 2 * 1000);
                            }
                        } else {
                            mBlufiClient.requestDeviceStatus();
                        }
                    }
                }
            }
        }


        /**
         * Called once the client has looked up the BluFi service and its write and notify
         * characteristics; if any is missing, the link is dropped. Otherwise it requests an MTU of
         * 23, and the answer comes to onMtuChanged, which starts step 2.
         */
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
            if (service == null) {
                LogUtils.e("Discover service failed");
                gatt.disconnect();
                logsB.append("Discover service failed" + "\n");
                return;
            }
            if (writeChar == null) {
                logsB.append("Get write characteristic failed" + "\n");
                LogUtils.e("Get write characteristic failed");
                gatt.disconnect();
                return;
            }

            if (notifyChar == null) {
                LogUtils.e("Get notification characteristic failed");
                logsB.append("Get notification characteristic failed" + "\n");
                gatt.disconnect();
                return;
            }

            int mtu = 23;
            boolean requestMtu = gatt.requestMtu(mtu);
            logsB.append(" gatt.requestMtu " + requestMtu + "mtu==" + mtu + "\n");
            // If the request cannot be sent, packets are limited to 20 bytes; no onMtuChanged
            // follows a refused request, so step 2 is not entered from this path.
            if (!requestMtu) {
                LogUtils.e("Request mtu failed");
                logsB.append("Request mtu failed" + "\n");
                client.setPostPackageLengthLimit(20);
            }

        }

        /**
         * Provisioning does not depend on custom data; a successful post is only logged.
         */
        @Override
        public void onPostCustomDataResult(BlufiClient client, final int status, byte[] data) {
            String dataStr = new String(data);
            new StringBuilder().append("onPostCustomDataResult: dataStr ").append(dataStr);
            if (status == 0) {
                logsB.append(String.format("Post data %s %s", dataStr, "complete") + status + "\n");
            }
        }

        /**
         * Receives custom data from the device and decodes it with the default charset;
         * provisioning does not depend on it.
         */
        @Override
        public void onReceiveCustomData(BlufiClient client, final int status, byte[] data) {
            String customStr = new String(data);
            new StringBuilder().append("onReceiveCustomData: customStr").append(customStr);
        }
    }
}
