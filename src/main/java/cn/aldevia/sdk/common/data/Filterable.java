package cn.aldevia.sdk.common.data;

public interface Filterable<V> {
    boolean isMatch(V value);
}
