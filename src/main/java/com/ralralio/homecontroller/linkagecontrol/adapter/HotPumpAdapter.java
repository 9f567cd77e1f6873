/*
 * Binds sectioned rows of heat-pump thermostats. Header rows show a floor label and a close icon.
 * Item rows show a room and device name decoded from the bean's room-name text, an on/off state,
 * the current temperature and the item's position in its parent. Row taps and close taps are
 * reported to the caller's listener.
 */
package com.ralralio.homecontroller.linkagecontrol.adapter;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotPumpAdapter extends BaseSectionQuickAdapter<HotPumpBean, BaseViewHolder> {

    /**
     * May be null, in which case taps are ignored.
     */
    private SetOnCloseListener l;

    public HotPumpAdapter(int layoutResId, int sectionHeadResId, List<HotPumpBean> data, SetOnCloseListener l) {
        super(layoutResId, sectionHeadResId, data);
        this.l = l;
    }

    public interface SetOnCloseListener {

        void onCloseListener(HotPumpBean homePageBean);

        void onItemListener(HotPumpBean layerScenAppliBean);
    }


    /**
     * The room-name text may be JSON with "rn" for the room name and "dn" for the device name. An
     * empty "dn" falls back to the generic thermostat label.
     */
    @Override
    public void convert(BaseViewHolder helper, HotPumpBean item) {
        String strName = item.getRoomName();
        if(!TextUtils.isEmpty(strName)){
            try {
                // For example {"rn":"Kitchen","dn":""} shows "Kitchen" as the room name and the
                // thermostat label as the device name.
                JSONObject jsonObject=new JSONObject(strName);
                String roomName=jsonObject.optString("rn");
                String deviceName=jsonObject.optString("dn");
                helper.setText(R.id.adapter_item_aircondition_room_name_tv, roomName);

                helper.setText(R.id.adapter_item_aircondition_device_name_tv, TextUtils.isEmpty(deviceName)?
                        mContext.getString(R.string.device_type_thermostat):deviceName);
            } catch (JSONException e) {
                e.printStackTrace();
                // On unparsable text, the plain text is shown as the room name and the device
                // name falls back to the generic thermostat label.
                helper.setText(R.id.adapter_item_aircondition_room_name_tv, strName);
                helper.setText(R.id.adapter_item_aircondition_device_name_tv,
                        mContext.getString(R.string.device_type_thermostat));
            }
        }else {
            // With no room-name text at all, the room label is blanked and the device label falls
            // back to the thermostat label.
            helper.setText(R.id.adapter_item_aircondition_room_name_tv, "");
            helper.setText(R.id.adapter_item_aircondition_device_name_tv,
                    mContext.getString(R.string.device_type_thermostat));
        }

        TextView roomState = helper.getView(R.id.adapter_item_aircondition_room_state_tv);
        TextView roomTempTv = helper.getView(R.id.adapter_item_aircondition_room_temp_tv);
        LinearLayout mLlyt = helper.getView(R.id.adapter_item_aircondition_room_llyt);
        // Zero shows closed and any positive value shows open. A negative value sets neither, so a
        // recycled row keeps its previous state text and colour.
        if (item.getSwitchMachine() == 0) {
            roomState.setText(mContext.getString(R.string.close));
            roomState.setTextColor(mContext.getResources().getColor(R.color.text_grey_color));
        } else if (item.getSwitchMachine() > 0) {
            roomState.setText(mContext.getString(R.string.open));
            roomState.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
        }

        roomTempTv.setText(item.getCurrentTemperature()+"℃");
        helper.setGone(R.id.adapter_item_aircondition_hotmode_tv,true);
        // The hot-mode view is reused here to show the item's position in its parent as plain
        // text.
        helper.setText(R.id.adapter_item_aircondition_hotmode_tv,""+item.getPositionInParent());
        // Tapping the room layout reports the whole bean to onItemListener.
        mLlyt.setOnClickListener(view -> {
            if (l != null) {
                l.onItemListener(item);
            }
        });
    }

    /**
     * Binds a header row: the bean's header becomes the floor label, and the close icon reports
     * that header bean to onCloseListener.
     */
    @Override
    public void convertHead(BaseViewHolder helper, HotPumpBean item) {
        helper.setText(R.id.adapter_item_aircondition_floor_tv, item.header);
        helper.getView(R.id.adapter_item_aircondition_floor_close_iv).setOnClickListener(view -> {
            if (l != null) {
                l.onCloseListener(item);
            }
        });
    }

}
