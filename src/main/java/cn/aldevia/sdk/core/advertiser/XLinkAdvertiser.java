/*
 * Keeps the local discovery state of the singleton and drives it from one shared Timer.
 * startBroadcast creates the Timer and a fixed 1234 ms SendBroadcastTask, then reads the
 * configured protocol flags to start or stop the v6 search task (bit 0x02) and the v5 MQTT task
 * (bit 0x01). discoverDevice and cancelDiscoverDevice keep per-device flag bits in
 * mPro6SearchProducts and copy the entries into mPro6BroadcastQueue. addScanDevicePids and
 * removeScanDevicePids reference-count scan tasks in mRefreshScanTasks and do nothing until
 * startBroadcast has created the Timer. broadcastScan sends one probe, either a gateway
 * advertisement or a UDP discover broadcast, and stopBroadcast cancels everything.
 */
package cn.aldevia.sdk.core.advertiser;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.XLinkCoreConfig;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.XLinkPacket;
import cn.aldevia.sdk.core.java.model.local.DedicatedUdpChannelFrame;
import cn.aldevia.sdk.core.java.model.local.FrameDeviceInfo;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceConnect;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceDiscover;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceNotify;
import cn.aldevia.sdk.core.java.mqtt.XLinkMqttManager;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpServerManager;
import cn.aldevia.sdk.core.protocol.ProtocolConstant;
import cn.aldevia.sdk.core.protocol.ProtocolManager;

import java.nio.BufferUnderflowException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.eclipse.paho.mqttsn.gateway.Gateway;

public enum  XLinkAdvertiser {

    INSTANCE;

    public static final String TAG = "XLinkAdvertiser";

    /**
     * Devices being searched, keyed by DeviceHolder.getHashCode(mac, pid); each holder carries an
     * OR of FLAG_MASK_* bits, and the entry stays while any bit remains set.
     */
    public final HashMap<Integer, DeviceHolder> mPro6SearchProducts = new HashMap<>();
    /**
     * 定时扫描的队列
     */
    public final Set<DeviceHolder> mPro6ScanPids= new HashSet<>();
    /**
     * 待广播的缓冲队列
     */
    public final Set<DeviceHolder> mPro6BroadcastQueue = new HashSet<>();

    /**
     * One Timer thread runs every scheduled task in turn. Once cancelled it cannot take new tasks,
     * so stopBroadcast sets it to null and startBroadcast builds a fresh one.
     */
    private Timer mBroadcastTimer;

    private RefreshQueueSearchTask mRefreshSearchTask;
    private ContinueDiscoverTask mContinueDiscoverTask;
    private MQTTBroadcastTask mMqttBroadcastTask;
    /**
     * Maps each scheduled scan task to the number of addScanDevicePids calls that still need it;
     * it is guarded by the enum instance's monitor.
     */
    private Map<RefreshQueueScanTask, Integer> mRefreshScanTasks;
    private SendBroadcastTask mSendBroadcastTask;

    /**
     * 发送搜索局域网广播的间隔
     */
    public static final int BROADCAST_INTERVAL_TASK = 1234;

    /**
     * Sentinel pid: broadcastScan treats this exact string as a request for a gateway
     * advertisement instead of a UDP discover packet.
     */
    public final static String PID_ONLY_FOR_V5 = "this is a pid using for v5 broadcast";
    public final static DeviceHolder DEVICE_HOLDER_FOR_V5 = new DeviceHolder(null, PID_ONLY_FOR_V5);
    public final static Collection<String> PIDS_FOR_V5 = Collections.singleton(PID_ONLY_FOR_V5);

    /**
     * Defaults are 10027 ms for v6 and 9982 ms for v5. A task reads the value only when it is
     * scheduled, so a change affects tasks created later.
     */
    private static int sBroadCastIntervalV6 = XLinkAdvertiser.BROADCAST_INTERVAL_V6;
    private static int sBroadCastIntervalV5 = XLinkAdvertiser.BROADCAST_INTERVAL_V5;

    public static XLinkAdvertiser getInstance(){
        return INSTANCE;
    }

    public static boolean setBroadcastIntervalV5(int duration) {
        // Only intervals above one second are accepted; for example, 500 returns false and keeps
        // the previous value.
        if (duration > 1000) {
            sBroadCastIntervalV5 = duration;
            return true;
        }
        return false;
    }

