/*
 * Passes each attribute report on to every registered XLinkTMLDeviceAttributeListener, in the
 * order they registered.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.IXLinkTMLNotifyAttribute;
import cn.aldevia.sdk.v5.model.XDevice;

public class Delegate4XLinkTMLDeviceAttributeListener extends Delegate4Listener<XLinkTMLDeviceAttributeListener> implements XLinkTMLDeviceAttributeListener {

    @Override
    public void onDeviceAttributePublishNotify(XDevice xDevice, IXLinkTMLNotifyAttribute notify) {
        // A null device, which the interface allows, is passed on as it is, so each listener must
        // handle null.
        for (XLinkTMLDeviceAttributeListener listener : mListeners) {
            listener.onDeviceAttributePublishNotify(xDevice, notify);
        }
    }
}
