package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.core.XLinkInterceptor;

/**
 * Handles data the cloud MQTT client received. XLinkCoreDataDispatcher asks the interceptors in
 * turn until one returns true.
 */
public interface CloudDataInterceptor extends XLinkInterceptor {
    /**
     * @param type    the id the dispatcher was given with the data
     * @param topic   topic the data arrived on
     * @param payload data received
     * @return true if handled, which ends the dispatch
     */
    boolean handleDataFromCloudDevice(int type, String topic, byte[] payload);
}
