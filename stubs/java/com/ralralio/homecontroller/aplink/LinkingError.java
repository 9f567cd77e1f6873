// Stand-in for the AP-mode Wi-Fi linking library (a device in access-point mode is given the
// router's SSID and password), vendored into the app under this package, which no registry
// serves: why a linking attempt failed.
package com.ralralio.homecontroller.aplink;

/** Why linking failed. */
public enum LinkingError {
    /** No device answered within the timeout period. */
    TIMEOUT
}
