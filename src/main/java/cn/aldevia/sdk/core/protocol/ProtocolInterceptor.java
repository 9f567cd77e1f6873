/*
 * Declares what a protocol layer built on XLinkInterceptor supplies: its packet protocol version
 * and which versions it accepts, the cloud, per-client and per-session topics to subscribe in
 * advance, the local session topics to monitor, and the starting topic id for a topic type,
 * session and increment.
 */
package cn.aldevia.sdk.core.protocol;

import cn.aldevia.sdk.core.XLinkInterceptor;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProtocolInterceptor extends XLinkInterceptor {
    byte getProtocolVersion();

    boolean isSupportedProtocolVersion(byte version);

    @NotNull
    Set<String> getPresubscribedCloudTopics();

    @NotNull
    Map<Integer, String> getPresubscribedFixTopics(@NotNull String clientId);

    @NotNull
    List<Map.Entry<Byte, Map<Integer, String>>> getPresubscribedSessionTopicsRanges(@NotNull String sessionId);

    /**
     * custom your own localMonitorSessionTopics
     *
     * @param sessionId
     * @return topics
     */
    @NotNull
    List<String> getLocalMonitorSessionTopics(@Nullable String sessionId);

    int getInitTopicId(@NotNull String topicType, @Nullable String sessionId, int incrementTopicId);
}
