/*
 * Binds each Device into a device-management list row: a type icon picked from the product id, the
 * device name, its zone and room, an optional MAC address and an offline marker. Rows whose Device
 * or XDevice is null keep their inflated state.
 */
package com.ralralio.homecontroller.devicemanage.adapter;

import android.view.View;

import cn.aldevia.sdk.v5.model.XDevice;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.UserManager;

import java.util.ArrayList;

/**
 * function 设备 适配
 */
public class DeviceAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {



    public DeviceAdapter(ArrayList<Device> data) {
        super(R.layout.item_devicemanager_dev, data);

    }


    @Override
    public void convert(BaseViewHolder helper, Device item) {
        if (item != null && item.getXDevice() != null) {
            // Configs maps the product id to a drawable resource, which becomes the type view's
            // background.
            int typeImg = Configs.getDevControlTypeImg(item.getXDevice().getProductId());
            mContext.getResources().getDrawable(typeImg);
            helper.setBackgroundRes(R.id.item_devicemanager_dev_type_tv, typeImg);
            helper.setText(R.id.item_devicemanager_dev_name_tv, item.getXDevice().getDeviceName());

            // Zone and room names are joined with no separator, so "Floor1" and "Kitchen" show as
            // "Floor1Kitchen".
            helper.setText(R.id.item_devicemanager_dev_name_position, item.getZoneName()+item.getRoomName());
            // The MAC view is shown and filled only when getIsLog() returns 1; otherwise this bind
            // leaves the view as it was.
            if (UserManager.getInstance().getIsLog() == 1) {
                helper.setGone(R.id.item_devicemanager_dev_mac_tv, true);
                helper.setText(R.id.item_devicemanager_dev_mac_tv, item.getXDevice().getMacAddress());
            }
            View offlineIv = helper.getView(R.id.item_devicemanager_dev_offline_iv);
            View offlineLayout = helper.getView(R.id.item_devicemanager_dev_offline_llyt);
            // Any cloud state other than CONNECTED shows both the offline icon and the offline
            // layout.
            if (item.getXDevice().getCloudConnectionState().equals(XDevice.State.CONNECTED)) {
                offlineIv.setVisibility(View.GONE);
                offlineLayout.setVisibility(View.GONE);
            } else {
                offlineIv.setVisibility(View.VISIBLE);
                offlineLayout.setVisibility(View.VISIBLE);
            }
        }
    }


}
