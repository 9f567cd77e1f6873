/*
 * Runs the SDK's LAN UDP endpoint as a singleton that opens a UdpServer, keeps only datagrams with
 * an xlink header and an accepted packet type, and parses three local packet types into TLV
 * objects. Received data moves from the socket's callback in ServerUdpDataHandler, which fills a
 * pooled UdpDataHolder and posts message 272, to HandleUdpDataAction on a separate handler thread,
 * which hands it to every registered XLinkUdpDataListener and then returns the holder to the pool.
 * Outgoing messages go to the local broadcast address or a given IP, on one or two ports depending
 * on a feature flag. start must run first, since without a server every send returns false and
 * without a handler nothing received is delivered; stop tears both down and clears the listeners.
 */
package cn.aldevia.sdk.core.java.xlinkpro;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLinkHandlerHelper;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.handler.XMsgHandleAction;
import cn.aldevia.sdk.common.socket.UdpDataListener;
import cn.aldevia.sdk.common.socket.UdpServer;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.ParseAction;
import cn.aldevia.sdk.core.java.model.XLinkPacket;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceNotify;
import cn.aldevia.sdk.core.java.model.local.TlvSendSubKeyResult;
import cn.aldevia.sdk.core.java.model.local.TlvSubCodeState;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.net.DatagramPacket;
import java.nio.BufferUnderflowException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * 局域网UDP 服务器
 */

public class XLinkUdpServerManager {
    private static final String TAG = "XLinkUdpServerManager";

    public static final int UDP_BROADCAST_TO_DEVICE_PORT = 10000;      // 官方广播端口
    public static final int UDP_SERVER_DEFAULT_PORT = UDP_BROADCAST_TO_DEVICE_PORT;
    public static final int UDP_BROADCAST_TO_DEVICE_PORT_BACKUP = 42675; // 备用广播端口
    /**
     * Static, so a port set through setFixServerPort is shared by every start and is only applied
     * the next time startUdpServer builds a server.
     */
    private static int sUdpServerPort = UDP_SERVER_DEFAULT_PORT;        // 可以指定端口，但不能为 UDP_BROADCAST_TO_DEVICE_PORT

    public static final int[] UDP_BROADCAST_PORTS = new int[]{UDP_BROADCAST_TO_DEVICE_PORT, UDP_BROADCAST_TO_DEVICE_PORT_BACKUP};

    // 定义的广播地址
    public static final String ANY_LOCAL_ADDRESS = "255.255.255.255";

    /**
     * updateLocalAddress refills both slots; until the first start, slot 1 is null, so broadcasts
     * need start to have run.
     */
    private final String[] mLocalAddress = new String[2];   // [0]当前IP,[1]全网广播IP

    // SocketServer
    private UdpServer                                   mServer;
    private final ServerUdpDataHandler                  mUDPDataHandler        = new ServerUdpDataHandler();   // udp 收到其他UDP包，收到后异步交给xlink 做第二次分解
    private final Set<XLinkUdpDataListener>             mUdpDataListeners      = new HashSet<XLinkUdpDataListener>();  // udp 收到 xlink 包后，交给外面调用者
    /**
     * A new holder is created only when this pool is empty and each delivered holder is added back
     * once, so the pool never holds more than the most holders that were in flight at one time.
     */
    private final Queue<UdpDataHolder>                  mDataQueuces           = new LinkedList<UdpDataHolder>();  // 可复用的 UdpDataHolder
    private XHandlerable                                mHandler;
    private XMsgHandleAction                            mDelayAction = null;
    public AtomicInteger mMsgId               = new AtomicInteger(1);


    public String getLocalBroadcastAddress() {
        return mLocalAddress[1];
    }

    /**
     * Wraps the counter into the short range: the call that reads 32767 returns it as is and
     * resets the counter, so the next call returns 0, not a negative short.
     */
    public short getNewMsgId() {
        int id = mMsgId.getAndIncrement();
        if (id >= Short.MAX_VALUE) {
            mMsgId.set(0);
        }
        return (short)id;
    }

