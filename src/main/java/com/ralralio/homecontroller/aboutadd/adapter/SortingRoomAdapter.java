/*
 * Lists Zones names for reordering: a long press on a row's icon starts dragging that row through
 * the ItemTouchHelper given to the constructor. The helper must be attached to the RecyclerView
 * with a callback that permits drag moves, since startDrag relies on it.
 */
package com.ralralio.homecontroller.aboutadd.adapter;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

public class SortingRoomAdapter extends BaseQuickAdapter<XLinkService.HomesResponse.Home.Zones,
        BaseViewHolder> {

    private final ItemTouchHelper mItemHelper;

    public SortingRoomAdapter(ItemTouchHelper itemHelper) {
        // The adapter is created without a data list.
        super(R.layout.item_sortingroom);
        mItemHelper = itemHelper;
    }

    @Override
    public void convert(BaseViewHolder helper, XLinkService.HomesResponse.Home.Zones item) {
        helper.setText(R.id.adapter_item_chooseroom_tv, item.name);
        helper.getView(R.id.adapter_item_chooseroom_choosed_iv).setOnLongClickListener(v -> {
            // The holder passed to startDrag is the one being bound, and returning true consumes
            // the long press on the icon.
            mItemHelper.startDrag(helper);
            return true;
        });
    }
}
