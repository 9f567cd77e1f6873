package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.core.XLinkInterceptor;

/**
 * Handles data published by devices on the local MQTT gateway. XLinkCoreDataDispatcher asks the
 * interceptors in turn until one returns true.
 */
public interface LocalDataInterceptor extends XLinkInterceptor {
    /**
     * @return true if handled, which ends the dispatch
     */
    boolean handleDataFromLocalDevice(String topic, byte[] data);
}
