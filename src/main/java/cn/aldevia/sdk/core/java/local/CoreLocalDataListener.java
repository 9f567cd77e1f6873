/*
 * Receives decoded data from local devices: data point updates, device events and thing-model
 * notifications. Each is passed along with the tag of the device it came from.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.model.IXLinkTMLNotify;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDeviceEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CoreLocalDataListener {
    void onHandleDataPointUpdate(@NotNull final String devTag, @NotNull final List<XLinkDataPoint> dataPoints);

    void onHandleDeviceEvent(@NotNull final String devTag, @NotNull final List<XLinkDeviceEvent> xLinkDeviceEvents);

    /**
     * Unlike the other two callbacks, the device tag here may be null.
     */
    void onHandleTMLDataNotify(@Nullable final String devTag, final IXLinkTMLNotify xLinkTMLNotify);
}
