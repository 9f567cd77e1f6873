/*
 * Passes event reports and changes of the event subscription state on to every registered
 * XLinkTMLEventListener, in the order they registered.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.IXLinkTMLNotifyEvent;
import cn.aldevia.sdk.core.model.XLinkTMLEventSubscribedState;
import cn.aldevia.sdk.v5.model.XDevice;

public class Delegate4XLinkTMLEventListener extends Delegate4Listener<XLinkTMLEventListener> implements XLinkTMLEventListener {

    @Override
    public void onEventReportNotify(XDevice xDevice, IXLinkTMLNotifyEvent notify) {
        // A null device, which the interface allows, is passed on unchanged to each listener.
        for (XLinkTMLEventListener listener : mListeners) {
            listener.onEventReportNotify(xDevice, notify);
        }
    }

    @Override
    public void onEventSubscribedStateChanged(XLinkTMLEventSubscribedState state) {
        // Every listener gets the same state object. An exception from one listener stops delivery
        // to the rest.
        for (XLinkTMLEventListener listener : mListeners) {
            listener.onEventSubscribedStateChanged(state);
        }
    }
}
