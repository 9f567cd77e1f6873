package cn.aldevia.sdk.core.java.inner;

import org.jetbrains.annotations.Nullable;

/**
 * Plain devices: each device is its own MQTT client, so tags are kept and a device's client is
 * dropped with it.
 */
public class XLinkCoreDeviceClientInterceptor implements DeviceClientInterceptor {

    @Nullable
    @Override
    public String interceptDeviceTag(String deviceTag) {
        return null;
    }

    @Override
    public boolean isClientShouldDisconnect(String addrInfo, String deviceTag) {
        return true;
    }
}
