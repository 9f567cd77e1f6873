// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves, and whose
// location device cannot be had here: only the members this tree calls, written from its callers.
package com.baidu.location;

/** Told of each position the client finds. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
