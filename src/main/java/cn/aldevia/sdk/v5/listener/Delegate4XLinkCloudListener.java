/*
 * Passes the cloud connection state and cloud event callbacks on to every registered
 * XLinkCloudListener, in the order they registered.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.v5.manager.CloudConnectionState;
import cn.aldevia.sdk.v5.model.EventNotify;

public class Delegate4XLinkCloudListener extends Delegate4Listener<XLinkCloudListener> implements XLinkCloudListener {

    @Override
    public void onCloudStateChanged(CloudConnectionState state) {
        // A listener that throws ends the loop, so the listeners after it miss this state.
        for (XLinkCloudListener listener : mListeners) {
            listener.onCloudStateChanged(state);
        }
    }

    @Override
    public void onEventNotify(EventNotify eventNotify) {
        for (XLinkCloudListener listener : mListeners) {
            listener.onEventNotify(eventNotify);
        }
    }
}
