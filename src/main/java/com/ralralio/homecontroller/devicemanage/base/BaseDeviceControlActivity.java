/*
 * Base screen for controlling one device. It resolves the device from the launching intent,
 * connects through the SDK, reads the device's data points and hands them to the subclass through
 * refreshView, then pushes user changes back as data point writes. A write can go out at once or
 * be debounced. A debounced write waits in the *_temp fields while a handler runnable counts down
 * in 500 ms ticks, and onPause or a write to a different index sends the pending one first. Event
 * bus messages keep online and the views current, and helpers switch to another device of the same
 * product, gate actions on online state, build a two-size title and send gateway pass-through
 * payloads.
 */
package com.ralralio.homecontroller.devicemanage.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkConnectDeviceTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.adapter.StringAdapter;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.baseeventbus.BaseEventBusBean;
import com.ralralio.homecontroller.devicemanage.DeviceManageActivity;
import com.ralralio.homecontroller.log.LL;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.PasserErrorCode;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses supply initCreate, demoView, refreshView, setDeviceNewData and deviceDelete. They
 * also assign xLinkTaskListener, singleTitle, zone_tv and gateXDevice as needed; the base class
 * reads these four but never assigns them.
 */
public abstract class BaseDeviceControlActivity extends NavigationActivity {


    /**
     * The controlled device. It is null until onCreate resolves it and is replaced whenever
     * setNewDevice or a popup pick switches devices; in demo mode it wraps an empty XDevice.
     */
    public Device device;
    /**
     * Set from isConnected in onCreate, by connect results and by state events; checkOnline and
     * checkDeviceOn gate user actions on it.
     */
    public boolean online = false;
    /**
     * Used by getDeviceList to keep only devices of the same product; outside demo mode the intent
     * extra is overwritten by the device's own product id.
     */
    public String pid;
    public boolean initData = false;
    /**
     * Switch candidates, each built as zone + room + device name + "/-/" + device id, so the id is
     * the text after the separator.
     */
    public ArrayList<String> array;
    public int deviceId;
    /**
     * Selects the plain device name title instead of the two-line name and zone title. onCreate
     * reads it, so a subclass must set it before onCreate runs, for example in a field
     * initializer.
     */
    public boolean singleTitle = false;
    /**
     * Optional view for zone and room text, used only when singleTitle is true; it is skipped
     * while null.
     */
    public TextView zone_tv;

    /**
     * Number of 500 ms ticks left before a debounced write goes out. delaySetData resets it to 2
     * on every change, so this initial value is overwritten before any tick reads it.
     */
    public volatile int counting = 3;
    /**
     * True while a countdown is scheduled, so a second change does not post the runnable again.
     */
    private boolean isRunning = false;

    /**
     * Each tick decrements counting until it drops below zero, then sends the pending write.
     * Starting from 2, the ticks read 2, 1, 0 and -1, so the send happens on the fourth tick,
     * about 2 s after the first post. Any change in between resets counting and pushes the send
     * back.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (counting < 0) {
                isRunning = false;
                sendDataPoiont(index_temp, value_temp, pointList_temp, showDialg, errToast);
            } else {
                counting--;
                if (mHandler != null) {
                    mHandler.postDelayed(this, 500);
                }
            }
        }
    };

    /**
     * Called when a state event changes online. Re-runs the screen's connect listener, onComplete
     * and a full data point read when the device came online and onError when it went offline,
     * so the screen redraws its online state as after a connect.
     */
    public void deviceStateChange() {
        if (xLinkTaskListener != null && online) {
            xLinkTaskListener.onComplete(device.getXDevice());
            getDeviceDataPoint();
        } else if (xLinkTaskListener != null) {
            xLinkTaskListener.onError(new XLinkCoreException("offline", -1));
        }
    }


    /**
     * Pending debounced write; index_temp is -1 when nothing is pending. sendDataPoiont clears
     * these fields when it sends the matching index.
     */
    public int index_temp = -1;
    public Object value_temp;
    public List<XLinkDataPoint> pointList_temp;
    public boolean showDialg;
    public boolean errToast;

