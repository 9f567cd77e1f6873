/*
 * Feeds the list in the manual step where each gateway is given a master or slave role. Position 0
 * is a header tip, the last position is a footer tip linking to the cloud linkage screen, and the
 * gateway cards in between map to mData offset by one. Roles picked in the popup are written
 * straight into each Device's gatewayE, so the caller's list itself holds the result. setEnabled
 * switches the cards between an editable mode and a read-only mode.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.manual.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

import cn.zennelin.base.toast.T;
import cn.zennelin.base.utils.html.HtmlUtils;

import com.ralralio.homecontroller.cloudlinkage.CloudLinkageListActivity;
import com.ralralio.homecontroller.databinding.ItemFooterTipsBinding;
import com.ralralio.homecontroller.databinding.ItemGatewayBinding;
import com.ralralio.homecontroller.databinding.ItemHeaderSectionBinding;
import com.ralralio.homecontroller.devicemanage.gateway.GatewayEnum;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.view.pickerview.popwindow.ChooseDataPopWin;

import java.util.ArrayList;
import java.util.List;

public class Step1ListAdapter extends BaseAdapter<ViewBinding> {

    //提示头部
    private static final int TYPE_HEADER_TIPS = 0;
    //提示尾部
    private static final int TYPE_FOOTER_TIPS = 1;
    //设备项
    private static final int TYPE_ITEM = 2;

    /**
     * Holds the caller's list as passed in, and role picks are stored on its Device objects.
     */
    private final List<Device> mData;
    /**
     * Order matters: popup index 0 maps to MASTER and any other index maps to SLAVE in
     * onBindViewHolder.
     */
    private final ArrayList<String> mLoops;


    //可设置网关关联与否
    private boolean isSetEnable;

    public Step1ListAdapter(Context context, List<Device> data) {
        super(context);
        this.mData = data;
        //设置网关下拉弹窗数据
        mLoops = new ArrayList<>();
        mLoops.add("主网关");
        mLoops.add("从网关");

        // Starts editable; setEnabled(false) makes the gateway rows read-only.
        isSetEnable = true;
    }

    /**
     * The count is size + 2 even for an empty list, so the header and footer always show. For
     * example, 3 devices give 5 rows: the devices at positions 1 to 3 and the footer at 4.
     */
    @Override
    public int getItemCount() {
        //提示头部 0   提示尾部 1   项 2...
        return mData.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER_TIPS;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER_TIPS;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 外部可设置网关是否可设置，如果不可设置，则状态显示为网关类型显示，而不是点击列表项进入设置
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setEnabled(boolean isSetEnable) {
        this.isSetEnable = isSetEnable;
        // A full refresh is needed because every gateway row's arrow, label and click listener
        // depend on the flag.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<ViewBinding> holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER_TIPS) {
            ItemHeaderSectionBinding binding = (ItemHeaderSectionBinding) holder.binding;
            binding.tvTitle.setText("一个住宅下仅有一台主网关");
        } else if (type == TYPE_FOOTER_TIPS) {
            ItemFooterTipsBinding binding = (ItemFooterTipsBinding) holder.binding;
            // Passes the tip's current text, the phrase 云端联动 and a color. The callback opens
            // CloudLinkageListActivity with the current home ID.
            HtmlUtils.setTextViewAction(binding.tvTips, Color.parseColor("#20AEE5"),
                    binding.tvTips.getText().toString(),
                    "云端联动", () -> {
                        Intent intent = new Intent(context, CloudLinkageListActivity.class);
                        intent.putExtra("homeId", FamilyManager.getInstance().getCurrentHomeID());
                        context.startActivity(intent);
                    });
        } else {
            ItemGatewayBinding binding = (ItemGatewayBinding) holder.binding;
            // Subtracting one skips the header row.
            Device device = mData.get(position - 1);

            //Type ui
            binding.ivRouteIcon.setVisibility(View.GONE);
            binding.tvGatewayType.setVisibility(View.GONE);
            binding.ivArrowRight.setVisibility(isSetEnable ? View.VISIBLE : View.GONE);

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

            //网关关联状态
            final boolean isAssigned = "主".equals(device.getGateWayType()) || "从".equals(device.getGateWayType());
            // isAssigned comes from the text returned by getGateWayType, not from gatewayE. A role
            // picked in the popup changes the label but does not lock the row.
            binding.layoutCard.setActivated(isAssigned);

            if (isSetEnable) {
                // The label follows gatewayE, and any value other than MASTER or SLAVE shows 去设定.
                switch (device.gatewayE) {
                    case MASTER:
                        binding.tvStatus.setText("主网关");
                        break;
                    case SLAVE:
                        binding.tvStatus.setText("从网关");
                        break;
                    default:
                        //去设定
                        binding.tvStatus.setText("去设定");
                        break;
                }
                // Clicking an already assigned gateway only shows a toast; otherwise a role popup
                // opens.
                holder.itemView.setOnClickListener(v -> {
                    if (isAssigned) {
                        T.showCenterToast(context, "已经设置主从的网关不能再设置");
                    } else {

                        // The popup preselects 从网关 when the row already shows that label and index
                        // 0 otherwise. The cast requires context to be an Activity.
                        new ChooseDataPopWin.Builder(context,
                                mLoops, (position1, item) -> {
                            if (position1 == 0) {
                                //主网关
                                device.gatewayE = GatewayEnum.MASTER;
                            } else {
                                device.gatewayE = GatewayEnum.SLAVE;
                            }
                            // Rebinds only this row so its label shows the new role, using the
                            // position captured when the row was bound.
                            notifyItemChanged(position);
                        })
                                .setTitleName("设定网关关系")
                                .setPosition("从网关".contentEquals(binding.tvStatus.getText()) ?
                                        1 : 0)
                                .build().showPopWin((Activity) context);
                    }
                });
            } else {
                switch (device.gatewayE) {
                    case MASTER:
                        binding.tvStatus.setText("主网关");
                        break;
                    case SLAVE:
                        binding.tvStatus.setText("从网关");
                        break;
                    default:
                        //普通网关
                        binding.tvStatus.setText("普通网关");
                        break;
                }
                // Clearing the listener matters because holders are recycled: a view bound earlier
                // in editable mode would otherwise still open the popup.
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    @Override
    public @NonNull Holder<ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding;
        // The header and footer each get their own layout, and every other type uses the gateway
        // card.
        switch (viewType) {
            case TYPE_HEADER_TIPS:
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
}
