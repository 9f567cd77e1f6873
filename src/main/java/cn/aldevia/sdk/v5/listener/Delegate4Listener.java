package cn.aldevia.sdk.v5.listener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Common part of the Delegate4XLink*Listener fan-outs: one delegate is registered on a manager and
 * passes each callback on to every listener registered with it. Null and duplicate listeners are
 * ignored; listeners may register or unregister during a callback.
 */
abstract class Delegate4Listener<L> {
    final Set<L> mListeners = new CopyOnWriteArraySet<>();

    public void registerListener(L listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(L listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }
}
