// Stand-in for the BluFi library (Wi-Fi provisioning of a device over BLE), vendored into the app
// under this package, which no registry serves: no BluFi device can be reached here, so a
// connection attempt reports its failure through the callbacks after its timeout.
package com.ralralio.homecontroller.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralralio.homecontroller.espressif.params.BlufiConfigureParams;

/**
 * Client of one BluFi device. connect() waits CONNECT_TIMEOUT for the device, then reports
 * CODE_CONNECT_FAILED through BlufiCallback.onError on the main thread; close() cancels that.
 */
public class BlufiClient {
    private static final long CONNECT_TIMEOUT = 10_000;
    private static final int CODE_CONNECT_FAILED = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BlufiCallback blufiCallback;

    private final Runnable connectTimeout = () -> {
        if (blufiCallback != null) {
            blufiCallback.onError(this, CODE_CONNECT_FAILED, new byte[0]);
        }
    };

    public BlufiClient(Context context, BluetoothDevice device) {
    }

    public void setGattCallback(BluetoothGattCallback callback) {
    }

    public void setBlufiCallback(BlufiCallback callback) {
        blufiCallback = callback;
    }

    public void setPostPackageLengthLimit(int lengthLimit) {
    }

    public void connect() {
        handler.removeCallbacks(connectTimeout);
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
    }

    /** Sends the Wi-Fi settings; without a connected device nothing is sent and nothing answers. */
    public void configure(BlufiConfigureParams params) {
    }

    /** Asks the device for its Wi-Fi state; without a connected device nothing answers. */
    public void requestDeviceStatus() {
    }

    public void requestCloseConnection() {
        handler.removeCallbacks(connectTimeout);
    }

    public void close() {
        handler.removeCallbacks(connectTimeout);
        blufiCallback = null;
    }
}
