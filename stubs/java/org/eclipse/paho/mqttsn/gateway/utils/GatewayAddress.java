/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the gateway's own address, under which it is a client of the broker.
 */
package org.eclipse.paho.mqttsn.gateway.utils;

import java.net.InetAddress;

public class GatewayAddress extends Address {
    public GatewayAddress(InetAddress ip, int port) {
        super(ip, port);
    }
}
