/*
 * Serves as the default ProtocolInterceptor, holding topic templates keyed by integer ids:
 * seventeen session topics with {session_id}, client and client-info topics with {client_id}, two
 * pairing topics with {pairing_session_id}, and a set of cloud topics with {device_id}. The tables
 * are filled once in the constructor, and the getters return these same map and set objects rather
 * than copies, so ProtocolManager and the gateway subclass work on one shared instance per
 * interceptor. Session types get their init topic id from ProtocolManager.getDynamicInitTopicId,
 * and protocol versions are checked against ProtocolConstant.
 */
package cn.aldevia.sdk.core.protocol;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkCoreProtocolInterceptor implements ProtocolInterceptor {

    private static final String TAG = "XLinkCoreProtocolInterceptor";

    /**
     * Ids 1 to 17; ProtocolManager fills {session_id} from the device's session id, and
     * getPresubscribedSessionTopicsRanges reports this table as range 1.
     */
    private final Map<Integer, String> sessionTopicsMap;
    /**
     * Client, client-info and pairing ids are all negative and distinct (-1 to -9 and -127), so
     * they stay apart from the positive session ids.
     */
    private final Map<Integer, String> clientTopicsMap;
    private final Map<Integer, String> pairingTopicsMap;
    private final Map<Integer, String> clientInfoTopicsMap;
    /**
     * Templates keyed only by a {device_id} placeholder; the set itself is handed out, and the
     * gateway subclass adds to it.
     */
    private final Set<String> cloudTopicsSet;

    public XLinkCoreProtocolInterceptor() {
        sessionTopicsMap = new HashMap<>();
        clientTopicsMap = new HashMap<>();
        pairingTopicsMap = new HashMap<>();
        clientInfoTopicsMap = new HashMap<>();
        cloudTopicsSet = new HashSet<>();

        sessionTopicsMap.put(4, "$xlink/device/{session_id}/datapoint/get");
        sessionTopicsMap.put(3, "$xlink/device/{session_id}/datapoint/set");
        sessionTopicsMap.put(2, "$xlink/device/{session_id}/datapoint/sync");
        sessionTopicsMap.put(1, "$xlink/device/{session_id}/reset");
        sessionTopicsMap.put(6, "$xlink/device/{session_id}/session/result");
        sessionTopicsMap.put(5, "$xlink/device/{session_id}/ticket/get");
        sessionTopicsMap.put(7, "$xlink/device/{session_id}/datapoint/set/result");
        sessionTopicsMap.put(8, "$xlink/device/{session_id}/datapoint/get/result");
        sessionTopicsMap.put(9, "$xlink/device/{session_id}/ticket/get/result");
        sessionTopicsMap.put(10, "$xlink/device/{session_id}/probe");
        sessionTopicsMap.put(11, "$xlink/device/{session_id}/probe/result");
        sessionTopicsMap.put(12, "$xlink/device/{session_id}/app/event");
        sessionTopicsMap.put(13, "$xlink/device/{session_id}/device/event");
        sessionTopicsMap.put(14, "$xlink/device/{session_id}/thing/attribute/publish");
        sessionTopicsMap.put(15, "$xlink/device/{session_id}/thing/event/report");
        sessionTopicsMap.put(16, "$xlink/device/{session_id}/thing/service/invoke");
        sessionTopicsMap.put(17, "$xlink/device/{session_id}/thing/service/invoke/result");

        clientTopicsMap.put(-3, "$xlink/device/{client_id}/pairing/handshake");
        clientTopicsMap.put(-8, "$xlink/device/{client_id}/session/handshake");
        clientTopicsMap.put(-7, "$xlink/device/{client_id}/disconnect");
        clientTopicsMap.put(-4, "$xlink/device/{client_id}/pairing/handshake/result");
        clientTopicsMap.put(-9, "$xlink/device/{client_id}/session/handshake/result");
        clientTopicsMap.put(-127, "$xlink/device/{client_id}/production/test");

        clientInfoTopicsMap.put(-1, "$xlink/device/{client_id}/info/get");
        clientInfoTopicsMap.put(-2, "$xlink/device/{client_id}/info/get/result");

        pairingTopicsMap.put(-5, "$xlink/device/{pairing_session_id}/pairing");
        pairingTopicsMap.put(-6, "$xlink/device/{pairing_session_id}/pairing/result");

        cloudTopicsSet.add("$6/{device_id}");
        cloudTopicsSet.add("$7/{device_id}");
        cloudTopicsSet.add("$8/{device_id}");
        cloudTopicsSet.add("$9/{device_id}");
        cloudTopicsSet.add("$a/{device_id}");
        cloudTopicsSet.add("$l/{device_id}");
        cloudTopicsSet.add("$m/{device_id}");
        cloudTopicsSet.add("$w/{device_id}");
        cloudTopicsSet.add("$x/{device_id}");
        cloudTopicsSet.add("$y/{device_id}");
        cloudTopicsSet.add("$b1/{device_id}");
    }

    /**
     * Example: a session type with a null devTag breaks out of the switch and returns -1, as does
     * a session device with no address info; a pairing request from localSubscribedFixTopics
     * passes a null devTag and still gets 64535.
     */
    @Override
    public int getInitTopicId(@NotNull String pref, @Nullable String devTag, int dynamicIndex) {
        int initTopicId = -1;

        switch (pref) {
            case "TOPIC_TYPE_SESSION":
                if (devTag == null) {
                    break;
                }
                initTopicId = ProtocolManager.getInstance().getDynamicInitTopicId(devTag, dynamicIndex);
                break;
            case "TOPIC_TYPE_CLIENT":
            case "TOPIC_TYPE_PAIRING":
            case "TOPIC_TYPE_CLIENT_INFO":
                // fixed init topic id shared by all static topic types
                initTopicId = 64535;
                break;
            default:
                break;
        }
        return initTopicId;
    }

    /**
     * Builds a new mutable list on each call, so the gateway subclass can append to it; devTag is
     * ignored here, and both entries are also templates in sessionTopicsMap (ids 2 and 13).
     */
    @NotNull
    @Override
    public List<String> getLocalMonitorSessionTopics(@Nullable String devTag) {
        List<String> monitors = new ArrayList<>();
        monitors.add("$xlink/device/{session_id}/datapoint/sync");
        monitors.add("$xlink/device/{session_id}/device/event");
        return monitors;
    }

    @NotNull
    @Override
    public Set<String> getPresubscribedCloudTopics() {
        return cloudTopicsSet;
    }

    /**
     * Unknown types get an immutable empty map; TOPIC_TYPE_SESSION returns the session table,
     * although generateCompletedFixTopics returns null for that type before asking.
     */
    @NotNull
    @Override
    public Map<Integer, String> getPresubscribedFixTopics(@NotNull String pref) {
        switch (pref) {
            case "TOPIC_TYPE_PAIRING":
                return pairingTopicsMap;
            case "TOPIC_TYPE_CLIENT":
                return clientTopicsMap;
            case "TOPIC_TYPE_SESSION":
                return sessionTopicsMap;
            case "TOPIC_TYPE_CLIENT_INFO":
                return clientInfoTopicsMap;
            default:
                return Collections.emptyMap();
        }
    }

    /**
     * A new ArrayList holding a single entry, byte 1 mapped to the whole session table, so
     * subclasses can append more ranges; devTag is unused here.
     */
    @NotNull
    @Override
    public List<Map.Entry<Byte, Map<Integer, String>>> getPresubscribedSessionTopicsRanges(@NotNull String devTag) {
        List<Map.Entry<Byte, Map<Integer, String>>> entries = new ArrayList<>();
        Map.Entry<Byte, Map<Integer, String>> sessionEntry = new AbstractMap.SimpleEntry<>((byte) 1, sessionTopicsMap);
        entries.add(sessionEntry);
        return entries;
    }

    @Override
    public byte getProtocolVersion() {
        return ProtocolConstant.PACKET_PROTOCOL_VERSION_CURRENT;
    }

    /**
     * Linear scan of the supported-version array: true on the first match, false when none matches
     * or the array is empty.
     */
    @Override
    public boolean isSupportedProtocolVersion(byte protocolVersion) {
        for (byte version : ProtocolConstant.PACKET_PROTOCOL_VERSION_SUPPORT) {
            if (version == protocolVersion) {
                return true;
            }
        }
        return false;
    }
}
