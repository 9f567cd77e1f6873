package cn.aldevia.sdk.core.protocol;

import cn.aldevia.sdk.core.XLinkInterceptor;

import java.util.List;
import java.util.Map;
import java.util.Set;

import jf.d_2;
import jf.e_2;

public interface ProtocolInterceptor extends XLinkInterceptor {
    byte getProtocolVersion();

    boolean isSupportedProtocolVersion(byte version);

    @d_2
    Set<String> getPresubscribedCloudTopics();

    @d_2
    Map<Integer, String> getPresubscribedFixTopics(@d_2 String clientId);

    @d_2
    List<Map.Entry<Byte, Map<Integer, String>>> getPresubscribedSessionTopicsRanges(@d_2 String sessionId);

    /**
     * custom your own localMonitorSessionTopics
     *
     * @param sessionId
     * @return topics
     */
    @d_2
    List<String> getLocalMonitorSessionTopics(@e_2 String sessionId);

    int getInitTopicId(@d_2 String topicType, @e_2 String sessionId, int incrementTopicId);
}
