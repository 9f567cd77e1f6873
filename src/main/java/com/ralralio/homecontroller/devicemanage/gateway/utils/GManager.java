/*
 * Singleton helper that sorts the home's gateways by their gateway-type value, reads and writes
 * their data points through XLink SDK tasks, and runs batch jobs across several gateways. Each SDK
 * task is started through addTask, which records it so release can cancel everything still pooled.
 * setModeDataPointSync wraps one write in a LatchLock, so the batch jobs can issue writes one
 * after another and stop at the first failure. The batch methods run their loop inside
 * Observable.create on Schedulers.io() and deliver one result to the caller's callback on the
 * Android main thread. Gateway type, UUID and version name are refreshed over REST by
 * getGatewayInfoByApi, which writes them into the Device objects returned by DeviceManager.
 */
package com.ralralio.homecontroller.devicemanage.gateway.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.zennelin.base.log.CLog;
import cn.aldevia.restful.XLinkRestful;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.datapoint.XLinkGetDataPointTask;
import cn.aldevia.sdk.v5.module.datapoint.XLinkSetDataPointTask;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.devicemanage.gateway.GatewayEnum;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

import io.reactivex.Observer;
import io.reactivex.Observable;

public class GManager {

    /**
     * Minimum version code: checkGatewaysVersion reports false if any home gateway is still below
     * it after a REST refresh, e.g. a gateway at 193 fails while one at 194 passes.
     */
    public static final int FORCE_UPDATE_VER = 194;

    private static final String TAG = "网关级联测试";

    /**
     * Every task started through addTask, kept so release can cancel it; created lazily, set back
     * to null by release, and only touched inside the synchronized addTask and release.
     */
    private List<Task<?>> taskPool;

    private GManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, giving
     * lazy, thread-safe construction without explicit locking.
     */
    public static class SingleHolder {
        private static final GManager instance = new GManager();

        private SingleHolder() {
        }
    }

    public static GManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Cancels each pooled task and drops the pool, so a later addTask starts a fresh list;
     * synchronized with addTask so the list cannot change while it is walked.
     */
    public synchronized void release(){
        try {
            if (taskPool != null) {
                taskPool.forEach(task -> {
                    new StringBuilder().append("GManger -> release: task = ").append(task.getId());
                    task.cancel(true);
                });
                taskPool.clear();
                taskPool = null;
            }
        }catch (Exception ignored){

        }
    }


    // ====================================================================================
    // # 一堆方法和接口
    // ====================================================================================


    public Device getMasterGateway() {
        // Returns the first gateway whose type is exactly "主", or null when the list is null or no
        // gateway has that type; hasMasterDevice applies the same test as a boolean.
        List<Device> devices = DeviceManager.getInstance().getHomeGateways();
        if (devices == null) {
            return null;
        }
        for (Device device : devices) {
            if ("主".equals(device.getGateWayType())) {
                return device;
            }
        }
        return null;
    }

    public List<Device> getOrdinaryDevice() {
        List<Device> devices = DeviceManager.getInstance().getHomeGateways();
        // A null list yields a new empty list, so callers can iterate without a null check.
        if (devices == null) {
            return new ArrayList<>();
        }

        List<Device> orDevice = new ArrayList<>();
        for (Device device : devices) {
            String gateWayType = device.getGateWayType();
            // Keeps any gateway whose type is neither "主" nor "从", which includes gateways whose
            // type is null or empty because it has not been fetched yet.
            if (!"主".equals(gateWayType) && !"从".equals(gateWayType)) {
                orDevice.add(device);
            }
        }
        return orDevice;
    }

    public boolean hasMasterDevice() {
        List<Device> devices = DeviceManager.getInstance().getHomeGateways();
        if (devices == null) {
            return false;
        }

        // Logs every gateway before the check, so each call leaves a trace of device id, MAC and
        // type.
        for (Device device : devices) {
            CLog.i(TAG, "hasMasterDevice: " + device.getXDevice().getDeviceId() + " - " + device.getXDevice().getMacAddress() + " - " + device.getGateWayType());
        }

        for (Device device : devices) {
            if ("主".equals(device.getGateWayType())) {
                return true;
            }
        }
        return false;
    }

