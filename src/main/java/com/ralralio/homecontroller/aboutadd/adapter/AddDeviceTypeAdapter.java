/*
 * Shows device models with a name, a picture, an optional model name and one connection icon
 * (Wi-Fi, Z-Wave, Bluetooth or DTU), and starts the model's setup activity when a row is tapped.
 * The tap has to pass two checks: the current home's role must be 1, and a Z-Wave model also needs
 * at least one home gateway from DeviceManager. The intent carries the title, pid and modeName,
 * and also isNeedGateWay for every pid except three fixed ones.
 */
package com.ralralio.homecontroller.aboutadd.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.bean.DevicePIDBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.utils.DialogUtil;

import java.util.ArrayList;

/**
 * 设备适配器
 */

public class AddDeviceTypeAdapter extends BaseQuickAdapter<DevicePIDBean, BaseViewHolder> {
    public AddDeviceTypeAdapter(ArrayList<DevicePIDBean> data) {
        super(R.layout.adapter_device_type, data);
    }

    @Override
    public void convert(BaseViewHolder helper, DevicePIDBean item) {
        TextView name_tv = helper.getView(R.id.adapter_device_type_name_tv);
        name_tv.setText(item.getName());
        ImageView image_iv = helper.getView(R.id.adapter_device_type_device_img_iv);
        image_iv.setImageResource(item.getImageRes());
        TextView adapter_device_type_model_tv = helper.getView(R.id.adapter_device_type_model_tv);
        String modelName = item.getModeName();
        // A null or empty model name hides the label completely, so it takes up no space in the
        // row.
        if (TextUtils.isEmpty(modelName)) {
            adapter_device_type_model_tv.setVisibility(View.GONE);
        } else {
            adapter_device_type_model_tv.setVisibility(View.VISIBLE);
            adapter_device_type_model_tv.setText(modelName);
        }
        ImageView adapter_device_type_wifi_iv = helper.getView(R.id.adapter_device_type_wifi_iv);
        ImageView adapter_device_type_zwave_iv = helper.getView(R.id.adapter_device_type_zwave_iv);
        ImageView adapter_device_type_bluetooth_iv = helper.getView(R.id.adapter_device_type_bluetooth_iv);
        ImageView adapter_device_type_dtu_iv = helper.getView(R.id.adapter_device_type_dtu_iv);
        // Each branch sets all four icons, because a recycled row may still show an icon from its
        // previous item. A type that matches none of the four hides them all.
        if (item.getDevice_type().equals(DevicePIDBean.DEVICE_TYPE.wifi)) {
            adapter_device_type_wifi_iv.setVisibility(View.VISIBLE);
            adapter_device_type_zwave_iv.setVisibility(View.GONE);
            adapter_device_type_bluetooth_iv.setVisibility(View.GONE);
            adapter_device_type_dtu_iv.setVisibility(View.GONE);
        } else if (item.getDevice_type().equals(DevicePIDBean.DEVICE_TYPE.zwave)) {
            adapter_device_type_wifi_iv.setVisibility(View.GONE);
            adapter_device_type_zwave_iv.setVisibility(View.VISIBLE);
            adapter_device_type_bluetooth_iv.setVisibility(View.GONE);
            adapter_device_type_dtu_iv.setVisibility(View.GONE);
        } else if (item.getDevice_type().equals(DevicePIDBean.DEVICE_TYPE.bluetooth)) {
            adapter_device_type_wifi_iv.setVisibility(View.GONE);
            adapter_device_type_zwave_iv.setVisibility(View.GONE);
            adapter_device_type_bluetooth_iv.setVisibility(View.VISIBLE);
            adapter_device_type_dtu_iv.setVisibility(View.GONE);
        } else if (item.getDevice_type().equals(DevicePIDBean.DEVICE_TYPE.dtu)) {
            adapter_device_type_wifi_iv.setVisibility(View.GONE);
            adapter_device_type_zwave_iv.setVisibility(View.GONE);
            adapter_device_type_bluetooth_iv.setVisibility(View.GONE);
            adapter_device_type_dtu_iv.setVisibility(View.VISIBLE);
        } else {
            adapter_device_type_wifi_iv.setVisibility(View.GONE);
            adapter_device_type_zwave_iv.setVisibility(View.GONE);
            adapter_device_type_dtu_iv.setVisibility(View.GONE);
            adapter_device_type_bluetooth_iv.setVisibility(View.GONE);
        }
        helper.itemView.setOnClickListener(v -> {
            // Any role other than 1 gets an explanatory dialog, and no screen is opened.
            if (FamilyManager.getInstance().getCurrentHomeRole() != 1) {
                DialogUtil.showDialog(mContext, mContext.getString(R.string.dialog_title), mContext.getString(R.string.adddeviceadapter_non_admin));
            } else {
                // Only Z-Wave models depend on an existing gateway. Other types skip this check.
                if (item.getDevice_type().equals(DevicePIDBean.DEVICE_TYPE.zwave)) {
                    ArrayList<Device> list = DeviceManager.getInstance().getHomeGateways();
                    // A null gateway list and an empty one both stop the tap with a dialog before
                    // any activity is started.
                    if (list == null || list.size() == 0) {
                        DialogUtil.showDialog(mContext, "请在添加网关后再操作");
                        return;
                    }
                }
                // False only for these three exact pids; every other pid gets true.
                boolean isNeedGateWay = !(item.getPid().equals("160042bed58403e9160042bed5842801") || item.getPid().equals("160898c835f003e9160898c835f0d601") || item.getPid().equals("16048cc3241303e916048cc324135c01"));
                Intent intent = new Intent(this.mContext, item.getClazz());
                intent.putExtra("title", item.getName());
                intent.putExtra("pid", item.getPid());
                intent.putExtra("modeName", item.getModeName());
                // The extra is added only when it is true, so for the three listed pids the
                // started activity finds no isNeedGateWay extra at all, rather than a false value.
                if (isNeedGateWay) {
                    intent.putExtra("isNeedGateWay", true);
                }
                this.mContext.startActivity(intent);
            }
        });
    }
}
