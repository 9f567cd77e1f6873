/*
 * Binds Device entries into lighting-link rows. Each row shows an icon and the device name, with
 * the icon chosen through Configs from the product id. Tapping a row opens the control screen that
 * Configs maps to the same product id, passing the deviceId and pid extras. Rows without a device
 * are not bound and ignore taps.
 */
package com.ralralio.homecontroller.linkagecontrol.adapter;

import android.content.Intent;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;

import java.util.List;

public class LightDeviceAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {


    public LightDeviceAdapter(List<Device> data) {
        super(R.layout.item_lightlink_device, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Device item) {
        // When the Device or its XDevice is null, the row's icon and name are left untouched.
        if (item != null&&item.getXDevice()!=null) {

            helper.setBackgroundRes(R.id.item_lightlink_device_iv, Configs.getDevControlTypeImg(item.getXDevice().getProductId()));
            String deviceName = item.getXDevice().getDeviceName();
            if (!TextUtils.isEmpty(deviceName)) {
                // Every "(" gets a line break before it, so "Lamp(Hall)" shows as "Lamp" above
                // "(Hall)".
                if (deviceName.contains("(")) {
                    deviceName = deviceName.replace("(", "\n(");
                }
            }
            helper.setText(R.id.item_lightlink_device_name_tv, deviceName);
        }

        helper.itemView.setOnClickListener(view -> {
            // The listener is attached even to unbound rows, so it checks the device again before
            // use.
            if (item == null || item.getXDevice() == null) return;
            Class<?> clazz = Configs.getDevContralClazz(item.getXDevice().getProductId());
            // Product ids with no mapped screen make the tap do nothing.
            if (clazz != null) {
                Intent intent = new Intent(mContext, clazz);
                intent.putExtra("deviceId", item.getXDevice().getDeviceId());
                intent.putExtra("pid", item.getXDevice().getProductId());
                mContext.startActivity(intent);

            }
        });
    }
}
