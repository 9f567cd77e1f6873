// Stand-in for the HF SmartLink jar (com.hiflying.smartlink: the router's SSID and password are
// multicast to a Wi-Fi module waiting to be linked), which no registry serves: a module that took the settings.
package com.hiflying.smartlink;

/** A module linked to the router, known by its MAC. */
public class SmartLinkedModule {
    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
