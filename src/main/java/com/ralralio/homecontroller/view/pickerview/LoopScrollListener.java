package com.ralralio.homecontroller.view.pickerview;

/**
 * Told the position a LoopView comes to rest on after the user scrolls it.
 */
public interface LoopScrollListener {
    void onItemSelect(int item);
}
