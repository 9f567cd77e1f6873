package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.model.XLinkGatewayEvent;
import cn.aldevia.sdk.core.model.XLinkPassThrough;

import java.util.List;

/**
 * Receives the gateway events and pass-through data that XLinkGatewayLocalDataInterceptor reads
 * from a gateway's local session, and hands them to XLinkGatewayDataDispatcher (from local: 1).
 */
public class XLinkGatewayLocalDataListernImpl {
    private static final int FROM_LOCAL = 1;

    public void onGatewayEventNotify(String gatewayTag, List<XLinkGatewayEvent> events) {
        XLinkGatewayDataDispatcher.getInstance().handleGatewayEvent(gatewayTag, events, FROM_LOCAL);
    }

    public void onPassthroughNotify(String gatewayTag, List<XLinkPassThrough> passThroughs) {
        XLinkGatewayDataDispatcher.getInstance().handlePassthrough(gatewayTag, passThroughs, FROM_LOCAL);
    }
}
