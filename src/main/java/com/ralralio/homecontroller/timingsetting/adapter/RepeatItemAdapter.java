/*
 * Shows the weekdays of a repeat setting, each with a check icon, and a tap flips that WeekBean's
 * choose flag in place. The caller reads the selections back from the same list it passed in.
 */
package com.ralralio.homecontroller.timingsetting.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.timingsetting.bean.WeekBean;

import java.util.List;

public class RepeatItemAdapter extends BaseQuickAdapter<WeekBean,BaseViewHolder> {

    public RepeatItemAdapter(List<WeekBean> data) {
        super(R.layout.adapter_item_repeatweek, data);
    }


    @Override
    public void convert(BaseViewHolder helper, WeekBean item) {
        helper.setText(R.id.adapter_item_week_tv,"每"+item.getWeek());
        helper.getView(R.id.adapter_item_ischoose_iv)
                .setVisibility(item.isChoose()?View.VISIBLE:View.GONE);
        helper.itemView.setOnClickListener(view -> {
            item.setChoose(!item.isChoose());
            // The icon is updated directly instead of through a rebind, so the row shows the new
            // flag at once.
            helper.getView(R.id.adapter_item_ischoose_iv)
                    .setVisibility(item.isChoose()?View.VISIBLE:View.GONE);
        });
    }
}
