/*
 * Gathers the interceptors used by the core modules behind one provider: protocol handling,
 * operation handling, cloud and local data, device clients, error codes and local sessions. Every
 * result is declared non-null, so an implementation returns an object or an empty collection,
 * never null.
 */
package cn.aldevia.sdk.core;

import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.error.ErrorCodeInterceptor;
import cn.aldevia.sdk.core.java.inner.DeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.SessionActionInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalDataInterceptor;
import cn.aldevia.sdk.core.protocol.ProtocolInterceptor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * description: 相关模块的 Intercpetor 聚合
 **/
public interface CoreInterceptorProvider extends XLinkInterceptor {

    @NotNull
    ProtocolInterceptor createProtocolInterceptor();

    @NotNull
    OperationHandlerInterceptor getOperationHandler();

    /**
     * The cloud data, local data and error code methods return collections, so each can supply
     * several interceptors at once.
     */
    @NotNull
    Collection<CloudDataInterceptor> createCloudDataInterceptor();

    @NotNull
    Collection<LocalDataInterceptor> createLocalDataInterceptor();

    @NotNull
    DeviceClientInterceptor createDeviceClientInterceptor();

    @NotNull
    Collection<ErrorCodeInterceptor> createErrorCodeInterceptor();

    @NotNull
    SessionActionInterceptor createLocalSessionInterpcetor();
}
