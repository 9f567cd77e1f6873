// Stand-in for the BluFi library (Wi-Fi provisioning of a device over BLE), vendored into the app
// under this package, which no registry serves: the settings BlufiClient.configure sends.
package com.ralralio.homecontroller.espressif.params;

/** Wi-Fi settings for the device: op mode (1 = station) and the station's SSID and password. */
public class BlufiConfigureParams {
    private byte[] staSSIDBytes;
    private String staPassword;

    public void setOpMode(int opMode) {
    }

    public byte[] getStaSSIDBytes() {
        return staSSIDBytes;
    }

    public void setStaSSIDBytes(byte[] staSSIDBytes) {
        this.staSSIDBytes = staSSIDBytes;
    }

    public String getStaPassword() {
        return staPassword;
    }

    public void setStaPassword(String staPassword) {
        this.staPassword = staPassword;
    }
}
