package cn.aldevia.sdk.common.socket;

import java.net.DatagramPacket;

public interface UdpDataListener {
    /**
     * A datagram received; its data array holds exactly the received bytes.
     */
    void onRevData(DatagramPacket packet);
}
