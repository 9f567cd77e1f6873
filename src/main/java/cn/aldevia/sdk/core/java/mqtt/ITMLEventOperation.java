package cn.aldevia.sdk.core.java.mqtt;

import cn.aldevia.sdk.core.model.TMLEventRegisterHolder;

import java.util.Collection;
import java.util.List;

/**
 * Subscription of thing-model event reports on one channel (local or cloud).
 */
public interface ITMLEventOperation {
    void registerTMLReportEventsSubscription(List<TMLEventRegisterHolder> holders);

    void unregisterTMLReportEventsSubscription(List<TMLEventRegisterHolder> holders);

    /**
     * @return the holders among the given ones whose events are subscribed
     */
    Collection<TMLEventRegisterHolder> checkTMLReportEventIfSubscribed(Collection<TMLEventRegisterHolder> holders);
}
