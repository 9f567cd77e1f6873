/*
 * Shows the gateways split into a main-gateway title at position 0, the first device at position
 * 1, a secondary-gateway title at position 2, and the remaining devices from position 3 on. Device
 * rows show name, MAC, online state and address with the state layout visible. Each device's
 * bindingState picks the status text and check mark. There is no footer, so the count is the
 * device count plus the two titles.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.auto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.databinding.ItemGatewayBinding;
import com.ralralio.homecontroller.databinding.ItemHeaderSectionBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.manager.Device;

import java.util.List;

import androidx.viewbinding.ViewBinding;

public class Step2_2Adapter extends BaseAdapter<ViewBinding> {
    //========================================View Type Start==================================================================================
    private final static int TYPE_SECTION_1 = 0;
    private final static int TYPE_SECTION_2 = 1;
    private final static int TYPE_ITEM = 2;
    //========================================View Type End====================================================================================

    private final List<Device> mData;

    public Step2_2Adapter(Context context, List<Device> data) {
        super(context);
        mData = data;
    }

    @Override
    public int getItemCount() {
        // Two title rows plus the devices: 3 devices give 5 rows, positions 0 to 4.
        return (mData.size() + 2);
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = TYPE_ITEM;
        // Positions 0 and 2 are titles whatever the list holds; every other position is a device
        // row.
        if (position == 0) {
            itemViewType = TYPE_SECTION_1;
        } else if (position == 2) {
            itemViewType = TYPE_SECTION_2;
        }
        return itemViewType;
    }

    @NonNull
    @Override
    public Holder<ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        ViewBinding binding;
        switch (itemType) {
            case TYPE_SECTION_1:
            case TYPE_SECTION_2:
                binding = ItemHeaderSectionBinding.inflate(inflater, parent, false);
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
        //标题item view
        if (viewType == TYPE_SECTION_1) {
            ItemHeaderSectionBinding binding = (ItemHeaderSectionBinding) holder.binding;
            binding.tvTitle.setText("主网关");
        } else if (viewType == TYPE_SECTION_2) {
            ItemHeaderSectionBinding binding = (ItemHeaderSectionBinding) holder.binding;
            binding.tvTitle.setText("从网关");
        }
        // item view
        else {
            // Skips the title at 0 for position 1 and both titles after that: position 1 reads
            // index 0, position 4 reads index 2. Position 1 expects at least one device.
            int index = position == 1 ? 0 : position - 2;
            Device data = mData.get(index);
            ItemGatewayBinding binding = (ItemGatewayBinding) holder.binding;
            // Set on each bind so recycled holders always hide the icon, type and arrow.
            binding.ivRouteIcon.setVisibility(View.GONE);
            binding.tvGatewayType.setVisibility(View.GONE);
            binding.ivArrowRight.setVisibility(View.GONE);
            // Visible here so the binding status set below can show.
            binding.layoutState.setVisibility(View.VISIBLE);

            binding.tvGatewayName.setText(data.getXDevice().getDeviceName());
            binding.tvGatewayMac.setText(String.format("MAC:%s", data.getXDevice().getMacAddress()));
            binding.onlineState.setOnline(data.getXDevice().isOnline());
            //设置地址
            if (TextUtils.isEmpty(data.getZoneName()) || TextUtils.isEmpty(data.getRoomName())) {
                binding.tvAddress.setText("未分配房间");
            } else {
                binding.tvAddress.setText(String.format("%s/%s", data.getZoneName(), data.getRoomName()));
            }
            // 绑定状态
            switch (data.bindingState) {
                case 0:
                    binding.tvStatus.setText("");
                    binding.ivCheck.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    binding.tvStatus.setText("已绑定");
                    binding.ivCheck.setVisibility(View.GONE);
                    break;
                default:
                    binding.tvStatus.setText("");
                    binding.ivCheck.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
