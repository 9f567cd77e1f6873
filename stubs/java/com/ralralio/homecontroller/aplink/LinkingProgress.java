// Stand-in for the AP-mode Wi-Fi linking library (a device in access-point mode is given the
// router's SSID and password), vendored into the app under this package, which no registry
// serves: the step a linking attempt has reached.
package com.ralralio.homecontroller.aplink;

/** The step a linking attempt has reached. */
public enum LinkingProgress {
    /** The attempt has started. */
    START
}
