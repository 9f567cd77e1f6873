/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: makes the broker connection of each address.
 */
package org.eclipse.paho.mqttsn.gateway.broker;

import org.eclipse.paho.mqttsn.gateway.Gateway;
import org.eclipse.paho.mqttsn.gateway.utils.Address;

public abstract class AbstractBrokerConnectionFactory {
    public abstract AbstractBrokerConnection createBroker(Gateway gateway, Address address);
}