    /**
     * Stores the newest pending write and restarts the countdown. If a countdown is already
     * scheduled, only the values and the counter change, so rapid changes to one index collapse
     * into a single send of the last value.
     */
    private void delaySetData(int index, Object value, List<XLinkDataPoint> pointList, boolean showDialg, boolean errToast) {
        counting = 2;
        this.index_temp = index;
        this.value_temp = value;
        this.pointList_temp = pointList;
        this.showDialg = showDialg;
        this.errToast = errToast;
        if (!isRunning) {
            isRunning = true;
            mHandler.postDelayed(runnable, 500);
        }
    }

    /**
     * Reads the deviceId and pid extras, resolves the device and title, then calls initCreate.
     * Demo mode uses an empty XDevice and a default id of 1. If no device can be resolved, it
     * shows the data error dialog and returns without calling initCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", 0);
        String pid = getIntent().getStringExtra("pid");
        if (!TextUtils.isEmpty(pid)) {
            this.pid = pid;
        }
        array = new ArrayList<>();
        if (Configs.DEMO) {
            if (deviceId == 0) {
                deviceId = 1;
            }
            device = new Device(new XDevice());
        } else {

            // The lookup runs only for ids above 1; otherwise device stays null and the check
            // below stops setup.
            if (deviceId > 1) {
                device = DeviceManager.getInstance().getDevice(deviceId);
            }

            if (device == null || device.getXDevice() == null) {
                DialogUtil.showDialog(this, getString(R.string.data_error));
                return;
            }
            online = device.isConnected();
            this.pid = device.getXDevice().getProductId();
            if (singleTitle) {
                setTitleText(device.getXDevice().getDeviceName());
            } else {
                setDeviceTitle();
            }
        }
        initCreate();
    }

    /**
     * Runs success only when the device is online and the caller's power flag is true. Offline is
     * checked first, so a device that is both offline and off shows the connect toast, not the
     * power-on toast.
     */
    public void checkDeviceOn(boolean is_on, Runnable success) {
        if (online) {
            if (is_on) {
                success.run();
            } else {
                showToast(R.string.device_management_contral_after_on);
            }
        } else {
            showToast(R.string.device_management_contral_after_con);
        }

    }
    /**
     * Subclass setup hook, called at the end of onCreate once device, pid and title are set.
     */
    public abstract void initCreate();

    /**
     * Leaving the screen cancels the countdown and sends any pending debounced write at once, so
     * the last change still reaches the device. sendDataPoiont then clears the pending fields
     * because the index matches.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pointList_temp != null && device != null) {
            if (mHandler != null) {
                mHandler.removeCallbacks(runnable);
            }
            isRunning = false;
            counting = 0;
            sendDataPoiont(index_temp, value_temp, pointList_temp, showDialg, errToast);
        }
    }

    public void checkOnline(Runnable success) {
        if (online) {
            success.run();
        } else {
            showToast(R.string.device_management_contral_after_con);
        }
    }

    /**
     * Same as the one-argument form, but also runs offline before showing the toast.
     */
    public void checkOnline(Runnable success, Runnable offline) {
        if (online) {
            success.run();
        } else {
            offline.run();
            showToast(R.string.device_management_contral_after_con);
        }
    }

    /**
     * Optional subclass listener. It receives the connect task's start, error and completion, and
     * deviceStateChange replays it.
     */
    public XLinkTaskListener<XDevice> xLinkTaskListener;

