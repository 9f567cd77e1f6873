/*
 * Wraps one UDP socket: start binds it with address reuse and broadcast on, and starts a daemon
 * thread that blocks in receive and hands each datagram, copied to its exact length, to every
 * listener. sendMsg writes through the same socket, and stop closes it, which ends the thread's
 * loop. start returns early while a socket is open, so calling it again opens no second port.
 */
package cn.aldevia.sdk.common.socket;

import cn.aldevia.sdk.common.XLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A UDP socket with broadcast enabled: a thread hands every datagram received to the listeners
 * until stop. Without setPort it takes a free port.
 */
public class UdpServer {
    private static final String TAG = "UdpServer";

    /**
     * Copy-on-write, so the receive thread can iterate while other threads add or remove
     * listeners.
     */
    private final List<UdpDataListener> mListeners = new CopyOnWriteArrayList<>();
    private int mPort;
    /**
     * Volatile because sendMsg reads it without the lock; null means stopped.
     */
    private volatile DatagramSocket mSocket;
    private Thread mThread;

    public static UdpServer newServer() {
        return new UdpServer();
    }

    /**
     * Read only by the next start; the default 0 binds a free port.
     */
    public UdpServer setPort(int port) {
        mPort = port;
        return this;
    }

    public void addUdpDataListener(UdpDataListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeUdpDataListener(UdpDataListener listener) {
        mListeners.remove(listener);
    }

    /**
     * False when the port cannot be opened.
     */
    public synchronized boolean start() {
        if (mSocket != null) {
            return true;
        }
        final DatagramSocket socket;
        try {
            // Created unbound so that address reuse is set before bind.
            socket = new DatagramSocket(null);
            try {
                socket.setReuseAddress(true);
                socket.setBroadcast(true);
                socket.bind(new InetSocketAddress(mPort));
            } catch (IOException e) {
                // Closes the half-built socket before the outer handler logs and returns false.
                socket.close();
                throw e;
            }
        } catch (IOException e) {
            XLog.e(TAG, e, "open udp port ", mPort, " fail");
            return false;
        }
        mSocket = socket;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Takes the local socket, not the field, so this thread follows only the socket it
                // was started with.
                receive(socket);
            }
        }, "UdpServer-" + socket.getLocalPort());
        mThread.setDaemon(true);
        mThread.start();
        return true;
    }

    public synchronized void stop() {
        DatagramSocket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            // Closing makes the blocked receive throw, which ends that thread's loop.
            socket.close();
        }
        mThread = null;
    }

    public boolean sendMsg(String ip, int port, byte[] data) {
        DatagramSocket socket = mSocket;
        if (socket == null || data == null) {
            return false;
        }
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
            return true;
        } catch (IOException e) {
            XLog.w(TAG, e, "send udp to ", ip, ":", port, " fail");
            return false;
        }
    }

    private void receive(DatagramSocket socket) {
        byte[] buffer = new byte[65535];
        while (!socket.isClosed()) {
            // A new packet each round, because receive shrinks a packet's length to the datagram
            // it got.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                break;
            }
            // The shared buffer is overwritten by the next receive, so listeners get their own
            // copy.
            byte[] data = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
            DatagramPacket received = new DatagramPacket(data, data.length, packet.getAddress(), packet.getPort());
            for (UdpDataListener listener : mListeners) {
                try {
                    listener.onRevData(received);
                } catch (RuntimeException e) {
                    XLog.e(TAG, e, "udp listener fail");
                }
            }
        }
    }
}
