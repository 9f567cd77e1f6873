/*
 * Lists sub-gateways by UUID in a card with rounded top and bottom rows. A status of 1 shows the
 * banded text, and any other status shows the choose icon instead.
 */
package com.ralralio.homecontroller.gateway.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.gateway.bean.SubGateWayBean;

import java.util.List;

public class SubGateWayAdapter extends BaseQuickAdapter<SubGateWayBean, BaseViewHolder> {
    public SubGateWayAdapter(List<SubGateWayBean> data) {
        super(R.layout.adapter_subgateway, data);

    }

    @Override
    public void convert(BaseViewHolder helper, SubGateWayBean item) {
        helper.setText(R.id.adapter_subgateway_uuid,"UUID"+item.getUid());
        View bandedTV = helper.getView(R.id.adapter_subgateway_banded_tv);
        View chooseIV = helper.getView(R.id.adapter_subgateway_choose_iv);
        View llyt = helper.getView(R.id.adapter_subgateway_container_llyt);
        // Both views have their visibility set in each branch, so a reused holder cannot show
        // both.
        if (item.getStatue() == 1) {
            bandedTV.setVisibility(View.VISIBLE);
            chooseIV.setVisibility(View.GONE);
        } else {
            bandedTV.setVisibility(View.GONE);
            chooseIV.setVisibility(View.VISIBLE);
        }
        // The first row gets rounded top corners, the last row rounded bottom corners, and middle
        // rows plain white. With three rows, positions 0, 2 and 1 take those three in turn. A
        // one-row list matches the first test and gets only the top shape.
        if (helper.getLayoutPosition() == 0) {
            llyt.setBackgroundResource(R.drawable.bg_white_top_7r);
        } else if (helper.getLayoutPosition() == getData().size() - 1) {
            llyt.setBackgroundResource(R.drawable.bg_white_bottom_7r);
        } else {
            llyt.setBackgroundColor(mContext.getResources().getColor(R.color.WHITE));
        }
    }
}
