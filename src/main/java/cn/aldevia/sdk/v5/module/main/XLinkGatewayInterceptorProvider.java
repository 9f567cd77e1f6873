/*
 * Supplies the gateway module's interceptors, mostly gateway variants of the core ones, with new
 * instances on every call. Error codes go through the core handler and then a gateway handler, in
 * that list order. Local data is handled by one gateway interceptor that receives a gateway
 * local-data listener and the local MQTT client manager. Cloud data keeps the core cloud
 * interceptor on the cloud MQTT manager and adds a gateway interceptor wired to a gateway
 * cloud-data listener.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.sdk.core.bridge.OperationHandlerInterceptor;
import cn.aldevia.sdk.core.error.ErrorCodeInterceptor;
import cn.aldevia.sdk.core.error.XLinkCoreErrorCodeInterceptor;
import cn.aldevia.sdk.core.error.XLinkGatewayErrorCodeInterceptor;
import cn.aldevia.sdk.core.java.cloud.XLinkCoreCloudDataInterceptor;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudDataInterceptor;
import cn.aldevia.sdk.core.java.inner.DeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.SessionActionInterceptor;
import cn.aldevia.sdk.core.java.inner.XLinkGatewayDeviceClientInterceptor;
import cn.aldevia.sdk.core.java.inner.XLinkGatewayLocalSessionInterceptor;
import cn.aldevia.sdk.core.java.local.XLinkGatewayLocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.CloudMQTTClientManager;
import cn.aldevia.sdk.core.java.mqtt.LocalDataInterceptor;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.protocol.ProtocolInterceptor;
import cn.aldevia.sdk.core.protocol.XLinkGatewayProtocolInterceptor;
import cn.aldevia.sdk.v5.manager.DeviceManageInterceptor;
import cn.aldevia.sdk.v5.manager.XLinkGatewayCloudDataListenerImpl;
import cn.aldevia.sdk.v5.manager.XLinkGatewayDeviceMangeInterceptor;
import cn.aldevia.sdk.v5.manager.XLinkGatewayLocalDataListernImpl;
import cn.aldevia.sdk.v5.manager.XLinkGatewayOperationHandlerInterceptor;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class XLinkGatewayInterceptorProvider implements InterceptorProvider {

    @NotNull
    @Override
    public OperationHandlerInterceptor getOperationHandler() {
        return new XLinkGatewayOperationHandlerInterceptor();
    }

    @NotNull
    @Override
    public Collection<ErrorCodeInterceptor> createErrorCodeInterceptor() {
        // Core handler first, then gateway handler; the ArrayList keeps that insertion order for
        // whoever iterates it.
        Collection<ErrorCodeInterceptor> collection = new ArrayList<>(2);
        collection.add(new XLinkCoreErrorCodeInterceptor());
        collection.add(new XLinkGatewayErrorCodeInterceptor());
        return collection;
    }

    @NotNull
    @Override
    public ProtocolInterceptor createProtocolInterceptor() {
        return new XLinkGatewayProtocolInterceptor();
    }

    @NotNull
    @Override
    public DeviceClientInterceptor createDeviceClientInterceptor() {
        return new XLinkGatewayDeviceClientInterceptor();
    }

    @NotNull
    @Override
    public SessionActionInterceptor createLocalSessionInterpcetor() {
        return new XLinkGatewayLocalSessionInterceptor();
    }

    @NotNull
    @Override
    public Collection<LocalDataInterceptor> createLocalDataInterceptor() {
        ArrayList<LocalDataInterceptor> list = new ArrayList<>(2);
        // Unlike the core provider's version, the gateway local interceptor also takes a gateway
        // listener implementation alongside the MQTT manager; it is the only local interceptor
        // registered.
        list.add(new XLinkGatewayLocalDataInterceptor(new XLinkGatewayLocalDataListernImpl(), LocalMQTTClientManager.getInstance()));
        return list;
    }

    @NotNull
    @Override
    public Collection<CloudDataInterceptor> createCloudDataInterceptor() {
        ArrayList<CloudDataInterceptor> list = new ArrayList<>(2);
        // The core cloud interceptor is kept as in the plain module and listed first, and the
        // gateway one, wired to its own listener implementation, follows it.
        list.add(new XLinkCoreCloudDataInterceptor(CloudMQTTClientManager.getInstance()));
        list.add(new XLinkGatewayCloudDataInterceptor(new XLinkGatewayCloudDataListenerImpl()));
        return list;
    }

    @NotNull
    @Override
    public DeviceManageInterceptor createDeviceManageInterceptor() {
        // Gateway device-management interceptor, used in place of the core one that the plain
        // module's provider returns.
        return new XLinkGatewayDeviceMangeInterceptor();
    }
}
