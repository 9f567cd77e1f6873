/*
 * Keeps one process-wide registry of Device wrappers, keyed by XDevice id, and keeps it in step
 * with the home device list fetched through the SDK and with incoming data-point updates. init
 * must run first to create the map and store the context; before that, addDevice does nothing and
 * getAllDevices returns an empty list. refreshDeviceList fetches a home's device list, adds or
 * updates a wrapper for each returned device and removes registered ones that are no longer
 * listed. updateDevicePoint posts a DeviceEvent on RxBus. The singleton, subscribed when it is
 * constructed, receives each event in onNext on an IO thread and applies the points to the
 * matching Device.
 */
package com.ralralio.homecontroller.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.schedulers.Schedulers;

import androidx.annotation.NonNull;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.http.XLinkSyncHomeDeviceListTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.ralralio.homecontroller.log.LL;
import com.ralralio.homecontroller.utils.RxBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observer;

public class DeviceManager implements Observer<DeviceManager.DeviceEvent> {
    private static final String TAG = "设备管理测试";
    private WeakReference<Context> mContext;
    /**
     * Created by init; it stays null until then, which the null checks below guard against.
     */
    private ConcurrentMap<Integer, Device> mDevices;
    /**
     * Collects the RxBus subscription through onSubscribe so that clear can dispose it.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * The holder class creates the instance on the first call, and that constructor subscribes to
     * RxBus.
     */
    public static DeviceManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private DeviceManager() {
        subscribeEvents();
    }

    /**
     * The data points posted by updateDevicePoint; clear() drops the subscription and takes a new one.
     */
    private void subscribeEvents() {
        // Registers this manager as the Observer, so onSubscribe receives the Disposable and
        // onNext receives each posted DeviceEvent, with delivery on the IO scheduler.
        RxBus.getInstance().toObservable(DeviceEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this);
    }

    public void addDevice(Device device) {
        if (mDevices != null) {
            // Entries are keyed by XDevice id, so a device with the same id replaces the earlier
            // entry.
            mDevices.put(device.getXDevice().getDeviceId(), device);
        }
    }

    public void clear() {
        // Disposing drops the RxBus subscription, so subscribeEvents is called again at once to
        // keep receiving updates. This only happens when a subscription had been recorded.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
            subscribeEvents();
        }

