/*
 * Reports whether TML events are subscribed, which source the state came from, and the registered
 * events. The values are set once in the constructor and only read afterwards. toString renders
 * them as JSON.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.common.json.JSONObject;

import java.util.Collection;

public class XLinkTMLEventSubscribedState implements IXLinkTMLNotify {

    private int fromSource;
    private boolean subscribed;
    /**
     * Stored as the same reference that was passed in, and getAllTMLEvents returns that same
     * reference.
     */
    private Collection<TMLEventRegisterHolder> handleEvents;

    public XLinkTMLEventSubscribedState(int initSource, boolean init, Collection<TMLEventRegisterHolder> allEvent) {
        fromSource = initSource;
        subscribed = init;
        handleEvents = allEvent;
    }

    public Collection<TMLEventRegisterHolder> getAllTMLEvents() {
        return handleEvents;
    }

    @Override
    public int getFromSource() {
        return fromSource;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        // A source of 1 prints as "local" and any other value as "cloud".
        object.put("from", fromSource == 1 ? "local" : "cloud")
        .put("subscribed", subscribed)
        .put("allEvent", handleEvents);
        return object.toString();
    }
}
