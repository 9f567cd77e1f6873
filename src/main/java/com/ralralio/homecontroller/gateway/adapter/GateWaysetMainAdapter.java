/*
 * Lists devices so the user can mark each one as the main or a sub gateway. Each row shows the
 * device name, a location read from DeviceManager's own copy of the device, online state and the
 * stored gateway type. Tapping the row opens a two-choice picker. A choice updates the row text,
 * stores "main" or "sub" as the pending type on the item and reports the item to
 * ItemChangListener. The stored gateway type is left unchanged, so applying the choice is up to
 * the listener.
 */
package com.ralralio.homecontroller.gateway.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.view.pickerview.popwindow.ChooseDataPopWin;

import java.util.ArrayList;
import java.util.List;

public class GateWaysetMainAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    private ItemChangListener listener;

    public GateWaysetMainAdapter(List<Device> data, ItemChangListener listener) {
        super(R.layout.adapter_gatewaysetmain, data);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, final Device item) {
        View llyt = helper.getView(R.id.activity_gatewaycontrol_set_main_llyt);
        TextView room = (TextView) helper.getView(R.id.adapter_gatewaysetmain_roomName_tv);
        TextView name = (TextView) helper.getView(R.id.adapter_gatewaysetmain_name_tv);
        TextView line = (TextView) helper.getView(R.id.adapter_gatewaysetmain_line_tv);
        TextView online = (TextView) helper.getView(R.id.adapter_gatewaysetmain_online_tv);
        ImageView onlineIv = (ImageView) helper.getView(R.id.adapter_gatewaysetmain_online_iv);
        TextView statue = (TextView) helper.getView(R.id.adapter_gatewaysetmain_statue_tv);

        name.setText(item.getXDevice().getDeviceName());
        // Location comes from the manager's record of the device rather than from the bound item.
        Device devTmp = DeviceManager.getInstance().getDevice(item.getXDevice());
        if (devTmp != null && (!TextUtils.isEmpty(devTmp.getZoneName()) || !TextUtils.isEmpty(devTmp.getRoomName()))) {
            // Zone and room are joined without a separator, e.g. "Floor1" and "Bedroom" give
            // "Floor1Bedroom".
            room.setText(devTmp.getZoneName() + devTmp.getRoomName());
            line.setVisibility(View.VISIBLE);
        } else {
            room.setText("");
            line.setVisibility(View.GONE);
        }

        if (item.getXDevice().isOnline()) {
            online.setText(R.string.online);
            onlineIv.setImageResource(R.drawable.circle_device_online_blue_point);
        } else {
            online.setText(R.string.offline);
            onlineIv.setImageResource(R.drawable.circle_device_offline_cb_point);
        }

        // An empty type, or any type other than mainGateName or subGateName, shows the prompt to
        // set one; a match shows the type followed by the gateway label.
        if (TextUtils.isEmpty(item.getGateWayType())) {
            statue.setText(R.string.device_management_gateway_toset);
        } else if (Device.mainGateName.equals(item.getGateWayType()) || Device.subGateName.equals(item.getGateWayType())) {
            statue.setText(item.getGateWayType() + mContext.getString(R.string.device_type_gateway));
        } else {
            statue.setText(R.string.device_management_gateway_toset);
        }

        // The first label is index 0 and maps to "main" below; any other index maps to "sub".
        ArrayList<String> list = new ArrayList<>(3);
        list.add("主网关");
        list.add("从网关");
        // A new picker is built on every bind, so its callback writes into this holder's views for
        // this item. A later rebind draws the status from getGateWayType again, not from the
        // pending choice.
        ChooseDataPopWin pop = new ChooseDataPopWin.Builder(mContext, list, (index, condition) -> {
            statue.setText(condition);
            item.setToSetgateWayType(index == 0 ? "main" : "sub");
            // A null listener is allowed; then only the row and the item change.
            if (listener != null)
                listener.itemChang(item);
        }).setTitleName(mContext.getString(R.string.device_management_gateway_set_mainsub)).build();


        llyt.setOnClickListener(view -> {
            // The adapter's context must be an Activity for this cast to succeed.
            pop.showPopWin((Activity) mContext);
        });


    }

    /**
     * Called after each picker choice, with the item already holding its pending type.
     */
    public interface ItemChangListener {
        void itemChang(Device device);
    }
}
