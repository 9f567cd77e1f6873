/*
 * Acts as a singleton front for MQTT topic handling: protocol queries go to a ProtocolInterceptor
 * set by init and cleared by deinit, and templated topic maps become concrete topics by replacing
 * a placeholder with a client, pairing-session or session id. The subscribe and unsubscribe
 * helpers pass filled maps to the local broker in three steps: topic-id bookkeeping for the
 * address, one local (un)subscribe per topic, then one bulk call for all topics. Before init each
 * delegate returns a fallback, so the fix-topic and session-topic helpers touch nothing.
 */
package cn.aldevia.sdk.core.protocol;

import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.inner.XLinkCoreDeviceManager;
import cn.aldevia.sdk.core.java.mqtt.XLinkLocalMqttBroker;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProtocolManager implements ProtocolInterceptor {

    private static final String TAG = "ProtocolManager";

    public static ProtocolManager getInstance() {
        return Holder.INSTANCE;
    }

    public static final class Holder {
        private static final ProtocolManager INSTANCE = new ProtocolManager();

        private Holder() {}
    }

    private ProtocolInterceptor mInterceptor;
    private final Map<Integer, String> EMPTY_MAP = new HashMap<>();

    private ProtocolManager() {}

    /**
     * Builds a new map with the same ids, replacing every occurrence of placeHolder in each topic;
     * e.g. {-5: "$xlink/device/{pairing_session_id}/pairing"} with "abc" gives {-5:
     * "$xlink/device/abc/pairing"}. An empty map or a null or empty replaceTo returns an immutable
     * empty map, never one with placeholders left in.
     */
    @NotNull
    public Map<Integer, String> buildTopics(@NotNull Map<Integer, String> topics, @NotNull String placeHolder, @Nullable String replaceTo) {
        if (topics.size() <= 0 || StringUtil.isEmpty(replaceTo)) {
            return Collections.emptyMap();
        }

        Map<Integer, String> newMap = new HashMap<>(topics.size());
        for (Map.Entry<Integer, String> entry : topics.entrySet()) {
            Integer id = entry.getKey();
            String topic = entry.getValue().replace(placeHolder, replaceTo);
            newMap.put(id, topic);
        }

        return newMap;
    }

    public void deinit() {
        this.mInterceptor = null;
    }

    /**
     * Client and client-info types use {client_id} and pairing uses {pairing_session_id}; any
     * other type, TOPIC_TYPE_SESSION included, or an empty id gives null. With no interceptor the
     * template map is empty, so the result is an empty map rather than null.
     */
    @Nullable
    public Map<Integer, String> generateCompletedFixTopics(@NotNull String topicType, @Nullable String id) {
        String placeHolder = null;

        switch (topicType) {
            case "TOPIC_TYPE_CLIENT":
            case "TOPIC_TYPE_CLIENT_INFO":
                placeHolder = "{client_id}";
                break;
            case "TOPIC_TYPE_PAIRING":
                placeHolder = "{pairing_session_id}";
                break;
            default:
                break;
        }

        if (StringUtil.isEmpty(placeHolder) || StringUtil.isEmpty(id)) {
            return null;
        }

        Map<Integer, String> fixTopics = ProtocolManager.getInstance().getPresubscribedFixTopics(topicType);
        return ProtocolManager.getInstance().buildTopics(fixTopics, placeHolder, id);
    }

    /**
     * Returns the broker's init topic id for the device's client address at innerIndex, or -1 when
     * the device has no address info; the core interceptor calls this for session types.
     */
    public int getDynamicInitTopicId(@NotNull String devTag, int innerIndex) {
        String addrInfo = XLinkCoreDeviceManager.getInstance().getDeviceClientAddrInfo(devTag);
        if (StringUtil.isEmpty(addrInfo)) {
            return -1;
        }

        int topicId = XLinkLocalMqttBroker.getInstance().getInitTopicId(addrInfo, innerIndex);

        XLog.i(TAG, "--------generate init topic id [" + topicId + "] for device : " + devTag);
        return topicId;
    }

    @Override
    public int getInitTopicId(@NotNull String topicType, @Nullable String devTag, int innerIndex) {
        if (mInterceptor == null) {
            return -1;
        }
        return mInterceptor.getInitTopicId(topicType, devTag, innerIndex);
    }

    @NotNull
    @Override
    public List<String> getLocalMonitorSessionTopics(@Nullable String devTag) {
        if (mInterceptor == null) {
            return Collections.emptyList();
        }
        return mInterceptor.getLocalMonitorSessionTopics(devTag);
    }

    @NotNull
    @Override
    public Set<String> getPresubscribedCloudTopics() {
        if (mInterceptor == null) {
            return Collections.emptySet();
        }

        return mInterceptor.getPresubscribedCloudTopics();
    }

    @NotNull
    @Override
    public Map<Integer, String> getPresubscribedFixTopics(@NotNull String topicType) {
        if (mInterceptor == null) {
            return Collections.emptyMap();
        }

        return mInterceptor.getPresubscribedFixTopics(topicType);
    }

    @NotNull
    @Override
    public List<Map.Entry<Byte, Map<Integer, String>>> getPresubscribedSessionTopicsRanges(@NotNull String devTag) {
        if (mInterceptor == null) {
            return Collections.emptyList();
        }
        return mInterceptor.getPresubscribedSessionTopicsRanges(devTag);
    }

    /**
     * With no interceptor this still reports the current version, while isSupportedProtocolVersion
     * answers false for every version.
     */
    @Override
    public byte getProtocolVersion() {
        if (mInterceptor == null) {
            return ProtocolConstant.PACKET_PROTOCOL_VERSION_CURRENT;
        }
        return mInterceptor.getProtocolVersion();
    }

    public void init(@NotNull ProtocolInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    @Override
    public boolean isSupportedProtocolVersion(byte version) {
        if (mInterceptor == null) {
            return false;
        }
        return mInterceptor.isSupportedProtocolVersion(version);
    }

    /**
     * Skips an empty address or map; otherwise registers the id-to-topic map with the broker
     * starting at initTopicId, subscribes each topic locally for addrInfo, then subscribes all
     * topics in one call.
     */
    public void localSubscribedDynamicTopics(@Nullable String addrInfo, int initTopicId, @NotNull Map<Integer, String> topics) {
        if (StringUtil.isEmpty(addrInfo) || topics.size() <= 0) {
            return;
        }

        XLog.i(TAG, null, "--------------subscribe topic for ", addrInfo, "------------------");
        XLinkLocalMqttBroker.getInstance().subscribeDynamicTopics(addrInfo, initTopicId, topics);

        for (String topic : topics.values()) {
            XLinkLocalMqttBroker.getInstance().doLocalSubscribe(addrInfo, topic);
        }

        String[] newTopics = topics.values().toArray(new String[0]);
        XLinkLocalMqttBroker.getInstance().subscribeTopic(newTopics);
    }

    /**
     * A null map (unknown type or empty id) subscribes nothing; fixed types need no device, so
     * devTag is null, and the core interceptor then returns 64535 as the init id.
     */
    public void localSubscribedFixTopics(@Nullable String addrInfo, @NotNull String pref, @Nullable String id) {
        Map<Integer, String> fixTopics = generateCompletedFixTopics(pref, id);

        if (fixTopics != null) {
            int initId = ProtocolManager.getInstance().getInitTopicId(pref, null, 0);
            ProtocolManager.getInstance().localSubscribedDynamicTopics(addrInfo, initId, fixTopics);
        }
    }

    /**
     * Each range the interceptor reports gets {session_id} filled with the device's session id and
     * is unsubscribed for the device's client address; no ranges or no session id means nothing
     * happens, and a null address makes each inner call return early.
     */
    public void localUnsubscribedDeviceSessionTopics(@NotNull String devTag) {
        String sessionId = CoreDeviceHelper.getSessionId(devTag);
        String addrInfo = XLinkCoreDeviceManager.getInstance().getDeviceClientAddrInfo(devTag);

        List<Map.Entry<Byte, Map<Integer, String>>> sessionTopicsList = ProtocolManager.getInstance().getPresubscribedSessionTopicsRanges(devTag);
        if (sessionTopicsList.size() > 0 && !StringUtil.isEmpty(sessionId)) {
            //遍历出所有需要解订的session主题
            for (Map.Entry<Byte, Map<Integer, String>> entry : sessionTopicsList) {
                Map<Integer, String> dynamicTopics = entry.getValue();
                Map<Integer, String> pairSessionTopics = ProtocolManager.getInstance().buildTopics(dynamicTopics,
                        "{session_id}", sessionId);

                ProtocolManager.getInstance().localUnsubscribedDynamicTopics(addrInfo, pairSessionTopics.values());
            }
        }
    }

    /**
     * Mirrors localSubscribedDynamicTopics in the same order: drops the topics from the broker's
     * records for addrInfo, unsubscribes each one locally, then unsubscribes all of them at once.
     */
    public void localUnsubscribedDynamicTopics(@Nullable String addrInfo, @NotNull Collection<String> topics) {
        if (StringUtil.isEmpty(addrInfo) || topics.size() <= 0) {
            return;
        }

        XLog.i(TAG, null, "--------------unsubscribe topic for ", addrInfo, "------------------");
        XLinkLocalMqttBroker.getInstance().unsubscribePreTopicsByTopics(addrInfo, topics);

        for (String topic : topics) {
            XLinkLocalMqttBroker.getInstance().doLocalUnsubscribe(addrInfo, topic);
        }

        String[] topicArray = topics.toArray(new String[0]);
        XLinkLocalMqttBroker.getInstance().unsubscribeTopic(topicArray);
    }

    /**
     * Rebuilds the topics from pref and id, so only arguments matching the earlier subscribe
     * remove the same topic strings.
     */
    public void localUnsubscribedFixTopics(@Nullable String addrInfo, @NotNull String pref, @Nullable String id) {
        Map<Integer, String> fixTopics = generateCompletedFixTopics(pref, id);
        if (fixTopics != null) {
            ProtocolManager.getInstance().localUnsubscribedDynamicTopics(addrInfo, fixTopics.values());
        }
    }

}
