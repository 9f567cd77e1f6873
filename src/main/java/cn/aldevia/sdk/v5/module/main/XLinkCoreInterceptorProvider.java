/*
 * Supplies the plain module's interceptors to the core: operation handling, error codes, protocol,
 * device client, local session, local and cloud data, and device management. Each method builds
 * new interceptor objects on every call, so callers get their own instances. The local and cloud
 * data interceptors are bound to the managers returned by the local and cloud MQTT client manager
 * getInstance calls. Error-code and data interceptors come back as fresh mutable one-element
 * lists.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.error.ErrorCodeInterceptor;
import cn.aldevia.sdk.core.error.XLinkCoreErrorCodeInterceptor;
import cn.aldevia.sdk.core.java.cloud.XLinkCoreCloudDataInterceptor;
import cn.aldevia.sdk.core.java.inner.DeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.SessionActionInterceptor;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.XLinkCoreLocalSessionInterceptor;
import cn.aldevia.sdk.core.java.local.XLinkCoreLocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.LocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.protocol.ProtocolInterceptor;
import cn.aldevia.sdk.core.protocol.XLinkCoreProtocolInterceptor;
import cn.aldevia.sdk.v5.manager.DeviceManageInterceptor;
import cn.aldevia.sdk.v5.manager.XLinkCoreDeviceManageInterceptor;
import cn.aldevia.sdk.v5.manager.XLinkCoreOperationHandlerInterceptor;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class XLinkCoreInterceptorProvider implements InterceptorProvider {

    @NotNull
    @Override
    public OperationHandlerInterceptor getOperationHandler() {
        return new XLinkCoreOperationHandlerInterceptor();
    }

    @NotNull
    @Override
    public Collection<ErrorCodeInterceptor> createErrorCodeInterceptor() {
        // Returned as a collection so several handlers can be registered; this provider registers
        // only the core error-code handler, while the gateway provider adds a second one after it.
        Collection<ErrorCodeInterceptor> collection = new ArrayList<>();
        collection.add(new XLinkCoreErrorCodeInterceptor());
        return collection;
    }

    @NotNull
    @Override
    public ProtocolInterceptor createProtocolInterceptor() {
        return new XLinkCoreProtocolInterceptor();
    }

    @NotNull
    @Override
    public DeviceClientInterceptor createDeviceClientInterceptor() {
        return new XLinkCoreDeviceClientInterceptor();
    }

    @NotNull
    @Override
    public SessionActionInterceptor createLocalSessionInterpcetor() {
        return new XLinkCoreLocalSessionInterceptor();
    }

    @NotNull
    @Override
    public Collection<LocalDataInterceptor> createLocalDataInterceptor() {
        Collection<LocalDataInterceptor> collection = new ArrayList<>();
        // The interceptor receives the manager from LocalMQTTClientManager.getInstance() instead
        // of building one of its own.
        collection.add(new XLinkCoreLocalDataInterceptor(LocalMQTTClientManager.getInstance()));
        return collection;
    }

    @NotNull
    @Override
    public Collection<CloudDataInterceptor> createCloudDataInterceptor() {
        Collection<CloudDataInterceptor> collection = new ArrayList<>();
        // The gateway provider registers this same core cloud interceptor and then adds its own
        // gateway one after it.
        collection.add(new XLinkCoreCloudDataInterceptor(CloudMQTTClientManager.getInstance()));
        return collection;
    }

    @NotNull
    @Override
    public DeviceManageInterceptor createDeviceManageInterceptor() {
        return new XLinkCoreDeviceManageInterceptor();
    }
}
