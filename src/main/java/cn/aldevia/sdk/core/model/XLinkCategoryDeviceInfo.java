/*
 * Copies the device identifier of a gateway's CategoryDeviceInfoFrame into a plain holder of MAC
 * bytes and product id.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.core.java.model.gateway.CategoryDeviceInfoFrame;
import cn.aldevia.sdk.core.java.model.gateway.DeviceIdentifier;

import org.jetbrains.annotations.NotNull;

/**
 * A device of a gateway category: the MAC bytes and product id of a CategoryDeviceInfoFrame.
 */
public class XLinkCategoryDeviceInfo {
    public byte[] mac;
    public String pid;

    @NotNull
    public static XLinkCategoryDeviceInfo fromCategoryDeviceInfo(@NotNull CategoryDeviceInfoFrame frame) {
        XLinkCategoryDeviceInfo info = new XLinkCategoryDeviceInfo();
        DeviceIdentifier identifier = frame.deviceIdFrame;
        // Without an identifier both fields stay null. With one, mac is the frame's own array,
        // shared and not copied.
        if (identifier != null) {
            info.mac = identifier.mac;
            info.pid = StringUtil.getStringEmptyDefault(identifier.pid);
        }
        return info;
    }
}
