/*
 * Turns device entries from the subscription list and from a home's device list into XDevice
 * objects, and swaps a device for the instance the device manager already holds. Both parsers drop
 * entries that lack a MAC or a product id, copy the fields their response carries, and share
 * applySubscription for authority, role and subscription source.
 */
package cn.aldevia.sdk.v5.util;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.api.app.HomeApi;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;
import cn.aldevia.sdk.v5.model.XDevice;

import org.jetbrains.annotations.Nullable;

/**
 * 设备相关的辅助方法
 */
public class DeviceHelper {

    /**
     * Fields asked for in the subscription list: the ones parseSubscribeDevice and the pairing
     * lookup of the device list sync read.
     */
    public static final String[] FILTER = {
            "id", "mac", "name", "product_id", "access_key", "is_online", "authority", "role",
            "source", "firmware_version", "mcu_version", "gateway_id", "has_pairing", "pairing_id",
            "pairing_key"
    };

    /**
     * Only static helpers, so no instance is ever made.
     */
    private DeviceHelper() {
    }

    /**
     * @return the device the device manager holds under the same tag, else the given one
     */
    @Nullable
    public static XDevice getDeviceIfExistInDeviceMgr(@Nullable XDevice device) {
        if (device != null) {
            // Looked up by device tag, so callers get the manager's one instance for that device
            // rather than a separate parsed copy; an unmanaged or null device is returned as
            // given.
            XDevice managed = XLinkDeviceManager.getInstance().getDevice(device.getDeviceTag());
            if (managed != null) {
                return managed;
            }
        }
        return device;
    }

    /**
     * @return null when the entry has no MAC or product id
     */
    @Nullable
    public static XDevice parseSubscribeDevice(@Nullable DeviceApi.SubscribeDevicesResponse.Device info) {
        if (info == null || StringUtil.isEmpty(info.mac) || StringUtil.isEmpty(info.productId)) {
            return null;
        }
        XDevice device = new XDevice();
        device.setMacAddress(info.mac);
        device.setProductId(info.productId);
        device.setDeviceId(info.id);
        device.setDeviceName(info.name);
        device.setIsOnline(info.isOnline);
        // Versions are stored as their String.valueOf text, as in parseHomeDevice, so both parsers
        // give the same form.
        device.setFirmwareVersion(String.valueOf(info.firmwareVersion));
        device.setMcuVersion(String.valueOf(info.mcuVersion));
        // Only subscription entries set the gateway id; home entries set activation, login and
        // module fields instead.
        device.setGatewayId(info.gatewayId);
        applySubscription(device, info.authority, info.role, info.source);
        return device;
    }

    /**
     * @return null when the entry has no MAC or product id
     */
    @Nullable
    public static XDevice parseHomeDevice(@Nullable HomeApi.HomeDevicesResponse.Device info) {
        if (info == null || StringUtil.isEmpty(info.mac) || StringUtil.isEmpty(info.productId)) {
            return null;
        }
        XDevice device = new XDevice();
        device.setMacAddress(info.mac);
        device.setProductId(info.productId);
        device.setDeviceId(info.id);
        device.setDeviceName(info.name);
        device.setIsOnline(info.isOnline);
        // Unlike parseSubscribeDevice, this also records activation state and date, last login and
        // the MCU and firmware module fields, but no gateway id.
        device.setIsActive(info.isActive);
        device.setActiveDate(info.activeDate);
        device.setLastLogin(info.lastLogin);
        device.setMcuMod(info.mcuMod);
        device.setMcuVersion(String.valueOf(info.mcuVersion));
        device.setFirmwareMod(info.firmwareMod);
        device.setFirmwareVersion(String.valueOf(info.firmwareVersion));
        applySubscription(device, info.authority, info.role, info.source);
        return device;
    }

    /**
     * A null authority or role leaves the device's current value untouched; the source is set on
     * every call, as UNKNOWN's value when none is given.
     */
    private static void applySubscription(XDevice device, XLinkRestfulEnum.DeviceAuthority authority,
                                          XLinkRestfulEnum.DeviceSubscribeRole role,
                                          XLinkRestfulEnum.SubscribeSource source) {
        if (authority != null) {
            device.setAuthority(authority.getValue());
        }
        if (role != null) {
            device.setRole(role.getValue());
        }
        device.setSubscriptionSource((source != null ? source : XLinkRestfulEnum.SubscribeSource.UNKNOWN).getValue());
    }
}
