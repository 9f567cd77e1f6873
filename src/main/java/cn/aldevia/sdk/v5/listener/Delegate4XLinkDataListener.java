/*
 * Passes each data point update on to every registered XLinkDataListener, in the order they
 * registered.
 */
package cn.aldevia.sdk.v5.listener;

import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.List;

public class Delegate4XLinkDataListener extends Delegate4Listener<XLinkDataListener> implements XLinkDataListener {

    @Override
    public void onDataPointUpdate(XDevice xDevice, List<XLinkDataPoint> dataPoints) {
        // A listener that throws stops the loop, so the later listeners miss this update.
        for (XLinkDataListener listener : mListeners) {
            listener.onDataPointUpdate(xDevice, dataPoints);
        }
    }
}
