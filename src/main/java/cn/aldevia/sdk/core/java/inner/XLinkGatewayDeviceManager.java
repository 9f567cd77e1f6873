/*
 * Keeps the in-memory links between sub-devices and their gateways, and each sub-device's last
 * known hardware state, in two maps keyed by sub-device tag. A single shared instance is reached
 * through getInstance. Each map has its own lock, so a sub-device's gateway link and its hardware
 * state are not read or changed together atomically. The gateway map is searched forward
 * (sub-device to gateway) and backward (gateway to all of its sub-devices). Removing a
 * relationship does not remove the hardware state; callers must call both remove methods to fully
 * forget a device.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.data.AbsManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Note  二级网关关联关系
 */
public class XLinkGatewayDeviceManager extends AbsManager<String, Integer> {
    private static final String TAG = "XLinkGatewayDeviceManager";

    /**
     * The instance is created by the JVM when Holder is first loaded, so creation is lazy and
     * thread-safe without explicit locking here.
     */
    public static XLinkGatewayDeviceManager getInstance() {
        return Holder.INSTANCE;
    }

    private XLinkGatewayDeviceManager() {

    }

    public static final class Holder {
        private static final XLinkGatewayDeviceManager INSTANCE = new XLinkGatewayDeviceManager();

        private Holder() {

        }
    }


    /**
     * Sub-device tag to gateway tag. Several sub-devices can share one gateway value, and a later
     * put for the same sub-device replaces its earlier gateway.
     */
    private final Map<String, String> mSubDeviceMapGateway = new HashMap<>(32);
    private final Map<String, Byte> mSubDeviceMapHardwareState = new HashMap<>(32);

    @Nullable
    public String getGatewayDevTag(final String devTag) {
        synchronized (mSubDeviceMapGateway) {
            // A null tag returns null without touching the map, and so does a tag with no recorded
            // gateway.
            return devTag != null ? mSubDeviceMapGateway.get(devTag) : null;
        }
    }

    public byte getSubDeviceHardwareState(@NotNull final String devTag) {
        final Byte value;
        synchronized (mSubDeviceMapHardwareState) {
            value = mSubDeviceMapHardwareState.get(devTag);
        }
        // A device with no stored state reads as 0, so callers cannot tell "never set" from a
        // stored 0.
        return value != null ? value : 0;
    }

    /**
     * Reverse lookup by a full scan of the map, so its cost grows with the number of sub-devices.
     * Matching keys are appended to the caller's collection, which is not cleared first. A null or
     * empty gateway tag adds nothing.
     */
    public void getSubDeviceTagsFromGateway(final String devTag, @NotNull final Collection<String> storageCollection) {
        if (!StringUtil.isEmpty(devTag)) {
            synchronized (mSubDeviceMapGateway) {
                for (Map.Entry<String, String> entry : mSubDeviceMapGateway.entrySet()) {
                    if (devTag.equals(entry.getValue())) {
                        storageCollection.add(entry.getKey());
                    }
                }
            }
        }
    }

    public void putSubDeviceHardwareState(@NotNull final String devTag, final byte state) {
        synchronized (mSubDeviceMapHardwareState) {
            mSubDeviceMapHardwareState.put(devTag, state);
        }
    }

    public void putSubDeviceTagMapGateway(@NotNull final String devTag, @NotNull final String gatewayDevTag) {
        synchronized (mSubDeviceMapGateway) {
            mSubDeviceMapGateway.put(devTag, gatewayDevTag);
        }
    }

    public void putSubDeviceTagsMapGateway(@NotNull final Collection<String> devTags, @NotNull final String gatewayDevTag) {
        synchronized (mSubDeviceMapGateway) {
            for (String devTag : devTags) {
                mSubDeviceMapGateway.put(devTag, gatewayDevTag);
            }
        }
    }

    /**
     * Null entries in the collection are skipped. Each other device is linked under the tag
     * returned by getDeviceTag.
     */
    public void putSubDevicesMapGateway(@NotNull final Collection<XLinkCoreDevice> subDevices, @NotNull final String gatewayDevTag) {
        synchronized (mSubDeviceMapGateway) {
            for (XLinkCoreDevice subDevice : subDevices) {
                if (subDevice != null) {
                    mSubDeviceMapGateway.put(subDevice.getDeviceTag(), gatewayDevTag);
                }
            }
        }
    }

    public void removeDeviceHardwareState(@NotNull final String devTag) {
        synchronized (mSubDeviceMapHardwareState) {
            mSubDeviceMapHardwareState.remove(devTag);
        }
    }

    public void removeDeviceRelationship(@NotNull final String devTag) {
        synchronized (mSubDeviceMapGateway) {
            mSubDeviceMapGateway.remove(devTag);
        }
    }
}