    public static boolean setBroadcastIntervalV6(int duration) {
        if (duration > 1000) {
            sBroadCastIntervalV6 = duration;
            return true;
        }
        return false;
    }

    /**
     * Pauses the v6 search broadcast and resumes it after the given delay
     * @param delay
     */
    public void pauseDiscoverDevices(int delay) {
        // Does nothing unless startBroadcast has created the v6 search task and the Timer. A
        // pending resume is cancelled so that only the latest delay counts. A new
        // ContinueDiscoverTask is needed because a cancelled TimerTask cannot be scheduled again.
        if (delay > 0 && mRefreshSearchTask!=null && mBroadcastTimer!=null) {
            if (mContinueDiscoverTask != null) {
                mContinueDiscoverTask.cancel();
            }
            mContinueDiscoverTask = new ContinueDiscoverTask();
            mRefreshSearchTask.pause();
            mBroadcastTimer.schedule(mContinueDiscoverTask, delay);
        }
    }

    public void continueDiscoverDevices() {
        if (mRefreshSearchTask!=null) {
            mRefreshSearchTask.start();
        }
    }

    /**
     * Asks the device at the given IP to connect to the local gateway
     * @param deviceIP
     * @param pid
     */
    @Deprecated
    public void requestConnectDevice(@NotNull String deviceIP, @NotNull String mac,@NotNull String pid) {
        requestConnectDevice(deviceIP,  mac,pid,null);
    }

    /**
     * Asks the device at the given IP to connect to the local gateway
     * @param deviceIp
     * @param pid
     */
    public void requestConnectDevice(@NotNull String deviceIp, @NotNull String mac,@NotNull String pid, @Nullable TlvDeviceNotify tlvDeviceNotify) {
        Gateway gw = XLinkMqttManager.getInstance().getLocalGateway();
        // Without a local MQTT-SN gateway there is no port to offer, so the request is dropped
        // silently.
        if (gw == null) return;

        int gwId = gw.getParameters().getGwId();
        int gwPort = gw.getParameters().getUdpPort();

        TlvDeviceConnect tlvDeviceConnect = new TlvDeviceConnect();
        // The gateway id and UDP port go through ByteUtil before they are stored in the connect
        // frame.
        tlvDeviceConnect.gatewayId = ByteUtil.intSubLastByte(gwId);
        tlvDeviceConnect.protocolVersion = ProtocolManager.getInstance().getProtocolVersion();
        tlvDeviceConnect.connectedPort = ByteUtil.intSubLastShort(gwPort);
        tlvDeviceConnect.msgId = XLinkUdpServerManager.getInstance().getNewMsgId();
        // device connect packet type
        tlvDeviceConnect.packetType = ProtocolConstant.XLINK_PACKET_TYPE_LOCAL_REQUEST_CONNECT_DEVICE;

        // Feature 2 in the SDK's feature config adds a DedicatedUdpChannelFrame to the request.
        if (XLinkCoreSDK.getInstance().getFeatureSupportConfig().hasFeatureSupport(2)){
            tlvDeviceConnect.udpChannelSupport = new DedicatedUdpChannelFrame();
        }

        try {
            // Encoding takes two passes: the TLV frame is serialized, wrapped as the payload of an
            // XLinkPacket, and that packet is serialized again for the wire. If either pass
            // underflows, nothing is sent.
            byte[] discoverBody = ModelActionManager.packetModel2Bytes(tlvDeviceConnect);
            XLinkPacket xLinkPacket = new XLinkPacket().setPayload(discoverBody);
            byte[] data = ModelActionManager.packetModel2Bytes(xLinkPacket);
            XLog.d(TAG, "v6 udp connect original - device ip = " + deviceIp  +" mac = "+ mac +",pid = " +pid+", connect to gwport="+gwPort);
            XLinkUdpServerManager.getInstance().sendUdpMessageWithCheckFeature(deviceIp, data);

        } catch (BufferUnderflowException e) {
            e.printStackTrace();
        }
    }

    //----- for v6

    public static final int BROADCAST_INTERVAL_V6 = 10027;