    /**
     * Connects and, on success, reads all data points. The loading dialog shown here is dismissed
     * on connect error or by the data point read callbacks, so it stays up across both steps. Demo
     * mode skips the SDK, marks the device online and calls demoView.
     */
    public void connectDevice() {
        if (Configs.DEMO) {
            online = true;
            demoView();
            return;
        }
        if (device == null || device.getXDevice() == null) {
            DialogUtil.showDialog(this, getString(R.string.data_error));
            return;
        }
        loadingDialog = DialogUtil.showLoadingDialog(this, true, null);
        XLinkSDK.startTask(XLinkConnectDeviceTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setTimeout(3000)
                .setConnectionFlags(2)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                        if (xLinkTaskListener != null) {
                            xLinkTaskListener.onStart();
                        }
                    }


                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LL.e1("XLinkConnectDeviceTask -> onError", e);
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        // Marks the device offline before forwarding, so the subclass listener
                        // already sees the new state.
                        online = false;
                        if (xLinkTaskListener != null) {
                            xLinkTaskListener.onError(e);
                        }

                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        LL.i1("XLinkConnectDeviceTask -> " + xDevice.getDeviceId() + " - " + xDevice.getDeviceName() + " - " + xDevice.isOnline());
                        LogUtils.e("TAG", "onComplete:设备 连接成功 ");
                        // Marks the cached XDevice online as well as this screen's flag before the
                        // subclass listener runs; the data point read comes last.
                        device.getXDevice().setIsOnline(true);
                        online = true;
                        if (xLinkTaskListener != null) {
                            xLinkTaskListener.onComplete(xDevice);
                        }

                        getDeviceDataPoint();
                    }
                })
                .build()
        );
    }

    /**
     * Demo mode hook, called by connectDevice instead of connecting.
     */
    public abstract void demoView();

    /**
     * Reads every data point of the current device, replaces the cached list, sets initData and
     * passes the list to refreshView with isCapture false; the event path passes true. Expects
     * device to be non-null.
     */
    public void getDeviceDataPoint() {
        XLinkSDK.startTask(XLinkGetDataPointTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LL.e1("XLinkGetDataPointTask -> onError", e);
                        LogUtils.e("TAG", "XLinkGetDataPointTask onError() called with: errorCode = [" + e.getMessage() + "]");
                        // A read error only dismisses the dialog; views keep their previous
                        // values.
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onComplete(List<XLinkDataPoint> xLinkDataPoints) {
                        LL.i1("XLinkGetDataPointTask -> onComplete");
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        device.clearAndSetDataPoints(xLinkDataPoints);
                        initData = true;
                        refreshView(xLinkDataPoints, false);
                    }
                })
                .build()
        );
    }

    /**
     * Writes the given data point list now. A null device or a null or empty list does nothing,
     * and setDeviceNewData is not called. Success updates the cached points and reports true;
     * failure reports false and, when errToast is set, toasts the message PasserErrorCode gives
     * for the error.
     */
    public void sendDataPoiont(int index, Object value, List<XLinkDataPoint> points, boolean showdia, boolean errToast) {
        if (device == null || points == null || points.isEmpty()) {
            return;
        }
        XLinkSetDataPointTask task = XLinkSetDataPointTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setDataPoints(points)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        LogUtils.e(TAG, "onError: " + e.getMessage());
                        String errCode = PasserErrorCode.getErrMsg(e);
                        if (errToast) {
                            showToast(errCode);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        setDeviceNewData(index, value, false);
                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        device.updateDataPoint(points);
                        setDeviceNewData(index, value, true);
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        LogUtils.e(TAG, "onComplete: delay==" + xDevice.getDeviceName());
                    }
                })
                .build();
        // With showdia, the previous loading dialog is replaced by a new one whose cancel callback
        // cancels this task.
        if (showdia) {
            if (loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
            this.loadingDialog = DialogUtil.showLoadingDialog(this, true, () -> {
                if (task != null) {
                    task.cancel();
                }
            });
        }
        // When this send carries the pending index, the pending write is cleared. A
        // still-scheduled countdown then finds a null list and sends nothing, and onPause skips
        // it. value_temp keeps the last sent value.
        if (index_temp == index) {
            index_temp = -1;
            value_temp = value;
            pointList_temp = null;
        }
        XLinkSDK.startTask(task);
    }

    /**
     * isCapture is false after a full read and true for data point lists pushed by event 106.
     */
    public abstract void refreshView(List<XLinkDataPoint> xLinkDataPoints, boolean isCapture);

    /**
     * Called once per attempted write with the index and value given to sendDataPoiont.
     */
    public abstract void setDeviceNewData(int index, Object value, boolean success);

    /**
     * Sends at once, with no dialog and with the error toast.
     */
    public void setDataPoiont(int index, Object value, List<XLinkDataPoint> points) {
        setDataPoiont(index, value, points, false, false, true);
    }

    public void setDataPoiont(int index, Object value, List<XLinkDataPoint> points, boolean showdia) {
        setDataPoiont(index, value, points, false, showdia, true);
    }

    /**
     * Chooses between sending now and debouncing; showdia true or isDelay false sends at once.
     * Otherwise a change to the pending index only restarts the countdown. A change to another
     * index cancels the countdown, sends the pending write immediately, then starts a new
     * countdown. Example: slider A moves twice and then slider B moves; A's last value goes out
     * when B moves, and B's goes out after the countdown.
     */
    public void setDataPoiont(int index, Object value, List<XLinkDataPoint> points, boolean isDelay, boolean showdia, boolean errToast) {
        if (showdia || !isDelay) {
            sendDataPoiont(index, value, points, showdia, errToast);
        } else {
            if (index_temp == index) {
                delaySetData(index, value, points, showdia, errToast);
            } else {
                if (index_temp != -1 && device != null) {
                    if (mHandler != null) {
                        mHandler.removeCallbacks(runnable);
                    }
                    isRunning = false;
                    counting = 0;
                    sendDataPoiont(index_temp, value_temp, pointList_temp, showDialg, this.errToast);
                }
                delaySetData(index, value, points, showdia, errToast);

            }
        }

    }

    /**
     * Delayed-flag form with the error toast on.
     */
    public void setDataPoiont(int index, Object value, List<XLinkDataPoint> points, boolean delayed, boolean showdia) {
        setDataPoiont(index, value, points, delayed, showdia, true);
    }

    /**
     * Always debounced, following the delayed path above, but the pending write is stored with
     * showDialg and errToast true. The eventual send therefore shows a loading dialog and any
     * error toast, and a flushed earlier write is also sent with both on.
     */
    public void setDataPoiontDelay(int index, Object value, List<XLinkDataPoint> points) {
        if (index_temp == index) {
            delaySetData(index, value, points, true, true);
        } else {
            if (index_temp != -1 && device != null) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(runnable);
                }
                isRunning = false;
                counting = 0;
                sendDataPoiont(index_temp, value_temp, pointList_temp, true, true);
            }
            delaySetData(index, value, points, true, true);
        }
    }

    public abstract void deviceDelete();

    /**
     * A delete result from a child screen is passed up with the device id under the "deviceid" key
     * before deviceDelete runs. Any other result re-reads name, zone and room into the title and
     * then reaches the setActivityResult hook.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == DeviceManageActivity.DELETE_DEVICE_RESULT_CODE) {
            Intent intent = new Intent();
            intent.putExtra("deviceid", deviceId);
            setResult(DeviceManageActivity.DELETE_DEVICE_RESULT_CODE, intent);
            deviceDelete();
        } else {
            if (device != null && device.getXDevice() != null) {
                String title = device.getXDevice().getDeviceName();
                if (singleTitle) {
                    setTitleText(title);
                    if (zone_tv != null) {
                        zone_tv.setText(device.getZoneName() + device.getRoomName());
                    }
                } else {
                    String tv = device.getZoneName() + device.getRoomName();
                    setDeviceTitle(title, tv);
                }
            }

            setActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Subclass hook; empty here and not called for delete results.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Builds the two-line title from the device name and zone plus room; does nothing without a
     * device.
     */
    public void setDeviceTitle() {
        if (device == null) {
            return;
        }
        setDeviceTitle(device.getXDevice().getDeviceName(), device.getZoneName() + device.getRoomName());
    }

    /**
     * Shows the name above the zone text, sized 18 dp and 12 dp, with the name cut to its first 20
     * characters. Example: "Lamp" and "Hall" give "Lamp\nHall", with the 18 dp span covering 0 to
     * 5 and the 12 dp span 4 to 9. A null name or zone leaves the title unchanged.
     */
    @Override
    public void setDeviceTitle(String title, String zone) {
        if (title == null || zone == null) {
            return;
        }
        if (title.length() >= 20) {
            title = title.substring(0, 20);
        }
        SpannableString string = new SpannableString(title + '\n' + zone);
        if (string.length() > 0) {
            string.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 18.0F)), 0, title.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            string.setSpan(new AbsoluteSizeSpan(ToolUtil.dp2px(this, 12.0F)), title.length(), string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setTitleText(string);
        }
    }

    /**
     * Refills array from the home device list request, keeping devices that DeviceManager knows
     * and whose product id equals pid. The list is cleared first, so it stays empty until the
     * response arrives. A null response or list, an API error or a failure shows the data error
     * dialog, which finishes the screen. With delete true, setNewDevice then switches to the first
     * candidate; demo mode does nothing.
     */
    public void getDeviceList(boolean delete) {
        if (Configs.DEMO) {
            return;
        }
        array.clear();
        XLinkNetworkUtil.enqueue(
                XLinkRestful.getApplicationApi().getHomeDeviceList(FamilyManager.getInstance().getCurrentHomeID()),
                new XLinkNetworkUtil.XLinkCallResponse<HomeApi.HomeDevicesResponse>() {
                    @Override
                    public void onSucceed(HomeApi.HomeDevicesResponse successData) {
                        if (successData == null || successData.list == null) {
                            DialogUtil.showDialog(BaseDeviceControlActivity.this, getString(R.string.dialog_title), getString(R.string.data_error), getString(R.string.confirm), () -> {
                                finish();
                            });
                        } else {
                            // The response is stored in FamilyManager first and then read back
                            // from it for the loop.
                            FamilyManager.getInstance().setSingleHome(successData);
                            for (HomeApi.HomeDevicesResponse.Device device : FamilyManager.getInstance().getSingleHome().list) {
                                Device xDevice = DeviceManager.getInstance().getDevice(device.id);
                                if (xDevice != null) {
                                    if (xDevice.getXDevice().getProductId().equals(pid)) {
                                        array.add(xDevice.getZoneName() + xDevice.getRoomName() + xDevice.getXDevice().getDeviceName() + "/-/" + xDevice.getXDevice().getDeviceId());
                                    }
                                }
                            }
                            if (delete) {
                                setNewDevice();
                            }
                        }
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error errorWrapper) {
                        LogUtils.e("TAG", "getHomeDevice onApiError: " + errorWrapper.msg);
                        DialogUtil.showDialog(BaseDeviceControlActivity.this, getString(R.string.dialog_title), getString(R.string.data_error), getString(R.string.confirm), () -> {
                            finish();
                        });
                    }

                    @Override
                    public void onFail(int httpResponseCode, String httpResponseMessage) {
                        LogUtils.e("TAG", "onFail: code" + httpResponseCode + httpResponseMessage);
                        DialogUtil.showDialog(BaseDeviceControlActivity.this, getString(R.string.dialog_title), getString(R.string.data_error), getString(R.string.confirm), () -> {
                            finish();
                        });
                    }
                },
                null,
                true);
    }

    /**
     * Switches to the first candidate in array, updating the title and connecting. A candidate
     * whose device is unknown, or any candidate while isUIAlive is false, is removed and the next
     * one tried. Each call removes one entry, so the recursion ends. Example: "HallLamp/-/42"
     * splits into "HallLamp" and "42", giving deviceId 42. With no candidate left, the not-found
     * dialog finishes the screen.
     */
    public void setNewDevice() {
        if (array.size() > 0) {
            String d = array.get(0);
            String[] data = d.split("/-/");
            deviceId = Integer.parseInt(data[1]);
            device = DeviceManager.getInstance().getDevice(deviceId);
            if (device == null || !isUIAlive) {
                array.remove(d);
                setNewDevice();
            } else {
                setDeviceTitle(device.getXDevice().getDeviceName(), device.getZoneName() + device.getRoomName());
                connectDevice();
            }
        } else {
            DialogUtil.showDialog(BaseDeviceControlActivity.this, getString(R.string.dialog_title), getString(R.string.add_device_other_device_not_find), getString(R.string.confirm), () -> {
                finish();
            });
        }
    }

    /**
     * While isLogOpen is true, pushed data point lists are appended to logsB, which is reset once
     * it exceeds 5000 characters.
     */
    public boolean isLogOpen = false;
    public StringBuilder logsB = new StringBuilder();

    @Override
    public void onMessage(BaseEventBusBean data) {
        super.onMessage(data);
        // Event 106 carries the device's data point list and is handled only for the current
        // deviceId. Event 119 carries an XDevice.State. States other than connected and
        // disconnected leave online unchanged; a change of online calls deviceStateChange.
        if (data.getEventCode() == 106) {
            if (data.getDeviceId() == deviceId) {
                refreshView((List<XLinkDataPoint>) data.getData(), true);
                if (isLogOpen) {
                    if (logsB.length() > 5000) {
                        logsB = new StringBuilder();
                    }
                    logsB.append(data.getData().toString() + "\n");
                }
            }
        } else if (data.getEventCode() == 119) {
            if (data.getDeviceId() == deviceId) {
                XDevice.State state = (XDevice.State) data.getData();
                // Comparing with the previous value keeps repeated events of the same state from
                // re-running deviceStateChange.
                boolean wasOnline = online;
                //在线
                switch (state) {
                    case DISCONNECTED:
                        online = false;
                        break;
                    case CONNECTED:
                        online = true;
                        break;
                }
                if (wasOnline != online) {
                    deviceStateChange();
                }
            }
        }
    }

    /**
     * Shows the candidate list as a drop-down under view; a null or empty list shows nothing.
     * Height is 40 dp per row plus 20 dp, and width is the anchor width raised to at least 100 dp,
     * plus 50 dp. Example: three rows under an 80 dp anchor give 140 dp high by 150 dp wide. Items
     * must use the "/-/" id format of array.
     */
    public void showPopWindow(View view, ArrayList<String> list, AdapterView.OnItemClickListener listener) {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        View view2 = LayoutInflater.from(this).inflate(R.layout.mainview_popwindow_layout, null);
        ListView listView = view2.findViewById(R.id.popWindowList);
        StringAdapter adapter = new StringAdapter(this, R.layout.mainview_popwindow_item, R.id.mainview_popwindow_tv, list);
        listView.setAdapter(adapter);
        int height = ToolUtil.dip2px(40) * list.size() + ToolUtil.dip2px(20);
        int wb = view.getWidth();
        if (wb < ToolUtil.dip2px(100)) {
            wb = ToolUtil.dip2px(100);
        }
        wb += ToolUtil.dip2px(50);
        final PopupWindow mPopupWindow = new PopupWindow(view2, wb, height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAsDropDown(view, -ToolUtil.dip2px(25), -ToolUtil.dip2px(10));
        //listView添加item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String[] data = list.get(i).split("/-/");
                deviceId = Integer.parseInt(data[1]);
                if (!Configs.DEMO) {
                    device = DeviceManager.getInstance().getDevice(deviceId);
                    String title = device.getXDevice().getDeviceName();
                    String tv = device.getZoneName() + device.getRoomName();
                    setDeviceTitle(title, tv);
                    connectDevice();
                }
                if (listener != null) {
                    listener.onItemClick(adapterView, view, i, l);
                }
                mPopupWindow.dismiss();
            }
        });
        // A tap on the popup's root view outside the list also closes it.
        view2.setOnClickListener(view1 -> {
            mPopupWindow.dismiss();
        });
    }

    /**
     * True when any gateway of the current home has a product id starting with the fixed prefix
     * and a raw type containing "main". Gateways with an empty raw type are skipped.
     */
    public boolean hasMainGateWayDevices() {
        for (int ids : DeviceManager.getInstance().getHomeGatewayIds(FamilyManager.getInstance().getCurrentHomeID())) {
            Device gate = DeviceManager.getInstance().getDevice(ids);
            if (gate.getXDevice().getProductId().startsWith("160fa2b4cf9f03e9160fa2b4cf9fee01")) {
                if (TextUtils.isEmpty(gate.getGateWayRawType())) {
                    continue;
                }
                if (gate.getGateWayRawType().contains("main")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gateway used by toPenetrate; it is not assigned here, so pass-through does nothing until a
     * subclass sets it.
     */
    public Device gateXDevice = null;

    /**
     * Sends payload through the gateway as a pass-through message. On error it dismisses the
     * loading dialog and toasts the message PasserErrorCode gives for the error.
     */
    public void toPenetrate(String payload) {
        if (gateXDevice == null || gateXDevice.getXDevice() == null) {
            return;
        }
        XLinkPassThrough lkPassThrough = new XLinkPassThrough();
        lkPassThrough.setType(0);
        lkPassThrough.setPayload(payload);
        XLinkSDK.startTask(XLinkGatewayPassthroughTask.newBuilder()
                .setPassThrough(lkPassThrough)
                .setXDevice(gateXDevice.getXDevice())
                .setTotalTimeout(10000).
                setListener(new XLinkTaskListener<XLinkPassThrough>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        new StringBuilder().append("onError: ").append(e.getErrorName());
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        String errCode = PasserErrorCode.getErrMsg(e);
                        showToast(errCode);
                    }

                    @Override
                    public void onComplete(XLinkPassThrough passThrough) {
                        new StringBuilder().append("onComplete: ").append(passThrough.getPayload());
                    }
                }).
                build());
    }
}
