/*
 * Lists baud-rate choices, drawing a selected or unchecked icon from each BaudBean's choose flag
 * and reporting taps through OnClickListener. The adapter never changes that flag itself, so the
 * caller must update the beans and refresh the list for the tick to move.
 */
package com.ralralio.homecontroller.devicemanage.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.bean.BaudBean;

import java.util.List;

public class HostBaudAdapter extends BaseQuickAdapter<BaudBean, BaseViewHolder> {
    private OnClickListener l;
    public HostBaudAdapter(List<BaudBean> data,OnClickListener l) {
        super(R.layout.adapter_host_baud_item, data);
        this.l = l;

    }

    @Override
    public void convert(BaseViewHolder helper, BaudBean item) {
        helper.setText(R.id.item_host_baud_value_tv,item.getValue());
        if (item.isChoose()) {
            helper.setImageResource(R.id.item_host_baud_choose_iv, R.mipmap.icon_selected);
        } else {
            helper.setImageResource(R.id.item_host_baud_choose_iv, R.drawable.cb_white_unchecked);
        }
        helper.setText(R.id.item_host_baud_value_tv,item.getValue());
        // A tap passes the bean's send value, not its position or displayed text; with a null
        // listener, taps do nothing.
        helper.itemView.setOnClickListener(lisnter->{
            if(l!=null){
                l.setOnClikListener(item.getSendValue());
            }
        });
    }
    public interface OnClickListener {
        void setOnClikListener(int send);
    }
}
