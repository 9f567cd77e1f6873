// Stand-in for the contrarywind wheel view library (com.contrarywind), which no registry serves:
// only the members this tree calls, written from its callers.
package com.contrarywind.listener;

/** Told the index of the item a WheelView settles on after the user scrolls it. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
