/*
 * Lists subscription results, one row per SubscribeBean, with no header or footer. Each row takes
 * the icon, name, MAC, online state, zone/room and home name from the bean's device. The status
 * text comes from the bean's own state.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.auto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.Configs;
import com.ralralio.homecontroller.databinding.ItemGatewaySubscribeBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.SubscribeBean;
import com.ralralio.homecontroller.manager.Device;

import java.util.List;

public class Step4Adapter extends BaseAdapter<ItemGatewaySubscribeBinding> {
    private final List<SubscribeBean> mData;

    public Step4Adapter(Context context, List<SubscribeBean> data) {
        super(context);
        mData = data;
    }

    @Override
    public int getItemCount() {
        // One row per bean, so an empty list shows no rows.
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<ItemGatewaySubscribeBinding> holder, int position) {
        SubscribeBean subscribeBean = mData.get(position);
        Device data = subscribeBean.getDevice();
        String xDeviceProductId = data.getXDevice().getProductId();
        String xDeviceName = data.getXDevice().getDeviceName();
        // The icon comes from the product ID through Configs, not from the device name.
        holder.binding.ivIcon.setImageResource(Configs.getDevTypeImg(xDeviceProductId));
        // An empty device name falls back to the product type's name from Configs.
        holder.binding.tvGatewayName.setText(TextUtils.isEmpty(xDeviceName) ? Configs.getDevTypeName(xDeviceProductId) : xDeviceName);
        holder.binding.tvGatewayMac.setText(String.format("MAC:%s", data.getXDevice().getMacAddress()));
        //在线状态
        holder.binding.onlineState.setOnline(data.getXDevice().isOnline());
        // 所在区域
        if (TextUtils.isEmpty(data.getZoneName()) || TextUtils.isEmpty(data.getRoomName())) {
            holder.binding.tvAddress.setText("未分配房间");
        } else {
            holder.binding.tvAddress.setText(String.format("%s/%s", data.getZoneName(), data.getRoomName()));
        }
        //所在家庭
        holder.binding.tvHome.setText(data.getHomeName());
        // 订阅状态
        switch (subscribeBean.getState()) {
            case 1:
                holder.binding.tvStatus.setText("订阅成功");
                break;
            case 0:
                holder.binding.tvStatus.setText("订阅失败");
                break;
            default:
                holder.binding.tvStatus.setText("订阅中");
                break;
        }
    }

    @NonNull
    @Override
    public Holder<ItemGatewaySubscribeBinding> onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        // Only one layout is used, so itemType is not read here.
        ItemGatewaySubscribeBinding binding = ItemGatewaySubscribeBinding.inflate(inflater, parent, false);
        return new Holder<>(binding);
    }
}
