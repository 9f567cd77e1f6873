package cn.aldevia.sdk.common;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named events posted to the listeners subscribed to that name, on the posting thread.
 */
public class SimpleEventBus {
    private static final SimpleEventBus INSTANCE = new SimpleEventBus();

    private final Map<String, List<EventListener>> mListeners = new ConcurrentHashMap<>();

    public interface EventListener {
        void onEvent(String event, Object obj);
    }

    public static SimpleEventBus getInstance() {
        return INSTANCE;
    }

    public void subscribeEvent(String event, EventListener listener) {
        List<EventListener> listeners = mListeners.get(event);
        if (listeners == null) {
            synchronized (mListeners) {
                listeners = mListeners.get(event);
                if (listeners == null) {
                    listeners = new CopyOnWriteArrayList<>();
                    mListeners.put(event, listeners);
                }
            }
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unsubscribeEvent(String event, EventListener listener) {
        List<EventListener> listeners = mListeners.get(event);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void post(String event, Object obj) {
        List<EventListener> listeners = mListeners.get(event);
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onEvent(event, obj);
            }
        }
    }
}
