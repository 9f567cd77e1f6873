package cn.aldevia.sdk.common.data;

import java.util.Collection;
import java.util.Map;

/**
 * Told of the changes of an {@link AbsManager}.
 */
public interface OnDataChangedListener<K, V> {
    void onDataAdd(K key, V value);

    void onDataRemove(K key, V value);

    /**
     * A key already present got a new value.
     */
    void onDataChanged(K key, V value);

    void onDataBatchAdd(Collection<Map.Entry<K, V>> entries);

    void onDataBatchRemove(Collection<Map.Entry<K, V>> entries);
}
