/*
 * Callbacks for a client address gaining a device record, or losing it, in which case the device
 * may be null.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClientDeviceListener {
    void onClientNotifyObtained(@NotNull String addrInfo, @NotNull XLinkCoreDevice coreDevice);

    void onClientNotifyLost(@NotNull String addrInfo, @Nullable XLinkCoreDevice coreDevice);
}
