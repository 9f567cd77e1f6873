package cn.aldevia.sdk.core.java.mqtt;

import org.jetbrains.annotations.NotNull;

/**
 * Callback for data the cloud pushes, keyed by device mac.
 */
public interface CMCloudCommonListener {
    /**
     * 云端推送通知
     *
     * @param mac  mac
     * @param reportTimestamp reportTimestamp
     * @param code code
     * @param data 数据
     */
    void onCloudPushed(@NotNull final String mac, final int reportTimestamp, final short code, @NotNull final Object data);
}
