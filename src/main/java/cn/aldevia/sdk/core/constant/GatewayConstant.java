package cn.aldevia.sdk.core.constant;

/**
 * Constants of the gateway part of the SDK.
 */
public final class GatewayConstant {

    /**
     * Fields of a data point's JSON kept when it is stored in a trigger condition or action: what
     * identifies the point and its value, not the template's description.
     */
    public static final String[] DATAPOINT_KEEP_FIELDS = {"index", "type", "value"};

    private GatewayConstant() {
    }
}
