/*
 * Turns cloud-layer events into device manager actions. A cloud reconnect refreshes every device's
 * online state, and a cloud disconnect closes every managed device's cloud session. Pushed
 * notifications of message type 5 (device property change) and 6 (subscription change) are parsed.
 * Online/offline and subscription changes refresh device online state. Info, property and
 * subscription changes are then passed to every registered device state listener.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.common.data.TraversalAction;
import cn.aldevia.sdk.core.XLinkCoreSDK;
import cn.aldevia.sdk.v5.listener.XLinkCloudListener;
import cn.aldevia.sdk.v5.listener.XLinkDeviceStateListener;
import cn.aldevia.sdk.v5.model.EventNotify;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Cloud层事件通知处理类
 */
class DeviceMgrCloudListenerImpl implements XLinkCloudListener {
    private final static String TAG = "DeviceMgrCloudListenerImpl";

    public DeviceMgrCloudListenerImpl() {}

    @Override
    public void onCloudStateChanged(CloudConnectionState state) {
        XLog.d(TAG, "onCloudStateChanged: " + state);

        // Only CONNECTED and DISCONNECTED trigger work; any other state is just logged.
        switch (state) {
            case CONNECTED:
                XLinkDeviceManager.getInstance().refreshAllDeviceOnlineState(null);
                break;
            case DISCONNECTED:

                //云端掉线，关闭所有设备通道
                XLinkDeviceManager.getInstance().mInnerDevManager.traverseAllMap(
                        new TraversalAction<String, XDevice>() {
                            @Override
                            public boolean doAction(@NotNull String devTag, XDevice device) {

                                // isInstance is false for null and for plain XDevice values, so
                                // only inner devices reach the cast and have their cloud session
                                // closed.
                                if (XLinkInnerDevice.class.isInstance(device)) {
                                    XLinkDeviceManager.getInstance().closeCloudSession(
                                            (XLinkInnerDevice)device);
                                }
                                return false;
                            }
                        });
                break;
            default:

                break;
        }
    }

    @Override
    public void onEventNotify(EventNotify notify) {

        // event and deviceId stay null and 0 unless an info, prop or subscription notification
        // sets them; online/offline notifications leave them unset, so no listener call follows.
        XDevice.Event event = null;
        int deviceId = 0;
        if (5 == notify.messageType) {
            final EventNotifyHelper.DevicePropChangeNotify e =
                    EventNotifyHelper.parseDevicePropChangeNotify(notify.payload);
            if (e != null) {
                // Example: type "online" becomes a DeviceRefresh passed to
                // refreshEventNotifyDeviceOnlineState, and event stays null.
                if (e.type.equals("online") || e.type.equals("offline")) {                 //设备上下线通知

                    DeviceRefresh refresh = DeviceRefresh.createFromProChangedEvent(e);
                    XLinkDeviceManager.getInstance().refreshEventNotifyDeviceOnlineState(refresh);
                   } else {                                                                //设备信息或属性修改通知
                   if (e.type.equals("info") || e.type.equals("prop")) {
                        // "info" maps to INFO and "prop" to PROPERTY; any other type sets nothing.
                        event = e.type.equals("info") ? XDevice.Event.INFO : XDevice.Event.PROPERTY;
                        deviceId = e.device_id;
                    }
                }
            }
        } else if (6 == notify.messageType) {
            EventNotifyHelper.SubscriptionChangeNotify notify1 =
                    EventNotifyHelper.parseSubscriptionChangeNotify(notify.payload);

            if (notify1 != null) {

                DeviceRefresh refresh = DeviceRefresh.createFromSubscribedEvent(notify1);
                XLog.d(TAG, null, "receive a subscription changed:", notify1);
                XLinkDeviceManager.getInstance().refreshEventNotifyDeviceOnlineState(refresh);
                deviceId = notify1.device_id;
                // A subscription change both refreshes online state and notifies listeners; sub 0
                // gives UNSUBSCRIBE, and any other value, such as 1, gives SUBSCRIBE.
                event = notify1.sub == 0 ? XDevice.Event.UNSUBSCRIBE : XDevice.Event.SUBSCRIBE;
            }
        }

        // A device id of 0 counts as absent, so nothing is dispatched for it.
        if (event != null && deviceId != 0) {
            String tag =
                    XLinkCoreSDK.getInstance().getDeviceTagByDeviceId(deviceId);
            // The id is mapped to a tag by the core SDK and then to a managed device; if the
            // manager has no device for that tag, listeners are not called.
            XDevice device = XLinkDeviceManager.getInstance().getDevice(tag);

            if (device != null &&
                XLinkDeviceManager.getInstance().mDeviceStateListeners.size() != 0) {
                for (XLinkDeviceStateListener i :
                        XLinkDeviceManager.getInstance().mDeviceStateListeners) {
                    i.onDeviceChanged(device, event);
                }
            }
        }
    }
}
