// Stand-in for the BluFi library (Wi-Fi provisioning of a device over BLE), vendored into the app
// under this package, which no registry serves: the device it reaches is the one waiting to be
// provisioned (the setting homecontroller.WAITING_DEVICE); with none, a connection attempt reports
// its failure through the callbacks after its timeout.
package com.ralralio.homecontroller.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralralio.homecontroller.espressif.params.BlufiConfigureParams;
import com.ralralio.homecontroller.espressif.response.BlufiStatusResponse;

/**
 * Client of one BluFi device; callbacks come on the main thread. With a device waiting to be
 * provisioned, connect() reaches it: the GATT callback gets onMtuChanged (MTU, GATT_SUCCESS);
 * configure() is answered with onConfigureResult(0), and requestDeviceStatus() with
 * onDeviceStatusResponse(0) for a station that joined the router (STA_JOINED). With none, connect()
 * waits CONNECT_TIMEOUT, then reports CODE_CONNECT_FAILED through BlufiCallback.onError, and nothing
 * answers. close() cancels what is pending.
 */
public class BlufiClient {
    private static final long CONNECT_TIMEOUT = 10_000;
    private static final long ANSWER_TIME = 500;
    private static final int CODE_CONNECT_FAILED = -1;
    private static final int MTU = 23;
    /** The station state the device reports once it has joined the router. */
    private static final int STA_JOINED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final BluetoothDevice device;
    private BluetoothGattCallback gattCallback;
    private BluetoothGatt gatt;
    private BlufiCallback blufiCallback;

    private final Runnable connectTimeout = () -> {
        if (blufiCallback != null) {
            blufiCallback.onError(this, CODE_CONNECT_FAILED, new byte[0]);
        }
    };

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        gattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        blufiCallback = callback;
    }

    public void setPostPackageLengthLimit(int lengthLimit) {
    }

    public void connect() {
        handler.removeCallbacksAndMessages(null);
        if (!deviceWaits()) {
            handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
            return;
        }
        gatt = device.connectGatt(context, false, gattCallback);
        answer(() -> {
            if (gattCallback != null) {
                gattCallback.onMtuChanged(gatt, MTU, BluetoothGatt.GATT_SUCCESS);
            }
        });
    }

    /** Sends the Wi-Fi settings; the device waiting to be provisioned takes them. */
    public void configure(BlufiConfigureParams params) {
        answer(() -> {
            if (blufiCallback != null) {
                blufiCallback.onConfigureResult(this, 0);
            }
        });
    }

    /** Asks the device for its Wi-Fi state. */
    public void requestDeviceStatus() {
        answer(() -> {
            if (blufiCallback != null) {
                BlufiStatusResponse response = new BlufiStatusResponse();
                response.setStaConnectionStatus(STA_JOINED);
                blufiCallback.onDeviceStatusResponse(this, 0, response);
            }
        });
    }

    public void requestCloseConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        blufiCallback = null;
    }

    private static boolean deviceWaits() {
        return System.getProperty("homecontroller.WAITING_DEVICE") != null;
    }

    /** The device answers a little later, when one is reached; else nothing answers. */
    private void answer(Runnable answer) {
        if (gatt != null) {
            handler.postDelayed(answer, ANSWER_TIME);
        }
    }
}
