package com.ralralio.homecontroller.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi calls the provisioning screens make: switch Wi-Fi on, scan, and read the networks.
 */
public class WifiUtil {

    private final WifiManager wifiManager;

    public WifiUtil(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /** Asks for Wi-Fi to be switched on (newer systems may refuse an app this). */
    @SuppressWarnings("deprecation")
    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /** One of WifiManager.WIFI_STATE_*. */
    public int checkState() {
        return wifiManager.getWifiState();
    }

    @SuppressWarnings("deprecation")
    public void startScan() {
        wifiManager.startScan();
    }

    /** The networks of the last scan; empty if none. */
    public ArrayList<ScanResult> getScanResult() {
        List<ScanResult> results = wifiManager.getScanResults();
        return results == null ? new ArrayList<>() : new ArrayList<>(results);
    }
}
