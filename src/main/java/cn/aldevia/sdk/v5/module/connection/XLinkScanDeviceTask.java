/*
 * Scans the local network for devices whose product id is in a configured list and reports each
 * match to an XLinkScanDeviceListener. onStart rejects an empty pid list and always registers a
 * core SDK connection listener. When the SDK protocol version is 6 or higher, onStart also pauses
 * general discovery for the task timeout, attaches a UDP listener and registers the pids with the
 * advertiser at the chosen interval. execute only asks the SDK to refresh info for known matching
 * devices below protocol 6. UDP discoveries and core connection events both end up in
 * CoreListenerHandler, which keeps CONNECTED devices with a requested pid and passes them to
 * invokeCallback for optional MAC-based de-duplication; onStop undoes the registrations under the
 * same version check.
 */
package cn.aldevia.sdk.v5.module.connection;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.TraversalAction;
import cn.aldevia.sdk.core.DeviceConnectionChangedListener;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.core.advertiser.AbsDeviceDiscoverListener;
import cn.aldevia.sdk.core.advertiser.XLinkAdvertiser;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.model.local.TlvDeviceNotify;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpDataListener;
import cn.aldevia.sdk.core.java.xlinkpro.XLinkUdpServerManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreLocalConnectionState;
import cn.aldevia.sdk.core.protocol.ProtocolManager;
import cn.aldevia.sdk.core.task.XLinkTask;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.v5.listener.XLinkScanDeviceListener;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 获取当前局域网内, 指定 PID 的设备列表
 */
public class XLinkScanDeviceTask extends XLinkTask<Void> {
    private static final String TAG = "XLinkScanDeviceTask";
    /**
     * Requested product ids, taken as-is from the builder; both the refresh pass and
     * CoreListenerHandler match against this list.
     */
    private List<String> mPids;
    /**
     * Scan interval in ms handed to the advertiser; the builder keeps it at 1000 or more, with
     * 3000 as the default.
     */
    private int mInterval;
    private boolean mIsFilterDevices;
    /**
     * MAC addresses already reported by this task; it is only read when mIsFilterDevices is true.
     */
    private HashSet<String> mScanDevices;
    /**
     * Created in the constructor so it exists before onStart registers it and before
     * DeviceDiscoveryHandler forwards discoveries to it.
     */
    private DeviceConnectionChangedListener mCoreListener;
    /**
     * Stays null unless onStart ran with protocol version 6 or higher.
     */
    private XLinkUdpDataListener mDiscoverListener;


    /**
     * 对已有的指定 PID 且协议版本低于6的设备重新获取设备信息
     */
    private void doLocalDeviceFilter() {
        XLinkCoreDeviceManager.getInstance().traverseAllValues(new TraversalAction<String, XLinkCoreDevice>() {
            @Override
            public boolean doAction(@NotNull String deviceTag, XLinkCoreDevice coreDevice) {
                // Only known devices with a requested pid and a protocol version below 6 are
                // refreshed; other entries are passed over.
                if (mPids.contains(coreDevice.getProductId())) {
                    if (coreDevice.getProtocolVersion() < 6) {
                        //低版本需要重新获取设备信息
                        XLog.d(TAG, "device protocol version is lower than version-6, load connected device and try get device info again to make sure device already connected " + deviceTag);
                        XLinkCoreDeviceManager.getInstance().refreshDeviceInfo(deviceTag);
                    }
                }
                return false;
            }
        });
    }

