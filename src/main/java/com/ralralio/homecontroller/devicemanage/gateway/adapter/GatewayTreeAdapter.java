/*
 * RecyclerView adapter that draws the slave gateways as a zig-zag tree, alternating left and right
 * item layouts by position. Each item shows an online or offline state and a fixed name label.
 */
package com.ralralio.homecontroller.devicemanage.gateway.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBinding;

import com.ralralio.homecontroller.databinding.ItemGatewayLeftBinding;
import com.ralralio.homecontroller.databinding.ItemGatewayRightBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.manager.Device;

import java.util.List;

public class GatewayTreeAdapter extends BaseAdapter<ViewBinding> {

    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;

    private final List<Device> mSlaves;
    public GatewayTreeAdapter(Context context, List<Device> slaves) {
        super(context);
        mSlaves = slaves;
    }

    @Override
    public int getItemCount() {
        return mSlaves.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions use the left layout and odd ones the right, e.g. position 3 gives 3 % 2 =
        // 1, so TYPE_RIGHT.
        return position % 2 == 0 ? TYPE_LEFT : TYPE_RIGHT;
    }

    @Override
    @NonNull
    public Holder<ViewBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both generated bindings are data bindings, so ViewDataBinding holds either one, and it
        // satisfies the adapter's ViewBinding type.
        ViewDataBinding binding = viewType == TYPE_LEFT ? ItemGatewayLeftBinding.inflate(inflater, parent, false) :
                                  ItemGatewayRightBinding.inflate(inflater, parent, false);

        return new Holder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<ViewBinding> holder, int position) {
        boolean online = mSlaves.get(position).getXDevice().isOnline();
        // The view type is recomputed from the same position rule, so the cast below matches the
        // layout created in onCreateViewHolder.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_LEFT) {
            ItemGatewayLeftBinding childBinding = (ItemGatewayLeftBinding) holder.binding;
            childBinding.tvState.setActivated(online);
            childBinding.tvState.setText(!online ? "离线" : "在线");
            // Every row shows the same fixed label, whichever device it is.
            childBinding.tvSlaveName.setText("网关");
        } else {
            ItemGatewayRightBinding childBinding = (ItemGatewayRightBinding) holder.binding;
            childBinding.tvState.setActivated(online);
            childBinding.tvState.setText(!online ? "离线" : "在线");
            childBinding.tvSlaveName.setText("网关");
        }
    }
}
