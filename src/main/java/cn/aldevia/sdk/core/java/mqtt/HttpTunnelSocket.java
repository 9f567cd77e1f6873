/*
 * A Socket that, right after the TCP connect, asks an HTTP proxy to open a tunnel by sending a
 * CONNECT request and checking the reply. Every connecting constructor stores the tunnel port
 * first and then calls connect, and the override runs the handshake from there. The CONNECT target
 * is the connected peer address joined with that stored port. When the handshake fails, the socket
 * is closed and an IOException is thrown, so callers get either a tunnelled socket or an
 * exception.
 */
package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * HTTP 隧道代理
 */
public class HttpTunnelSocket extends Socket {
    /**
     * Stored from every connecting constructor, or set before connect on an unconnected socket, and
     * exposed through the getter; the CONNECT request below is built from the connected address and
     * this port.
     */
    private int mActualPort;

    /**
     * Unconnected: the port must be set before connect.
     */
    public HttpTunnelSocket() {
    }

    /**
     * The actual port is set before connect because the handshake that runs inside connect reads
     * it to build the request.
     */
    public HttpTunnelSocket(InetAddress address, int port, int actualPort) throws IOException {
        setActualPort(actualPort);
        connect(new InetSocketAddress(address, port));
    }

    public HttpTunnelSocket(InetAddress address, int port, InetAddress localAddr, int localPort, int actualPort) throws IOException {
        setActualPort(actualPort);
        bind(new InetSocketAddress(localAddr, localPort));
        connect(new InetSocketAddress(address, port));
    }

    public HttpTunnelSocket(String host, int port, int actualPort) throws UnknownHostException, IOException {
        setActualPort(actualPort);
        connect(new InetSocketAddress(host, port));
    }

    public HttpTunnelSocket(String host, int port, InetAddress localAddr, int localPort, int actualPort)
            throws IOException {
        setActualPort(actualPort);
        bind(new InetSocketAddress(localAddr, localPort));
        connect(new InetSocketAddress(host, port));
    }

    /**
     * Sends the CONNECT header, then judges the proxy reply from a single read of at most 512
     * bytes, so only what arrives in that first read is checked.
     */
    private void doConnectHttpTunnel() throws IOException {
        BufferedOutputStream outputStream = new BufferedOutputStream(getOutputStream());
        BufferedInputStream inputStream = new BufferedInputStream(getInputStream());

        // Write out header
        outputStream.write(getConnectHttpHeader().getBytes());
        outputStream.flush();

        byte[] buf = new byte[512];

        int nread = inputStream.read(buf);
        byte[] realBuf = ByteUtil.sliceByteArray(buf, 0, nread);

        // A read of -1 means the stream ended before the proxy sent any reply byte.
        if (nread == -1) {
            close();
            throw new IOException("connect http tunnel fail:read = -1");
        }

        // Example: a reply of "HTTP/1.1 200 Connection established" passes both tests, while
        // "HTTP/1.1 407 Proxy Authentication Required" fails the 200 test, so the socket is closed
        // and the reply text goes into the exception.
        String ret = StringUtil.getStringEmptyDefault(realBuf);

        // The proxy must answer with an HTTP status line containing 200
        if ((!ret.startsWith("http")) && (!ret.startsWith("HTTP"))
                || !ret.contains("200")) {
            close();
            throw new IOException("connect http tunnel fail:" + ret);
        }
    }

    /**
     * Example: a peer address P with actual port 1883 gives "CONNECT P:1883 HTTP/1.1", a Host
     * header with the same "P:1883" value, and an empty line that ends the request.
     */
    private String getConnectHttpHeader() {
        String hostname = getInetAddress().getHostAddress() + ":" +
                getActualPort();
        String ip = getInetAddress().getHostAddress();
        int port = getActualPort();
        return "CONNECT " + hostname +
                " HTTP/1.1" +
                "\r\nHost: " + hostname +
                "\r\n\r\n";
    }

    /**
     * Socket.connect(SocketAddress) calls this method with timeout 0, so the constructors and
     * plain connect calls all finish the tunnel handshake before they return.
     */
    public void connect(SocketAddress remoteAddr, int timeout) throws IOException {
        super.connect(remoteAddr, timeout);
        doConnectHttpTunnel();
    }

    public int getActualPort() {
        return mActualPort;
    }

    public void setActualPort(int actualPort) {
        mActualPort = actualPort;
    }
}
