/*
 * Binds a list of sub-devices to gateway list rows. For each entry that has a resolved Device, a
 * row shows its type icon, name, MAC, online state and zone/room. For an entry without one, the
 * row shows placeholders plus the MAC stored on the entry itself. The list is kept by reference,
 * so the item count follows whatever the caller's list holds.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.sub.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.databinding.ItemGatewaySubscribeBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.gateway.bean.GatewayDevice;
import com.ralralio.homecontroller.manager.Device;

import java.util.List;

/**
 * 从设备
 */
public class SubDevices1Adapter extends BaseAdapter<ItemGatewaySubscribeBinding> {

    private final List<GatewayDevice.SubDevice> mSubDevices;

    public SubDevices1Adapter(Context context, List<GatewayDevice.SubDevice> devices) {
        super(context);
        this.mSubDevices = devices;
    }

    @Override
    public int getItemCount() {
        return mSubDevices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<ItemGatewaySubscribeBinding> holder, int position) {
        // A null Device sends the row to the placeholder branch below, so sub-devices the app
        // can't resolve still get a row.
        Device device =  mSubDevices.get(position).getDevice();
        if(device != null) {
            holder.binding.ivIcon.setImageResource(Configs.getDevTypeImg(device.getXDevice().getProductId()));
            holder.binding.tvGatewayName.setText(device.getXDevice().getDeviceName());
            holder.binding.tvGatewayMac.setText(String.format("MAC:%s", device.getXDevice().getMacAddress()));
            holder.binding.onlineState.setOnline(device.getXDevice().isOnline());

            // Zone and room are shown as "zone/room" only when both are non-empty; for example,
            // zone "Home" and room "Kitchen" give "Home/Kitchen", while either one missing shows
            // the unassigned-room text.
            if(!TextUtils.isEmpty(device.getZoneName()) && !TextUtils.isEmpty(device.getRoomName())){
                holder.binding.tvAddress.setText(String.format("%s/%s",device.getZoneName(),device.getRoomName()));
            }else {
                holder.binding.tvAddress.setText("未分配房间");
            }
        }else{
            // Every field is set here too, because a recycled holder would otherwise keep the
            // previous row's name, icon, online state and address.
            holder.binding.ivIcon.setImageResource(Configs.getDevTypeImg(""));
            holder.binding.tvGatewayName.setText("--");
            holder.binding.tvGatewayMac.setText(String.format("MAC:%s", mSubDevices.get(position).getMac()));
            holder.binding.onlineState.setOnline(false);
            holder.binding.tvAddress.setText("--");
        }

    }

    @NonNull
    @Override
    public Holder<ItemGatewaySubscribeBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder<>(ItemGatewaySubscribeBinding.inflate(inflater, parent, false));
    }
}
