/*
 * Binds one subscription row per SubscribeBean, showing the device's icon, name, MAC, online
 * state, zone/room, home and subscription result. The list is used by reference, and each position
 * maps directly to the same index.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.manual.adapter;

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

public class Step4ListAdapter extends BaseAdapter<ItemGatewaySubscribeBinding> {

   /**
    * Held by reference; there are no header or footer rows, so the item count equals the list
    * size.
    */
   private final List<SubscribeBean> mData;

   public Step4ListAdapter(Context context, List<SubscribeBean> data) {
      super(context);
      this.mData = data;
   }

   @Override
   public int getItemCount() {
      return mData.size();
   }

   @Override
   public void onBindViewHolder(@NonNull Holder<ItemGatewaySubscribeBinding> holder, int position) {

      SubscribeBean subscribeBean = mData.get(position);

      Device device = subscribeBean.getDevice();

      String productId = device.getXDevice().getProductId();
      String deviceName = device.getXDevice().getDeviceName();

      // Configs resolves the icon from the product id; when the device name is empty, it also
      // supplies a fallback name.
      holder.binding.ivIcon.setImageResource(Configs.getDevTypeImg(productId));
      holder.binding.tvGatewayName.setText(TextUtils.isEmpty(deviceName) ? Configs.getDevTypeName(productId) : deviceName);
      //设置布局上的各种显隐、文字、图片、按钮状态
      holder.binding.tvGatewayMac.setText(String.format("MAC:%s", device.getXDevice().getMacAddress()));
      holder.binding.onlineState.setOnline(device.getXDevice().isOnline());

      // If either the zone or the room is empty, the row shows the unassigned text; otherwise it
      // shows "zone/room".
      if (TextUtils.isEmpty(device.getZoneName()) || TextUtils.isEmpty(device.getRoomName())) {
         holder.binding.tvAddress.setText("未分配房间");
      } else {
         holder.binding.tvAddress.setText(String.format("%s/%s", device.getZoneName(), device.getRoomName()));
      }

      holder.binding.tvHome.setText(device.getHomeName());

      // State 0 shows subscription failed and 1 shows subscription succeeded. State 2 and any
      // other value clear the text, so a recycled row keeps no old status.
      switch (subscribeBean.getState()) {
         case 0:
            holder.binding.tvStatus.setText("订阅失败");
            break;

         case 1:
            holder.binding.tvStatus.setText("订阅成功");
            break;

         case 2:
         default:
            holder.binding.tvStatus.setText("");

      }
   }

   @NonNull
   @Override
   public Holder<ItemGatewaySubscribeBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Every row uses the same layout, so viewType is ignored.
      ItemGatewaySubscribeBinding binding = ItemGatewaySubscribeBinding.inflate(inflater, parent, false);
      return new Holder<>(binding);
   }
}
