/*
 * Lists devices as gateway rows, followed by one footer row at position mData.size(), which is
 * inflated from the load-more footer layout and left unbound. Each device row shows name, MAC,
 * online state and a zone/room address, with the route icon, type, state layout and arrow hidden.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.auto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.databinding.ItemFooterLoadmoreBinding;
import com.ralralio.homecontroller.databinding.ItemGatewayBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.manager.Device;

import java.util.List;

import androidx.viewbinding.ViewBinding;

public class Step1Adapter extends BaseAdapter<ViewBinding> {
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;
    private final List<Device> mData;

    public Step1Adapter(Context context, List<Device> data) {
        super(context);
        mData = data;
    }

    @Override
    public int getItemCount() {
        // One slot past the devices for the footer; an empty list gives only the footer.
        return (mData.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = TYPE_ITEM;
        // Compared against the current list size, so the footer stays after the last device as the
        // list grows.
        if (position == mData.size())
            itemViewType = TYPE_FOOTER;
        return itemViewType;
    }

    @NonNull
    @Override
    public Holder<ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        ViewBinding binding;
        switch (itemType) {
            case TYPE_FOOTER:
                binding = ItemFooterLoadmoreBinding.inflate(inflater, parent, false);
                break;
            default:
                binding = ItemGatewayBinding.inflate(inflater, parent, false);
                break;
        }
        return new Holder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<ViewBinding> holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_FOOTER) {
            // The footer has no data to bind.
            return;
        }
        // item view
        Device data = mData.get(position);
        ItemGatewayBinding binding = (ItemGatewayBinding) holder.binding;
        // Set on every bind so a recycled holder always ends with these views hidden.
        binding.ivRouteIcon.setVisibility(View.GONE);
        binding.tvGatewayType.setVisibility(View.GONE);
        binding.layoutState.setVisibility(View.GONE);
        binding.ivArrowRight.setVisibility(View.GONE);

        binding.tvGatewayName.setText(data.getXDevice().getDeviceName());
        binding.tvGatewayMac.setText(String.format("MAC:%s", data.getXDevice().getMacAddress()));
        binding.onlineState.setOnline(data.getXDevice().isOnline());
        //设置地址
        if (TextUtils.isEmpty(data.getZoneName()) || TextUtils.isEmpty(data.getRoomName())) {
            binding.tvAddress.setText("未分配房间");
        } else {
            binding.tvAddress.setText(String.format("%s/%s", data.getZoneName(), data.getRoomName()));
        }
    }

}
