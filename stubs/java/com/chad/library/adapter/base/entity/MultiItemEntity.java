// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves:
// only the members this tree calls, written from its callers.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter; the type picks the layout registered by addItemType. */
public interface MultiItemEntity {
    int getItemType();
}
