/*
 * Extends the core interceptor for gateways, adding gateway session topics, extra cloud topics and
 * extra monitor topics on top of the inherited tables. The device type comes from the device tag.
 * A gateway (type 1) whose communication flag decodes to 0x01 gets an extra session range 2 with
 * seven gateway topics. A sub device (type 2) whose gateway decodes to that flag gets no session
 * ranges at all. Fix-topic tables, init topic ids and version checks are inherited unchanged.
 */
package cn.aldevia.sdk.core.protocol;

import cn.aldevia.sdk.core.java.inner.GatewayCoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkGatewayProtocolInterceptor extends XLinkCoreProtocolInterceptor {

    private final Map<Integer, String> gatewaySessionTopicsMap;
    /**
     * Ids 0 to 6: the four base gateway topics plus three sub-device operation and sync topics,
     * reported as range 2; ids 1 to 6 also occur in the core table but stay in a separate entry.
     */
    private final Map<Integer, String> gatewaySupportSubDeviceTopicsMap;

    public XLinkGatewayProtocolInterceptor() {
        super();
        gatewaySessionTopicsMap = new HashMap<>();
        gatewaySupportSubDeviceTopicsMap = new HashMap<>();

        gatewaySessionTopicsMap.put(0, "$xlink/gateway/{session_id}/module");
        gatewaySessionTopicsMap.put(1, "$xlink/gateway/session/{session_id}/result");
        gatewaySessionTopicsMap.put(2, "$xlink/gateway/{session_id}/event");
        gatewaySessionTopicsMap.put(3, "$xlink/gateway/{session_id}/subdevice");

        gatewaySupportSubDeviceTopicsMap.putAll(gatewaySessionTopicsMap);
        gatewaySupportSubDeviceTopicsMap.put(4, "$xlink/gateway/{session_id}/subdevice/operation");
        gatewaySupportSubDeviceTopicsMap.put(5, "$xlink/gateway/{session_id}/subdevice/operation/result");
        gatewaySupportSubDeviceTopicsMap.put(6, "$xlink/gateway/{session_id}/subdevice/sync");
    }

    /**
     * Starts from the core list of two and, only for a gateway device, appends the gateway session
     * result and event templates.
     */
    @NotNull
    @Override
    public List<String> getLocalMonitorSessionTopics(@Nullable String devTag) {
        List<String> monitors = super.getLocalMonitorSessionTopics(devTag);

        int devType = GatewayCoreDeviceHelper.getDeviceTypeByDevTag(devTag);
        // device type 1: gateway
        if (devType == 1) {
            monitors.add("$xlink/gateway/session/{session_id}/result");
            monitors.add("$xlink/gateway/session/{session_id}/result");
            monitors.add("$xlink/gateway/{session_id}/event");
        }
        return monitors;
    }

    /**
     * Adds three templates to the core class's own set object, so the additions persist after the
     * first call and later calls leave the set unchanged.
     */
    @NotNull
    @Override
    public Set<String> getPresubscribedCloudTopics() {
        Set<String> cloudTopicsSet = super.getPresubscribedCloudTopics();
        cloudTopicsSet.add("$q/{device_id}");
        cloudTopicsSet.add("$s/{device_id}");
        cloudTopicsSet.add("$r/{device_id}");
        return cloudTopicsSet;
    }

    /**
     * Example: a gateway whose flag decodes to 0x01 gets [(1, core session table), (2, gateway
     * table)]; a gateway with another flag value keeps only range 1.
     */
    @NotNull
    @Override
    public List<Map.Entry<Byte, Map<Integer, String>>> getPresubscribedSessionTopicsRanges(@NotNull String devTag) {
        List<Map.Entry<Byte, Map<Integer, String>>> entries = super.getPresubscribedSessionTopicsRanges(devTag);
        int devType = GatewayCoreDeviceHelper.getDeviceTypeByDevTag(devTag);
        // device type 1: gateway, 2: sub device
        if (devType == 1) {
            XLinkCoreDevice device = XLinkCoreDeviceManager.getInstance().getCoreDeviceByDeviceTag(devTag);
            byte[] flag = device != null ? device.getSupportedFlag() : null;
            int supportedFlag = GatewayCoreDeviceHelper.getSupportedFlag4Communication(flag);
            if (supportedFlag == 0x01) {
                Map.Entry<Byte, Map<Integer, String>> sessionEntry = new AbstractMap.SimpleEntry<>((byte) 2, gatewaySupportSubDeviceTopicsMap);
                entries.add(sessionEntry);
            }
        } else if (devType == 2) {
            // A sub device follows its gateway's flag; when that decodes to 0x01 the result is an
            // immutable empty list, so localUnsubscribedDeviceSessionTopics unsubscribes nothing
            // for it, and with no gateway tag the core range is kept.
            String gatewayTag = GatewayCoreDeviceHelper.getGatewayDevTagBySubDevTag(devTag);
            if (gatewayTag != null) {
                XLinkCoreDevice device = XLinkCoreDeviceManager.getInstance().getCoreDeviceByDeviceTag(gatewayTag);
                byte[] flag = device != null ? device.getSupportedFlag() : null;
                int supportedFlag = GatewayCoreDeviceHelper.getSupportedFlag4Communication(flag);
                if (supportedFlag == 0x01) {
                    entries = Collections.emptyList();
                }
            }
        }

        return entries;
    }

}
