/*
 * Passes both device callbacks, the state change and the other change events, on to every
 * registered XLinkDeviceStateListener, in the order they registered.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.v5.model.XDevice;

public class Delegate4XLinkDeviceStateListener extends Delegate4Listener<XLinkDeviceStateListener> implements XLinkDeviceStateListener {

    @Override
    public void onDeviceStateChanged(XDevice xDevice, XDevice.State state) {
        // The loop walks a snapshot of the set, so a listener added during this call first hears
        // of the next change.
        for (XLinkDeviceStateListener listener : mListeners) {
            listener.onDeviceStateChanged(xDevice, state);
        }
    }

    @Override
    public void onDeviceChanged(XDevice xDevice, XDevice.Event event) {
        for (XLinkDeviceStateListener listener : mListeners) {
            listener.onDeviceChanged(xDevice, event);
        }
    }
}
