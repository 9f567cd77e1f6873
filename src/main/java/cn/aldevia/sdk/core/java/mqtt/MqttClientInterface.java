/*
 * Defines the client contract for the MQTT layer. It covers the lifecycle calls init, connect,
 * disconnect and deinit, a polled connection state, connection options, and the callback types
 * that report results and incoming publishes. It extends IMqttClientOperation, whose members apply
 * on top of those declared here.
 */
package cn.aldevia.sdk.core.java.mqtt;

import org.jetbrains.annotations.Nullable;

public interface MqttClientInterface extends IMqttClientOperation {

    /**
     * getConnectionState returns one of these three negative codes.
     */
    int CONNECTION_STATE_CONNECTED = -1;
    int CONNECTION_STATE_DISCONNECTED = -2;
    int CONNECTION_STATE_CONNECTING = -3;

    class ConnectOption {
        public String username;
        public String password;

        /**
         * Defaults to 15; the other option fields start at Java defaults: null strings, zero
         * keepAlive and false clearSession.
         */
        public int connectTimeout = 15;
        public int keepAlive;
        public boolean clearSession;

        @Override
        public String toString() {
            // Renders the options as JSON-style text, where the username field appears under the
            // key userName.
            return "{" +
                    "\"userName\":\"" + username + "\"" +
                    ",\"password\":\"" + password + "\"" +
                    ",\"keepAlive\":" + keepAlive +
                    ",\"clearSession\":" + clearSession +
                    ",\"connectTimeout\":" + connectTimeout +
                    '}';
        }
    }

    interface AbstractMqttActionListener {
        /**
         * userData is whatever the operation passes back; LocalMqttClientImpl passes null from
         * connect and publish, and the caller's userData array from subscribe and unsubscribe.
         */
        void onSuccess(@Nullable Object userData);
        void onFailure(Throwable throwable);
    }

    interface PublishCallback extends AbstractMqttActionListener {
    }

    interface SubscribeCallback extends AbstractMqttActionListener {
    }

    interface UnsubscribeCallback extends AbstractMqttActionListener {
    }

    interface ConnectCallback extends AbstractMqttActionListener {
        /**
         * Adds a reason-code failure alongside the inherited Throwable variant, so implementers
         * must provide both.
         */
        void onFailure(int reasonCode);
    }

    interface ClientCallback {

        void onConnectionLost(Throwable cause);

        void onRecvPublish(int qos, String topic, byte[] payload);

    }

    void init(String hostUrl, String clientId, ClientCallback callback) throws Exception;

    void deinit();

    void connect(ConnectOption option, ConnectCallback callback);

    void disconnect();

    int getConnectionState();

}
