/*
 * Shows one card per gateway: its name or UUID, a main or sub label, and a nested list of its
 * sub-devices. Type 1 is shown as the main gateway with its name and location. Any other type
 * shows only the UUID with the sub label. Sub-device rows are inflated by hand into the card's
 * LinearLayout on each bind, and a MAC turns red with a repeat label when its repeatId is above
 * zero.
 */
package com.ralralio.homecontroller.gateway.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.gateway.bean.GatewayDevice;

import java.util.ArrayList;
import java.util.List;

public class SubGateWayDeviceListAdapter extends BaseQuickAdapter<GatewayDevice, BaseViewHolder> {
    private final LayoutInflater layoutInflater;
    /**
     * Both colors are looked up once in the constructor, not on each bind.
     */
    private final int red57,black;
    public SubGateWayDeviceListAdapter(List<GatewayDevice> data, Context context) {
        super(R.layout.adapter_subgatewayslist, data);
        layoutInflater=LayoutInflater.from(context);
        red57 = context.getResources().getColor(R.color.red_57);
        black = context.getResources().getColor(R.color.BLACK33);

    }

    @Override
    public void convert(BaseViewHolder helper, GatewayDevice item) {
        TextView nameTv = (TextView) helper.getView(R.id.adapter_subgatewayslist_name_tv);
        TextView msgTv = (TextView) helper.getView(R.id.adapter_subgatewayslist_msg_tv);
        TextView chooseTv = (TextView) helper.getView(R.id.adapter_subgatewayslist_main_tv);
        LinearLayout llyt = (LinearLayout) helper.getView(R.id.adapter_subgatewayslist_container_llyt);

        // Only type 1 reads getGateway(), so other types show only the UUID.
        if (item.getType() == 1) {
            nameTv.setText(item.getGateway().getXDevice().getDeviceName());
            msgTv.setVisibility(View.VISIBLE);
            // With no zone the line reads "UUID" plus the id; otherwise zone, room, then the UUID
            // in brackets, e.g. "Floor1Bedroom (UUID42)".
            if (TextUtils.isEmpty(item.getGateway().getZoneName())) {
                msgTv.setText("UUID" + item.getUuid());
            } else {
                msgTv.setText(item.getGateway().getZoneName() + item.getGateway().getRoomName() + " (UUID" + item.getUuid() + ")");
            }

            chooseTv.setText("主网关");
        } else {
            nameTv.setText("UUID" + item.getUuid());
            msgTv.setVisibility(View.GONE);
            chooseTv.setText("从网关");
        }


        ArrayList<GatewayDevice.SubDevice> devices = item.getSubDevices();
        // The child views are cleared first so that a reused holder does not keep rows from an
        // earlier item.
        llyt.removeAllViews();
        if (devices != null && devices.size() > 0) {
            llyt.setVisibility(View.VISIBLE);
            for (int i = 0; i < devices.size(); i++) {
                // Inflated with no parent, so the row's root layout parameters are not applied and
                // addView gives it the LinearLayout defaults.
                View newDevice = layoutInflater.inflate(R.layout.adapter_subgateway_deciceitem, null);
                TextView macTV = (TextView) newDevice.findViewById(R.id.adapter_subgatewayslist_mac_tv);
                TextView repeatTV = (TextView) newDevice.findViewById(R.id.adapter_subgatewayslist_repeat_tv);
                GatewayDevice.SubDevice device = devices.get(i);
                macTV.setText("MAC" + device.getMac());
                // A repeatId above zero paints the MAC red and shows the repeat label with that
                // id; zero or less shows black text and an empty label.
                if (device.getRepeatId() > 0) {
                    macTV.setTextColor(red57);
                    repeatTV.setText("重复" + device.getRepeatId());
                } else {
                    repeatTV.setText("");
                    macTV.setTextColor(black);
                }
                llyt.addView(newDevice);
            }
        }else{
            // A null or empty sub-device list hides the container.
            llyt.setVisibility(View.GONE);
        }
    }
}
