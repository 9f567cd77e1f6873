package cn.aldevia.sdk.core.constant;

/**
 * Constants of the core SDK.
 */
public final class CoreConstant {

    /**
     * Feature masks accepted by XLinkFeatureSupportConfig: 1 checks the thing model, 2 enables the
     * dedicated UDP channel.
     */
    public static final int[] MASK_FEATURE_SUPPORTS = {1, 2};

    private CoreConstant() {
    }
}
