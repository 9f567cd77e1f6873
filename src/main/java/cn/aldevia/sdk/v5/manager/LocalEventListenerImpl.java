/*
 * Forwards events from the local channel into the SDK: data point updates go to
 * XLinkDataPointManager, device events go to the configured event listener, and TML notifications
 * go to XLinkTMLManager. Every device lookup uses the second tag argument, local_devTag. An
 * unknown device makes the data point and event paths do nothing.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.mqtt.LocalEventListener;
import cn.aldevia.sdk.core.java.mqtt.LocalMQTTClientManager;
import cn.aldevia.sdk.core.model.IXLinkTMLNotify;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDeviceEvent;
import cn.aldevia.sdk.core.model.XLinkTMLNotify;
import cn.aldevia.sdk.v5.module.main.XLinkConfig;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalEventListenerImpl implements LocalEventListener {
    private static final String TAG = "LocalEventListenerImpl";

    @Override
    public void onDataPointUpdateLocal(@NotNull String localDevTag, @Nullable String local_devTag,
                                       @NotNull Collection<XLinkDataPoint> data) {
        XLinkInnerDevice device = XLinkDeviceManager.getInstance().getInnerDevice(local_devTag);
        if (device != null) {
            XLog.d(TAG, "device local dps update:" + local_devTag);
            XLinkDataPointManager.getInstance().updateDataPoints(device, 1, data);
        }
    }

    @Override
    public void onDeviceEventNotify(@NotNull String localDevTag, @Nullable String local_devTag,
                                    @NotNull List<XLinkDeviceEvent> data) {
        XLinkInnerDevice device = XLinkDeviceManager.getInstance().getInnerDevice(local_devTag);
        XLinkConfig config = XLinkSDK.getConfig();
        // The event is dropped when the device, the SDK config or its event listener is missing;
        // nothing is kept for later.
        if (device != null && config != null && config.getEventListener() != null) {
            config.getEventListener().onDeviceEventNotify(device.getDeviceHolder(), data, 1);
        }
    }

    @Override
    public void onTMLDataNotify(@Nullable String localDevTag, @Nullable String local_devTag,
                                IXLinkTMLNotify notify) {
        // Only XLinkTMLNotify instances are filtered; any other IXLinkTMLNotify goes straight to
        // XLinkTMLManager, even when no device is known.
        if (notify instanceof XLinkTMLNotify) {
            // A known device is required because its MAC and product id key the subscription check
            // below; without one the notification is dropped.
            XLinkCoreDevice coreDevice = XLinkDeviceManager.getInstance().getDevice(local_devTag);
            if (coreDevice == null) {
                return;
            }

            XLinkTMLNotify tmlNotify = (XLinkTMLNotify)notify;
            // 如果是TML事件的请求, 并且当前并没有订阅相应的事件, 则不需要回调
            if (tmlNotify.getType() == 2
                    && !LocalMQTTClientManager.getInstance().isTMLEventRequestSubscribed4Device(coreDevice.getMacAddress(), coreDevice.getProductId(), tmlNotify.getEventName())) {
                return;
            }
        }

        // A type 2 notification reaches here only if the device has subscribed to that event name;
        // every other type passes through unfiltered.
        XLinkTMLManager.getInstance().handleDeviceTMLNotify(notify);
    }
}
