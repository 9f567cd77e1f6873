/*
 * Keeps a process-wide map of Device objects keyed by device code, with the single instance
 * created through a holder class. init must be called first: it stores the context weakly and
 * creates a new empty concurrent map, which drops any earlier entries. Before init, add, remove,
 * get and clear do nothing or return null, while getSize and getAllDevices use the map directly.
 * Devices whose PhnixDevice is null are never stored.
 */
package com.ralralio.homecontroller.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@Deprecated
public class PhnixDeviceManager {
    private ConcurrentMap<String, Device> mdidDevices;
    private static final String TAG = "DeviceManager";
    private WeakReference<Context> mContext;

    /**
     * Holder
     */
    public static class LazyHolder {
        /**
         * Built when LazyHolder is first touched, which is when getInstance first runs; class
         * initialization makes this thread-safe without locking.
         */
        private static final PhnixDeviceManager INSTANCE = new PhnixDeviceManager();

        private LazyHolder() {
        }
    }
    public static PhnixDeviceManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public int getSize() {
        return mdidDevices.size();
    }

    private boolean isInSubscribeDevice(int code, ArrayList<Integer> subdevice) {
        for (int id : subdevice) {
            if (code== id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the caller's key rather than the device code, yet still requires a non-null
     * PhnixDevice.
     */
    public void addDevice(String code,Device device) {
        if(mdidDevices!=null&&device!=null&&device.getPhnixDevice()!=null)
            mdidDevices.put(code,device);
    }

    public void removeDevice(@NonNull String code) {
        if(mdidDevices!=null)
            mdidDevices.remove(code);
    }

    public void addDevice(Device device) {
        if(mdidDevices!=null&&device!=null&&device.getPhnixDevice()!=null)
            mdidDevices.put(device.getPhnixDevice().getDevice_code(),device);
    }

    public void removeDevice(Device device) {
        if(mdidDevices!=null&&device!=null&&device.getPhnixDevice()!=null)
        mdidDevices.remove(device.getPhnixDevice().getDevice_code());
    }

    public void init(Context context){
        mContext = new WeakReference<>(context);
        mdidDevices = new ConcurrentHashMap<>();
    }

    /**
     * Throws if init was never called or the context has been garbage-collected.
     */
    public Context getContext() {
        if(mContext!=null&&mContext.get()!=null)
            return mContext.get();
        throw new NullPointerException("context is null");
    }

    public Device getDevice(@NonNull String code) {
        if(mdidDevices!=null)
        return mdidDevices.get(code);
        return null;
    }

    /**
     * Returns a copy, so later map changes do not affect the caller's list.
     */
    public ArrayList<Device> getAllDevices() {
        return new ArrayList<>(mdidDevices.values());
    }

    public void clear() {
        if(mdidDevices!=null)
            mdidDevices.clear();
    }
}
