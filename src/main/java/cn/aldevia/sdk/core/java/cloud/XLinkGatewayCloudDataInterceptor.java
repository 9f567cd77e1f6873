package cn.aldevia.sdk.core.java.cloud;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.GatewayEventPacket;
import cn.aldevia.sdk.core.java.model.gateway.PassThroughG2SRequestPacket;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.XLinkCoreDataDispatcher;
import cn.aldevia.sdk.core.model.XLinkGatewayEvent;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.manager.XLinkGatewayCloudDataListenerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Gateway data pushed through the cloud on $s/{device_id}: gateway events (packet type 32) and
 * pass-through data (type 0x66). Replies to requests on that topic are left to their tasks.
 */
public class XLinkGatewayCloudDataInterceptor implements CloudDataInterceptor {

    private final XLinkGatewayCloudDataListenerImpl mListener;

    public XLinkGatewayCloudDataInterceptor(XLinkGatewayCloudDataListenerImpl listener) {
        mListener = listener;
    }

    @Override
    public boolean handleDataFromCloudDevice(int type, String topic, byte[] payload) {
        if (!topic.startsWith("$s/") || payload == null || payload.length < 2) {
            return false;
        }
        int deviceId = XLinkCoreDataDispatcher.getInstance().extractId(topic);
        if (deviceId == -1) {
            return false;
        }
        String gatewayTag = XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(deviceId);
        switch (ByteUtil.byteToShort(payload)) {
            case 32:
                mListener.onGatewayEventNotify(gatewayTag, parseGatewayEvents(payload));
                return true;
            case 0x0066:
                mListener.onPassthroughNotify(gatewayTag, parsePassThroughs(payload));
                return true;
            default:
                return false;
        }
    }

    /**
     * The events of a GatewayEventPacket, in packet order; empty if it does not parse.
     */
    public static List<XLinkGatewayEvent> parseGatewayEvents(byte[] payload) {
        List<XLinkGatewayEvent> events = new ArrayList<>();
        GatewayEventPacket packet = ModelActionManager.parseBytes(GatewayEventPacket.class, payload);
        if (packet != null && packet.events != null) {
            for (TLVFrameNewPacket frame : packet.events) {
                events.add(new XLinkGatewayEvent(frame.packetType, frame.packetValue));
            }
        }
        return events;
    }

    /**
     * The pass-through of a PassThroughG2SRequestPacket as a one-item list; empty if it does not
     * parse.
     */
    public static List<XLinkPassThrough> parsePassThroughs(@Nullable byte[] payload) {
        PassThroughG2SRequestPacket packet = payload != null ? ModelActionManager.parseBytes(PassThroughG2SRequestPacket.class, payload) : null;
        if (packet == null) {
            return Collections.emptyList();
        }
        List<XLinkPassThrough> passThroughs = new ArrayList<>(1);
        passThroughs.add(new XLinkPassThrough()
                .setType(packet.payloadType)
                .setPayload(StringUtil.getStringEmptyDefault(packet.payload)));
        return passThroughs;
    }
}
