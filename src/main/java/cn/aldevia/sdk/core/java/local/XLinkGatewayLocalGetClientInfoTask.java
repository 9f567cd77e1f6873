/*
 * Keeps the request and task flow of XLinkLocalGetClientInfoTask but reads the reply in its
 * gateway packet form. The nested Builder lets newBuilder return a builder whose build() makes
 * this subclass instead of the base task.
 */
package cn.aldevia.sdk.core.java.local;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.gateway.DeviceGatewayInfoResponsePacket;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import org.jetbrains.annotations.Nullable;

/**
 * XLinkLocalGetClientInfoTask for a gateway set-up: the client answers with the gateway form of
 * the device info, which also tells whether the device is a gateway or a sub device.
 */
public class XLinkGatewayLocalGetClientInfoTask extends XLinkLocalGetClientInfoTask {

    public XLinkGatewayLocalGetClientInfoTask(XLinkLocalGetClientInfoTask.Builder builder) {
        super(builder);
    }

    /**
     * The return type is the base builder, yet build() on it yields this gateway task, so callers
     * that use the plain builder API still get gateway parsing.
     */
    public static XLinkLocalGetClientInfoTask.Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    @Override
    public XLinkCoreDevice parseDeviceFromResponse(byte[] data) {
        // Yields null, meaning no device, when parsing fails, when it throws, or when the reply's
        // msgId masked to 0..65535 differs from getMsgId(). Exceptions are printed and not passed
        // on.
        try {
            DeviceGatewayInfoResponsePacket responsePacket = ModelActionManager.parseBytes(DeviceGatewayInfoResponsePacket.class, data);
            if (responsePacket != null && (responsePacket.msgId & 0xFFFF) == getMsgId()) {
                return GatewayCoreDeviceHelper.parseDeviceInfo(responsePacket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class Builder extends XLinkLocalGetClientInfoTask.Builder {
        @Override
        public XLinkGatewayLocalGetClientInfoTask build() {
            return new XLinkGatewayLocalGetClientInfoTask(this);
        }
    }
}
