package cn.aldevia.sdk.core.java;

import javax.net.ssl.SSLSocketFactory;

/**
 * Supplies the socket factory for an ssl:// cloud MQTT connection.
 */
public interface SSLFactoryProviderable {
    SSLSocketFactory getSSLFactory();
}