    // ====================================================================================
    // # 一堆数据点的方法
    // ====================================================================================

    private synchronized void addTask(Task<?> task) {
        // The task is recorded before it starts so release can cancel it while it runs; finished
        // tasks stay in the pool until release clears it.
        if (taskPool == null) {
            taskPool = new ArrayList<>();
        }
        taskPool.add(task);
        XLinkSDK.startTask(task);
    }

    private boolean getGatewayInfoByApi(Device device) {
        // Blocking Retrofit call (execute, not enqueue), so it must run off the main thread; in
        // this class it is only reached from the io-scheduled jobs below.
        Call<DeviceApi.ProductVDeviceResponse> vDeviceData = XLinkRestful.getApplicationApi().getVDeviceData(device.getXDevice().getProductId(), device.getXDevice().getDeviceId());
        try {
            Response<DeviceApi.ProductVDeviceResponse> execute = vDeviceData.execute();
            // A non-2xx response, a null body or any exception, including a missing dataPoints
            // map, returns false and leaves the device unchanged.
            if (execute.isSuccessful()) {
                new StringBuilder().append("getGatewayInfoByApi: successful -> ").append(device.getXDevice().getDeviceId()).append(" : ").append(device.getXDevice().getDeviceName()).append(", ").append(Thread.currentThread().getName());

                DeviceApi.ProductVDeviceResponse response = execute.body();
                if (response == null) {
                    return false;
                }
                Map<String, String> dataPoints = response.dataPoints;
                // Keys "14", "8" and "7" hold gateway type, UUID and version name; a missing key
                // becomes "", which still overwrites the device's previous value.
                String gateWayType = dataPoints.getOrDefault("14", "");
                String gatewayUUID = dataPoints.getOrDefault("8", "");
                String versionName = dataPoints.getOrDefault("7", "");

                device.setGateWayType(gateWayType);
                device.setGateUUID(gatewayUUID);
                device.setVersionName(versionName);
                return true;
            }
        } catch (Exception ignored) {
            new StringBuilder().append("getGatewayInfoByApi: ").append(Thread.currentThread().getName());
        }
        return false;
    }

