/*
 * Binds each nearby device to a row showing its type name and image, both looked up by product id
 * in Configs, and its MAC address. Tapping a row stores the device as BleManager's selected
 * device. It then opens the Wi-Fi setup screen with the type name as title, the product id and an
 * entry type of 2.
 */
package com.ralralio.homecontroller.aboutadd.bluetooth;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.R;

import java.util.List;

public class NearbyDeviceAdapter extends BaseQuickAdapter<BlueToothDeviceBean, BaseViewHolder> {

    public NearbyDeviceAdapter(List<BlueToothDeviceBean> dataList) {
        // Rows use the nearby item layout and show the given list itself.
        super(R.layout.adapter_item_nearby, dataList);
    }

    @Override
    public void convert(BaseViewHolder helper, BlueToothDeviceBean item) {
        helper.<TextView>getView(R.id.adapter_device_type_name_tv).setText(Configs.getDevTypeName(item.getPid()));
        helper.<ImageView>getView(R.id.adapter_device_type_device_img_iv).setImageResource(Configs.getDevTypeImg(item.getPid()));
        helper.<TextView>getView(R.id.adapter_device_type_mac_tv).setText(item.getDeviceMac());
        helper.itemView.setOnClickListener(v -> {
            BleManager.getInstance().setSelectDevice(item);
            Intent intent = new Intent(mContext, BlueToothSetWifiActivity.class);
            intent.putExtra("title", Configs.getDevTypeName(item.getPid()));
            intent.putExtra("pid", item.getPid());
            intent.putExtra("intype", 2);
            mContext.startActivity(intent);
        });
    }
}
