/*
 * Binds each DevicePIDBean to an item_adddevice row that shows its name and image. Clicking the
 * row opens DeviceDetailSettingActivity with that bean's pid in the "pid" extra.
 */
package com.ralralio.homecontroller.timesetting2.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.DevicePIDBean;
import com.ralralio.homecontroller.timesetting2.DeviceDetailSettingActivity;

import java.util.List;

public class DeviceTypeItemAdapter extends BaseQuickAdapter<DevicePIDBean, BaseViewHolder> {
    public DeviceTypeItemAdapter(List<DevicePIDBean> items) {
        super(R.layout.item_adddevice, items);
    }

    @Override
    public void convert(BaseViewHolder helper, DevicePIDBean item) {
        helper.setText(R.id.item_adddevice_type_tv, item.getName());
        helper.setImageResource(R.id.item_adddevice_type_iv, item.getImageRes());
        // The listener is set again on every bind, so a recycled row launches with the pid of the
        // item it currently shows. mContext is the context held by BaseQuickAdapter.
        helper.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, DeviceDetailSettingActivity.class);
            intent.putExtra("pid", item.getPid());
            mContext.startActivity(intent);
        });
    }
}
