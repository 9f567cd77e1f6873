/*
 * Scans a gateway for its sub-devices through the device SDK, lists those not yet in the current
 * home, and can then subscribe each one to the gateway and add it to that home, one after another.
 * startScan must run first: it sets the shared gateway, callback and isActive flag and fills
 * mSubscribeBeans, which subscribeDevices copies and walks on an io thread. That walk blocks on
 * each network step through a LatchLock, then reports each device and the final counts on the main
 * thread. Every call and task started is kept in a pool, so release can cancel them and clear
 * isActive, which makes every pending callback return early.
 */
package com.ralralio.homecontroller.devicemanage.gateway.utils;

import cn.zennelin.base.log.CLog;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.connection.XLinkGatewayScanSubDevicesTask;
import cn.aldevia.sdk.v5.module.http.XLinkGatewayRemoveSubDeviceTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;
import cn.aldevia.sdk.v5.module.subscription.XLinkGatewayAddSubDeviceTask;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.SubscribeBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscribeManager {
    /**
     * Tag used by every log line in this class.
     */
    private static final String TAG = "网关级联测试12";
    /**
     * Retrofit calls registered by addCall, kept only so release can cancel them; created lazily
     * because release sets it back to null.
     */
    private List<Call<?>> callPool;
    /**
     * SDK tasks started through addTask, kept for the same reason and reset the same way as
     * callPool.
     */
    private List<Task<?>> taskPool;
    private OnSubscribeCallback callback;
    /**
     * Set true by startScan and false by release; each callback checks it first and stops, and the
     * subscription loop breaks when it turns false.
     */
    private boolean isActive = false;
    /**
     * Gateway whose sub-devices are scanned and subscribed; subscribeByHand and unsubscribeDevice
     * read it, so they need startScan to have set it and release not to have cleared it.
     */
    private Device gateway;
    /**
     * Candidates from the last scan; the same list object is cleared and refilled on each scan and
     * handed to onScanResult.
     */
    private List<SubscribeBean> mSubscribeBeans;
    /**
     * Counters for one subscribeDevices run, reset when it starts, updated on the io thread and
     * read in onComplete.
     */
    private int success;
    private int failed;
    private int all;

    /**
     * Synchronized with release, so a call is never added to a pool that release is cancelling and
     * discarding at the same moment.
     */
    private synchronized void addCall(Call<?> call) {
        if (callPool == null) {
            callPool = new ArrayList<>();
        }
        callPool.add(call);
    }

    /**
     * Registers and starts the task in one step, so any task started here can later be cancelled
     * by release.
     */
    private synchronized void addTask(Task<?> task) {
        if (taskPool == null) {
            taskPool = new ArrayList<>();
        }
        taskPool.add(task);
        XLinkSDK.startTask(task);
    }

    /**
     * Sends a delete request with the device's MAC and product id to the PhnixService backend once
     * the device has joined a home; the outcome is not used, as both callbacks only check
     * isActive.
     */
    private void deleteGroupDevice(Device device) {
        PhnixService.DeleteDeviceRequest request = new PhnixService.DeleteDeviceRequest();
        request.devMac = device.getXDevice().getMacAddress();
        request.productId = device.getXDevice().getProductId();
        Call<BaseAppHttpResult<String>> call = PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).deleteGroupDevice(request);
        addCall(call);
        call.enqueue(new Callback<BaseAppHttpResult<String>>() {
            @Override
            public void onFailure(@NotNull Call<BaseAppHttpResult<String>> call, @NotNull Throwable t) {
                if (!isActive) {
                    return;
                }
            }

            @Override
            public void onResponse(@NotNull Call<BaseAppHttpResult<String>> call, @NotNull Response<BaseAppHttpResult<String>> response) {
                if (!isActive) {
                    return;
                }
            }
        });
    }

    /**
     * Tries the XLink error body first; if that parse returns null, builds an error from the HTTP
     * status message and code, so the text always comes from one of the two.
     */
    private String getErrorMsg(Response<?> response) {
        XLinkRestfulError.ErrorWrapper.Error error = XLinkRestfulError.parseError(response);
        if (error == null) {
            error = new XLinkRestfulError.ErrorWrapper.Error(response.message(), response.code());
        }
        return error.msg;
    }

    /**
     * Holder idiom: the instance is built when SingleHolder is first loaded, which happens on the
     * first getInstance call, and class initialization makes that happen once.
     */
    public static class SingleHolder {
        private static final SubscribeManager instance = new SubscribeManager();

        private SingleHolder() {
        }
    }

    public static SubscribeManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Adds the device to the given home as a USER with RW authority and waits through the lock for
     * the answer; subscribeDevices calls it from its io thread. On HTTP 2xx it records the home id
     * and name on the local Device, fires deleteGroupDevice, and completes true; on failure, a
     * non-2xx reply or after release it completes false.
     */
    private boolean setHomeId(String id, String name, Device device) {
        LatchLock lock = new LatchLock();
        HomeApi.DeviceAddRequest request = new HomeApi.DeviceAddRequest();
        request.deviceId = device.getXDevice().getDeviceId();
        request.subRole = XLinkRestfulEnum.DeviceSubscribeRole.USER;
        request.authority = XLinkRestfulEnum.DeviceAuthority.RW;
        Call<String> call = XLinkRestful.getApplicationApi().addHomeDevice(id, request);
        addCall(call);
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(@NotNull Call<String> call, @NotNull Throwable t) {
                if (!isActive) {
                    // The lock is still completed when inactive, so the waiting loop is released
                    // instead of sitting until await gives up.
                    lock.onComplete(false);
                    return;
                }
                CLog.e(TAG, "setHomeId -> onFailure: " + device.getXDevice().getDeviceId() + " - "
                        + device.getXDevice().getDeviceName() + " - " + device.getXDevice().getMacAddress() + " - "
                        + device.getXDevice().getProductId(), t);
                lock.onComplete(false);
            }

            @Override
            public void onResponse(@NotNull Call<String> call, @NotNull Response<String> response) {
                if (!isActive) {
                    lock.onComplete(false);
                    return;
                }
                CLog.i(TAG, "setHomeId -> onResponse: " + device.getXDevice().getDeviceId() + " - "
                        + device.getXDevice().getDeviceName() + " - " + device.getXDevice().getMacAddress() + " - "
                        + device.getXDevice().getProductId() + ", isSuccessful = " + response.isSuccessful());
                if (response.isSuccessful()) {
                    device.setBelongHomeID(id);
                    device.setHomeName(name);
                    // Started without waiting: the result reported for this device does not depend
                    // on the backend delete.
                    deleteGroupDevice(device);
                    lock.onComplete(true);
                } else {
                    CLog.i(TAG, "setHomeId -> onResponse: failed = " + getErrorMsg(response));
                    lock.onComplete(false);
                }
            }
        });
        // The return value is whatever lock.await(30) yields for this request.
        return lock.await(30);
    }

    /**
     * Asks the gateway, through an SDK task with a 15000 ms timeout, to take the device as a
     * sub-device and waits through the lock. On completion it refreshes the device in
     * DeviceManager, writes start-up data points for some product ids, requests the default name
     * and completes true.
     */
    private boolean subscribeByHand(Device device) {
        LatchLock lock = new LatchLock();
        addTask(XLinkGatewayAddSubDeviceTask.newBuilder()
                .setXDevice(gateway.getXDevice())
                .setTargetDevice(device.getXDevice())
                .setTimeout(15000)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        if (!isActive) {
                            lock.onComplete(false);
                            return;
                        }
                        CLog.e(TAG, "subscribeByHand -> onError: " + device.getXDevice().getDeviceId() + " - "
                                + device.getXDevice().getDeviceName() + " - " + device.getXDevice().getMacAddress() + " - "
                                + device.getXDevice().getProductId(), e);
                        // With this code no XDevice comes back, so the local record is refreshed
                        // with null instead of a new one, and no data points or name request
                        // follow.
                        if (e.getErrorCode() == 201605) {
                            // error 201605 still counts as a successful subscription
                            DeviceManager.getInstance().updateDevice(device, null);
                            lock.onComplete(true);
                        } else {
                            lock.onComplete(false);
                        }
                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        if (!isActive) {
                            lock.onComplete(false);
                            return;
                        }
                        CLog.i(TAG, "subscribeByHand -> onComplete: " + xDevice.getDeviceId() + " - "
                                         + xDevice.getDeviceName() + " - " + xDevice.getMacAddress() + " - "
                                + xDevice.getProductId());
                        DeviceManager.getInstance().updateDevice(device, xDevice);
                        // The two PANEL2 types get points 250 and 251, then fall into the next
                        // group and also get 252 and 80. The other light types get only 252 and
                        // 80, WENKONGQI gets only 142, and any other product gets nothing.
                        // execute(null) passes no callback, so none of these writes is awaited.
                        switch (xDevice.getProductId()) {
                            case Configs.LIGHT_DOUBLE_PANEL2:
                            case Configs.LIGHT_SINGLE_PANEL2:
                                GManager.newBuilder(device)
                                        .addPoint(250, "{\"index\": 101, \"size\": 4, \"value\": 1}")
                                        .addPoint(251, "{\"index\": 111, \"size\": 4, \"value\": 14400}")
                                        .execute(null);
                                // falls through: these devices also get the points below
                            case Configs.LIGHT_FOUR_PANEL:
                            case Configs.LIGHT_FOUR_PANEL2:
                            case Configs.LIGHT_DOUBLE_MOUDLE:
                            case Configs.LIGHT_DOUBLE_PANEL:
                            case Configs.LIGHT_SINGLE_PANEL:
                            case Configs.LIGHT_SINGLE_MOUDLE:
                                GManager.newBuilder(device)
                                        .addPoint(252, "{\"value\":0,\"size\":1}")
                                        .addPoint(80, "{\"value\":2,\"size\":1}")
                                        .execute(null);
                                break;
                            case Configs.WENKONGQI:
                                GManager.newBuilder(device)
                                        .addPoint(142, "{\"value\":1,\"size\":2,\"use_default\":0}")
                                        .execute(null);
                                break;
                            default:
                                break;
                        }
                        // The name update runs asynchronously; the lock completes true without
                        // waiting for it.
                        updateDeviceName(device);
                        lock.onComplete(true);
                    }
                }).build());
        return lock.await(30);
    }

    /**
     * Starts a removal task with a 5000 ms timeout for the device on the current gateway; its
     * listener is empty, so the result is never reported.
     */
    private void unsubscribeDevice(Device device) {
        addTask(XLinkGatewayRemoveSubDeviceTask.newBuilder()
                .setXDevice(gateway.getXDevice())
                .setTargetDevice(device.getXDevice())
                .setTimeout(5000)
                .setListener(new XLinkTaskListener<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                    }

                    @Override
                    public void onComplete(String s) {
                    }
                }).build());
    }

    /**
     * Sets the cloud name to the product's type name from Configs.getDevTypeName; on a 2xx reply
     * with a body, the returned name is copied onto the local XDevice.
     */
    private void updateDeviceName(Device device) {
        DeviceApi.DeviceRequest request = new DeviceApi.DeviceRequest();
        String defaultName = Configs.getDevTypeName(device.getXDevice().getProductId());
        request.name = defaultName;
        Call<DeviceApi.DeviceResponse> call = XLinkRestful.getApplicationApi().updateDeviceInfo(device.getXDevice().getProductId(),
                device.getXDevice().getDeviceId(),
                request);
        addCall(call);
        call.enqueue(new Callback<DeviceApi.DeviceResponse>() {
            @Override
            public void onFailure(@NotNull Call<DeviceApi.DeviceResponse> call, @NotNull Throwable t) {
                if (!isActive) {
                    return;
                }
            }

            @Override
            public void onResponse(@NotNull Call<DeviceApi.DeviceResponse> call, @NotNull Response<DeviceApi.DeviceResponse> response) {
                if (!isActive) {
                    return;
                }
                if (response.isSuccessful()) {
                    DeviceApi.DeviceResponse deviceResponse = response.body();
                    if (deviceResponse != null) {
                        device.getXDevice().setDeviceName(deviceResponse.name);
                    }
                }
            }
        });
    }

    /**
     * Cancels everything this manager started and drops both pools; mSubscribeBeans and callback
     * are kept, and any exception during cancelling is ignored.
     */
    public synchronized void release() {
        try {
            // Cleared first, so callbacks fired by the cancellations below see the manager
            // inactive; blocked waits are released with false rather than doing work.
            isActive = false;
            if (gateway != null) {
                gateway = null;
            }
            if (taskPool != null) {
                taskPool.forEach(task -> task.cancel(true));
                taskPool.clear();
                taskPool = null;
            }
            if (callPool != null) {
                callPool.forEach(call -> call.cancel());
                callPool.clear();
                callPool = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null gateway returns at once without calling back. Otherwise it stores the gateway and
     * callback, marks the manager active, and starts a scan over all Z-Wave product ids with a
     * total timeout of 10 * 1000.
     */
    public void startScan(boolean isAuto, Device gateway, @NotNull OnSubscribeCallback callback) {
        if (gateway == null) {
            return;
        }
        isActive = true;
        SubscribeManager.this.gateway = gateway;
        SubscribeManager.this.callback = callback;

        addTask(XLinkGatewayScanSubDevicesTask.newBuilder()
                .setXDevice(gateway.getXDevice())
                .setTotalTimeout(10 * 1000)
                .setProductIds(Configs.getAllZwavePid())
                .setFlag(0)
                .setListener(new XLinkTaskListener<List<XDevice>>() {
                    @Override
                    public void onStart() {
                        CLog.i(TAG, "startSubscribe -> onStart: 开始获取可订阅列表");
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        if (!isActive) {
                            return;
                        }
                        CLog.e(TAG, "startSubscribe -> onError: 获取可订阅列表报错", e);
                        // Only scan failures reach callback.onError; subscription failures are
                        // reported per device instead.
                        callback.onError(e);
                    }

                    @Override
                    public void onComplete(List<XDevice> xDevices) {
                        if (!isActive) {
                            return;
                        }
                        // Reusing the list means the object an earlier onScanResult received is
                        // emptied and refilled here.
                        if (mSubscribeBeans == null) {
                            mSubscribeBeans = new ArrayList<>();
                        } else {
                            mSubscribeBeans.clear();
                        }
                        // A null or empty scan reports an empty list and never starts auto
                        // subscription.
                        if (xDevices == null || xDevices.size() == 0) {
                            CLog.i(TAG, "startSubscribe -> onComplete: 可订阅设备为空");
                            callback.onScanResult(mSubscribeBeans);
                        } else {
                            String currentHomeId = FamilyManager.getInstance().getCurrentHomeID();
                            CLog.i(TAG, "startSubscribe -> onComplete: xDevices.size = " + xDevices.size() + ", currentHomeId = " + currentHomeId);
                            for (XDevice xDevice : xDevices) {
                                // A device already known to DeviceManager keeps its recorded home;
                                // an unknown one is wrapped in a new Device built from the scanned
                                // XDevice.
                                Device device = DeviceManager.getInstance().getDevice(xDevice.getDeviceId());
                                if (device == null) {
                                    device = new Device(xDevice);
                                    CLog.i(TAG, "设备不存在: " + device.getXDevice().getDeviceId() + " - " + device.getXDevice().getDeviceName()
                                            + " - " + device.getXDevice().getMacAddress() + " - " + device.getXDevice().getProductId()
                                            + ", homeId = " + device.getBelongHomeID());
                                } else {
                                    CLog.i(TAG, "设备存在: " + device.getXDevice().getDeviceId() + " - " + device.getXDevice().getDeviceName()
                                            + " - " + device.getXDevice().getMacAddress() + " - " + device.getXDevice().getProductId()
                                            + ", homeId = " + device.getBelongHomeID());
                                }
                                // Skips devices already in the current home: with current home
                                // "A", a device in "A" is left out and a device in "B" is listed.
                                if (currentHomeId.equals(device.getBelongHomeID())) {
                                    continue;
                                }
                                // State -1 marks a device not yet tried; subscribeDevices sets 1
                                // for success and 0 for failure.
                                SubscribeBean bean = new SubscribeBean(device, -1);
                                mSubscribeBeans.add(bean);
                            }
                            callback.onScanResult(mSubscribeBeans);
                            // In auto mode, subscription starts at once on the list just reported.
                            if (isAuto) {
                                subscribeDevices();
                            }
                        }
                    }
                }).build());
    }

    /**
     * Does nothing without a non-empty scan result. The list is copied, so a new scan clearing
     * mSubscribeBeans does not disturb the running loop, and devices are handled one at a time
     * because subscribeByHand and setHomeId block.
     */
    public void subscribeDevices() {
        if (mSubscribeBeans != null && mSubscribeBeans.size() != 0) {
            CLog.i(TAG, "subscribeDevices: 开始订阅(" + mSubscribeBeans.size() + ")");
            success = 0;
            failed = 0;
            all = mSubscribeBeans.size();
            List<SubscribeBean> beans = new ArrayList<>(mSubscribeBeans);
            Observable.<SubscribeBean>create(emitter -> {
                String currentHomeId = FamilyManager.getInstance().getCurrentHomeID();
                String currentHomeName = FamilyManager.getInstance().getcurrentHomeName();
                CLog.i(TAG, "subscribeDevices: homeId = " + currentHomeId + ", homeName = " + currentHomeName);
                for (SubscribeBean bean : beans) {
                    CLog.i(TAG, "subscribeDevices: " + bean.getDevice().getXDevice().getDeviceName()
                            + ", isActive = " + isActive);
                    // After release the loop stops; the remaining devices are neither counted nor
                    // emitted.
                    if (!isActive) {
                        break;
                    }
                    try {
                        Device device = bean.getDevice();
                        // A device that is already in the home counts as a success but is not
                        // emitted, since continue skips onNext. Example: three devices, one
                        // already in the home, one joining and one failing give success 2, failed
                        // 1, all 3, with onSubScribe called twice.
                        if (currentHomeId.equals(device.getBelongHomeID())) {
                            success++;
                            bean.setState(1);
                            continue;
                        } else {
                            // Both steps must succeed; setHomeId runs only after the gateway
                            // subscription returned true.
                            if (subscribeByHand(device)) {
                                if (setHomeId(currentHomeId, currentHomeName, device)) {
                                    success++;
                                    bean.setState(1);
                                } else {
                                    failed++;
                                    bean.setState(0);
                                }
                            } else {
                                failed++;
                                bean.setState(0);
                            }
                        }
                        emitter.onNext(bean);
                    } catch (Exception e) {
                        CLog.e(TAG, "subscribeDevices -> subscribe: ", e);
                        failed++;
                        bean.setState(0);
                        emitter.onNext(bean);
                    }
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SubscribeBean>() {
                private Disposable disposable;
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(@NonNull SubscribeBean bean) {
                    // After release the stream is disposed at its next event, so the stored
                    // callback gets nothing further.
                    if (!isActive && disposable != null) {
                        disposable.dispose();
                        return;
                    }
                    CLog.i(TAG, "subscribeDevices -> onSubScribe: " + bean.getDevice().getXDevice().getDeviceId()
                            + " - " + bean.getDevice().getXDevice().getDeviceName() + ", state = " + bean.getState());
                    callback.onSubScribe(bean);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    if (!isActive && disposable != null) {
                        disposable.dispose();
                        return;
                    }
                    // Errors are only logged; onSubScribeComplete is not called in that case.
                    CLog.e(TAG, "subscribeDevices -> onError: ", e);
                }

                @Override
                public void onComplete() {
                    if (!isActive && disposable != null) {
                        disposable.dispose();
                        return;
                    }
                    // all is the count taken at the start, so success plus failed equals all only
                    // when the loop ran to the end.
                    CLog.i(TAG, "subscribeDevices -> onComplete: success = " + success + ", failed = " + failed + ", all = " + all);
                    callback.onSubScribeComplete(success, failed, all);
                }
            });
        }
    }

    /**
     * onError is for scan failures; onScanResult follows each finished scan; onSubScribe fires per
     * device attempted; onSubScribeComplete fires once after a full run.
     */
    public interface OnSubscribeCallback {
        void onError(Exception e);

        void onScanResult(List<SubscribeBean> beans);

        void onSubScribe(SubscribeBean bean);

        void onSubScribeComplete(int success, int failed, int all);
    }
}
