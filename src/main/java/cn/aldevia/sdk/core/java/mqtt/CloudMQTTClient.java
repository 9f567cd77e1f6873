/*
 * MQTT client for the cloud that builds a Paho implementation from a chained config holding an
 * HTTP tunnel flag and an SSL factory provider.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.core.java.SSLFactoryProviderable;

import org.jetbrains.annotations.NotNull;

/**
 * 云端MQTT客户端
 */
public class CloudMQTTClient extends BaseMQTTClient {

    public CloudMQTTClient(@NotNull ClientConfig config) {
        super(config);
    }

    @Override
    public MqttClientInterface createClientImpl() {
        // The cast requires the client to be built with a CloudClientConfig; any other
        // ClientConfig throws ClassCastException here.
        CloudClientConfig config = (CloudClientConfig) getConfig();
        return new PahoMqttClientImpl(config.mEnableHTTPTunnel, config.mSSLFactoryProvider);
    }

    public static class CloudClientConfig extends ClientConfig<CloudClientConfig> {
        private boolean mEnableHTTPTunnel = false;
        private SSLFactoryProviderable mSSLFactoryProvider;

        public CloudClientConfig(String host) {
            super(host);
        }

        /**
         * Each setter returns this, so calls chain: new
         * CloudClientConfig(host).setEnableHTTPTunnel(true).setSSLFactoryProvider(p).
         */
        public CloudClientConfig setEnableHTTPTunnel(boolean enableHTTPTunnel) {
            mEnableHTTPTunnel = enableHTTPTunnel;
            return this;
        }

        public CloudClientConfig setSSLFactoryProvider(SSLFactoryProviderable sslFactoryProvider) {
            mSSLFactoryProvider = sslFactoryProvider;
            return this;
        }
    }
}
