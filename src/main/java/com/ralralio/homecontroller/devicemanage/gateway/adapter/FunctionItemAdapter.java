/*
 * RecyclerView adapter that shows one row per function item, with its icon and name. A click on a
 * row is reported to the listener held in BaseAdapter.
 */
package com.ralralio.homecontroller.devicemanage.gateway.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.databinding.ItemFunctionBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GatewayUtils;

import java.util.List;

public class FunctionItemAdapter extends BaseAdapter<ItemFunctionBinding> {

    /**
     * The caller's list is kept as given, so getItemCount and binding follow any later changes the
     * caller makes to it.
     */
    private final List<GatewayUtils.FunctionItem> mFunctionItems;

    public FunctionItemAdapter(Context context, List<GatewayUtils.FunctionItem> functionItems) {
        super(context);

        mFunctionItems = functionItems;
    }

    @Override
    public int getItemCount() {
        return mFunctionItems.size();
    }

    @Override
    @NonNull
    public Holder<ItemFunctionBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemFunctionBinding binding = ItemFunctionBinding.inflate(inflater, parent, false);

        return new Holder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<ItemFunctionBinding> holder, int position) {
        GatewayUtils.FunctionItem item = mFunctionItems.get(position);
        holder.binding.ivIcon.setImageResource(item.icon);
        holder.binding.tvFunctionName.setText(item.name);
        // The lambda captures the position at bind time, and the listener is read when the click
        // happens, not when the row is bound.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(position));
    }
}