        if (mDevices != null) {
            // The map is emptied but kept, so the manager stays usable without another init.
            mDevices.clear();
        }
    }

    public boolean filterDevices(XDevice xDevice, String productId) {
        // Returns true when no registered device has both the given productId and the given
        // device's MAC, and false as soon as one does. The stored product id is compared with the
        // argument, not with xDevice's own product id.
        boolean result = true;
        for (Device device : getAllDevices()) {
            if (device.getXDevice().getProductId().equals(productId)
                    && device.getXDevice().getMacAddress().equals(xDevice.getMacAddress())) {
                result = false;
                break;
            }
        }
        return result;
    }

    public ArrayList<Device> getAllDevices() {
        if (mDevices != null) {
            // Copies the values into a new list, so callers can iterate or change it while the map
            // is being updated.
            return new ArrayList<>(mDevices.values());
        }
        return new ArrayList<>();
    }

    public Context getContext() {
        // The context is held weakly; this throws when init was never called or the context has
        // been garbage-collected.
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }

        return mContext.get();
    }

    public Device getDevice(int deviceId) {
        if (mDevices != null) {
            return mDevices.get(deviceId);
        } else {
            return null;
        }
    }

    public Device getDevice(@NonNull XDevice xDevice) {
        // Unlike the int overload, this reads mDevices without checking whether init has run.
        return mDevices.get(xDevice.getDeviceId());
    }

    public Device getDevice(@NonNull String MAC) {
        // Returns null for a null or empty MAC. Otherwise it scans a snapshot and returns the
        // first device whose MAC equals the argument exactly, with case mattering.
        if (TextUtils.isEmpty(MAC)) {
            return null;
        }

        if (mDevices != null) {
            ArrayList<Device> devices = getAllDevices();
            for (Device device : devices) {
                XDevice xDevice = device.getXDevice();
                if (xDevice.getMacAddress().equals(MAC)) {
                    return device;
                }
            }
        }

        return null;
    }

    //通过UUID获取网关
    public Device getDeviceByUUID(String UUID) {
        if (mDevices != null) {
            ArrayList<Device> devices = getAllDevices();
            for (Device device : devices) {
                // UUID must not be null, since equals is called on it; devices whose gateUUID is
                // null simply do not match.
                if (UUID.equals(device.getGateUUID())) {
                    return device;
                }
            }
        }
        return null;
    }

    public ArrayList<Integer> getHomeGatewayIds(String homeId) {
        ArrayList<Integer> gatewayIds = new ArrayList<>();
        ArrayList<Device> devices = getAllDevices();
        for (Device device : devices) {
            // Uses the same product id literal as getHomeGateways and getSlaveGateways; devices of
            // other products are skipped even when they belong to the home.
            if (device.getBelongHomeID().equals(homeId) && device.getXDevice().getProductId().equals("160fa2b4cf9f03e9160fa2b4cf9fee01")) {
                gatewayIds.add(device.getXDevice().getDeviceId());
            }
        }
        return gatewayIds;
    }

    public ArrayList<Device> getHomeGateways() {
        // Uses the current home from FamilyManager; with no current home, it returns an empty list
        // without scanning.
        String homeId = FamilyManager.getInstance().getCurrentHomeID();
        ArrayList<Device> gateways = new ArrayList<>();
        if (TextUtils.isEmpty(homeId)) {
            return gateways;
        }
        ArrayList<Device> devices = getAllDevices();
        for (Device device : devices) {
            if (device.getXDevice().getProductId().equals("160fa2b4cf9f03e9160fa2b4cf9fee01") && homeId.equals(device.getBelongHomeID())) {
                gateways.add(device);
            }
        }
        return gateways;
    }

    public int getSize() {
        // Throws a NullPointerException if init has not run yet, because mDevices is still null.
        return mDevices.size();
    }

    /**
     * 返回从网关列表
     */
    public ArrayList<Device> getSlaveGateways() {
        String homeId = FamilyManager.getInstance().getCurrentHomeID();
        ArrayList<Device> gateways = new ArrayList<>();
        if (TextUtils.isEmpty(homeId)) {
            return gateways;
        }

        ArrayList<Device> devices = getAllDevices();
        for (Device device : devices) {
            // Keeps only the devices whose label, as derived by Device.setGateWayType, is the
            // "sub" label "从".
            if (device.getXDevice().getProductId().equals("160fa2b4cf9f03e9160fa2b4cf9fee01") && homeId.equals(device.getBelongHomeID())
                    && "从".equals(device.getGateWayType())) {
                gateways.add(device);
            }
        }
        return gateways;
    }

    public void init(Context context) {
        // Creates a fresh map on every call, so calling init again discards every registered
        // device.
        mContext = new WeakReference<>(context);
        mDevices = new ConcurrentHashMap<>();
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Created lazily because clear sets it to null before subscribing again.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    @Override
    public void onNext(@NonNull DeviceManager.DeviceEvent deviceEvent) {
        try {
            XLinkCoreDevice device = deviceEvent.xDevice;
            List<XLinkDataPoint> dataPoints = deviceEvent.dataPoints;

            // Events without a device or without points are ignored.
            if (device == null || dataPoints == null || dataPoints.isEmpty()) {
                return;
            }

            // Points for a device that is not in the registry are dropped; the device is not
            // registered here.
            Device innerDevice = getDevice(device.getDeviceId());
            if (innerDevice == null) {
                return;
            }

            for (XLinkDataPoint dataPoint : dataPoints) {
                // Each point is applied on its own, so a failure on one is logged and the rest are
                // still applied. The outer catch logs anything else, so no exception leaves
                // onNext.
                try {
                    innerDevice.updateDataPoint(dataPoint);
                } catch (Exception e) {
                    Log.e(TAG, "updateDataPoint failed", e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onNext failed", e);
        }
    }


    @Override
    public void onError(@NonNull Throwable e) {

    }

    @Override
    public void onComplete() {

    }

    public void refreshDeviceList(String homId, final XLinkTaskListener<List<XDevice>> listener) {
        LL.i2("XLinkSyncHomeDeviceListTask -> homId = " + homId);
        // An empty home id returns at once, without calling any listener method.
        if (TextUtils.isEmpty(homId)) {
            return;
        }

        XLinkSyncHomeDeviceListTask refreshListTask = XLinkSyncHomeDeviceListTask.newBuilder()
                .setUserId(UserManager.getInstance().getUser_id())
                .setHomeId(homId)
                .setConnectLocal(false)
                .setListener(new XLinkTaskListener<List<XDevice>>() {
                    // Each callback forwards to the outer listener only when one was given.
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onError(@NotNull final XLinkCoreException e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onComplete(List<XDevice> xDevices) {
                        // An empty list clears the whole registry through clear, which also renews
                        // the RxBus subscription.
                        if (xDevices.size() == 0)
                            DeviceManager.getInstance().clear();
                        else {
                            ArrayList<Integer> deviceIds = new ArrayList<>();
                            for (XDevice xDevice : xDevices) {
                                if (xDevice == null) {
                                    continue;
                                }
                                //设置Device设备
                                Device device = DeviceManager.getInstance().updateXDevice(xDevice);
                                deviceIds.add(device.getXDevice().getDeviceId());
                            }

                            //移除不在新列表中的设备
                            ArrayList<Device> devices = getAllDevices();
                            // Every registered device whose id is missing from the new list is
                            // removed, whichever home it belongs to. Removal runs on separate
                            // threads, so entries may still be present when listener.onComplete is
                            // called below.
                            for (Device device : devices) {
                                if (!isSubscribeDevice(device.getXDevice().getDeviceId(), deviceIds)) {
                                    removeDevice(device);
                                }
                            }
                        }

                        // Called after the registry update, in both the empty and the non-empty
                        // case.
                        if (listener != null) {
                            listener.onComplete(xDevices);
                        }
                    }
                })
                .build();

        // The task runs only when the SDK is already started. If the SDK is only initialized, it
        // is started, but this call does not run the task.
        if (XLinkSDK.isStarted()) {
            XLinkSDK.startTask(refreshListTask);
        } else if (XLinkSDK.isInitialized()) {
            XLinkSDK.start();
        }
    }

    /**
     * Linear search that unboxes each stored id for the comparison.
     */
    private boolean isSubscribeDevice(int deviceId, ArrayList<Integer> deviceIds) {
        for (Integer temp : deviceIds) {
            if (deviceId == temp) {
                return true;
            }
        }

        return false;
    }

    public void removeDevice(Device device) {
        if (mDevices != null) {
            // The removal runs on a new thread, so the entry may still be in the map when this
            // method returns.
            new Thread(() -> {
                mDevices.remove(device.getXDevice().getDeviceId());
            }).start();
        }
    }

    public void removeDevice(int deviceId) {
        if (mDevices != null) {
            new Thread(() -> {
                mDevices.remove(deviceId);
            }).start();
        }
    }

    /**
     * Carries a device and its points over RxBus from updateDevicePoint to onNext.
     */
    public static class DeviceEvent {
        public XDevice xDevice;
        public List<XLinkDataPoint> dataPoints;

        public DeviceEvent(XDevice device, List<XLinkDataPoint> points) {
            xDevice = device;
            dataPoints = points;
        }
    }

    public static class LazyHolder {
        private static final DeviceManager INSTANCE = new DeviceManager();

        private LazyHolder() {
        }
    }

    public void updateDevicePoint(XDevice device, List<XLinkDataPoint> dataPoints) {
        // Returns before the points are applied; onNext applies them later on an IO thread.
        RxBus.getInstance().post(new DeviceEvent(device, dataPoints));
    }


    public Device updateXDevice(@NonNull XDevice device) {
        // An existing wrapper keeps its state and only gets the new XDevice. Either way the
        // wrapper is put back into the map; before init, a new wrapper is returned but not stored.
        Device innerDevice = getDevice(device.getDeviceId());
        if (innerDevice == null) {
            innerDevice = new Device(device);
        } else {
            innerDevice.setXDevice(device);
        }

        addDevice(innerDevice);

        return innerDevice;
    }

    public void updateDevice(@NonNull Device device, XDevice xDevice) {
        // A null xDevice keeps the current one; the device is then stored under its XDevice id.
        if (xDevice != null) {
            device.setXDevice(xDevice);
        }
        addDevice(device);
    }
}
