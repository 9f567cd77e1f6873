// Stand-in for the BluFi library (Wi-Fi provisioning of a device over BLE), vendored into the app
// under this package, which no registry serves: the callbacks of a BlufiClient.
package com.ralralio.homecontroller.espressif;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.ralralio.homecontroller.espressif.response.BlufiStatusResponse;

/** Results of a BlufiClient; status 0 is success. Every callback is optional. */
public abstract class BlufiCallback {
    public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                               BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
    }

    public void onConfigureResult(BlufiClient client, int status) {
    }

    public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
    }

    public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
    }

    public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
    }

    /** An error of the link or of the device; data is never null. */
    public void onError(BlufiClient client, int errCode, byte[] data) {
    }
}