    /**
     * Carries one parsed datagram from the receive thread to the handler thread; its fields are
     * overwritten on reuse, so listeners must not keep the holder after their callback returns.
     */
    public static class UdpDataHolder
    {
        private UdpDataHolder() {
            sourceIp = null;
            sourcePort = 0;
            packetType = 0;
            packetObj = null;
        }

        public String sourceIp;
        public int sourcePort;
        // TlvDeviceNotify => 2
        public short packetType;
        public Object packetObj;
    }

    public static class Holder {
        /**
         * Built on first use of getInstance, through the JVM's lazy class initialization, with no
         * explicit locking.
         */
        private static final XLinkUdpServerManager sInstance = new XLinkUdpServerManager();

        private Holder() {
        }
    }

    public static XLinkUdpServerManager getInstance() {
        return Holder.sInstance;
    }

    private XLinkUdpServerManager() {
    }

    // 发送广播udp信息
    public boolean sendBroadcastUdpMessage(@NotNull byte[] data) {
        return sendUdpMessageWithCheckFeature(mLocalAddress[1], data);
    }

    // 根据支持的功能发送指定IP的UDP消息
    public boolean sendUdpMessageWithCheckFeature(@NotNull String destIP, @NotNull byte[] data) {
        // With feature 2 reported, each message goes to both 10000 and 42675; otherwise only to
        // 10000.
        boolean isFeatureSupported = XLinkCoreSDK.getInstance().getFeatureSupportConfig().hasFeatureSupport(2);
        if (isFeatureSupported) {
            return sendUdpMessage(destIP, UDP_BROADCAST_PORTS, data);
        } else {
            return sendUdpMessage(destIP, UDP_SERVER_DEFAULT_PORT, data);
        }
    }

    // 发送 UDP 消息给指定设备
    private boolean sendUdpMessage(@NotNull String targetIP, int[] ports, @NotNull byte[] data) {
        if (mServer != null) {
            for (int port : ports) {
                sendUdpMessage(targetIP, port, data);
            }
            // The result only says a server existed; the outcome of each per-port send is not
            // checked.
            return true;
        }
        return false;
    }

    // 发送 UDP 消息给指定设备
    private boolean sendUdpMessage(@NotNull String targetIP, int port, @NotNull byte[] data) {
        if (mServer != null) {
            XLog.d(TAG, "send udp package ip=" + targetIP + ",port=" + port);
            return mServer.sendMsg(targetIP, port, data);
        }
        return false;
    }

    public static void setFixServerPort(int port) throws IllegalArgumentException {
        // 10000 is refused because startUdpServer treats a port equal to the default as "no fixed
        // port" and would never apply it.
        if (port == UDP_SERVER_DEFAULT_PORT || port <= 0 || port > 65535) {
            throw new IllegalArgumentException("port can't be " + UDP_SERVER_DEFAULT_PORT + " or smaller than 0 or bigger than 65535");
        }
        sUdpServerPort = port;
    }

    // 启动 UDP 服务
    public synchronized void start() {
        // The handler and its independent looper are created only once and survive restarts; stop
        // is the only place that releases them.
        if (mHandler == null) {
            mHandler = XLinkHandlerHelper.getInstance().getHandlerable(XLinkHandlerHelper.getInstance().newIndependentLooperable());
            mHandler.setXHandleMsgAction(new HandleUdpDataAction());
            XLinkHandlerHelper.getInstance().prepareLooperable(mHandler, mHandler.getXLooper());
        }

        updateLocalAddress();
        XLog.d(TAG, null, "first get ip with broadcast ", Arrays.toString(mLocalAddress));
        // Runs after the handler exists, since startUdpServer returns at once without one and
        // received packets could not be dispatched.
        startUdpServer();
    }