    /**
     * for pid which has {@param flag} and will trigger loop broadcast
     * @param mac
     * @param pid
     */
    public void discoverDevice(@NotNull String mac, @NotNull String pid, int flag) {
        if (StringUtil.isEmpty(pid)) {
            return;
        }

        synchronized (mPro6SearchProducts) {
            // The flag is ORed into the existing bits, so calls add up; for example, 0x04 followed
            // by 0x02 leaves 0x06. The lock on the map is held while the queue is locked, so the
            // queue is updated under both locks.
            int hashCode = DeviceHolder.getHashCode(mac,pid);
            DeviceHolder deviceHolder = mPro6SearchProducts.get(hashCode);
            if (deviceHolder == null) {
                deviceHolder = new DeviceHolder(mac, pid);
            }
            deviceHolder.flag |= flag;
            mPro6SearchProducts.put(deviceHolder.hashCode(), deviceHolder);
            synchronized (INSTANCE.mPro6BroadcastQueue) {
                // Every current entry is copied into the queue, not just this one.
                INSTANCE.mPro6BroadcastQueue.addAll(INSTANCE.mPro6SearchProducts.values());
            }
        }
    }

    /**
     * cancels searching with {@link #FLAG_MASK_SEARCHING_EXACTLY}
     * @param pid
     * @param mac
     */
    public void cancelDiscoverDevice(String mac, @NotNull String pid) {
        cancelDiscoverDevice(mac,pid,FLAG_MASK_SEARCHING_EXACTLY);
    }

    /**
     * clears the given flag bits and removes the device once no flag is left
     * @param pid
     * @param mac
     * @param flag
     */
    public void cancelDiscoverDevice(@Nullable String mac, @NotNull String pid, int flag) {
        if (StringUtil.isEmpty(pid)) {
            return;
        }

        synchronized (mPro6SearchProducts) {
            int hashCode = DeviceHolder.getHashCode(mac,pid);
            // A missing holder, or one whose flags are already 0, falls through to remove.
            // Otherwise the given bits are cleared; for example, 0x06 minus 0x04 leaves 0x02, the
            // holder is kept and the method returns, while clearing the last bit removes it.
            DeviceHolder deviceHolder = mPro6SearchProducts.get(hashCode);
            if (deviceHolder!=null){
                int tmpFlag = deviceHolder.flag;
                if (tmpFlag!=0&&(deviceHolder.flag= tmpFlag&~flag)!=0){
                    return;
                }
            }
            // Only the search map changes here; holders already copied into mPro6BroadcastQueue
            // stay there.
            mPro6SearchProducts.remove(hashCode);
        }
    }

    @NotNull
    private FrameDeviceInfo createDiscoverFrame(@Nullable String mac, @NotNull String pid) {
        return new FrameDeviceInfo().setMac(mac).setPid(pid);
    }

    public void broadcastScan(String mac, @NotNull String pid) {
        // The v5 branch advertises through the gateway only if it exists and has started;
        // otherwise the call does nothing.
        if (PID_ONLY_FOR_V5.equals(pid)) {
            Gateway gw = XLinkMqttManager.getInstance().getLocalGateway();
            if (gw != null && gw.isStarted()) {
                XLog.d(TAG, "broadcast advertisement for mqtt once");
                gw.broadcastAdvertiseOnce();
            }
        } else {
            try {
                // discover device packet type
                FrameDeviceInfo frameDeviceInfo = createDiscoverFrame(mac, pid);
                TlvDeviceDiscover tlvDeviceDiscover = new TlvDeviceDiscover()
                        .setMsgId(XLinkUdpServerManager.getInstance().getNewMsgId())
                        .setProtocolVersion(ProtocolManager.getInstance().getProtocolVersion())
                        .setFrameDeviceDiscovers(frameDeviceInfo);
                XLog.d(TAG, null, "v6 scan device mac = ", mac, ",pid = ", pid);
                byte[] discoverBody = ModelActionManager.packetModel2Bytes(tlvDeviceDiscover);
                XLinkPacket xLinkPacket = new XLinkPacket().setPayload(discoverBody);
                byte[] data = ModelActionManager.packetModel2Bytes(xLinkPacket);
                XLinkUdpServerManager.getInstance().sendBroadcastUdpMessage(data);
            } catch (BufferUnderflowException e) {
                XLog.w(TAG, e, "packet discover packet fail");
            }
        }
    }

