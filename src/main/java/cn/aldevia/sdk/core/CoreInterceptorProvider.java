package cn.aldevia.sdk.core;

import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.error.ErrorCodeInterceptor;
import cn.aldevia.sdk.core.java.inner.DeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.SessionActionInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalDataInterceptor;
import cn.aldevia.sdk.core.protocol.ProtocolInterceptor;

import java.util.Collection;

import jf.d_2;

/**
 * description: 相关模块的 Intercpetor 聚合
 **/
public interface CoreInterceptorProvider extends XLinkInterceptor {

    @d_2
    ProtocolInterceptor createProtocolInterceptor();

    @d_2
    OperationHandlerInterceptor getOperationHandler();

    /**
     * Cloud data, local data and error codes each take a collection, so several interceptors can
     * act on the same path.
     */
    @d_2
    Collection<CloudDataInterceptor> createCloudDataInterceptor();

    @d_2
    Collection<LocalDataInterceptor> createLocalDataInterceptor();

    @d_2
    DeviceClientInterceptor createDeviceClientInterceptor();

    @d_2
    Collection<ErrorCodeInterceptor> createErrorCodeInterceptor();

    @d_2
    SessionActionInterceptor createLocalSessionInterpcetor();
}
