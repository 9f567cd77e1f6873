/*
 * Stand-in for the Eclipse Paho MQTT-SN gateway (customised fork), which no registry serves: an event about a client, sent to the gateway.
 */
package org.eclipse.paho.mqttsn.gateway.messages.control;

public class ControlMessage {
    /**
     * The client is gone (its keep-alive ran out): the gateway drops it.
     */
    public static final int CONNECTION_LOST = 1;

    private int mMsgType;

    public int getMsgType() {
        return mMsgType;
    }

    public void setMsgType(int msgType) {
        mMsgType = msgType;
    }
}
