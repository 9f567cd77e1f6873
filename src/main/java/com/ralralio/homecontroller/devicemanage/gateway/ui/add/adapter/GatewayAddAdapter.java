/*
 * Shows gateways waiting to be subscribed: a header row at adapter position 0, then one row per
 * entry of the caller's list. Each row prints the gateway MAC and a subscribe button. The entry's
 * status sets the button's label, enabled state and click handler. Taps go to the registered
 * OnItemClickedListener with the list index and the entry. The list is kept by reference, so
 * callers change it and then call updateDataSet to redraw.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.add.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.databinding.ItemGatewayAddBinding;
import com.ralralio.homecontroller.databinding.ItemGatewayAddHeaderBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GatewayUtils.GatewayItem;

import java.util.List;

import androidx.viewbinding.ViewBinding;

public class GatewayAddAdapter extends BaseAdapter<ViewBinding> {
    //========================================View Type Start==================================================================================
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    //========================================View Type End====================================================================================

    private final List<GatewayItem> mData;

    /**
     * 构造函数
     */
    public GatewayAddAdapter(Context context, List<GatewayItem> data) {
        super(context);
        mData = data;
    }

    /**
     * 返回item count
     */
    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still yields a count of 1 and shows the
        // header row.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a gateway row at list index
        // position - 1.
        if (position == 0)
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * May be null; the click handler reads it at tap time, so setting it after rows are bound
     * still takes effect.
     */
    private OnItemClickedListener listener;

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds the header and all rows, which also updates the header's visibility when the list
     * turns empty or non-empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateDataSet() {

        // 更新当前显示列表
        this.notifyDataSetChanged();
    }

    //========================================Create adapterBinding Recycler Holder Start====================================
    @NonNull
    @Override
    public Holder<ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        ViewBinding binding;
        switch (itemType) {
            case TYPE_HEADER:
                binding = ItemGatewayAddHeaderBinding.inflate(inflater, parent, false);
                break;
            default:
                binding = ItemGatewayAddBinding.inflate(inflater, parent, false);
                break;
        }
        return new Holder<>(binding);
    }
    //========================================Create adapterBinding Recycler Holder End======================================

    //========================================Bind Holder Start==============================================================
    @Override
    public void onBindViewHolder(@NonNull Holder<ViewBinding> holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == TYPE_HEADER) {
            ItemGatewayAddHeaderBinding tmp = (ItemGatewayAddHeaderBinding) holder.binding;
            // INVISIBLE rather than GONE, so the header keeps its space while the list is empty.
            tmp.getRoot().setVisibility(mData.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        else {
            ItemGatewayAddBinding tmp = (ItemGatewayAddBinding) holder.binding;
            // Shifts past the header: position 3 reads list index 2.
            int index = position - 1;
            final GatewayItem item = mData.get(index);
            tmp.tvGatewayMac.setText(String.format("MAC:%s", item.xDevice.getMacAddress()));
            // 订阅状态: -1 未连接, 0 失败, 1 已订阅
            switch (item.status) {
                case -1:
                    tmp.btnSubscribe.setText("连接");
                    break;
                case 0:
                    tmp.btnSubscribe.setText("重试");
                    break;
                default:
                    tmp.btnSubscribe.setText("已订阅");
                    break;
            }
            // Only status 1 disables the button; -1 and 0 leave it tappable to connect or retry.
            tmp.btnSubscribe.setEnabled(item.status != 1);
            if (item.status == 1) {
                // Clears a handler left on a recycled holder by an earlier row.
                tmp.btnSubscribe.setOnClickListener(null);
            } else {
                tmp.btnSubscribe.setOnClickListener(v -> {
                    // The index and item are captured at bind time, so the listener gets the data
                    // index, not the adapter position.
                    if (listener != null) listener.onItemClicked(index, item);
                });
            }
        }
    }
    //========================================Bind Holder End================================================================

    public interface OnItemClickedListener {
        void onItemClicked(int position, GatewayItem item);
    }
}
