/*
 * Passes each device event notification, with its fromWhere code, on to every registered
 * XLinkDeviceEventListener, in the order they registered.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.XLinkDeviceEvent;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.List;

public class Delegate4XLinkDeviceEventListener extends Delegate4Listener<XLinkDeviceEventListener> implements XLinkDeviceEventListener {

    @Override
    public void onDeviceEventNotify(XDevice xDevice, List<XLinkDeviceEvent> events, int fromWhere) {
        // Every listener gets the same list object, so a change one listener makes is seen by the
        // later ones.
        for (XLinkDeviceEventListener listener : mListeners) {
            listener.onDeviceEventNotify(xDevice, events, fromWhere);
        }
    }
}
