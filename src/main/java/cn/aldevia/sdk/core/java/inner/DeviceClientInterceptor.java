package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.core.XLinkInterceptor;

import org.jetbrains.annotations.Nullable;

/**
 * Hook that can rewrite a client's deviceTag and decide whether the client connection should be
 * dropped.
 */
public interface DeviceClientInterceptor extends XLinkInterceptor {
    /**
     * 拦截设备deviceTag并返回替换的deviceTag
     * @param deviceTag 设备的deviceTag
     * @return NULL 如果不需要更改拦截信息, 反之把deviceTag拦截，并以返回为最终要设置的deviceTag
     */
    @Nullable
    String interceptDeviceTag(String deviceTag);

    /**
     * 连接是否需要断开情况
     * @param addrInfo client address info
     * @param deviceTag 设备的deviceTag
     * @return true 若需要断开，反之false
     */
    boolean isClientShouldDisconnect(String addrInfo,String deviceTag);
}
