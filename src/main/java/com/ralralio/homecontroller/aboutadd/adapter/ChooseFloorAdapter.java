/*
 * Lists a home's Zones in swipeable rows, each with a name label and a delete action behind the
 * swipe menu. A tap on the name or on delete passes the bound Zones object to the
 * ItemClickListener.
 */
package com.ralralio.homecontroller.aboutadd.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.view.wipelayout.EasySwipeMenuLayout;

import java.util.List;

public class ChooseFloorAdapter extends BaseQuickAdapter<XLinkService.HomesResponse.Home.Zones, BaseViewHolder> {
    private final ItemClickListener itemClickListener;
    private final int role;

    public ChooseFloorAdapter(List<XLinkService.HomesResponse.Home.Zones> list, int role, ItemClickListener itemClickListener) {
        super(R.layout.item_choosefloor, list);
        this.itemClickListener = itemClickListener;
        this.role = role;
    }

    @Override
    public void convert(BaseViewHolder helper, XLinkService.HomesResponse.Home.Zones item) {
        EasySwipeMenuLayout esmllyt = helper.getView(R.id.adapter_item_grouplink_device_esmllyt);
        // Left swipe is enabled on every bind, so recycled rows can reach the delete action too.
        esmllyt.setCanLeftSwipe(true);
        helper.getView(R.id.item_choosefloor_delete_tv).setOnClickListener(v -> {
            // The swipe menu is closed before the listener runs, and this happens even when no
            // listener is set.
            esmllyt.resetStatus();
            if (itemClickListener != null) {
                itemClickListener.setItemDeleteClickListener(item);
            }
        });
        helper.setText(R.id.item_choosefloor_tv, item.name);
        helper.getView(R.id.item_choosefloor_tv).setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.setItemClickListener(item);
            }
        });
    }

    /**
     * Callbacks receive the Zones object captured at bind time rather than a position, so the
     * caller must locate it in its own list.
     */
    public interface ItemClickListener {
        void setItemClickListener(XLinkService.HomesResponse.Home.Zones item);

        void setItemDeleteClickListener(XLinkService.HomesResponse.Home.Zones item);
    }
}
