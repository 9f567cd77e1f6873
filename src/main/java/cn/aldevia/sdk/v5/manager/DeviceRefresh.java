/*
 * Holds one pending refresh for a device, built from a local device or from a cloud notification,
 * so that several refreshes for the same device can be folded into one. Online-state events set
 * isOnline and subscription events set state. merge lets a later subscription refresh overwrite an
 * earlier entry, while a later online-state refresh leaves the entry unchanged.
 */
package cn.aldevia.sdk.v5.manager;

import cn.aldevia.sdk.common.JsonBuilder;
import cn.aldevia.sdk.v5.model.XDevice;
import cn.aldevia.sdk.v5.module.notify.EventNotifyHelper;

import org.jetbrains.annotations.NotNull;

/**
 * 用于合并设备刷新流程
 */
class DeviceRefresh {
    /**
     * These are the values stored in type; merge only reacts to the second one, so a
     * subscribed-state refresh takes precedence over an online-state one.
     */
    public static final int TYPE_REFRESH_ONLINE_STATE = 1;
    public static final int TYPE_REFRESH_SUBSCRIBED_STATE = 2;
    // 设备id
    public int deviceId;
    // 设备tag
    public String deviceTag;
    // 刷新类型
    public int type;

    // 订阅状态
    public XDevice.Event state;
    // 是否在线
    public boolean isOnline;

    private DeviceRefresh() {
    }

    @NotNull
    public static DeviceRefresh createDeviceRefreshFromDevice(@NotNull XLinkInnerDevice device, int type) {
        // Only id, tag and type are filled in; state stays null and isOnline stays false until a
        // merge sets them.
        DeviceRefresh ret = new DeviceRefresh();
        ret.deviceId = device.getDeviceId();
        ret.deviceTag = device.getDeviceTag();
        ret.type = type;

        return ret;
    }

    @NotNull
    public static DeviceRefresh createFromProChangedEvent(@NotNull EventNotifyHelper.DevicePropChangeNotify data) {
        DeviceRefresh ret = new DeviceRefresh();
        ret.deviceId = data.device_id;
        ret.type = TYPE_REFRESH_ONLINE_STATE;
        // Any other type leaves isOnline at its default of false, and deviceTag is never set on
        // this path, so it stays null.
        if ("online".equals(data.type)) {
            ret.isOnline = true;
        } else if ("offline".equals(data.type)) {
            ret.isOnline = false;
        }

        return ret;
    }

    @NotNull
    public static DeviceRefresh createFromSubscribedEvent(@NotNull EventNotifyHelper.SubscriptionChangeNotify data) {
        DeviceRefresh ret = new DeviceRefresh();
        ret.deviceId = data.device_id;
        ret.type = TYPE_REFRESH_SUBSCRIBED_STATE;
        // A sub value other than 1 or 0 leaves state null, which getSubscribedEvent reports as
        // UNSUBSCRIBE and isSubscribed as false.
        if (1 == data.sub) {
            ret.state = XDevice.Event.SUBSCRIBE;
        } else if (0 == data.sub) {
            ret.state = XDevice.Event.UNSUBSCRIBE;
        }

        return ret;
    }

    @NotNull
    public XDevice.Event getSubscribedEvent() {
        return state == null ? XDevice.Event.UNSUBSCRIBE : state;
    }

    public boolean isSubscribed() {
        return state == XDevice.Event.SUBSCRIBE;
    }

    /**
     * Only a positive deviceId passes, so an id of zero or below marks the refresh invalid.
     */
    public boolean isValid() {
        return deviceId > 0;
    }

    public void merge(@NotNull DeviceRefresh newer) {
        // Example: an online-state entry merged with a subscription refresh becomes type 2 and
        // takes every field from it, including its isOnline and a tag that may be null. Merging in
        // an online-state refresh changes nothing.
        if (newer.type == TYPE_REFRESH_SUBSCRIBED_STATE) {
            this.type = TYPE_REFRESH_SUBSCRIBED_STATE;
            this.state = newer.state;
            this.isOnline = newer.isOnline;
            this.deviceId = newer.deviceId;
            this.deviceTag = newer.deviceTag;
        }
    }

    @Override
    public String toString() {
        JsonBuilder builder = new JsonBuilder();
        builder.put("deviceId", deviceId)
                .put("deviceTag", deviceTag)
                .put("type", type)
                .put("state", state)
                .put("isOnline", isOnline);

        return builder.toString();
    }
}
