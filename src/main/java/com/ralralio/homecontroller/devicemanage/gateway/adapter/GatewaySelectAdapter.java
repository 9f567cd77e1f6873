/*
 * RecyclerView adapter listing gateway devices for selection. Each row shows the device's name,
 * MAC address, online state, gateway role and zone/room address. A row click is passed to
 * BaseAdapter's listener with the row position.
 */
package com.ralralio.homecontroller.devicemanage.gateway.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.databinding.ItemGatewayBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.manager.Device;

import java.util.List;

public class GatewaySelectAdapter extends BaseAdapter<ItemGatewayBinding> {

    private final List<Device> mData;

    public GatewaySelectAdapter(Context context, List<Device> data) {
        super(context);

        mData = data;
    }

    /**
     * Maps the raw gateway type text to a label: "主" gives the master label, "从" the slave label,
     * and any other value, null included, gives the ordinary label.
     */
    private String getGatewayType(Device device) {
        if ("主".equals(device.getGateWayType())) {
            return "主网关";
        } else if ("从".equals(device.getGateWayType())) {
            return "从网关";
        }

        return "普通网关";
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    @NonNull
    public Holder<ItemGatewayBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemGatewayBinding binding = ItemGatewayBinding.inflate(inflater, parent, false);

        return new Holder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<ItemGatewayBinding> holder, int position) {
        Device device = mData.get(position);
        holder.binding.tvGatewayName.setText(device.getXDevice().getDeviceName());
        // The activated state of the name view follows online status, so its selector can style
        // online and offline names differently.
        holder.binding.tvGatewayName.setActivated(device.getXDevice().isOnline());
        holder.binding.tvGatewayMac.setText(String.format("MAC:%s", device.getXDevice().getMacAddress()));
        holder.binding.onlineState.setOnline(device.getXDevice().isOnline());
        holder.binding.tvGatewayType.setText(getGatewayType(device));
        // The state layout is hidden on every bind, so a recycled row never keeps it visible.
        holder.binding.layoutState.setVisibility(View.GONE);

        // An address is shown only when both zone and room are non-empty; if either is missing,
        // the unassigned-room text is shown instead.
        if (!TextUtils.isEmpty(device.getZoneName()) && !TextUtils.isEmpty(device.getRoomName())) {
            holder.binding.tvAddress.setText(String.format("%s/%s", device.getZoneName(), device.getRoomName()));
        } else {
            holder.binding.tvAddress.setText(String.format("%s", "未分配房间"));
        }

        // The click is ignored when no listener has been set.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClicked(position);
            }
        });
    }
}
