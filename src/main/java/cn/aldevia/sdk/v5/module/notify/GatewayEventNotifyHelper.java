/*
 * Decodes the value bytes of a gateway event into one of three sub-device event types, each method
 * handing event.value to the matching packet parser. Any Exception, including the
 * NullPointerException from a null event, is printed and turned into a null return, so callers
 * must check the result for null.
 */
package cn.aldevia.sdk.v5.module.notify;

import cn.aldevia.sdk.core.java.model.parse.model.XLinkSubDeviceConnectionStateChangeEventPacketParser;
import cn.aldevia.sdk.core.java.model.parse.model.XLinkSubDeviceHardwareStateChangeEventPacketParser;
import cn.aldevia.sdk.core.java.model.parse.model.XLinkSubDeviceOperationResultEventPacketParser;
import cn.aldevia.sdk.core.model.XLinkGatewayEvent;
import cn.aldevia.sdk.core.model.XLinkSubDeviceConnectionStateChangeEvent;
import cn.aldevia.sdk.core.model.XLinkSubDeviceHardwareStateChangeEvent;
import cn.aldevia.sdk.core.model.XLinkSubDeviceOperationResultEvent;

import org.jetbrains.annotations.Nullable;

public class GatewayEventNotifyHelper {

    @Nullable
    public static XLinkSubDeviceConnectionStateChangeEvent parseSubDeviceConnectionStateChangedEvent(XLinkGatewayEvent event) {
        try {
            return XLinkSubDeviceConnectionStateChangeEventPacketParser.parse(event.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static XLinkSubDeviceHardwareStateChangeEvent parseSubDeviceHardwareStateChangedEvent(XLinkGatewayEvent event) {
        try {
            return XLinkSubDeviceHardwareStateChangeEventPacketParser.parse(event.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static XLinkSubDeviceOperationResultEvent parseSubDeviceOperationResultEvent(XLinkGatewayEvent event) {
        try {
            return XLinkSubDeviceOperationResultEventPacketParser.parse(event.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
