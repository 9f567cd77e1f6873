/*
 * Turns gateway response packets into device, sub-device ticket, category and trigger models. It
 * also fronts the XLinkGatewayDeviceManager singleton, which holds per-tag device type codes,
 * sub-device hardware states and sub-device-to-gateway links. Parsing has side effects:
 * parseDeviceInfo stores each device's hardware state, and its type code when extended info is
 * present, and parseSubDevicePacket then links the parsed sub-devices to the gateway tag. Lookups
 * such as getDeviceTypeByDevTag read those entries first, and removeDeviceAllCache clears all
 * three kinds for one tag. The create methods go the other way, building packet frames from device
 * models.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryDeviceFrameListFrame;
import cn.aldevia.sdk.core.java.model.gateway.CategoryDeviceInfoFrame;
import cn.aldevia.sdk.core.java.model.gateway.CategoryDeviceInfoListWithIDFrame;
import cn.aldevia.sdk.core.java.model.gateway.CategoryGetResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryInfo;
import cn.aldevia.sdk.core.java.model.gateway.DeviceGatewayInfoResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.DeviceIdentifier;
import cn.aldevia.sdk.core.java.model.gateway.ExtendedDeviceInfoFrame;
import cn.aldevia.sdk.core.java.model.gateway.SubDeviceTicketInfo;
import cn.aldevia.sdk.core.java.model.gateway.TriggerGetResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerInfoFrame;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;
import cn.aldevia.sdk.core.model.XLinkCategory;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkCoreSubDeviceTicketResult;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.v5.manager.XLinkDeviceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GatewayCoreDeviceHelper extends CoreDeviceHelper {
    private static final String TAG = "GatewayCoreDeviceHelper";

    /**
     * Returns the cached type code when one was stored for the tag. Otherwise it derives the code
     * from the device manager's record without caching it: a nonzero gateway id gives 2, else a
     * gateway device gives 1, and an unknown tag or any other device gives 0. The gateway-id test
     * runs first, so a device flagged as a gateway that also has a gateway id yields 2.
     */
    public static int getDeviceTypeByDevTag(String devTag) {
        Integer deviceType = XLinkGatewayDeviceManager.getInstance().get(devTag);
        if(deviceType != null) {
            return deviceType;
        }

        XLinkCoreDevice device = XLinkDeviceManager.getInstance().getDevice(devTag);
        if((device != null) && (device.getGatewayId() != 0)) {
            // 子设备
            return 2;

        } else if((device != null) && (device.isGatewayDevice())) {
            // 网关设备
            return 1;
        }
        return 0;
    }

    @Nullable
    public static String getGatewayDevTagBySubDevTag(String subDevTag) {
        return XLinkGatewayDeviceManager.getInstance().getGatewayDevTag(subDevTag);
    }

    public static byte getSubDeviceHardwareState(@NotNull String devTag) {
        return XLinkGatewayDeviceManager.getInstance().getSubDeviceHardwareState(devTag);
    }

    public static void getSubDeviceTagsFromGatewayTags(String gatewayDevTag, @NotNull Collection<String> storageCollection) {
        XLinkGatewayDeviceManager.getInstance().getSubDeviceTagsFromGateway(gatewayDevTag, storageCollection);
    }

    /**
     * Reads the communication flag from the second byte of the supported-flag array. A null array
     * or one shorter than two bytes yields 0. For example, {0x05, 0x01} gives 1, while {0x05,
     * 0x07} falls through to 0.
     */
    public static byte getSupportedFlag4Communication(@Nullable byte[] supportedFlag) {
        byte flag = (supportedFlag != null && supportedFlag.length >= 2) ? supportedFlag[1] : 0;
        // 只有 0 和 1 是有效值
        if(flag != 0 && flag != 1) {
            return 0;
        }
        return flag;
    }

    @NotNull
    public static XLinkCoreDevice parseDeviceInfo(@NotNull DeviceGatewayInfoResponsePacket responsePacket) {
        XLinkCoreDevice deviceInfo = new XLinkCoreDevice();
        // 绑定状态
        byte boundBY = responsePacket.bound;
        // The bound byte packs two fields: the high nibble is the hardware state and the low
        // nibble the bound flag. Masking with 0xFF before the unsigned shift stops sign extension.
        // For 0xA1 this gives state 0x0A and bound true; without the mask the negative byte would
        // shift to 0xFA.
        byte hardwareStateBY = (byte) ((boundBY & 0xFF) >>> 4);
        boolean bound = (boundBY & 0x0F) != 0;
        deviceInfo.setBound(bound);
        // MAC
        deviceInfo.setMacAddress(ByteUtil.bytesToHex(responsePacket.mac));
        // PID
        deviceInfo.setProductId(StringUtil.getStringEmptyDefault(responsePacket.pid));
        // 协议版本号
        deviceInfo.setProtocolVersion(responsePacket.protocolVersion);
        // 密钥协商最大参数长度
        deviceInfo.setMaxKeyExchangeParamLength(ByteUtil.byteToShort(responsePacket.keyExchangeMaxPParamLength.packetValue));
        // 大包加密传输协议种类
        deviceInfo.setSuppertedEncryptType(responsePacket.encryptionMethod.packetValue[0]);
        // 密钥协商类型
        deviceInfo.setDHType(responsePacket.keyExchangeMethod.packetValue[0]);
        // 子设备状态
        XLinkGatewayDeviceManager.getInstance().putSubDeviceHardwareState(deviceInfo.getDeviceTag(), hardwareStateBY);
        // 子设备有独立id, type的;
        ExtendedDeviceInfoFrame extendedInfo = responsePacket.extendedInfo;
        // Without extended info the device keeps its default id and gets type 0, and no type code
        // is cached for its tag.
        if(extendedInfo != null) {
            // 子设备ID;
            deviceInfo.setDeviceId(extendedInfo.deviceId);
            // 设备类型
            byte deviceType = extendedInfo.deviceType;
            // Wire types 3 and 2 both map to code 2, the code getDeviceTypeByDevTag uses for
            // sub-devices. Type 1 stays 1, and any other value becomes 0.
            switch (deviceType) {
                case 3:
                case 2:
                    deviceInfo.setDeviceType(2);
                    break;
                case 1:
                    deviceInfo.setDeviceType(1);
                    break;
                default:
                    deviceInfo.setDeviceType(0);
                    break;
            }
            // Caching the code lets getDeviceTypeByDevTag answer from the gateway manager without
            // the device-manager fallback.
            putDeviceType(deviceInfo.getDeviceTag(), deviceInfo.getDeviceType());
        } else {
            deviceInfo.setDeviceType(0);
        }

        // 设备特性
        TLVFrameNewPacket supportFlags = responsePacket.supportFlags;
        // When the packet has no support flags, the device's supported flag is left untouched.
        if(supportFlags != null) {
            deviceInfo.setSupportedFlag(supportFlags.packetValue);
        }
        return deviceInfo;
    }

    @NotNull
    public static List<XLinkCoreDevice> parseSubDevicePacket(@NotNull String devTag, @Nullable List<DeviceGatewayInfoResponsePacket> infos) {
        // A null or empty list returns an immutable empty list and records no gateway links at
        // all.
        if(infos != null && infos.size() > 0) {
            List<XLinkCoreDevice> subDevices = new ArrayList<>();
            for (DeviceGatewayInfoResponsePacket packet : infos) {
                XLinkCoreDevice deviceInfo = parseDeviceInfo(packet);
                subDevices.add(deviceInfo);
            }
            // Links are recorded only after every packet has parsed, so an exception while parsing
            // leaves no partial links behind.
            XLinkGatewayDeviceManager.getInstance().putSubDevicesMapGateway(subDevices, devTag);
            return subDevices;
        }
        return Collections.emptyList();
    }
    
    @NotNull
    public static List<XLinkCoreSubDeviceTicketResult> parseSubDeviceTicketPacket(@NotNull List<SubDeviceTicketInfo> infos) {
        // Null entries, and entries without device info, are skipped silently, so the result can
        // be shorter than the input. The MAC is passed through as raw bytes, while the product id
        // is converted to a string.
        List<XLinkCoreSubDeviceTicketResult> args = new ArrayList<>();
        for(SubDeviceTicketInfo info : infos) {
            if(info != null && info.deviceInfo != null) {
                args.add(new XLinkCoreSubDeviceTicketResult(info.deviceInfo.mac
                        , StringUtil.getStringEmptyDefault(info.deviceInfo.pid), info.ticket));
            }
        }
        return args;
    }

    @NotNull
    public static List<XLinkCategory> parseXLinkCategoryPacket(@NotNull CategoryGetResponsePacket packet) {
        // Returns an empty immutable list when the packet has no categories, even if it carries
        // device frames.
        List<CategoryInfo> categories = packet.categories;
        if(categories != null && categories.size() > 0) {
            // The map is keyed by category id. When ids are duplicated, the later category
            // replaces the earlier one.
            Map<Integer, XLinkCategory> map = new HashMap<>();
            for (CategoryInfo categoryInfo : packet.categories) {
                // ByteUtil.byteToIntArray unpacks the child ids from the raw byte array before
                // they are boxed into a list.
                int[] childrenIDs = ByteUtil.byteToIntArray(categoryInfo.childrenCategoryIdArray);
                List<Integer> childList = new ArrayList<>(childrenIDs.length);
                for (int id : childrenIDs) {
                    childList.add(id);
                }
                XLinkCategory category = new XLinkCategory()
                        .setCategoryId(categoryInfo.categoryId)
                        .setName(StringUtil.getStringEmptyDefault(categoryInfo.name))
                        .setExtendData(categoryInfo.extendData)
                        .setParentCategoryId(categoryInfo.parentCategoryId)
                        .setType(categoryInfo.categoryType)
                        .setChildrenCategoryId(childList);
                map.put(category.getCategoryId(), category);
            }

            // 填充 categoryInfo 的deviceFrames;
            CategoryDeviceFrameListFrame devFramesFrame = packet.devFramesFrame;
            if(devFramesFrame != null) {
                List<CategoryDeviceInfoListWithIDFrame> deviceFrames = devFramesFrame.deviceFrames;
                if(deviceFrames != null && deviceFrames.size() > 0) {
                    for (CategoryDeviceInfoListWithIDFrame frame : packet.devFramesFrame.deviceFrames) {
                        // Device frames that name a category id absent from the packet are
                        // ignored.
                        XLinkCategory category = map.get(frame.categoryId);
                        if(category == null) {
                            continue;
                        }

                        // The map is keyed by hex MAC, so a repeated MAC within one frame keeps
                        // the last product id. Two frames for the same category id replace the map
                        // rather than merge it.
                        HashMap<String, String> deviceMacPidMap = new HashMap<>();
                        for(DeviceIdentifier deviceIdentifier : frame.devices) {
                            deviceMacPidMap.put(ByteUtil.bytesToHex(deviceIdentifier.mac), StringUtil.getStringEmptyDefault(deviceIdentifier.pid));
                        }
                        category.setDeviceMacPidMap(deviceMacPidMap);
                    }
                }
            }
            // The result follows HashMap iteration order, not the order of categories in the
            // packet.
            return new ArrayList<>(map.values());
        }
        return Collections.emptyList();
    }

    @NotNull
    public static List<XLinkTrigger> parseXLinkTriggerPacket(@NotNull TriggerGetResponsePacket packet) {
        List<TriggerInfoFrame> triggerArray = packet.triggerArray;
        if(triggerArray != null && triggerArray.size() > 0) {
            List<XLinkTrigger> ret = new ArrayList<>();
            for (TriggerInfoFrame frame : packet.triggerArray) {
                XLinkTrigger trigger = new XLinkTrigger(frame.triggerId, frame.isEnable(), StringUtil.getStringEmptyDefault(frame.name), frame.extendData);
                // Conditions and actions are converted independently. A failure in either is only
                // printed: the trigger keeps whatever the constructor set for that part and is
                // still added to the result.
                try {
                    trigger.setConditions(XLinkTriggerUtil.optionFramesToConditions(frame.conditions));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    trigger.setActions(XLinkTriggerUtil.optionFramsToActions(frame.actions));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ret.add(trigger);
            }
            return ret;
        }
        return Collections.emptyList();
    }

    /**
     * Writes the code that getDeviceTypeByDevTag checks first, and replaces any earlier code for
     * the tag.
     */
    public static void putDeviceType(String devTag, int deviceType) {
        XLinkGatewayDeviceManager.getInstance().put(devTag, deviceType);
    }

    public static void putSubDeviceHardwareState(@NotNull String devTag, byte hardwareState) {
        XLinkGatewayDeviceManager.getInstance().putSubDeviceHardwareState(devTag, hardwareState);
    }

    public static void putSubDeviceTagMapGateway(@NotNull String subDevTag, @NotNull String gatewayTag) {
        XLinkGatewayDeviceManager.getInstance().putSubDeviceTagMapGateway(subDevTag, gatewayTag);
    }

    public static void putSubDeviceTagsMapGateway(@NotNull Collection<String> subDevTags, @NotNull String gatewayTag) {
        XLinkGatewayDeviceManager.getInstance().putSubDeviceTagsMapGateway(subDevTags, gatewayTag);
    }

    public static void putSubDevicesMapGateway(@NotNull Collection<XLinkCoreDevice> subDevs, @NotNull String gatewayTag) {
        XLinkGatewayDeviceManager.getInstance().putSubDevicesMapGateway(subDevs, gatewayTag);
    }

    /**
     * Clears the type code, the gateway relationship and the hardware state for the tag, in that
     * order, after logging the tag.
     */
    public static void removeDeviceAllCache(@NotNull String devTag) {
        XLog.d(TAG, "remove device cache :" + devTag);
        removeDeviceType(devTag);
        removeDeviceRelationship(devTag);
        removeDeviceHardwareState(devTag);
    }

    public static void removeDeviceHardwareState(@NotNull String subDevTag) {
        XLinkGatewayDeviceManager.getInstance().removeDeviceHardwareState(subDevTag);
    }

    public static void removeDeviceRelationship(@NotNull String devTag) {
        XLinkGatewayDeviceManager.getInstance().removeDeviceRelationship(devTag);
    }

    /**
     * The type table is keyed directly by device tag, so removing the key drops the cached code.
     */
    public static void removeDeviceType(String devTag) {
        XLinkGatewayDeviceManager.getInstance().removeByKey(devTag);
    }

    /**
     * The MAC and product id of a device as the identifier gateway packets carry.
     */
    @NotNull
    public static DeviceIdentifier createDeviceIdentifier(@NotNull XLinkCoreDevice device) {
        // The MAC is used as getMac returns it. The product id string is turned into bytes with
        // StringUtil.getBytes.
        return new DeviceIdentifier().setMac(device.getMac()).setPid(StringUtil.getBytes(device.getProductId()));
    }

    /**
     * One device info frame per device, in list order; null gives an empty list.
     */
    @NotNull
    public static List<CategoryDeviceInfoFrame> createDeviceInfoFrames(@Nullable List<? extends XLinkCoreDevice> devices) {
        // Always returns a new mutable list, unlike the parse methods, whose empty result cannot
        // be modified.
        List<CategoryDeviceInfoFrame> frames = new ArrayList<>();
        if (devices != null) {
            for (XLinkCoreDevice device : devices) {
                frames.add(new CategoryDeviceInfoFrame().setDeviceIdFrame(createDeviceIdentifier(device)));
            }
        }
        return frames;
    }
}
