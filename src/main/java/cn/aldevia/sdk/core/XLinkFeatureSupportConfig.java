/*
 * Keeps SDK feature switches as bits of one int. Each switch is set or cleared by mask, reset
 * restores the default value 2, and a query checks that every bit of a mask is on.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.sdk.core.constant.CoreConstant;

/**
 * xlink core sdk feature support config
 */

public class XLinkFeatureSupportConfig {
    private int mFeatureEnabled = 0;

    public XLinkFeatureSupportConfig() {
        reset();
    }

    /**
     * 开启或关闭Sdk特性开关标志
     * <p>
     * {@link CoreConstant#MASK_FEATURE_SUPPORTS}
     */
    public void addFeatureSupportEnabled(int featureEnabled, boolean enabled) {
        if (enabled) {
            // Example: starting from 2, enabling 1 gives 3, and disabling 2 from 3 then gives 1.
            mFeatureEnabled = (mFeatureEnabled | featureEnabled);
        } else {
            mFeatureEnabled = (mFeatureEnabled & (~featureEnabled));
        }
    }

    /**
     * 重置标志，仅保留专用UDP通道支持
     */
    public void reset() {
        mFeatureEnabled = 2;
    }

    /**
     * 是否 有某些标志特性支持开关
     * <p>
     * {@link CoreConstant#MASK_FEATURE_SUPPORTS}
     */
    public boolean hasFeatureSupport(int maskFeature) {
        // Every bit of the mask must be set: with flags 2, mask 3 gives 2 & 3 = 2, which is not 3,
        // so the result is false.
        return (mFeatureEnabled & maskFeature) == maskFeature;
    }

    /**
     * 获取支持开关值
     */
    public int getFeatureSupport() {
        return mFeatureEnabled;
    }

    /**
     * 检验标志的有效性
     * <p>
     * {@link CoreConstant#MASK_FEATURE_SUPPORTS}
     */
    public boolean checkMaskFeatureValid(int maskFeature) {
        // Compares exact values, so a combination of listed masks counts as valid only if that
        // combination appears in the list itself.
        for (int each : CoreConstant.MASK_FEATURE_SUPPORTS) {
            if (maskFeature == each) {
                return true;
            }
        }
        return false;
    }

    public void setFeatureSupportCheckThingModel(boolean support) {
        addFeatureSupportEnabled(1, support);
    }

    public void setFeatureSupportDedicatedUdpChannel(boolean support) {
        addFeatureSupportEnabled(2, support);
    }
}
