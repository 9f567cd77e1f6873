/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: the gateway's settings.
 */
package org.eclipse.paho.mqttsn.gateway.utils;

/**
 * A UDP port of 0 lets the gateway take a free port; once started, getUdpPort() is the port it
 * listens on.
 */
public class GWParameters {
    private int mGwId = 1;
    private int mUdpPort;
    private String mBrokerURL;
    private int mBrokerTcpPort;
    private int mKeepAlive = 60;
    private int mAdvertiseDuration = 900;
    private GatewayAddress mGatewayAddress;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getGwId() {
        return mGwId;
    }

    public void setGwId(int gwId) {
        mGwId = gwId;
    }

    public int getUdpPort() {
        return mUdpPort;
    }

    public void setUdpPort(int udpPort) {
        mUdpPort = udpPort;
    }

    public String getBrokerURL() {
        return mBrokerURL;
    }

    public void setBrokerURL(String brokerURL) {
        mBrokerURL = brokerURL;
    }

    public int getBrokerTcpPort() {
        return mBrokerTcpPort;
    }

    public void setBrokerTcpPort(int brokerTcpPort) {
        mBrokerTcpPort = brokerTcpPort;
    }

    /**
     * Keep-alive in s of the gateway's own broker connection.
     */
    public int getKeepAlive() {
        return mKeepAlive;
    }

    /**
     * Seconds until the next ADVERTISE, as told in each ADVERTISE.
     */
    public int getAdvertiseDuration() {
        return mAdvertiseDuration;
    }

    /**
     * Null until the gateway has started.
     */
    public GatewayAddress getGatewayAddress() {
        return mGatewayAddress;
    }

    public void setGatewayAddress(GatewayAddress gatewayAddress) {
        mGatewayAddress = gatewayAddress;
    }

    public static class Builder {
        private Builder() {
        }

        public GWParameters build() {
            return new GWParameters();
        }
    }
}
