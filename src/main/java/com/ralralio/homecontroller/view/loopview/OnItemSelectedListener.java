package com.ralralio.homecontroller.view.loopview;

/**
 * Told the index a LoopStringView comes to rest on after the user scrolls it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
