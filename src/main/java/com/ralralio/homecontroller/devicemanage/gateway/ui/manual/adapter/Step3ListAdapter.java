/*
 * Shows gateways in a RecyclerView as a "主网关" header at position 0, the first device at position
 * 1, a "从网关" header at position 2, the remaining devices after it, and a tips footer in the last
 * row. getItemCount adds those three extra rows, and getItemViewType maps each position to a row
 * type. onCreateViewHolder inflates the binding for that type, and onBindViewHolder casts the
 * holder's binding back to the same class. Calling showFooter changes the footer flag and rebinds
 * every row.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.manual.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;

import cn.zennelin.base.utils.html.HtmlUtils;

import com.ralralio.homecontroller.databinding.ItemFooterTipsBinding;
import com.ralralio.homecontroller.databinding.ItemGatewayBinding;
import com.ralralio.homecontroller.databinding.ItemHeaderSectionBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseStepActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.manual.Step2Activity;
import com.ralralio.homecontroller.manager.Device;

import java.util.List;

import androidx.viewbinding.ViewBinding;

public class Step3ListAdapter extends BaseAdapter<ViewBinding> {

   /**
    * Kept by reference from the caller; element 0 is always shown as the master gateway.
    */
   private final List<Device> mData;

   public Step3ListAdapter(Context context, List<Device> data) {
      super(context);
      this.mData = data;
      // The footer is allowed by default; showFooter(false) hides it later.
      showFooter = true;
   }

   private boolean showFooter;

   @Override
   public int getItemCount() {
      // An empty list gives no rows at all, so no headers or footer either. Otherwise three rows
      // are added for the two headers and the footer; for example, 3 devices give 6 rows.
      return mData.isEmpty() ? 0 : mData.size() + 3;
   }

   private static final int TYPE_SECTION_1 = 0;
   private static final int TYPE_SECTION_2 = 1;
   private static final int TYPE_FOOTER_TIPS = 2;
   private static final int TYPE_ITEM = 3;

   @Override
   public int getItemViewType(int position) {
      // Positions 0 and 2 are always headers, and the last row is the footer. With 1 device the
      // rows are header, device, header, footer.
      if (position == 0) return TYPE_SECTION_1;
      if (position == 2) return TYPE_SECTION_2;

      if (position == getItemCount() - 1) return TYPE_FOOTER_TIPS;
      return TYPE_ITEM;
   }

   @SuppressLint("NotifyDataSetChanged")
   public void showFooter(boolean show) {
      this.showFooter = show;
      // Only the footer's visibility changes, but this rebinds every row.
      notifyDataSetChanged();
   }

   @Override
   public void onBindViewHolder(@NonNull Holder<ViewBinding> holder, int position) {
      int type = getItemViewType(position);

      // The cast works only because onCreateViewHolder inflates ItemHeaderSectionBinding for both
      // header types.
      if (type == TYPE_SECTION_1) {
         ((ItemHeaderSectionBinding) holder.binding).tvTitle.setText("主网关");
         return;
      }
      if (type == TYPE_SECTION_2) {
         ((ItemHeaderSectionBinding) holder.binding).tvTitle.setText("从网关");
         return;
      }


         if (type == TYPE_FOOTER_TIPS) {
            ItemFooterTipsBinding bindingFooter = (ItemFooterTipsBinding) holder.binding;
            // The footer is visible only when allowed and there are more than 4 rows, which means
            // at least 2 devices. INVISIBLE keeps the footer's space in the layout.
            bindingFooter.getRoot().setVisibility(showFooter && getItemCount() > 4 ? View.VISIBLE : View.INVISIBLE);
            bindingFooter.tvTips.setText("未绑定关系的网关不能进行并网，如需绑定请到网关关系绑定");
            // The callback casts the adapter's context, so that context must be a
            // BaseStepActivity, which then starts Step2Activity.
            HtmlUtils.setTextViewAction(bindingFooter.tvTips, Color.parseColor("#20AEE5"),
              bindingFooter.tvTips.getText().toString(), "网关关系绑定", () -> {
                 ((BaseStepActivity) context).startUI(Step2Activity.class);
              });
            return;
         }
         ItemGatewayBinding binding = (ItemGatewayBinding) holder.binding;

         // position 1 is the master gateway, positions after the second header map to the rest
         int dataPosition = position == 1 ? 0 : position - 2;
         // For example, position 3 reads index 1 and position 4 reads index 2.
         Device device = mData.get(dataPosition);

         // The route icon, gateway type, arrow and check mark are all hidden in this list.
         binding.ivRouteIcon.setVisibility(View.GONE);
         binding.tvGatewayType.setVisibility(View.GONE);
         binding.ivArrowRight.setVisibility(View.GONE);

         //设置布局上的各种显隐、文字、图片、按钮状态
         binding.tvGatewayName.setText(device.getXDevice().getDeviceName());
         binding.tvGatewayMac.setText(String.format("MAC:%s", device.getXDevice().getMacAddress()));
         binding.onlineState.setOnline(device.getXDevice().isOnline());
         binding.layoutState.setVisibility(View.VISIBLE);
         binding.ivCheck.setVisibility(View.GONE);


         // If either the zone or the room is empty, the row shows the unassigned text; otherwise
         // it shows "zone/room".
         if (TextUtils.isEmpty(device.getZoneName()) || TextUtils.isEmpty(device.getRoomName())) {
            binding.tvAddress.setText("未分配房间");
         } else {
            binding.tvAddress.setText(String.format("%s/%s", device.getZoneName(), device.getRoomName()));
         }

         // syncState -1 shows bound, 1 merge success, 0 merge failure and 2 merging.
         switch (device.syncState) {
            case -1:
               binding.tvStatus.setText("已绑定");
               break;

            case 1:
               binding.tvStatus.setText("并网成功");
               break;

            case 0:
               binding.tvStatus.setText("并网失败");
               break;

            case 2:
               binding.tvStatus.setText("并网中");
               break;

            default:
               // The text is cleared so a recycled row does not keep an earlier status.
               binding.tvStatus.setText("");
         }
   }

   @NonNull
   @Override
   public Holder<ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      ViewDataBinding binding;

      // Both header types share one layout and differ only in the title that is bound.
      if (viewType == TYPE_SECTION_1 || viewType == TYPE_SECTION_2) {
         binding = ItemHeaderSectionBinding.inflate(inflater, parent, false);
      } else if (viewType == TYPE_FOOTER_TIPS) {
         binding = ItemFooterTipsBinding.inflate(inflater, parent, false);
      } else {
         binding = ItemGatewayBinding.inflate(inflater, parent, false);
      }

      return new Holder<>(binding);
   }
}