    private boolean startUdpServer() {
        if (mHandler == null) {
            return false;
        }
        boolean isUseFixPort = false;
        // Any running server is detached and stopped before a new one is made, so repeated start
        // calls never leave two listeners bound.
        if (mServer != null) {
            mServer.removeUdpDataListener(mUDPDataHandler);
            mServer.stop();
            mServer = null;
        }
        mServer = UdpServer.newServer();
        // 提交 UDP 指定服务端口请求
        if (sUdpServerPort != UDP_SERVER_DEFAULT_PORT) {
            mServer.setPort(sUdpServerPort);
            isUseFixPort = true;
        }
        mServer.addUdpDataListener(mUDPDataHandler);
        mServer.start();
        return isUseFixPort;
    }

    // 停止 UDP 服务
    public synchronized void stop() {
        if (mServer != null) {
            mServer.removeUdpDataListener(mUDPDataHandler);
            mServer.stop();
            mServer = null;
        }

        // Listeners are cleared here, so after a later start callers must register them again.
        synchronized (mUdpDataListeners) {
            mUdpDataListeners.clear();
        }

        if (mHandler != null) {
            mHandler.releaseXHandler();
            mHandler = null;
        }
        if(mDelayAction != null){
            XLinkCoreSDK.getInstance().removeDaemonHandleAction(mDelayAction);
        }
    }

    public void updateLocalAddress() {
        // Slot 1 is reset to the all-ones broadcast before the lookup, so in the background, or
        // when the lookup leaves it unchanged, sends fall back to 255.255.255.255.
        mLocalAddress[0] = null;
        mLocalAddress[1] = ANY_LOCAL_ADDRESS;
        // 仅在前台时获取当前IP及其子网广播地址
        if(XLinkSDK.ismIsForeground()) {
            CommonUtil.getIpAndSubnetworkBroadcastAddress(mLocalAddress);
        } else {
            XLog.d(TAG, "处于后台不获取获取当前IP及其子网广播地址");
        }
        // A run on a machine without devices points the broadcast at itself (README: Hosts).
        mLocalAddress[1] = System.getProperty("homecontroller.LAN_BROADCAST", mLocalAddress[1]);
    }

    public boolean addUdpDataListener(XLinkUdpDataListener listener) {
        if (listener != null) {
            synchronized (mUdpDataListeners) {
                // The set's equality decides duplicates, so adding the same listener twice returns
                // false and it is called only once per packet.
                return mUdpDataListeners.add(listener);
            }
        }
        return false;
    }

    public boolean removeUdpDataListener(XLinkUdpDataListener listener) {
        if (listener != null) {
            synchronized (mUdpDataListeners) {
                return mUdpDataListeners.remove(listener);
            }
        }
        return false;
    }

    public class ServerUdpDataHandler implements UdpDataListener {

        private ServerUdpDataHandler() {
        }

