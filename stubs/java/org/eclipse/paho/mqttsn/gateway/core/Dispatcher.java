/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: routes each message to the handler of its address, on one thread.
 */
package org.eclipse.paho.mqttsn.gateway.core;

import org.eclipse.paho.mqttsn.gateway.messages.Message;
import org.eclipse.paho.mqttsn.gateway.utils.Address;
import org.eclipse.paho.mqttsn.gateway.utils.GatewayLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * An MQTT-SN datagram from an address without handler makes one through the factory; other
 * messages for such an address are dropped.
 */
public class Dispatcher implements Runnable {
    public interface HandlerFactory {
        MsgHandler createHandler(Address address);
    }

    private final BlockingQueue<Message> mQueue = new LinkedBlockingQueue<>();
    private final Map<Address, MsgHandler> mHandlers = new ConcurrentHashMap<>();
    private final HandlerFactory mFactory;
    private volatile Thread mThread;

    public Dispatcher(HandlerFactory factory) {
        mFactory = factory;
    }

    public void putMessage(Message message) {
        if (message != null) {
            mQueue.offer(message);
        }
    }

    public MsgHandler getHandler(Address address) {
        return address == null ? null : mHandlers.get(address);
    }

    public void putHandler(Address address, MsgHandler handler) {
        mHandlers.put(address, handler);
    }

    public Collection<MsgHandler> getHandlers() {
        return new ArrayList<>(mHandlers.values());
    }

    public synchronized void start() {
        if (mThread == null) {
            mThread = new Thread(this, "MqttsDispatcher");
            mThread.setDaemon(true);
            mThread.start();
        }
    }

    /**
     * Ends the thread (waiting up to a second for it) and drops what is queued.
     */
    public void stop() {
        Thread thread;
        synchronized (this) {
            thread = mThread;
            mThread = null;
        }
        if (thread != null) {
            thread.interrupt();
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        mQueue.clear();
    }

    @Override
    public void run() {
        while (mThread == Thread.currentThread()) {
            Message message;
            try {
                message = mQueue.take();
            } catch (InterruptedException e) {
                break;
            }
            dispatch(message);
        }
    }

    private void dispatch(Message message) {
        Address address = message.getAddress();
        MsgHandler handler = getHandler(address);
        if (handler == null && message.getType() == Message.MQTTS_MSG) {
            handler = mFactory.createHandler(address);
            if (handler != null) {
                mHandlers.put(address, handler);
            }
        }
        if (handler == null) {
            return;
        }
        try {
            switch (message.getType()) {
                case Message.MQTTS_MSG:
                    handler.handleMqttsMessage(message.getMqttsData());
                    break;
                case Message.MQTT_MSG:
                    handler.handleMqttMessage(message.getMqttMessage());
                    break;
                case Message.CONTROL_MSG:
                    handler.handleControlMessage(message.getControlMessage());
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) {
            GatewayLogger.error("message for " + address + " failed: " + e);
        }
    }
}
