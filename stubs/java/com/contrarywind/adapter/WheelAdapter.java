// Stand-in for the contrarywind wheel view library (com.contrarywind), which no registry serves:
// only the members this tree calls, written from its callers.
package com.contrarywind.adapter;

/** The items a WheelView shows. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
