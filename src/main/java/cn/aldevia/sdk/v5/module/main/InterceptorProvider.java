/*
 * Adds a factory for the device-manage interceptor to the core interceptor factories; both module
 * providers here implement it.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.sdk.core.CoreInterceptorProvider;
import cn.aldevia.sdk.v5.manager.DeviceManageInterceptor;

import org.jetbrains.annotations.NotNull;

/**
 * 拦截器提供者
 *
 */
public interface InterceptorProvider extends CoreInterceptorProvider {

    @NotNull
    DeviceManageInterceptor createDeviceManageInterceptor();
}