    /**
     * Clears all queued devices and cancels the scan tasks
     */
    private void clearBroadcastDevice() {
        XLog.d(TAG,"clear broadcast devices");

        synchronized (mPro6SearchProducts) {
            mPro6SearchProducts.clear();
        }
        synchronized (mPro6ScanPids) {
            mPro6ScanPids.clear();
        }
        synchronized (mPro6BroadcastQueue) {
            mPro6BroadcastQueue.clear();
        }

        // Both mRefreshScanTasks and the task fields use this monitor, which is the same object as
        // INSTANCE. When stopBroadcast calls in while holding it, the lock is simply entered
        // again.
        synchronized (this) {
            if (mRefreshScanTasks != null) {
                for (RefreshQueueScanTask tmpTask : mRefreshScanTasks.keySet()) {
                    tmpTask.cancel();
                }
                mRefreshScanTasks.clear();
            }
        }
    }

    public void updateBroadcastAddress() {
        XLinkUdpServerManager.getInstance().updateLocalAddress();
    }

    public void startBroadcast() {
        XLog.d(TAG,"start xlink advertiser broadcast");
        synchronized (INSTANCE){
            // Each part is created only if it is missing, so repeated calls do not schedule
            // duplicate tasks, but the protocol flags are read again on every call.
            if (mBroadcastTimer == null){
                XLog.d(TAG,"init broadcast timer");
                mBroadcastTimer = new Timer();
            }
            if (mSendBroadcastTask == null){
                XLog.d(TAG,"init send broadcast task");
                mSendBroadcastTask = new SendBroadcastTask();
                mBroadcastTimer.scheduleAtFixedRate(mSendBroadcastTask, 0L, BROADCAST_INTERVAL_TASK);
            }

            XLinkCoreConfig config = XLinkCoreSDK.getInstance().getXLinkCoreConfig();
            // A null config gives 0, which stops both the v5 and v6 tasks; 0x03 starts both of
            // them.
            mSupportedFlags = config ==null?0:config.getProtocolVersionSupportedFlags();
            if ((mSupportedFlags & FLAG_MASK_SCANNING_EXACTLY)>0) {
                initAdvertiserForv6();
            } else {
                deinitAdvertiserForv6();
            }
            if ((mSupportedFlags & FLAG_MASK_SCANNING_OBSCURELY)>0) {
                initAdvertiserForv5();
            } else {
                deinitAdvertiserForv5();
            }
        }
    }

    private void initAdvertiserForv5() {
        // The v5 period is fixed at the interval that is current when the task is created.
        if (mMqttBroadcastTask == null){
            XLog.d(TAG, "init mqtt broadcast task and schedule for v5");
            mMqttBroadcastTask = new MQTTBroadcastTask();
            mBroadcastTimer.scheduleAtFixedRate(mMqttBroadcastTask, 0, sBroadCastIntervalV5);
        }
    }

    private void deinitAdvertiserForv5() {
        XLog.d(TAG, "unsupported v5 and deinit all relevant tasks");
        if(mMqttBroadcastTask !=null){
            mMqttBroadcastTask.cancel();
            mMqttBroadcastTask = null;
        }
    }

    private void initAdvertiserForv6() {
        if (mRefreshSearchTask == null){
            XLog.d(TAG, "init refresh search devices task and schedule for v6");
            mRefreshSearchTask = new RefreshQueueSearchTask();
            mBroadcastTimer.scheduleAtFixedRate(mRefreshSearchTask, 0, sBroadCastIntervalV6);
        }
    }

    private void deinitAdvertiserForv6() {
        XLog.d(TAG, "unsupported v6 and deinit all relevant tasks");
        if(mRefreshSearchTask !=null){
            mRefreshSearchTask.cancel();
            mRefreshSearchTask = null;
        }
        // A pending resume is cancelled too, so a pause cannot restart discovery after v6 has been
        // turned off.
        if (mContinueDiscoverTask!=null) {
            mContinueDiscoverTask.cancel();
            mContinueDiscoverTask = null;
        }
    }

