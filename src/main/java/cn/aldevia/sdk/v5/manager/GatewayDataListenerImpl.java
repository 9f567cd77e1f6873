package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.model.XLinkGatewayEvent;
import cn.aldevia.sdk.core.model.XLinkPassThrough;

import java.util.List;

/**
 * Hands the gateway events and pass-through data a gateway data interceptor reads to
 * XLinkGatewayDataDispatcher, with where they came from (1 local, 2 cloud).
 */
class GatewayDataListenerImpl {
    private final int mFrom;

    GatewayDataListenerImpl(int from) {
        mFrom = from;
    }

    public void onGatewayEventNotify(String gatewayTag, List<XLinkGatewayEvent> events) {
        XLinkGatewayDataDispatcher.getInstance().handleGatewayEvent(gatewayTag, events, mFrom);
    }

    public void onPassthroughNotify(String gatewayTag, List<XLinkPassThrough> passThroughs) {
        XLinkGatewayDataDispatcher.getInstance().handlePassthrough(gatewayTag, passThroughs, mFrom);
    }
}
