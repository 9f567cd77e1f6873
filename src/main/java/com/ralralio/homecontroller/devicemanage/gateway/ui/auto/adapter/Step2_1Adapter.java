/*
 * Lays out the preset main and secondary gateways as one list. A main-gateway title sits at
 * position 0 and the first device at 1. A secondary-gateway title sits at 2, the remaining devices
 * start at 3, and a tips footer comes last. Device rows show name, MAC, online state and address,
 * with icon, type, arrow and state layout hidden. The footer's tip gets a tappable phrase that
 * opens the cloud linkage list for the current home, and showFooter decides whether the footer is
 * visible.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.auto.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zennelin.base.utils.html.HtmlUtils;

import com.ralralio.homecontroller.cloudlinkage.CloudLinkageListActivity;
import com.ralralio.homecontroller.databinding.ItemFooterTipsBinding;
import com.ralralio.homecontroller.databinding.ItemGatewayBinding;
import com.ralralio.homecontroller.databinding.ItemHeaderSectionBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.FamilyManager;

import java.util.List;

import androidx.viewbinding.ViewBinding;

public class Step2_1Adapter extends BaseAdapter<ViewBinding> {
    private static final int TYPE_SECTION_1 = 0;
    private static final int TYPE_SECTION_2 = 1;
    private static final int TYPE_FOOTER_TIPS = 2;
    private static final int TYPE_ITEM = 3;
    private final List<Device> mData;
    /**
     * Fixed at construction; the footer row is always counted, and this only toggles its
     * visibility.
     */
    private final boolean showFooter; // 是否显示footer

    public Step2_1Adapter(Context context, List<Device> data, boolean showFooter) {
        super(context);
        mData = data;
        this.showFooter = showFooter;
    }

    @Override
    public int getItemCount() {
        // Devices plus two titles plus the footer: 4 devices give 7 rows.
        return (mData.size() + 2) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = TYPE_ITEM;
        if (position == 0) {
            itemViewType = TYPE_SECTION_1;
        } else if (position == 2) {
            itemViewType = TYPE_SECTION_2;
        } else if (position == (mData.size() + 3) - 1) {
            itemViewType = TYPE_FOOTER_TIPS;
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
            case TYPE_FOOTER_TIPS:
                binding = ItemFooterTipsBinding.inflate(inflater, parent, false);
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
            binding.tvTitle.setText("预设主网关");
        } else if (viewType == TYPE_SECTION_2) {
            ItemHeaderSectionBinding binding = (ItemHeaderSectionBinding) holder.binding;
            binding.tvTitle.setText("预设从网关");
        } else if (viewType == TYPE_FOOTER_TIPS) {
            ItemFooterTipsBinding binding = (ItemFooterTipsBinding) holder.binding;
            // INVISIBLE keeps the footer's space when it is hidden.
            binding.getRoot().setVisibility(showFooter ? View.VISIBLE : View.INVISIBLE);
            // 设置提示 添加链接
            HtmlUtils.setTextViewAction(binding.tvTips, Color.parseColor("#20AEE5"),
                    binding.tvTips.getText().toString(), "云端联动",
                    () -> {
                        // Uses the adapter's context and reads the current home ID at tap time,
                        // not bind time, putting it under the homeId extra.
                        Intent intent = new Intent(context, CloudLinkageListActivity.class);
                        intent.putExtra("homeId", FamilyManager.getInstance().getCurrentHomeID());
                        context.startActivity(intent);
                    }
            );
        }
        // item view
        else {
            // Maps rows to list indexes around the second title: position 1 reads index 0,
            // position 3 reads index 1, position 5 reads index 3. Position 1 needs at least one
            // device in the list.
            int index = position == 1 ? 0 : position - 2;
            Device data = mData.get(index);
            ItemGatewayBinding binding = (ItemGatewayBinding) holder.binding;
            // Set on every bind so recycled holders always hide these views.
            binding.ivRouteIcon.setVisibility(View.GONE);
            binding.tvGatewayType.setVisibility(View.GONE);
            binding.ivArrowRight.setVisibility(View.GONE);
            binding.layoutState.setVisibility(View.GONE);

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
}
