// Stand-in for the HF SmartLink jar (com.hiflying.smartlink: the router's SSID and password are
// multicast to a Wi-Fi module waiting to be linked), which no registry serves: the listener of a linker.
package com.hiflying.smartlink;

/** Results of an ISmartLinker, called on the main thread. */
public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    /** Linking is over after at least one module was linked. */
    void onCompleted();

    /** The timeout period passed with no module linked. */
    void onTimeOut();
}
