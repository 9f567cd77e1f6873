/*
 * Read-only contract for a keyed store that maps K to V. It covers size and membership checks, and
 * it can filter by key, by value or by whole entry. The filterFirstKey method tests values and
 * returns the matching key, while filterFirstValue tests keys and returns the matching value.
 */
package cn.aldevia.sdk.core.java.inner;

import cn.aldevia.sdk.common.data.Filterable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ReadableMgrAction<K,V> {

    int size();

    boolean containsKey(K key);

    boolean containsValue(V value);

    /**
     * Nullable: a missing key yields null rather than an exception.
     */
    @Nullable
    V get(K key);

    @NotNull
    Set<K> getKeys();

    @NotNull
    Collection<V> getValues();

    @NotNull
    Collection<V> filterKeys(@NotNull Filterable<K> filterable);

    @NotNull
    Collection<V> filterValues(@NotNull Filterable<V> filterable);

    @NotNull
    Collection<Map.Entry<K,V>> filterEntries(@NotNull Filterable<Map.Entry<K,V>> filterable);

    @Nullable
    K filterFirstKey(@NotNull Filterable<V> filterable);

    @Nullable
    V filterFirstValue(@NotNull Filterable<K> filterable);

    @Nullable
    Map.Entry<K,V> filterFirstEntry(@NotNull Filterable<Map.Entry<K,V>> filterable);
}
