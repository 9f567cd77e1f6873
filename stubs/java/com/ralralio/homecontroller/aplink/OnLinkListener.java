// Stand-in for the AP-mode Wi-Fi linking library (a device in access-point mode is given the
// router's SSID and password), vendored into the app under this package, which no registry
// serves: the listener of an ApLinker.
package com.ralralio.homecontroller.aplink;

import android.net.wifi.WifiInfo;

/** Results of an ApLinker, called on the main thread. */
public interface OnLinkListener {
    void onLinked(LinkedModule module);

    void onProgress(LinkingProgress progress);

    void onError(LinkingError error);

    void onWifiConnectivityChangedBeforeLink(boolean isConnectivity, String ssid, WifiInfo info);

    void onTimeOut();

    /** The attempt is over, after onLinked, onError or onTimeOut. */
    void onFinished();
}
