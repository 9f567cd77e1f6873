/*
 * Shows the result of joining the gateways into one network. A main-gateway title sits at position
 * 0, the first device at 1, a secondary-gateway title at 2, and the remaining devices from 3. Each
 * device row shows name, MAC, online state and address and hides the check mark. It turns
 * syncState into a join-failed, join-succeeded or empty status text.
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

public class Step3Adapter extends BaseAdapter<ViewBinding> {
    private static final int TYPE_SECTION_1 = 0;
    private static final int TYPE_SECTION_2 = 1;
    private static final int TYPE_ITEM = 2;
    private final List<Device> mData;

    public Step3Adapter(Context context, List<Device> data) {
        super(context);
        mData = data;
    }

    @Override
    public int getItemCount() {
        // Devices plus the two titles; there is no footer row.
        return mData.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = TYPE_ITEM;
        // Positions 0 and 2 are fixed titles; all others are devices.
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
            // Position 1 reads index 0, and position 3 onward reads position - 2, so position 5
            // reads index 3. Position 1 needs at least one device.
            int index = position == 1 ? 0 : position - 2;
            final Device data = mData.get(index);
            ItemGatewayBinding binding = (ItemGatewayBinding) holder.binding;
            binding.ivRouteIcon.setVisibility(View.GONE);
            binding.tvGatewayType.setVisibility(View.GONE);
            binding.ivArrowRight.setVisibility(View.GONE);
            // Visible so the join status text shows, while the check mark stays hidden in this
            // step.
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
            // Hidden on every bind, so no row here ever shows a check.
            binding.ivCheck.setVisibility(View.GONE);
            // 0 shows join failed, 1 shows join succeeded, and any other value shows an empty
            // text.
            switch (data.syncState) {
                case 0:
                    binding.tvStatus.setText("并网失败");
                    break;
                case 1:
                    binding.tvStatus.setText("并网成功");
                    break;
                default:
                    binding.tvStatus.setText("");
                    break;
            }
        }
    }
}