    private void invokeCallback(XLinkCoreDevice coreDevice) {
        // The MAC string is the de-duplication key, so two reports with the same MAC count as one
        // device whatever their other fields are.
        String key = coreDevice.getMacAddress();
        XLog.d(TAG, "got device scan by pid with filter [" + this.mIsFilterDevices + "]=>" + coreDevice);

        // With filtering on, a second report of a MAC returns here; with filtering off, every
        // report reaches the listener, including repeats.
        if (mIsFilterDevices && this.mScanDevices.contains(key)) {
            return;
        }
        // The MAC is recorded even when filtering is off, so the set grows with every report.
        this.mScanDevices.add(key);
        XDevice device = new XDevice(coreDevice);
        // Results go only to a listener of type XLinkScanDeviceListener; a listener of any other
        // type gets no scan results.
        if (getTaskListener() != null && getTaskListener() instanceof XLinkScanDeviceListener) {
            ((XLinkScanDeviceListener) getTaskListener()).handleScanResult(device);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void execute() throws Exception {
        // No result is set here; matches are delivered through the listeners that onStart
        // registered.
        doLocalDeviceFilter();
    }

    @Override
    public void onStart(Task<Void> task) {
        super.onStart(task);
        // An empty pid list fails the task with an error and returns before anything is
        // registered.
        if (CommonUtil.isEmpty(this.mPids)) {
            setError(new XLinkCoreException("pid list is empty", 400602));
            return;
        }

        XLog.d(TAG, "start scanning product: " + Arrays.toString(mPids.toArray()));

        // Only a warning; the interval is still used. Because the builder rejects values below
        // 1000, this fires for 1000–2999 ms.
        if (mInterval < 3000) {
            XLog.w(TAG, "warning!!! --> broadcast interval is less than 3000ms, check if this interval is too frequent; check the params of XLinkScanDeviceTask.Builder.setRetryInterval()");
        }

        //协议版本大于等于6时, 暂停设备发现并监听 UDP 数据, 按 PID 扫描局域网中的设备
        if (ProtocolManager.getInstance().getProtocolVersion() >= 6) {

            // General discovery is paused for the task timeout, which is 45000 ms by default.
            XLinkAdvertiser.getInstance().pauseDiscoverDevices(getTimeout());
            mDiscoverListener = new DeviceDiscoveryHandler();
            // The UDP listener is attached before the pids are registered, so it is already in
            // place when the first scan responses arrive.
            XLinkUdpServerManager.getInstance().addUdpDataListener(mDiscoverListener);
            XLinkAdvertiser.getInstance().addScanDevicePids(mInterval, mPids);
        }

        // This listener is registered whatever the protocol version, so devices below version 6
        // can still report through core connection events.
        XLinkCoreSDK.getInstance().addCoreSDKListener(mCoreListener);
    }

    @Override
    public void onStop(Task<Void> task, Result<Void> result) {
        super.onStop(task, result);
        // The version is read again here, and cleanup runs only when it is 6 or higher.
        if (ProtocolManager.getInstance().getProtocolVersion() >= 6) {
            XLinkUdpServerManager.getInstance().removeUdpDataListener(mDiscoverListener);
            XLinkAdvertiser.getInstance().removeScanDevicePids(mInterval, mPids);
            // Resumes the general discovery that onStart paused.
            XLinkAdvertiser.getInstance().continueDiscoverDevices();
        }

        XLinkCoreSDK.getInstance().removeCoreSDKListener(mCoreListener);
    }


    /**
     * 将发现的设备转交给 CoreSDK 连接状态监听处理
     */
    public class DeviceDiscoveryHandler extends AbsDeviceDiscoverListener {

        public DeviceDiscoveryHandler() {
            super(null, null);
        }

        @Override
        public boolean onDeviceDiscover(@NotNull String remoteAddress, @NotNull String host, @NotNull String hostname, int port, @NotNull TlvDeviceNotify deviceNotify) {

            // Builds a partial device that holds only the MAC, product id and protocol version
            // taken from the broadcast.
            XLinkCoreDevice coreDevice = new XLinkCoreDevice();
            // The MAC is stored as a hex string, and invokeCallback uses that string as its
            // de-duplication key.
            coreDevice.setMacAddress(ByteUtil.bytesToHex(deviceNotify.deviceNotify.mac));
            coreDevice.setProductId(StringUtil.getStringEmptyDefault(deviceNotify.deviceNotify.pid));
            coreDevice.setProtocolVersion(deviceNotify.protocolVersion);
            //以已连接状态传递给 CoreSDK 层连接回调
            mCoreListener.onDeviceConnectionStateChanged(XLinkCoreLocalConnectionState.CONNECTED, coreDevice);
            return true;
        }
    }


    public class CoreListenerHandler implements DeviceConnectionChangedListener {

        private CoreListenerHandler() {
        }

        @Override
        public void onDeviceConnectionStateChanged(@NotNull XLinkCoreLocalConnectionState coreState, @NotNull XLinkCoreDevice coreDevice) {
            XLog.d(TAG, "onDeviceConnectionStateChanged() called with: state = [" + coreState + "], device = [" + coreDevice.getMacAddress() + "], pid = [" + coreDevice.getProductId() + "]");
            // Both conditions must hold; disconnect events and devices with other pids are only
            // logged.
            if (coreState == XLinkCoreLocalConnectionState.CONNECTED && mPids.contains(coreDevice.getProductId())) {
                invokeCallback(coreDevice);
            } else {
                XLog.d(TAG, "onDeviceConnectionStateChanged: device [" + coreDevice.getMacAddress() + "] not match. request pids = " + Arrays.toString(mPids.toArray()));
            }

        }
    }

    public static final class Builder extends Task.Builder<XLinkScanDeviceTask, Builder, Void> {
        /**
         * Starts empty, so a builder with no pids produces a task that fails in onStart.
         */
        private List<String> mPids = new ArrayList<>();
        /**
         * Default scan interval of 3000 ms.
         */
        private int mRetryInterval = 3000;
        private boolean mIsFilterDevices;

        private Builder() {
            // Duplicate filtering is on unless the caller turns it off.
            setFilterDevices(true);
            /**
             * 默认超时为45秒
             */
            super.setTimeout(45000);
        }

        /**
         * 是否过滤重复设备.
         */
        public Builder setFilterDevices(boolean isFilterDevices) {
            this.mIsFilterDevices = isFilterDevices;
            return this;
        }

        /**
         * 搜索指定的productId设备
         */
        public Builder setProductIds(String... pids) {
            if (pids == null) {
                mPids = new ArrayList<>();
            } else {
                // Arrays.asList gives a list backed by the caller's array, so the task shares that
                // array.
                mPids = Arrays.asList(pids);
            }
            return this;
        }

        /**
         * 搜索指定的productId设备
         */
        public Builder setProductIds(List<String> pids) {
            if (pids == null) {
                mPids = new ArrayList<>();
            } else {
                // The caller's list is kept without copying, so the task sees any later change to
                // it.
                mPids = pids;
            }
            return this;
        }

        /**
         * 设备发现协议间隔, 小于1000ms的值不生效.
         */
        public Builder setRetryInterval(int interval) {
            // Values below 1000 are ignored and the previous value stays; for example,
            // setRetryInterval(500) leaves 3000 in place.
            if (interval >= 1000) {
                mRetryInterval = interval;
            }
            return this;
        }


        public Builder setScanDeviceListener(XLinkScanDeviceListener listener) {
            return super.setListener(listener);
        }

        /**
         * Alias for setTimeout, which sets the whole task's timeout.
         */
        public Builder setTotalTimeout(int timeout) {
            return setTimeout(timeout);
        }

        @Override
        public XLinkScanDeviceTask build() {
            return new XLinkScanDeviceTask(this);
        }

    }

    private XLinkScanDeviceTask(Builder builder) {
        super(builder);
        this.mPids = builder.mPids;
        this.mInterval = builder.mRetryInterval;
        this.mIsFilterDevices = builder.mIsFilterDevices;
        // Each task instance starts with its own empty set of seen MACs.
        this.mScanDevices = new HashSet<>();
        this.mCoreListener = new CoreListenerHandler();
        setTaskName("XLinkScanDeviceTask");
    }
}
