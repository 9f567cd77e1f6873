/*
 * Callbacks for data received locally: data point updates and device events, each tagged with the
 * broadcasting device id and an optional firmware version, plus TML notifications whose protocol
 * and device id may be null.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.core.model.IXLinkTMLNotify;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDeviceEvent;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LocalEventListener {
    void onDataPointUpdateLocal(@NotNull String broadcastDeviceId, @Nullable String broadcastFirmwareVersion, @NotNull Collection<XLinkDataPoint> dataPoints);

    void onDeviceEventNotify(@NotNull String broadcastDeviceId, @Nullable String broadcastFirmwareVersion, @NotNull List<XLinkDeviceEvent> events);

    void onTMLDataNotify(@Nullable String protocol, @Nullable String broadcastDeviceId, IXLinkTMLNotify iXLinkTMLData);
}
