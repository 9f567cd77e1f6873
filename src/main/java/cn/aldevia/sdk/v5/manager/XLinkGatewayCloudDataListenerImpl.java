package cn.aldevia.sdk.v5.manager;

/**
 * Receives the gateway events and pass-through data that XLinkGatewayCloudDataInterceptor reads
 * from the cloud (from cloud: 2).
 */
public class XLinkGatewayCloudDataListenerImpl extends GatewayDataListenerImpl {

    public XLinkGatewayCloudDataListenerImpl() {
        super(2);
    }
}
