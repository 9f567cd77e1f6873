/*
 * Lists devices by integer id, looking up each id in the DeviceManager singleton at bind time, and
 * shows each row's location, name and an open/closed switch. Toggling the switch only changes the
 * in-memory Device's open flag and the row's label. It sends nothing itself.
 */
package com.ralralio.homecontroller.timingsetting.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.List;

public class MovenmentItemAdapter extends BaseQuickAdapter<Integer,BaseViewHolder> {
    public MovenmentItemAdapter(List<Integer> data) {
        super(R.layout.adapter_item_movenment, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Integer item) {
        // Every id in the data list must resolve to a device, because a null result would fail on
        // the next line.
        Device device = DeviceManager.getInstance().getDevice(item.intValue());
        helper.setText(R.id.adapter_item_movement_floor_tv,device.getZoneName()+device.getRoomName());
        helper.setText(R.id.adapter_item_movement_device_tv,device.getXDevice().getDeviceName());

        SwitchButton switchButton=helper.getView(R.id.adapter_item_movement_on_swbtn);
        switchButton.setChecked(device.isOpen());
        helper.setText(R.id.adapter_item_movement_on_tv,device.isOpen()?"开启":"关闭");

        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // This writes straight into the shared Device from DeviceManager, so any other
                // code holding that device sees the change.
                device.setOpen(isChecked);
                helper.setText(R.id.adapter_item_movement_on_tv,device.isOpen()?"开启":"关闭");
            }
        });
    }

}
