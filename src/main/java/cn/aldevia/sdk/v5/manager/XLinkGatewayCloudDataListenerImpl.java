package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.model.XLinkGatewayEvent;
import cn.aldevia.sdk.core.model.XLinkPassThrough;

import java.util.List;

/**
 * Receives the gateway events and pass-through data that XLinkGatewayCloudDataInterceptor reads
 * from the cloud, and hands them to XLinkGatewayDataDispatcher (from cloud: 2).
 */
public class XLinkGatewayCloudDataListenerImpl {
    private static final int FROM_CLOUD = 2;

    public void onGatewayEventNotify(String gatewayTag, List<XLinkGatewayEvent> events) {
        XLinkGatewayDataDispatcher.getInstance().handleGatewayEvent(gatewayTag, events, FROM_CLOUD);
    }

    public void onPassthroughNotify(String gatewayTag, List<XLinkPassThrough> passThroughs) {
        XLinkGatewayDataDispatcher.getInstance().handlePassthrough(gatewayTag, passThroughs, FROM_CLOUD);
    }
}
