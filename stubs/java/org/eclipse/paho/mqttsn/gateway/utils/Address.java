/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: a peer of the gateway, known by IP and UDP port.
 */
package org.eclipse.paho.mqttsn.gateway.utils;

import java.net.InetAddress;

/**
 * Addresses are equal when their "ip:port" info is equal, whatever their subclass.
 */
public class Address {
    private final InetAddress mIp;
    private final int mPort;

    public Address(InetAddress ip, int port) {
        mIp = ip;
        mPort = port;
    }

    public InetAddress getIPaddress() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    /**
     * "ip:port", the key the SDK keeps clients under.
     */
    public String getIpAddressInfo() {
        return mIp.getHostAddress() + ":" + mPort;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Address && ((Address) o).getIpAddressInfo().equals(getIpAddressInfo());
    }

    @Override
    public int hashCode() {
        return getIpAddressInfo().hashCode();
    }

    @Override
    public String toString() {
        return getIpAddressInfo();
    }
}