        @Override
        public void onRevData(@NotNull DatagramPacket datagramPacket) {
            int incomePort = datagramPacket.getPort();
            String ip = StringUtil.bytesToIp(datagramPacket.getAddress().getAddress());
            byte[] bytes = datagramPacket.getData();
            if (ProtocolConstant.isXLinkHeaderPacket(bytes)) {
                try {
                    XLinkPacket xLinkPacket = ModelActionManager.parseBytes(XLinkPacket.class, bytes);
                    if (xLinkPacket != null) {
                        // The packet type is taken from the start of the payload, and the same
                        // payload is then parsed again as the matching TLV type.
                        short xlinkPacketType = ByteUtil.byteToShort(xLinkPacket.payload);
                        // 无效的 UDP 数据忽略
                        if(!isValidPacketType(xlinkPacketType)){
                            return;
                        }

                        ParseAction dataContent = null;
                        // Of the seven accepted types only these three produce an object; the
                        // other four leave dataContent null and are dropped without reaching
                        // listeners.
                        if (xlinkPacketType == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_DISCOVER_DEVICE_RESPONSE) { // 局域网新设备入网通知
                            dataContent = ModelActionManager.parseBytes(TlvDeviceNotify.class, xLinkPacket.payload);
                        } else if (xlinkPacketType == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_SEND_SUBCODE_RESULT) { // 局域网绑定回复
                            dataContent = ModelActionManager.parseBytes(TlvSendSubKeyResult.class, xLinkPacket.payload);
                        } else if (xlinkPacketType == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_SUBCODE_STATE) {
                            dataContent = ModelActionManager.parseBytes(TlvSubCodeState.class, xLinkPacket.payload);
                        }

                        if (dataContent != null) {
                            // Polling, filling and posting happen under one lock, so two receive
                            // callbacks cannot take and fill the same pooled holder.
                            synchronized (mDataQueuces) {
                                UdpDataHolder holder = mDataQueuces.poll();
                                if (holder == null) {
                                    holder = new UdpDataHolder();
                                }
                                holder.sourceIp = ip;
                                holder.sourcePort = incomePort;
                                holder.packetType = xlinkPacketType;
                                holder.packetObj = dataContent;
                                // If stop has already released the handler, the filled holder is
                                // neither posted nor put back in the pool.
                                if (mHandler != null) {
                                    XMessageable message = XLinkHandlerHelper.getInstance().getMessageable(272, holder);
                                    mHandler.sendXMessage(message);
                                }
                            }
                        }
                    }
                } catch (BufferUnderflowException e) {
                    e.printStackTrace();
                    XLog.d(TAG, "rev data but parse error and abandoned: " + ByteUtil.bytesToHex(bytes));
                }
            }
        }
    }

    public class HandleUdpDataAction implements XMsgHandleAction{

        private HandleUdpDataAction() {
        }

        @Override
        public boolean handleMessage(@NotNull XHandlerable handlerable, @NotNull XMessageable message) {
            // Runs on the handler thread made in start, one message at a time, so listeners see
            // packets in posting order.
            UdpDataHolder holder = (UdpDataHolder) message.getObj();
            XLog.d(TAG, null, "call udp handler=> type=",  holder.packetType, ",ip=", holder.sourceIp, ",port=", holder.sourcePort,"obj=",holder.packetObj);
            synchronized (mUdpDataListeners) {
                // Iterating a copy lets a listener add or remove itself during its callback, which
                // re-enters the same lock on this thread, without a
                // ConcurrentModificationException; the listeners' return values are ignored.
                for (XLinkUdpDataListener listener : new HashSet<XLinkUdpDataListener>(mUdpDataListeners)) {
                    listener.handleUdpData(holder.packetType, holder.sourceIp, holder.sourcePort, holder.packetObj);
                }
            }
            synchronized (mDataQueuces) {
                // The holder goes back to the pool only after every listener has returned.
                mDataQueuces.add(holder);
            }
            return false;
        }
    }

    /**
     * Only these seven types are forwarded.
     */
    private boolean isValidPacketType(int packetType) {
        return packetType == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_DISCOVER_DEVICE
                || packetType == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_DISCOVER_DEVICE_RESPONSE
                || packetType == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_REQUEST_CONNECT_DEVICE
                || packetType == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_DEVICE_NOTIFY
                || packetType == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_SEND_SUBCODE
                || packetType == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_SEND_SUBCODE_RESULT
                || packetType == ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_SUBCODE_STATE;
    }

    // 延迟重启定时器再次调用此函数
    public class  DelayRestartUdpServerAction implements XMsgHandleAction{

        private DelayRestartUdpServerAction() {
        }

        @Override
        public boolean handleMessage(@NotNull XHandlerable handlerable, @NotNull XMessageable message) {
            // Only message 275 restarts the server, which reuses the existing handler and the
            // current fixed-port setting; other messages are left unhandled by returning false.
            if (message.getMsgId() == 275){
                startUdpServer();
                return true;
            }
            return false;
        }
    }
}