    public void stopBroadcast() {
        XLog.d(TAG,"stop xlink advertiser broadcast");
        synchronized (INSTANCE){
            // Devices and scan tasks are cleared first, then the protocol tasks. Timer.cancel
            // discards anything still scheduled, and the fields are set to null so that the next
            // startBroadcast creates everything again.
            clearBroadcastDevice();
            deinitAdvertiserForv5();
            deinitAdvertiserForv6();
            if (mBroadcastTimer!=null) {
                mBroadcastTimer.cancel();
                mBroadcastTimer = null;
            }
            if (mSendBroadcastTask !=null) {
                mSendBroadcastTask.cancel();
                mSendBroadcastTask = null;
            }
        }
    }

    public void addScanDevicePids(int interval, Collection<String> pids) {
        // A null Timer means startBroadcast has not run, or stopBroadcast has run since, so the
        // request is ignored.
        if (mBroadcastTimer==null || interval<=0 || CommonUtil.isEmpty(pids)) {
            return;
        }

        synchronized (this) {
            if (mRefreshScanTasks==null) {
                mRefreshScanTasks = new HashMap<>();
            }

            // A v6 task is built from the interval and the pids, but a v5 task only from the
            // interval. Each enabled protocol gets its own reference-counted entry.
            if ((mSupportedFlags& FLAG_MASK_SCANNING_EXACTLY)>0) {
                updateRefreshTaskBroadcast(RefreshQueueScanTask.createRefreshTaskForV6(interval,pids),interval);
            }

            if ((mSupportedFlags& FLAG_MASK_SCANNING_OBSCURELY)>0) {
                updateRefreshTaskBroadcast(RefreshQueueScanTask.createRefreshTaskForV5(interval),interval);
            }
        }
    }

    public void removeScanDevicePids(int interval, Collection<String> pids) {
        if (mBroadcastTimer==null || CommonUtil.isEmpty(pids)) {
            return;
        }

        synchronized (this) {
            if (mRefreshScanTasks==null) {
                return;
            }

            // Entries matching the interval and pids are counted down; when a count reaches 0, the
            // task is cancelled and removed through the iterator, which avoids a
            // ConcurrentModificationException.
            for (Iterator<Map.Entry<RefreshQueueScanTask, Integer>> iterator = mRefreshScanTasks.entrySet().iterator();
                 iterator.hasNext(); ) {
                Map.Entry<RefreshQueueScanTask, Integer> next = iterator.next();
                RefreshQueueScanTask key = next.getKey();
                Integer value = next.getValue();
                if (key.equals(interval,pids)) {
                    next.setValue(--value);

                    if (value <= 0) {
                        key.cancel();
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Marks the device with FLAG_MASK_SEARCHING_EXACTLY, the bit that the two-argument
     * cancelDiscoverDevice clears.
     */
    public void discoverDevice(@NotNull String mac, @NotNull String pid) {
        discoverDevice(mac,pid,FLAG_MASK_SEARCHING_EXACTLY);
    }

    public static final int FLAG_MASK_SEARCHING_EXACTLY = 0x04;
    public static final int FLAG_MASK_SCANNING_EXACTLY = 0x02;
    public static final int FLAG_MASK_SCANNING_OBSCURELY = 0x01;
    public static final int BROADCAST_INTERVAL_V5 = 9982;

    /**
     * Until startBroadcast reads the config, only v6 scanning counts as supported for
     * addScanDevicePids.
     */
    private int mSupportedFlags = FLAG_MASK_SCANNING_EXACTLY;

    private void updateRefreshTaskBroadcast(RefreshQueueScanTask task,int interval) {
        // The lookup finds an existing entry only when RefreshQueueScanTask treats the new task as
        // equal to it. In that case only the count goes up: HashMap.put keeps the original,
        // already scheduled key, and the new task is never scheduled.
        Integer cnt = mRefreshScanTasks.get(task);
        if (cnt!=null) {
            ++cnt;
        } else{
            cnt=1;
            long l = task.scheduledExecutionTime();
            // A new entry starts at 1 and is put on the Timer only when scheduledExecutionTime()
            // returns 0, with the interval in milliseconds as its period.
            if (l == 0) {
                mBroadcastTimer.scheduleAtFixedRate(task,0,interval);
            }
        }
        mRefreshScanTasks.put(task,cnt);
    }

}
