/*
 * Shows each gateway as a row labelled main gateway (type 1) or secondary gateway, each with a
 * nested list of its sub-devices' MACs. onBindViewHolder picks the title and the MAC line from the
 * gateway type. It then either shows the empty-state layout or attaches a fresh ListMacAdapter to
 * the row's inner list. ListMacAdapter resolves two colours once when it is built and highlights
 * sub-devices that carry a positive repeat id.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.sub.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.databinding.ItemGatewaySubDeviceBinding;
import com.ralralio.homecontroller.databinding.ItemSubDeviceMacLineBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseAdapter;
import com.ralralio.homecontroller.gateway.bean.GatewayDevice;
import com.ralralio.homecontroller.manager.Device;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * 主网关子设备
 */
public class SubDevices2Adapter extends BaseAdapter<ItemGatewaySubDeviceBinding> {

    private final List<GatewayDevice> mGatewayDevices;

    public SubDevices2Adapter(Context context, List<GatewayDevice> devices) {
        super(context);
        this.mGatewayDevices = devices;
    }

    @Override
    public int getItemCount() {
        return mGatewayDevices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<ItemGatewaySubDeviceBinding> holder, int position) {
        GatewayDevice gatewayDevice = mGatewayDevices.get(position);
        // Type 1 is the main gateway, and its Device is used without a null check, so a type-1
        // entry needs a non-null gateway.
        if(gatewayDevice.getType() == 1) {
            Device gateway = gatewayDevice.getGateway();
            holder.binding.tvGatewayName.setText(gateway.getXDevice().getDeviceName());
            holder.binding.tvGatewayMac.setVisibility(View.VISIBLE);
            // Zone and room are joined with no separator, before the MAC in brackets; zone "A",
            // room "B" and MAC "X" give "AB（MACX）".
            holder.binding.tvGatewayMac.setText(String.format("%s%s（MAC%s）",gateway.getZoneName(),gateway.getRoomName(),
                    gateway.getXDevice().getMacAddress()));
            holder.binding.tvGatewayType.setText("主网关");
        }else{
            // Any type other than 1 counts as a secondary gateway, whose title is its MAC when a
            // Device is known and otherwise the entry's UUID.
            Device gateway = gatewayDevice.getGateway();
            if(gateway != null){
                holder.binding.tvGatewayName.setText(String.format("MAC%s",gateway.getXDevice().getMacAddress()));
            }else {
                holder.binding.tvGatewayName.setText(String.format("UUID%s",gatewayDevice.getUuid()));
            }
            // The MAC line is hidden and cleared so a recycled row that last showed a main gateway
            // doesn't keep its text.
            holder.binding.tvGatewayMac.setVisibility(View.GONE);
            holder.binding.tvGatewayMac.setText("");
            holder.binding.tvGatewayType.setText("从网关");
        }

        // getSubDevices must not return null; an empty list swaps the inner list for the
        // empty-state layout.
        if (gatewayDevice.getSubDevices().isEmpty()) {
            holder.binding.rvSubDevices.setVisibility(View.GONE);
            holder.binding.layoutEmptySubDevice.setVisibility(View.VISIBLE);
        } else {
            holder.binding.rvSubDevices.setVisibility(View.VISIBLE);
            holder.binding.layoutEmptySubDevice.setVisibility(View.GONE);
            // A new inner adapter is built on every bind, so a recycled row always lists the
            // current entry's sub-devices rather than the previous ones.
            holder.binding.rvSubDevices.setAdapter(new ListMacAdapter(context, gatewayDevice.getSubDevices()));
        }
    }

    @NonNull
    @Override
    public Holder<ItemGatewaySubDeviceBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder<>(ItemGatewaySubDeviceBinding.inflate(inflater, parent, false));
    }

    /**
     * Lists one gateway's sub-devices as MAC lines and marks entries with a repeat id.
     */
    public static class ListMacAdapter extends BaseAdapter<ItemSubDeviceMacLineBinding> {
        private final List<GatewayDevice.SubDevice> mSubDevices;
        private final int red57;
        private final int black;

        public ListMacAdapter(Context context, List<GatewayDevice.SubDevice> devices) {
            super(context);
            this.mSubDevices = devices;
            // Both colours are resolved once per adapter, not on every row bind.
            this.red57 = ContextCompat.getColor(context, R.color.red_57);
            this.black = ContextCompat.getColor(context, R.color.black);
        }

        @Override
        public int getItemCount() {
            return mSubDevices.size();
        }

        @Override
        public void onBindViewHolder(@NonNull Holder<ItemSubDeviceMacLineBinding> holder, int position) {
            GatewayDevice.SubDevice subDevice = mSubDevices.get(position);
            holder.binding.tvMac.setText(String.format("MAC%s", subDevice.getMac()));
            // A repeat id above zero marks a repeated entry; for example, repeatId 2 shows the MAC
            // in red with the label "重复2". Zero or less shows black text and an empty label, which
            // also clears a recycled row.
            holder.binding.tvMac.setTextColor(subDevice.getRepeatId() > 0 ? red57 : black);
            holder.binding.tvRepeat.setText(subDevice.getRepeatId() > 0 ? String.format("重复%s", subDevice.getRepeatId()) : "");
        }

        @NonNull
        @Override
        public Holder<ItemSubDeviceMacLineBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder<>(ItemSubDeviceMacLineBinding.inflate(inflater, parent, false));
        }
    }
}
