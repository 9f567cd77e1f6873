/*
 * Routes gateway events and passthrough data for a gateway, identified by its device tag, to
 * listeners from the SDK config and to handling of sub-device state. handleGatewayEvent calls the
 * configured gateway event listener and then dispatches each event by type. Passthrough data first
 * starts a local response task and then calls the configured passthrough listener. Sub-device
 * hardware state events record the new state and send a state notification for that sub-device
 * when it is known.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkGatewayDeviceManager;
import cn.aldevia.sdk.core.java.model.parse.model.XLinkSubDeviceHardwareStateChangeEventPacketParser;
import cn.aldevia.sdk.core.model.XLinkGatewayEvent;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.core.model.XLinkSubDeviceHardwareStateChangeEvent;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayPassthroughResponseTask;
import cn.aldevia.sdk.v5.module.main.XLinkGatewayConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网关数据分发管理类
 */
public class XLinkGatewayDataDispatcher {
    private static final String TAG = "XLinkGatewayDataDispatcher";

    private XLinkGatewayDataDispatcher() {
    }

    public static XLinkGatewayDataDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    public void handleGatewayEvent(@Nullable String gatewayTag, List<XLinkGatewayEvent> xLinkGatewayEvents, int fromWhere) {
        XLinkInnerDevice xLinkDevice = XLinkDeviceManager.getInstance().getInnerDevice(gatewayTag);
        // The SDK config must be an XLinkGatewayConfig here, otherwise this cast throws
        // ClassCastException.
        XLinkGatewayConfig sdkConfig = (XLinkGatewayConfig) XLinkSDK.getConfig();

        // The listener is skipped when the gateway is unknown or no listener is configured; the
        // type dispatch below still runs whenever the tag is non-null.
        if (xLinkDevice != null && sdkConfig != null && sdkConfig.getGatewayEventListener() != null) {
            sdkConfig.getGatewayEventListener().onGatewayEventNotify(xLinkDevice, xLinkGatewayEvents, fromWhere);
        }

        if (gatewayTag != null) {
            notifyGatewayEvent(gatewayTag, xLinkGatewayEvents);
        }
    }

    public void handlePassthrough(@Nullable String gatewayTag, List<XLinkPassThrough> xLinkPassThroughs, int fromWhere) {
        // An empty list returns at once; the list itself must not be null.
        if (xLinkPassThroughs.size() == 0) return;
        XLinkInnerDevice xLinkDevice = XLinkDeviceManager.getInstance().getInnerDevice(gatewayTag);
        XLinkGatewayConfig sdkConfig = (XLinkGatewayConfig) XLinkSDK.getConfig();
        if (xLinkDevice != null && sdkConfig != null && sdkConfig.getPassThroughListener() != null) {
            // The response task and the listener run only when the gateway is known and a
            // passthrough listener is configured, and the task is started first.
            XLinkSDK.startTask(XLinkGatewayPassthroughResponseTask.newBuilder().setSendByLocal()
                    .setXDevice(xLinkDevice).build());
            sdkConfig.getPassThroughListener().onPassthroughListener(xLinkDevice, xLinkPassThroughs, fromWhere);
        }
    }

    /**
     * 按事件类型分发网关事件
     */
    private void notifyGatewayEvent(@NotNull String gatewayTag, Collection<XLinkGatewayEvent> events) {
        for (XLinkGatewayEvent event : events) {
            // Only types 3 and 6 are routed, and any other type is ignored.
            switch (event.type) {
                case 3:
                    handleGatewaySubDeviceConnectionStateChangedEvent(gatewayTag, event);
                    break;
                case 6:
                    handleGatewaySubDeviceHardwareStateChangedEvent(gatewayTag, event);
                    break;
            }
        }
    }

    /**
     * Receives type 3 events; its body does nothing.
     */
    private void handleGatewaySubDeviceConnectionStateChangedEvent(@NotNull String gatewayTag, XLinkGatewayEvent event) {
        // 暂不处理该事件
    }

    /**
     * 处理子设备硬件状态变化事件，并通知该子设备状态变化
     */
    private void handleGatewaySubDeviceHardwareStateChangedEvent(@NotNull String gatewayTag, XLinkGatewayEvent event) {
        try {
            // Any exception in parsing or handling is caught and printed, so one bad event does
            // not stop the loop over the remaining events.
            XLinkSubDeviceHardwareStateChangeEvent stateChangeEvent = XLinkSubDeviceHardwareStateChangeEventPacketParser.parse(event.value);
            // Builds the same device tag from MAC address and pid that is used to look up the
            // sub-device below.
            String deviceTag = CoreDeviceHelper.generateDeviceTag(stateChangeEvent.getMacAddress(), stateChangeEvent.getPid());
            byte deviceState = stateChangeEvent.deviceState;

            XLog.d(TAG, null, "handle subdevice hardware state changed event from gateway=", gatewayTag, " with state=" + deviceState + ", payload=", stateChangeEvent);
            // The new hardware state is stored before the sub-device's state notification is sent.
            XLinkGatewayDeviceManager.getInstance().putSubDeviceHardwareState(deviceTag, deviceState);


            // 收到子设备硬件状态变化后，刷新该设备状态
            XLinkInnerDevice xLinkDevice = XLinkDeviceManager.getInstance().getInnerDevice(deviceTag);
            if (xLinkDevice != null) {
                XLinkDeviceManager.getInstance().notifyDeviceStateChangedBySendMsg(xLinkDevice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Holder {
        private static final XLinkGatewayDataDispatcher INSTANCE = new XLinkGatewayDataDispatcher();

        private Holder() {
        }
    }
}
