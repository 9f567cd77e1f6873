/*
 * A BaseMQTTClient whose config only passes the client id to the base config and whose
 * createClientImpl builds a LocalMqttClientImpl.
 */
package cn.aldevia.sdk.core.java.mqtt;

import org.jetbrains.annotations.NotNull;

public class LocalMQTTClient extends BaseMQTTClient{

    public static class LocalClientConfig extends BaseMQTTClient.ClientConfig<LocalClientConfig>{
        public LocalClientConfig(String clientId) {
            super(clientId);
        }
    }

    public LocalMQTTClient(@NotNull ClientConfig config) {
        super(config);
    }

    @Override
    public MqttClientInterface createClientImpl(){
        return new LocalMqttClientImpl();
    }


}
