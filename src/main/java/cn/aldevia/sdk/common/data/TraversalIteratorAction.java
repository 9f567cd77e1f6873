package cn.aldevia.sdk.common.data;

import java.util.Iterator;
import java.util.Map;

/**
 * Called for each entry with the live iterator, so the action may remove the entry; returning
 * true stops the traversal.
 */
public interface TraversalIteratorAction<K, V> {
    boolean doAction(Iterator<Map.Entry<K, V>> iterator, K key, V value);
}
