/*
 * Shows gateways under two section headers for the binding step. Each row's bindingState decides
 * whether a check mark or a 已绑定 label appears. Rows are display-only: the first element of mData
 * is the only one placed under the first header, and the rest go under the second.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.manual.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

import com.ralralio.homecontroller.databinding.ItemGatewayBinding;
import com.ralralio.homecontroller.databinding.ItemHeaderSectionBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.manager.Device;

import java.util.List;

public class Step2ListAdapter extends BaseAdapter<ViewBinding> {

    //主网关头部
    private static final int TYPE_SECTION_1 = 0;
    //从网关头部
    private static final int TYPE_SECTION_2 = 1;
    //项
    private static final int TYPE_ITEM = 2;


    private final List<Device> mData;


    public Step2ListAdapter(Context context, List<Device> data) {
        super(context);
        this.mData = data;
    }

    /**
     * Empty data gives 0 rows, so both headers disappear; otherwise the count is size + 2.
     */
    @Override
    public int getItemCount() {
        //两个分组头部加上所有网关项
        return mData.isEmpty() ? 0 : mData.size() + 2;
    }


    @Override
    public void onBindViewHolder(@NonNull Holder<ViewBinding> holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_SECTION_1) {
            ItemHeaderSectionBinding itemBinding = (ItemHeaderSectionBinding) holder.binding;
            itemBinding.tvTitle.setText("主网关");
        } else if (type == TYPE_SECTION_2) {
            ItemHeaderSectionBinding itemBinding = (ItemHeaderSectionBinding) holder.binding;
            itemBinding.tvTitle.setText("从网关");
        } else {
            ItemGatewayBinding binding = (ItemGatewayBinding) holder.binding;
            // With 3 devices, positions 0 and 2 are headers, position 1 shows mData[0], and
            // positions 3 and 4 show mData[1] and mData[2]. With one device, the second header
            // still appears at position 2 with nothing after it.
            Device device = mData.get(position == 1 ? 0 : position - 2);
            //Type ui
            binding.ivRouteIcon.setVisibility(View.GONE);
            binding.tvGatewayType.setVisibility(View.GONE);
            binding.ivArrowRight.setVisibility(View.GONE);

            //基础信息
            binding.tvGatewayName.setText(device.getXDevice().getDeviceName());
            binding.tvGatewayMac.setText(String.format("MAC:%s", device.getXDevice().getMacAddress()));

            //在线状态
            binding.onlineState.setOnline(device.getXDevice().isOnline());
            binding.layoutState.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(device.getZoneName()) || TextUtils.isEmpty(device.getRoomName())) {
                binding.tvAddress.setText("未分配房间");
            } else {
                binding.tvAddress.setText(String.format("%s/%s", device.getZoneName(), device.getRoomName()));
            }

            // State 0 shows the check icon with an empty status, 1 shows 已绑定 without the icon, and
            // any other value shows neither. Both views are set in every branch, so a recycled row
            // keeps no stale state.
            switch (device.bindingState) {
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


    @Override
    public @NonNull Holder<ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding;
        // Both section types share the header layout; their titles are set in onBindViewHolder.
        if (viewType == TYPE_SECTION_1 || viewType == TYPE_SECTION_2) {
            binding = ItemHeaderSectionBinding.inflate(inflater, parent, false);
        } else {
            binding = ItemGatewayBinding.inflate(inflater, parent, false);
        }
        return new Holder<>(binding);
    }

    @Override
    public int getItemViewType(int position) {
        // Only positions 0 and 2 are headers, which fixes the first section at exactly one row.
        if (position == 0) {
            return TYPE_SECTION_1;
        } else if (position == 2) {
            return TYPE_SECTION_2;
        } else {
            return TYPE_ITEM;
        }
    }

}
