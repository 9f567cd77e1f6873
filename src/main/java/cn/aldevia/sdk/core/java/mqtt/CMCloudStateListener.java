/*
 * Callback contract for cloud connection state changes, with an optional cause.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.v5.manager.CloudConnectionState;

import org.jetbrains.annotations.Nullable;

public interface CMCloudStateListener {


    /**
     * 连接状态
     *
     * @param state 已连接/未连接
     */
    void onCMStateChanged(CloudConnectionState state, @Nullable Throwable cause);
}
