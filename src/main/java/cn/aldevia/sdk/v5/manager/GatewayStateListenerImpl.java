/*
 * Watches state changes of gateway devices and keeps at most one sub-device refresh action per
 * gateway tag. A CONNECTED state creates a GatewayRefreshSubDeviceAction and records it in
 * mGatewayRefreshSubDevsMap, unless the gateway was already recorded as CONNECTED or an action for
 * it already exists. A DISCONNECTED state removes and stops the action, and a successful refresh
 * removes it through the inner listener.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.model.XDevice;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 用于监听网关设备的状态变化, 并执行设备刷新动作
 */
public class GatewayStateListenerImpl implements XLinkDeviceStateListener {
    /**
     * Written under its own lock. An entry stays while a refresh is pending, retrying or has given
     * up, and leaves on success, on disconnect or through stopAllRefreshAction.
     */
    private final Map<String, GatewayRefreshSubDeviceAction> mGatewayRefreshSubDevsMap = new HashMap<>();
    private final RefreshSubDeviceResultListener mRefreshListener = new RefreshSubDevicesListenerImpl();
    /**
     * Last state per gateway tag; a CONNECTED event is ignored while its gateway already reads
     * CONNECTED.
     */
    private final Map<String, XDevice.State> mLastConnectionStates = new HashMap<>();

    @Override
    public void onDeviceStateChanged(XDevice device, XDevice.State state) {
        final String deviceTag = device.getDeviceTag();
        int deviceType = GatewayCoreDeviceHelper.getDeviceTypeByDevTag(deviceTag);
        if (1 != deviceType) {
            // 非网关设备, 不进行处理
            return;
        }

        // The branch follows device.getConnectionState(), not the state argument; any state other
        // than CONNECTED or DISCONNECTED changes nothing.
        if (device.getConnectionState() == XDevice.State.DISCONNECTED) {
            // 掉线, 记录连接状态
            mLastConnectionStates.put(deviceTag, XDevice.State.DISCONNECTED);
            // 清除掉掉线设备的刷新状态
            GatewayRefreshSubDeviceAction action;
            synchronized (mGatewayRefreshSubDevsMap) {
                action = mGatewayRefreshSubDevsMap.remove(deviceTag);
            }
            if (action != null) {
                action.stopRefreshSubDevices();
            }
        } else if (device.getConnectionState() == XDevice.State.CONNECTED) {
            // 上次已处于连接状态时不重复处理
            if (mLastConnectionStates.put(deviceTag, XDevice.State.CONNECTED) == XDevice.State.CONNECTED) {
                return;
            }
            // An action left in the map after a failed refresh, such as one that hit a fatal
            // error, blocks a new one here until a disconnect removes it.
            if (!mGatewayRefreshSubDevsMap.containsKey(deviceTag)) {
                // 开始刷新子设备
                GatewayRefreshSubDeviceAction action = new GatewayRefreshSubDeviceAction(deviceTag, mRefreshListener);
                action.startRefreshSubDevices();
                synchronized (mGatewayRefreshSubDevsMap) {
                    mGatewayRefreshSubDevsMap.put(deviceTag, action);
                }
            }
        }
    }

    public void stopAllRefreshAction() {
        // Every action is stopped while the lock is held, and only then is the map emptied.
        synchronized (mGatewayRefreshSubDevsMap) {
            Collection<GatewayRefreshSubDeviceAction> values = mGatewayRefreshSubDevsMap.values();
            for (GatewayRefreshSubDeviceAction action : values) {
                action.stopRefreshSubDevices();
            }
            mGatewayRefreshSubDevsMap.clear();
        }
    }

    @Override
    public void onDeviceChanged(XDevice device, XDevice.Event event) {
        // do nothing
    }

    public class RefreshSubDevicesListenerImpl implements RefreshSubDeviceResultListener {
        private RefreshSubDevicesListenerImpl() {
        }

        @Override
        public void onRefreshResult(boolean isSuccess, @NotNull String gatewayTag) {
            // Only success frees the gateway's slot; after a failure the action stays mapped,
            // either retrying or finished with its retries.
            if (isSuccess) {
                synchronized (mGatewayRefreshSubDevsMap) {
                    mGatewayRefreshSubDevsMap.remove(gatewayTag);
                }
            }
        }
    }
}
