/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: an in-process MQTT-SN gateway on a UDP port.
 */
package org.eclipse.paho.mqttsn.gateway;

import org.eclipse.paho.mqttsn.gateway.broker.AbstractBrokerConnection;
import org.eclipse.paho.mqttsn.gateway.broker.AbstractBrokerConnectionFactory;
import org.eclipse.paho.mqttsn.gateway.core.ClientMsgHandler;
import org.eclipse.paho.mqttsn.gateway.core.Dispatcher;
import org.eclipse.paho.mqttsn.gateway.core.MsgHandler;
import org.eclipse.paho.mqttsn.gateway.exceptions.MqttsException;
import org.eclipse.paho.mqttsn.gateway.messages.Message;
import org.eclipse.paho.mqttsn.gateway.messages.control.ControlMessage;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttConnect;
import org.eclipse.paho.mqttsn.gateway.messages.mqtt.MqttMessage;
import org.eclipse.paho.mqttsn.gateway.utils.Address;
import org.eclipse.paho.mqttsn.gateway.utils.ClientAddress;
import org.eclipse.paho.mqttsn.gateway.utils.GWParameters;
import org.eclipse.paho.mqttsn.gateway.utils.GatewayAddress;
import org.eclipse.paho.mqttsn.gateway.utils.GatewayLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Clients talk MQTT-SN to it over UDP; for each client address it opens a broker connection from
 * the factory and carries the client's messages to it and the broker's back (see
 * {@link ClientMsgHandler}). After {@link #connectBroker()} the gateway is itself a client of the
 * broker, under its {@link GatewayAddress}.
 */
public class Gateway {
    public interface ConnectionStateListener {
        void onGatewayStarted(Gateway gateway);

        void onGatewayStopped(Gateway gateway);

        void onBrokerConnected();

        void onBrokerDisconnected();

        void onClientConnected(ClientAddress address);

        void onClientDisconnected(ClientAddress address);
    }

    private AbstractBrokerConnectionFactory mBrokerFactory;
    private volatile ConnectionStateListener mListener;
    private GWParameters mParameters;
    private DatagramSocket mSocket;
    private Dispatcher mDispatcher;
    private AbstractBrokerConnection mGatewayBroker;
    private volatile boolean mStarted;
    private volatile boolean mConnected;

    public void setBrokerFactory(AbstractBrokerConnectionFactory factory) {
        mBrokerFactory = factory;
    }

    public void setConnectionStateListener(ConnectionStateListener listener) {
        mListener = listener;
    }

    public GWParameters getParameters() {
        return mParameters;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Whether the gateway's own broker connection is accepted.
     */
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Opens the UDP port of the parameters (a free one for 0, written back to them) and starts
     * carrying messages; the listener hears onGatewayStarted.
     */
    public void start(GWParameters parameters) {
        synchronized (this) {
            if (mStarted) {
                return;
            }
            mParameters = parameters;
            final DatagramSocket socket;
            try {
                socket = new DatagramSocket(null);
                socket.setReuseAddress(true);
                socket.setBroadcast(true);
                socket.bind(new InetSocketAddress(parameters.getUdpPort()));
            } catch (IOException e) {
                GatewayLogger.error("gateway can't open udp port " + parameters.getUdpPort() + ": " + e);
                return;
            }
            mSocket = socket;
            parameters.setUdpPort(socket.getLocalPort());
            parameters.setGatewayAddress(new GatewayAddress(InetAddress.getLoopbackAddress(), socket.getLocalPort()));
            mDispatcher = new Dispatcher(new Dispatcher.HandlerFactory() {
                @Override
                public MsgHandler createHandler(Address address) {
                    return address instanceof ClientAddress ? new ClientMsgHandler(Gateway.this, (ClientAddress) address) : null;
                }
            });
            mDispatcher.start();
            Thread receiver = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(socket);
                }
            }, "MqttsGateway-" + socket.getLocalPort());
            receiver.setDaemon(true);
            receiver.start();
            mStarted = true;
        }
        GatewayLogger.info("gateway " + parameters.getGwId() + " started on udp port " + parameters.getUdpPort());
        ConnectionStateListener listener = mListener;
        if (listener != null) {
            listener.onGatewayStarted(this);
        }
    }

    /**
     * Tells every client DISCONNECT, closes all broker connections and the UDP port; the listener
     * hears onGatewayStopped.
     */
    public void stop() {
        Dispatcher dispatcher;
        AbstractBrokerConnection gatewayBroker;
        synchronized (this) {
            if (!mStarted) {
                return;
            }
            mStarted = false;
            dispatcher = mDispatcher;
            gatewayBroker = mGatewayBroker;
            mGatewayBroker = null;
        }
        dispatcher.stop();
        for (MsgHandler handler : dispatcher.getHandlers()) {
            if (handler instanceof ClientMsgHandler) {
                ((ClientMsgHandler) handler).disconnectClient();
            }
        }
        if (gatewayBroker != null) {
            gatewayBroker.disconnect();
        }
        mConnected = false;
        synchronized (this) {
            mSocket.close();
        }
        GatewayLogger.info("gateway stopped");
        ConnectionStateListener listener = mListener;
        if (listener != null) {
            listener.onGatewayStopped(this);
        }
    }

    /**
     * Connects the gateway itself to the broker; isConnected() turns true when the broker
     * accepts it.
     */
    public void connectBroker() {
        AbstractBrokerConnection broker;
        synchronized (this) {
            if (!mStarted || mGatewayBroker != null || mBrokerFactory == null) {
                return;
            }
            final GatewayAddress address = mParameters.getGatewayAddress();
            broker = mBrokerFactory.createBroker(this, address);
            if (broker == null) {
                return;
            }
            broker.attach(mDispatcher, new AbstractBrokerConnection.Listener() {
                @Override
                public void onConnected(String brokerIp, int brokerPort) {
                    GatewayLogger.info("gateway broker connection open");
                }

                @Override
                public void onDisconnected(String brokerIp, int brokerPort) {
                    if (mConnected) {
                        mConnected = false;
                        ConnectionStateListener listener = mListener;
                        if (listener != null) {
                            listener.onBrokerDisconnected();
                        }
                    }
                }
            }, mParameters.getBrokerURL(), mParameters.getBrokerTcpPort());
            mDispatcher.putHandler(address, new GatewayMsgHandler());
            mGatewayBroker = broker;
        }
        try {
            broker.connect();
            MqttConnect connect = new MqttConnect();
            connect.setClientId("gateway-" + mParameters.getGwId());
            connect.setKeepAlive(mParameters.getKeepAlive());
            broker.sendMqttMessage(connect);
        } catch (MqttsException e) {
            GatewayLogger.error("gateway broker connection failed: " + e.getMessage());
        }
    }

    /**
     * Broadcasts one ADVERTISE (gateway id, seconds to the next) on the gateway's UDP port.
     */
    public void broadcastAdvertiseOnce() {
        GWParameters parameters = mParameters;
        if (!mStarted || parameters == null) {
            return;
        }
        int duration = parameters.getAdvertiseDuration();
        byte[] advertise = {5, 0x00, (byte) parameters.getGwId(), (byte) (duration >> 8), (byte) duration};
        try {
            send(new DatagramPacket(advertise, advertise.length, InetAddress.getByName(System.getProperty("homecontroller.LAN_BROADCAST", "255.255.255.255")), parameters.getUdpPort()));
        } catch (IOException e) {
            GatewayLogger.warn("advertise failed: " + e);
        }
    }

    // ---- for the gateway's handlers ----

    /**
     * A broker connection for the address from the factory, bound to this gateway's dispatcher;
     * null without factory.
     */
    public AbstractBrokerConnection createBrokerConnection(Address address) {
        AbstractBrokerConnectionFactory factory = mBrokerFactory;
        GWParameters parameters = mParameters;
        AbstractBrokerConnection broker = factory != null ? factory.createBroker(this, address) : null;
        if (broker != null) {
            broker.attach(mDispatcher, null, parameters.getBrokerURL(), parameters.getBrokerTcpPort());
        }
        return broker;
    }

    public void sendToClient(Address address, byte[] data) {
        try {
            send(new DatagramPacket(data, data.length, address.getIPaddress(), address.getPort()));
        } catch (IOException e) {
            GatewayLogger.warn("send to " + address + " failed: " + e);
        }
    }

    public void notifyClientConnected(ClientAddress address) {
        ConnectionStateListener listener = mListener;
        if (listener != null) {
            listener.onClientConnected(address);
        }
    }

    public void notifyClientDisconnected(ClientAddress address) {
        ConnectionStateListener listener = mListener;
        if (listener != null) {
            listener.onClientDisconnected(address);
        }
    }

    private void send(DatagramPacket packet) throws IOException {
        DatagramSocket socket;
        synchronized (this) {
            socket = mSocket;
        }
        if (socket != null && !socket.isClosed()) {
            socket.send(packet);
        }
    }

    private void receive(DatagramSocket socket) {
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                break;
            }
            Message message = new Message(new ClientAddress(packet.getAddress(), packet.getPort()));
            message.setType(Message.MQTTS_MSG);
            message.setMqttsData(Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength()));
            mDispatcher.putMessage(message);
        }
    }

    /**
     * Handles the broker's answers to the gateway's own connection.
     */
    private class GatewayMsgHandler extends MsgHandler {
        @Override
        public void handleMqttsMessage(byte[] data) {
        }

        @Override
        public void handleMqttMessage(MqttMessage message) {
            if (message != null && message.getMsgType() == MqttMessage.CONNACK && !mConnected) {
                mConnected = true;
                ConnectionStateListener listener = mListener;
                if (listener != null) {
                    listener.onBrokerConnected();
                }
            }
        }

        @Override
        public void handleControlMessage(ControlMessage message) {
        }
    }
}
