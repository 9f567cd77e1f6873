/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the address of an MQTT-SN client.
 */
package org.eclipse.paho.mqttsn.gateway.utils;

import java.net.InetAddress;

public class ClientAddress extends Address {
    public ClientAddress(InetAddress ip, int port) {
        super(ip, port);
    }
}
