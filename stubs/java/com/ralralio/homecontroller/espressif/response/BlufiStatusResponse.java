// Stand-in for the BluFi library (Wi-Fi provisioning of a device over BLE), vendored into the app
// under this package, which no registry serves: a device's status reply.
package com.ralralio.homecontroller.espressif.response;

/** The device's Wi-Fi station connection state, a code as the device reports it. */
public class BlufiStatusResponse {
    private int staConnectionStatus;

    public int getStaConnectionStatus() {
        return staConnectionStatus;
    }

    public void setStaConnectionStatus(int staConnectionStatus) {
        this.staConnectionStatus = staConnectionStatus;
    }
}
