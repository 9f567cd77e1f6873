/*
 * A process-wide singleton that runs a Bluetooth LE scan and keeps only devices whose advertised
 * name matches one of a fixed set of model markers. Each match gets a pid, is cached by MAC
 * address and is pushed to every registered DeviceFindNotify listener. Listeners should be
 * registered before scan() so they see the first results. getDeviceByPid reads that cache. The
 * device picked in the list is parked in selectDevice so later screens can read it.
 */
package com.ralralio.homecontroller.aboutadd.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zennelin.base.log.CLog;

import com.ralralio.homecontroller.PxIotApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleManager {
    private final static String TAG = "Ble测试";
    private BlueToothDeviceBean selectDevice;
    /**
     * The holder class lets JVM class initialization create INSTANCE once, on the first
     * getInstance call.
     */
    public static class SingleHolder {
        private static final BleManager INSTANCE = new BleManager();

        private SingleHolder() {
        }
    }

    public static BleManager getInstance(){
        return SingleHolder.INSTANCE;
    }

    private BleManager() {
    }

    @SuppressLint("MissingPermission")
    private void openBle() {
        PxIotApplication.getApplication().startActivity(
                new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private boolean isScanning = false;
    private BluetoothLeScanner scanner;
    /**
     * The adapter is resolved once, when the singleton is created.
     */
    private final BluetoothAdapter adapter = ((BluetoothManager) PxIotApplication.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    /**
     * Keying by MAC address means each device is reported at most once between clears. The map is
     * cleared when a scan starts and in stopAndReset.
     */
    private final Map<String, BlueToothDeviceBean> mDeviceMap = new HashMap<>();
    private final List<DeviceFindNotify> listeners = new ArrayList<>();

    public List<BlueToothDeviceBean> getDeviceByPid(String pid) {
        // This is a linear filter over the cached devices that returns a new list, empty when
        // nothing matches. A null pid throws here.
        List<BlueToothDeviceBean> res = new ArrayList<>();
        Collection<BlueToothDeviceBean> values = mDeviceMap.values();
        for (BlueToothDeviceBean device : values) {
            if (pid.equals(device.getPid())) {
                res.add(device);
            }
        }
        return res;
    }

    public BlueToothDeviceBean getSelectDevice() {
        return selectDevice;
    }

    public interface DeviceFindNotify {
        void DeviceNotify(BlueToothDeviceBean scanDevice);
    }

    public synchronized void registerLister(DeviceFindNotify deviceFindNotify) {
        // Nothing prevents duplicates, so a listener registered twice is notified twice per
        // device.
        listeners.add(deviceFindNotify);
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results go through the same filtering path as single results.
            for (ScanResult r : results) {
                this.onLeScan(r);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            CLog.l(TAG, "onScanFailed: " + errorCode);
        }

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            this.onLeScan(result);
        }

        @SuppressLint("MissingPermission")
        private void onLeScan(final ScanResult result) {

            // The advertised device name, not the raw scan record, is what gets matched.
            final String scanRecord = result.getDevice().getName();
            final String mac = result.getDevice().getAddress();
            if (TextUtils.isEmpty(scanRecord) || TextUtils.isEmpty(mac)) return;
            CLog.l(TAG, "onScanResult: " + scanRecord + " - " + mac);

            // map the advertised device name to its product id
            String pid = null;

            // The branches are tested in order and the first match wins. For example, a name
            // ending in "#1" gets the first pid even if it also contains a later marker. Names
            // that match no branch leave pid null and are dropped below.
            if (scanRecord.endsWith("#1") || scanRecord.contains("ST833")) {
                pid = "160042bed58403e9160042bed5842801";
            }else if (scanRecord.contains("ST2000")) {
                pid = "160898c835f003e9160898c835f0d601";
            } else if (scanRecord.contains("ST831")) {
                pid = "16048cc3241303e916048cc324135c01";
            } else if (scanRecord.contains("RD302") || scanRecord.contains("RD322")) {
                pid = "1603bcc0b84603e91603bcc0b8462601";
            } else if (scanRecord.contains("RD312")) {
                pid = "1603bec2488b03e91603bec2488ba801";
            } else if (scanRecord.contains("VC301")) {
                pid = "1603bebffd1f03e91603bebffd1f1c01";
            } else if (scanRecord.contains("RD303")) {
                pid = "16048cc1390203e916048cc139020a01";
            } else if (scanRecord.contains("RD304")) {
                pid = "1603bec0bd3d03e91603bec0bd3d4201";
            } else if (scanRecord.contains("RD800")) {
                pid = "16048cc1ca2303e916048cc1ca238201";
            } else if (scanRecord.contains("ST1800") || scanRecord.contains("ST1803")) {
                pid = "1603bec1cd5903e91603bec1cd599801";
            }

            if (TextUtils.isEmpty(pid)) {
                return;
            }

            // A repeat sighting of an already cached MAC is ignored, so listeners fire once per
            // device per scan.
            if (mDeviceMap.containsKey(mac)) return;

            // The raw advertisement bytes are passed along so the bean can extract the MAC shown
            // in the list.
            BlueToothDeviceBean deviceBean = new BlueToothDeviceBean(result.getDevice(), result.getScanRecord().getBytes(), pid);

            mDeviceMap.put(mac, deviceBean);


            for (DeviceFindNotify notify : listeners) {
                notify.DeviceNotify(deviceBean);
            }
        }
    };

    @SuppressLint("MissingPermission")
    public boolean scan() {
        if (isScanning) {
            // Returning true without restarting keeps the devices already cached by the running
            // scan.
            CLog.l(TAG, "scan: isScanning Now");
            return true;
        }
        try {
            if (!adapter.isEnabled()) {
                // When Bluetooth is off, the user is asked to enable it and false is returned. The
                // caller has to call scan() again afterwards.
                CLog.l(TAG, "scan: 蓝牙不可用");
                openBle();
                return false;
            }

            // Any earlier scanner registration for this callback is stopped before a fresh scanner
            // is fetched.
            stopScan();
            scanner = adapter.getBluetoothLeScanner();
            if (scanner == null) {
                return false;
            }
            scanner.startScan(mScanCallback);
            // Clearing the cache lets devices seen in a previous scan be reported again to
            // listeners.
            mDeviceMap.clear();
            isScanning = true;
            CLog.l(TAG, "scan: starting");
        } catch (Exception e) {
            // Any exception, such as a missing-permission error, leaves isScanning false and makes
            // scan() return false.
            CLog.l(TAG, "exc -> scan: " + e.getMessage());
            return false;
        }
        return true;
    }

    public void setSelectDevice(BlueToothDeviceBean selectDevice) {
        this.selectDevice = selectDevice;
    }

    public void stopAndReset() {
        // Besides stopping the scan, this drops all listeners, so a screen must register again
        // before the next scan. selectDevice is kept.
        stopScan();
        mDeviceMap.clear();
        listeners.clear();
        CLog.l(TAG,"stopAndReset");
    }

    @SuppressLint("MissingPermission")
    public void stopScan() {
        CLog.l(TAG, "stopScan: stopping = " + (scanner == null ? "null" : scanner.hashCode()));
        try {
            // The flag is cleared before the adapter check, so even when Bluetooth is off the next
            // scan() call will not return early.
            isScanning = false;
            if (!adapter.isEnabled()) {
                return;
            }
            if(scanner != null){
                scanner.stopScan(mScanCallback );
            }
        } catch (Exception e) {
            CLog.l(TAG, "stopScan: " + e.getMessage());
        }
    }

    public void unregisterLister(DeviceFindNotify listener) {
        listeners.remove(listener);
    }

}
