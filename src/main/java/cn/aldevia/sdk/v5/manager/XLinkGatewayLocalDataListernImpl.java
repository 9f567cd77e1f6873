package cn.aldevia.sdk.v5.manager;

/**
 * Receives the gateway events and pass-through data that XLinkGatewayLocalDataInterceptor reads
 * from a gateway's local session (from local: 1).
 */
public class XLinkGatewayLocalDataListernImpl extends GatewayDataListenerImpl {

    public XLinkGatewayLocalDataListernImpl() {
        super(1);
    }
}
