/*
 * Identifies a device to scan for by MAC and pid, with a null MAC meaning a pid-only entry; equals
 * and hashCode let hash sets merge duplicates.
 */
package cn.aldevia.sdk.core.advertiser;

import cn.aldevia.sdk.common.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DeviceHolder {
    public final String mac;
    public final String pid;
    /**
     * flag is left out of equals and hashCode, so holders that differ only in flag are merged.
     */
    public int flag;
    private int hashCode;

    public DeviceHolder(@Nullable String mac, @NotNull String pid) {
        this.mac = mac;
        this.pid = pid;
    }

    public static int getHashCode(@Nullable String mac, @NotNull String pid){
        return mac == null ? pid.hashCode() : (mac + pid).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (DeviceHolder.class.isInstance(o)) {
            DeviceHolder dh = (DeviceHolder) o;
            return StringUtil.equals(dh.mac, mac) && StringUtil.equals(dh.pid, pid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A computed hash of 0 is simply recomputed on each call.
        if (hashCode == 0) {
            hashCode = getHashCode(mac, pid);
        }
        return hashCode;
    }
}
