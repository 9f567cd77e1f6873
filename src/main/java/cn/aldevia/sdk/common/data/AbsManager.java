package cn.aldevia.sdk.common.data;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A thread-safe keyed store. Values that {@link #checkIfValueValid} refuses are not stored. An
 * {@link OnDataChangedListener}, if set, is told of each change after it is made.
 */
public abstract class AbsManager<K, V> {
    private final Map<K, V> mMap = new LinkedHashMap<>();
    private volatile OnDataChangedListener<K, V> mListener;

    public void setOnDataChangedListener(OnDataChangedListener<K, V> listener) {
        mListener = listener;
    }

    /**
     * Whether a value may be stored; all may unless a subclass says otherwise.
     */
    public boolean checkIfValueValid(V value) {
        return true;
    }

    /**
     * Stores the value under the key and returns the value it replaced; null keys, null values
     * and invalid values are not stored (null is returned).
     */
    public V put(K key, V value) {
        if (key == null || value == null || !checkIfValueValid(value)) {
            return null;
        }
        V old;
        synchronized (mMap) {
            old = mMap.put(key, value);
        }
        OnDataChangedListener<K, V> listener = mListener;
        if (listener != null) {
            if (old == null) {
                listener.onDataAdd(key, value);
            } else {
                listener.onDataChanged(key, value);
            }
        }
        return old;
    }

    public V get(K key) {
        synchronized (mMap) {
            return mMap.get(key);
        }
    }

    public V removeByKey(K key) {
        V old;
        synchronized (mMap) {
            old = mMap.remove(key);
        }
        OnDataChangedListener<K, V> listener = mListener;
        if (listener != null && old != null) {
            listener.onDataRemove(key, old);
        }
        return old;
    }

    /**
     * Removes every entry holding the value; returns those entries.
     */
    public Collection<Map.Entry<K, V>> removeAllByValue(V value) {
        List<Map.Entry<K, V>> removed = new ArrayList<>();
        synchronized (mMap) {
            Iterator<Map.Entry<K, V>> iterator = mMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<K, V> entry = iterator.next();
                if (entry.getValue().equals(value)) {
                    removed.add(new AbstractMap.SimpleImmutableEntry<>(entry));
                    iterator.remove();
                }
            }
        }
        notifyBatchRemove(removed);
        return removed;
    }

    public void clear() {
        List<Map.Entry<K, V>> removed;
        synchronized (mMap) {
            removed = snapshot();
            mMap.clear();
        }
        notifyBatchRemove(removed);
    }

    public int size() {
        synchronized (mMap) {
            return mMap.size();
        }
    }

    public boolean containsKey(K key) {
        synchronized (mMap) {
            return mMap.containsKey(key);
        }
    }

    /**
     * A copy of the values.
     */
    public Collection<V> getValues() {
        synchronized (mMap) {
            return new ArrayList<>(mMap.values());
        }
    }

    /**
     * Runs the action over a copy of the entries, so it may change the store.
     */
    public void traverseAllMap(TraversalAction<K, V> action) {
        for (Map.Entry<K, V> entry : copy()) {
            if (action.doAction(entry.getKey(), entry.getValue())) {
                break;
            }
        }
    }

    /**
     * Runs the action over the live entries under the store's lock; it removes entries through
     * the iterator. Removals made so are not told to the listener.
     */
    public void traverseIteratorAllMap(TraversalIteratorAction<K, V> action) {
        synchronized (mMap) {
            Iterator<Map.Entry<K, V>> iterator = mMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<K, V> entry = iterator.next();
                if (action.doAction(iterator, entry.getKey(), entry.getValue())) {
                    break;
                }
            }
        }
    }

    public K filterFirstKeyByValue(Filterable<V> filterable) {
        for (Map.Entry<K, V> entry : copy()) {
            if (filterable.isMatch(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Collection<K> filterKeysByValue(Filterable<V> filterable) {
        List<K> keys = new ArrayList<>();
        for (Map.Entry<K, V> entry : copy()) {
            if (filterable.isMatch(entry.getValue())) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    public Collection<V> filterValues(Filterable<V> filterable) {
        List<V> values = new ArrayList<>();
        for (Map.Entry<K, V> entry : copy()) {
            if (filterable.isMatch(entry.getValue())) {
                values.add(entry.getValue());
            }
        }
        return values;
    }

    private List<Map.Entry<K, V>> copy() {
        synchronized (mMap) {
            return snapshot();
        }
    }

    private List<Map.Entry<K, V>> snapshot() {
        List<Map.Entry<K, V>> entries = new ArrayList<>();
        for (Map.Entry<K, V> entry : mMap.entrySet()) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(entry));
        }
        return entries;
    }

    private void notifyBatchRemove(List<Map.Entry<K, V>> removed) {
        OnDataChangedListener<K, V> listener = mListener;
        if (listener != null && !removed.isEmpty()) {
            listener.onDataBatchRemove(removed);
        }
    }
}
