/*
 * Grid adapter for the choose-common screen. Each cell shows a device's type image, name, zone
 * plus room, and a ticked or unticked icon. A tap flips the device's choose flag, redraws only
 * that icon and then reports the device to the listener, which reads the new flag.
 */
package com.ralralio.homecontroller.index;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;

import java.util.ArrayList;

public class ChooseDeviceAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    private OnItemClickListener clickListener;

    public ChooseDeviceAdapter(ArrayList<Device> entities, OnItemClickListener clickListener) {
        super(R.layout.item_choose_common_dev, entities);
        this.clickListener = clickListener;
    }

    @Override
    public void convert(BaseViewHolder helper, Device item) {
        // Views are bound only when the device and its XDevice exist, but the click listener below
        // is attached in every case.
        if (item != null && item.getXDevice() != null) {
            int resId = Configs.getDevControlTypeImg(item.getXDevice().getProductId());
            mContext.getResources().getDrawable(resId);
            helper.setBackgroundRes(R.id.item_choose_common_dev_type_tv, resId);
            helper.setText(R.id.item_choose_common_dev_name_tv, item.getXDevice().getDeviceName());
            helper.setText(R.id.item_choose_common_dev_name_position, item.getZoneName() + item.getRoomName());
            helper.setImageResource(R.id.item_choose_common_dev_sel_iv, item.isChoose() ? R.mipmap.ic_equipment_device_sel : R.mipmap.ic_equipment_device_unsel);
        }
        // The flag is flipped before the listener is called, so the listener sees the new state.
        // The icon is updated directly, with no notify call.
        helper.itemView.setOnClickListener(v -> {
            item.setChoose(!item.isChoose());
            helper.setImageResource(R.id.item_choose_common_dev_sel_iv, item.isChoose() ? R.mipmap.ic_equipment_device_sel : R.mipmap.ic_equipment_device_unsel);
            if (clickListener != null) {
                clickListener.itemClick(item, helper.getAdapterPosition());
            }
        });
    }

    public interface OnItemClickListener {
        void itemClick(Device deviceEntity, int position);
    }
}
