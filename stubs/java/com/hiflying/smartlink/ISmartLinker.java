// Stand-in for the HF SmartLink jar (com.hiflying.smartlink: the router's SSID and password are
// multicast to a Wi-Fi module waiting to be linked), which no registry serves: the linker.
package com.hiflying.smartlink;

import android.content.Context;

/** Sends the router's settings to modules waiting to be linked, until stopped or timed out. */
public interface ISmartLinker {
    void setTimeoutPeriod(int timeoutPeriod);

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String ssid) throws Exception;

    void stop();

    boolean isSmartLinking();
}
