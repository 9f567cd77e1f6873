package cn.aldevia.sdk.common.data;

/**
 * Called for each entry; returning true stops the traversal.
 */
public interface TraversalAction<K, V> {
    boolean doAction(K key, V value);
}
