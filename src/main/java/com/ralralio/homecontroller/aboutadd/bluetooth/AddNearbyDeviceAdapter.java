/*
 * Binds each nearby Bluetooth device found by the scan to one list row that shows a name, an icon
 * and the device's MAC text. Tapping a row hands the chosen device to the Wi-Fi setup screen.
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

public class AddNearbyDeviceAdapter extends BaseQuickAdapter<BlueToothDeviceBean, BaseViewHolder> {

    /**
     * @param list The data to be displayed;
     */
    public AddNearbyDeviceAdapter(List<BlueToothDeviceBean> list) {
        super(R.layout.adapter_item_addnearby, list);
    }


    @Override
    public void convert(BaseViewHolder bh, BlueToothDeviceBean deviceBean) {
        TextView deviceNameTv = bh.getView(R.id.adapter_item_addnearby_name_tv);
        // The row title and icon are both looked up in Configs from the pid assigned during
        // scanning, not from the advertised Bluetooth name.
        deviceNameTv.setText(Configs.getDevTypeName(deviceBean.getPid()));
        ImageView deviceTypeIv = bh.getView(R.id.adapter_item_addnearby_device_img_iv);
        deviceTypeIv.setImageResource(Configs.getDevTypeImg(deviceBean.getPid()));

        TextView macTv = bh.getView(R.id.adapter_item_addnearby_mac_tv);
        macTv.setText(deviceBean.getDeviceMac());

        bh.itemView.setOnClickListener(view -> {
            // The full bean is stored as the BleManager selected device before the activity
            // starts, because the extras below carry only the title, the pid and an intype of 1.
            BleManager.getInstance().setSelectDevice(deviceBean);
            Intent intent = new Intent(mContext, BlueToothSetWifiActivity.class);
            intent.putExtra("title", Configs.getDevTypeName(deviceBean.getPid()));
            intent.putExtra("pid",deviceBean.getPid());
            intent.putExtra("intype", 1);
            mContext.startActivity(intent);
        });
    }
}