    private void setDataPoint(Device device, List<XLinkDataPoint> points, OnSetDataPointsListener listener) {
        // Writes all given points in one SDK task with a 10 s total timeout; the listener may be
        // null, otherwise it gets the SDK's XDevice on success or its XLinkCoreException on
        // failure.
        XLinkSetDataPointTask task = XLinkSetDataPointTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setDataPoints(points)
                .setTotalTimeout(10000)
                .setListener(new XLinkTaskListener<XDevice>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XDevice xDevice) {
                        new StringBuilder().append("setDataPoint -> onComplete: ").append(xDevice.getDeviceId()).append(" - ").append(xDevice.getDeviceName());
                        if (listener != null) {
                            listener.onSuccess(xDevice);
                        }
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                }).build();
        addTask(task);
    }

    /**
     * Fire-and-forget form: no listener, so the outcome of the write is not reported.
     */
    public void setModeDataPoint(Device device, int pointId, String pointValue) {
        setModeDataPoint(device, pointId, pointValue, null);
    }

    public void setModeDataPoint(Device device, int pointId, String pointValue, OnSetDataPointsListener listener) {
        List<XLinkDataPoint> dataPoints = new ArrayList<>();
        // The value is always sent as a STRING point; the Builder covers other value types or
        // several points in one task.
        dataPoints.add(new XLinkDataPoint(pointId, DataPointValueType.STRING, pointValue));
        setDataPoint(device, dataPoints, listener);
    }

    public void getDataPoint(@NotNull Device device, @NotNull OnGetDataPointListener listener) {
        // Reads every data point of the device in one SDK task with a 10 s timeout; the listener
        // is called without a null check, so it must be non-null.
        XLinkGetDataPointTask task = XLinkGetDataPointTask.newBuilder()
                .setXDevice(device.getXDevice())
                .setTotalTimeout(10000)
                .setListener(new XLinkTaskListener<List<XLinkDataPoint>>() {
                    @Override
                    public void onStart() {
                        new StringBuilder().append("getDataPoint -> onStart: deviceId = ").append(device.getXDevice().getDeviceId()).append(" - ").append(device.getXDevice().getDeviceName());
                    }

                    @Override
                    public void onComplete(List<XLinkDataPoint> xLinkDataPoints) {
                        new StringBuilder().append("getDataPoint -> onComplete: deviceId = ").append(device.getXDevice().getDeviceId()).append(" - ").append(device.getXDevice().getDeviceName());

                        // The cache is replaced before the listener runs, so listener code reading
                        // device.getDataPoints() sees the new values.
                        device.clearAndSetDataPoints(xLinkDataPoints);
                        listener.onResult(true, xLinkDataPoints);
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        new StringBuilder().append("getDataPoint -> onError: deviceId = ").append(device.getXDevice().getDeviceId()).append(" - ").append(device.getXDevice().getDeviceName());
                        // On failure the listener still receives the device's last cached points,
                        // with false marking that the read did not succeed.
                        listener.onResult(false, device.getDataPoints());
                    }
                }).build();
        addTask(task);
    }

    public boolean setModeDataPointSync(Device device, int pointId, String pointValue) {
        // Blocks the calling thread until the write callback fires or 5 s pass, returning false on
        // error or timeout; the SDK task itself may run up to 10 s, so a write finishing after 5 s
        // counts as false here. The batch jobs call this from Schedulers.io() threads.
        LatchLock lock = new LatchLock();
        setModeDataPoint(device, pointId, pointValue, new OnSetDataPointsListener() {
            @Override
            public void onSuccess(XDevice xDevice) {
                CLog.i(TAG, "setModeDataPointSync-onSuccess: " + device.getXDevice().getDeviceId() + " - " + device.getXDevice().getMacAddress() + ", index = " + pointId + ", value = " + pointValue);

                lock.onComplete(true);
            }

            @Override
            public void onError(Exception e) {
                CLog.e(TAG, "setModeDataPointSync-onError: " + device.getXDevice().getDeviceId() + " - " + device.getXDevice().getMacAddress() + ", index = " + pointId + ", value = " + pointValue, e);

                lock.onComplete(false);
            }
        });
        return lock.await(5);
    }

    /**
     * 同步所有网关信息
     */
    public synchronized void syncGatewaysAtMain(Runnable runnable) {
        // Refreshes every home gateway over REST in turn, ignoring failures of single gateways,
        // then runs the runnable on the main thread after success or after an error such as a null
        // gateway list; the method's lock covers only setting up the subscription, not the
        // background work.
        Observable.<List<Device>>create(emitter -> {
            try {
                List<Device> homeDevices = DeviceManager.getInstance().getHomeGateways();
                for (Device device : homeDevices) {
                    boolean success = getGatewayInfoByApi(device);
                    new StringBuilder().append("syncGatewaysAtMain: ").append(device.getXDevice().getDeviceName()).append(" - ").append(device.getGateWayType()).append(" - isSuccess = ").append(success).append(", ").append(Thread.currentThread().getName());
                }

                emitter.onNext(homeDevices);
                emitter.onComplete();

            } catch (Exception e) {
                emitter.onError(e);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Device>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<Device> dList) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void sendSetGatewayCmd(@NonNull List<Device> devices, @NonNull OnSendCmdResult result) {
        // Writes point 14 to each gateway one after another, "main" for MASTER and "sub" for any
        // other non-ORDINARY gateway; ORDINARY gateways are skipped and counted, and the first
        // failed or timed-out write ends the job with false, leaving later gateways untouched.
        Observable.<Boolean>create(emitter -> {
            boolean isSuccess = false;
            int index = 0;

            int ordinary = 0;

            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);
                GatewayEnum gatewayE = device.gatewayE;
                if (gatewayE == GatewayEnum.ORDINARY) {
                    ordinary += 1;
                    continue;
                }

                int pointId = 14;
                String pointValue = gatewayE == GatewayEnum.MASTER ? "main" : "sub";
                boolean isSetSuccess = setModeDataPointSync(device, pointId, pointValue);
                if (isSetSuccess) {
                    index += 1;
                } else {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
            }

            // Success needs every non-ORDINARY gateway written: 3 devices with 1 ORDINARY need
            // index == 2; an empty or all-ORDINARY list gives 0 == 0, so true without any write.
            if (index == devices.size() - ordinary) {
                isSuccess = true;
            }

            emitter.onNext(isSuccess);
            emitter.onComplete();

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        // Delivered on the main thread; an unexpected exception in the loop
                        // arrives through onError and is reported as false.
                        result.OnResult(aBoolean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        result.OnResult(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    public void sendBindAndSetGatewayCmd(@NonNull List<Device> devices, @NonNull OnSendCmdResult result) {
        // Runs size + 1 sequential writes; for devices [A, B, C], A gets the binding command on
        // point 15, B and C get "sub" on point 14, and finally A gets "main" on point 14, so the
        // first device is set to "main" only after the others are set to "sub".
        Observable.<Boolean>create(emitter -> {

            String bindingCmd = Cmd.getBindingCmd(devices, true);
            // Counted down once per successful write, so finishing the loop means all size + 1
            // writes succeeded.
            int number = devices.size() + 1;

            for (int i = 0; i <= devices.size(); i++) {
                // Index 0 and index size both address devices.get(0); with an empty list the job
                // ends in onError and reports false, at the latest when devices.get(0) throws.
                Device device = (i == 0 || i == devices.size()) ? devices.get(0) : devices.get(i);
                int pointId = i == 0 ? 15 : 14;
                String pointValue = i == 0 ? bindingCmd : "sub";
                pointValue = i == devices.size() ? "main" : pointValue;
                boolean isSetSuccess = setModeDataPointSync(device, pointId, pointValue);
                if (isSetSuccess) {
                    number -= 1;
                } else {
                    // Stops at the first failure; writes already made, including the binding
                    // command, are not undone.
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
            }
            emitter.onNext(number == 0 ? true : false);
            emitter.onComplete();

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        result.OnResult(aBoolean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        result.OnResult(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 同步所有网关的网关类型和UUID，如果这一步有一个网关失败则同步失败
     */
    public void syncHomeGateways(OnSyncHomeGatewaysListener listener) {
        // Only gateways with a null or empty type are fetched over REST, and gateways already
        // typed are kept as they are; the first failed fetch aborts with onError, so the listener
        // gets false and null rather than a partial list.
        Observable.<List<Device>>create(emitter -> {
            // A null list makes the loop throw, which Observable.create routes to onError, so the
            // listener gets false.
            List<Device> homeDevices = DeviceManager.getInstance().getHomeGateways();
            for (Device device : homeDevices) {
                new StringBuilder().append("syncHomeGateways: ").append(device.getXDevice().getDeviceName()).append(" - ").append(device.getGateWayType()).append(", ").append(Thread.currentThread().getName());

                boolean isRequest = TextUtils.isEmpty(device.getGateWayType());
                if (isRequest) {
                    if (!getGatewayInfoByApi(device)) {
                        emitter.onError(new Exception("同步所有网关失败"));
                        return;
                    }
                }
            }
            emitter.onNext(homeDevices);
            emitter.onComplete();
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Device>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<Device> list) {
                        listener.onResult(true, list);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        listener.onResult(false, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void checkGatewaysVersion(@NonNull OnCheckGatewaysVersionCallback callback) {
        Observable.<Boolean>create(emitter -> {
            try {
                List<Device> homeDevices = DeviceManager.getInstance().getHomeGateways();
                boolean allVersionOk = true;

                for (Device device : homeDevices) {
                    // Only gateways below FORCE_UPDATE_VER are refreshed; the version code is then
                    // read again, and if it is still below, the loop stops and the result is false
                    // without checking the rest. An empty list gives true.
                    if (device.getVersionCode() < FORCE_UPDATE_VER) {
                        boolean success = getGatewayInfoByApi(device);
                        new StringBuilder().append("checkGatewaysVersion: ").append(device.getXDevice().getDeviceName()).append(" - ").append(device.getGateWayType()).append(" - versionName = ").append(device.getVersionName()).append(" - versionCode = ").append(device.getVersionCode()).append(" - isSuccess = ").append(success).append(", ").append(Thread.currentThread().getName());

                        if (device.getVersionCode() < FORCE_UPDATE_VER) {
                            allVersionOk = false;
                            break;
                        }
                    }
                }

                emitter.onNext(allVersionOk);
                emitter.onComplete();

            } catch (Exception e) {
                emitter.onError(e);
            }
        })

                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        callback.onCheckResult(aBoolean);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A null gateway list or any other exception in the job also reports
                        // false.
                        callback.onCheckResult(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 透传
     * 网关透传，单设备的网关发送一条透传，收到一条返回数据；
     */
    public void toPenetrate(Device device, String payload, OnPenetrateListener listener) {
        // Sends one gateway passthrough message of type 0 carrying the payload, with a 10 s
        // timeout; the listener may be null, otherwise it gets the returned passthrough object or
        // the SDK exception.
        XLinkGatewayPassthroughTask build = XLinkGatewayPassthroughTask.newBuilder()
                .setPassThrough(new XLinkPassThrough()
                        .setType(0)
                        .setPayload(payload))
                .setXDevice(device.getXDevice())
                .setTotalTimeout(10000)
                .setListener(new XLinkTaskListener<XLinkPassThrough>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(XLinkPassThrough xLinkPassThrough) {
                        new StringBuilder().append("toPenetrate -> onComplete: getPayload").append(xLinkPassThrough.getPayload());
                        new StringBuilder().append("toPenetrate -> onComplete: getType").append(xLinkPassThrough.getType());

                        if (listener != null){
                            listener.onSuccess(xLinkPassThrough);
                        }
                    }

                    @Override
                    public void onError(@NotNull XLinkCoreException e) {
                        if (listener != null){
                            listener.onError(e);
                        }
                    }
                })
                .build();

        addTask(build);
    }

    /**
     * Entry point for sending several data points, possibly of different value types, to one
     * device in a single set task.
     */
    public static Builder newBuilder(Device device) {
        return new Builder(device);
    }

    public static class Builder {

        /**
         * Collected in call order and handed as one list to setDataPoint on execute.
         */
        private final List<XLinkDataPoint> points;
        private final Device device;

        private Builder(Device device) {
            this.device = device;
            this.points = new ArrayList<>();
        }

        public Builder addPoint(int pointId, String value) {
            // Defaults to STRING, the same type setModeDataPoint uses.
            return addPoint(pointId, value, DataPointValueType.STRING);
        }

        public Builder addPoint(int id, Object value, DataPointValueType valType) {
            points.add(new XLinkDataPoint(id, valType, value));
            return this;
        }

        /**
         * Goes through the singleton, so the task joins its pool and release can cancel it.
         */
        public void execute(OnSetDataPointsListener listener) {
            getInstance().setDataPoint(device, points, listener);
        }
    }

    /**
     * Write outcome; invoked from the SDK task listener, with onError receiving the SDK's
     * XLinkCoreException.
     */
    public interface OnSetDataPointsListener {
        void onSuccess(XDevice xDevice);

        void onError(Exception e);
    }

    /**
     * Single outcome of sendSetGatewayCmd or sendBindAndSetGatewayCmd, always delivered on the
     * Android main thread.
     */
    public interface OnSendCmdResult {
        void OnResult(boolean isSuccess);
    }

    /**
     * Outcome of syncHomeGateways: true with the full gateway list, or false with a null list.
     */
    public interface OnSyncHomeGatewaysListener {
        void onResult(boolean isSuccess,List<Device> list);
    }

    public interface OnCheckGatewaysVersionCallback {
        void onCheckResult(boolean allVersionOk);
    }

    /**
     * Outcome of getDataPoint: the fresh read on success, or the device's cached points on
     * failure.
     */
    public interface OnGetDataPointListener {
        void onResult(boolean isSuccess, List<XLinkDataPoint> points);
    }

    public interface OnPenetrateListener {
        void onSuccess(XLinkPassThrough xLinkPassThrough);
        void onError(Exception e);
    }
}
