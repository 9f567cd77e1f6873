/*
 * Shows a sectioned device list: header entries use the head layout and show their header text,
 * and content entries use the item layout. Content rows do not read the item's data. They show a
 * fixed status text, a switch that shows a short toast when clicked, and a tap that opens
 * DeviceControlActivity with a fixed string under the "title" extra.
 */
package com.ralralio.homecontroller.aboutadd.adapter;

import android.content.Intent;
import android.view.View;

import cn.zennelin.base.toast.T;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.DeviceControlActivity;
import com.ralralio.homecontroller.aboutadd.bean.TypeListBean;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.ArrayList;

public class TypeListAdapter extends BaseSectionQuickAdapter<TypeListBean, BaseViewHolder> {



    public TypeListAdapter(ArrayList<TypeListBean> data) {
        // The first layout serves content rows and the second serves header rows; the base class
        // picks between them from each entry's header flag.
        super(R.layout.adapter_item_typelist,R.layout.adapter_item_typelist_head,data);
    }

    @Override
    public void convert(BaseViewHolder helper, TypeListBean item) {
        helper.setText(R.id.adapter_item_typelist_statue_tv,"55C");
        SwitchButton switchButton=helper.getView(R.id.adapter_item_typelist_sw_btn);
        switchButton.setOnClickListener(v -> T.showShort(mContext,"TOGOOL"));

        // A listener is attached on every bind, replacing the one a recycled row had.
        helper.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DeviceControlActivity.class);
            intent.putExtra("title","痴卧室");
            mContext.startActivity(intent);
        });

    }


    @Override
    public void convertHead(BaseViewHolder helper, TypeListBean item) {
        // item.header is the text given to the header constructor of TypeListBean.
        helper.setText(R.id.adapter_item_typelist_head_name_tv,item.header);
        helper.getView(R.id.adapter_item_typelist_head_add_iv).setOnClickListener(v -> {
        });
    }
}
