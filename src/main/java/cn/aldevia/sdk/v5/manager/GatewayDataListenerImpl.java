package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.GatewayEventPacket;
import cn.aldevia.sdk.core.java.model.gateway.PassThroughG2SRequestPacket;
import cn.aldevia.sdk.core.model.XLinkGatewayEvent;
import cn.aldevia.sdk.core.model.XLinkPassThrough;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the gateway events and pass-through data a gateway data interceptor receives and hands
 * them to XLinkGatewayDataDispatcher, with where they came from (1 local, 2 cloud).
 */
class GatewayDataListenerImpl {
    private final int mFrom;

    GatewayDataListenerImpl(int from) {
        mFrom = from;
    }

    /**
     * Hands on a gateway event packet (type 32) or pass-through data (type 0x66) of the gateway.
     *
     * @return false for any other packet, e.g. a reply to a request, which its task reads
     */
    public boolean onGatewayData(String gatewayTag, byte[] payload) {
        switch (ByteUtil.byteToShort(payload)) {
            case 32:
                onGatewayEventNotify(gatewayTag, parseGatewayEvents(payload));
                return true;
            case 0x0066:
                onPassthroughNotify(gatewayTag, parsePassThroughs(payload));
                return true;
            default:
                return false;
        }
    }

    public void onGatewayEventNotify(String gatewayTag, List<XLinkGatewayEvent> events) {
        XLinkGatewayDataDispatcher.getInstance().handleGatewayEvent(gatewayTag, events, mFrom);
    }

    public void onPassthroughNotify(String gatewayTag, List<XLinkPassThrough> passThroughs) {
        XLinkGatewayDataDispatcher.getInstance().handlePassthrough(gatewayTag, passThroughs, mFrom);
    }

    /**
     * The events of a GatewayEventPacket, in packet order; empty if it does not parse.
     */
    private static List<XLinkGatewayEvent> parseGatewayEvents(byte[] payload) {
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
    private static List<XLinkPassThrough> parsePassThroughs(byte[] payload) {
        PassThroughG2SRequestPacket packet = ModelActionManager.parseBytes(PassThroughG2SRequestPacket.class, payload);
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
