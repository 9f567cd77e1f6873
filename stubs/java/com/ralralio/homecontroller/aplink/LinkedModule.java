// Stand-in for the AP-mode Wi-Fi linking library (a device in access-point mode is given the
// router's SSID and password), vendored into the app under this package, which no registry
// serves: a device that took the settings.
package com.ralralio.homecontroller.aplink;

/** A device linked to the router, known by its MAC. */
public class LinkedModule {
    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
