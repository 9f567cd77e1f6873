package cn.aldevia.sdk.core.java.inner;

import org.jetbrains.annotations.Nullable;

/**
 * Gateways: a sub device talks through its gateway's MQTT client, so its tag stands for the
 * gateway's when the client is looked up, and dropping a sub device leaves the client connected.
 */
public class XLinkGatewayDeviceClientInterceptor implements DeviceClientInterceptor {

    @Nullable
    @Override
    public String interceptDeviceTag(String deviceTag) {
        return GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(deviceTag);
    }

    @Override
    public boolean isClientShouldDisconnect(String addrInfo, String deviceTag) {
        // device type 2: sub device
        return GatewayCoreDeviceHelper.getDeviceTypeByDevTag(deviceTag) != 2;
    }
}
