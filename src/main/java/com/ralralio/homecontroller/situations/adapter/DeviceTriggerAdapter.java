/*
 * Lists trigger devices by their first display name and passes the tapped item to the
 * OnItemClickListener given at construction. A null listener makes taps do nothing.
 */
package com.ralralio.homecontroller.situations.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.situations.bean.TriggerDeviceBean;

import java.util.ArrayList;

public class DeviceTriggerAdapter extends BaseQuickAdapter<TriggerDeviceBean, BaseViewHolder> {

    private DeviceTriggerAdapter.OnItemClickListener listener;

    public DeviceTriggerAdapter(ArrayList<TriggerDeviceBean> data, OnItemClickListener listener) {
        super(R.layout.adapter_item_device_trigger, data);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, TriggerDeviceBean item) {
        TextView trigger_name_tv = helper.getView(R.id.adapter_item_device_trigger_tv);
        trigger_name_tv.setText(item.getShowName1());

        // The listener is set again on every bind, so a recycled holder's click carries the item
        // now bound to it rather than an earlier one.
        helper.getView(R.id.adapter_item_device_trigger_llyt).setOnClickListener((View v) -> {
            if (listener != null) {
                listener.itemClick(item);
            }

        });


    }

    public interface OnItemClickListener {
        void itemClick(TriggerDeviceBean item);
    }
}
