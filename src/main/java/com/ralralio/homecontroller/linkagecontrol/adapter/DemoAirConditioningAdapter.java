/*
 * Binds the same sectioned air-conditioning layout as the live adapter, but takes each row's state
 * and temperature from a supplied list of demo values instead of device data points. Item rows are
 * matched to the list by device id. Tapping a row opens one of two thermostat control screens
 * directly, chosen by product id. Header rows report their close icon through the listener, as in
 * the live adapter.
 */
package com.ralralio.homecontroller.linkagecontrol.adapter;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.devicemanage.device.ThermostatControlActivity;
import com.ralralio.homecontroller.devicemanage.device.ThermostatLiteControlActivity;
import com.ralralio.homecontroller.manager.Device;

import java.util.ArrayList;
import java.util.List;

public class DemoAirConditioningAdapter extends BaseSectionQuickAdapter<AirConditionBean, BaseViewHolder> {

    private SetOnCloseListener l;
    /**
     * Indexed by device id minus one, so its order must match the ids of the devices in the rows.
     */
    private ArrayList<DemoDataBean> demoDataBeans;

    public DemoAirConditioningAdapter(int layoutResId, int sectionHeadResId, List<AirConditionBean> data, ArrayList<DemoDataBean> demoDataBeans, SetOnCloseListener l) {
        super(layoutResId, sectionHeadResId, data);
        this.l = l;
        this.demoDataBeans = demoDataBeans;

    }

    public interface SetOnCloseListener {

        void onCloseListener(AirConditionBean homePageBean);

        void onItemListener(AirConditionBean homePageBean);
    }

    /**
     * Only clears three views; convert does not call it.
     */
    private void setSwitch(AirConditionBean item, TextView textView, TextView deviceState, TextView roomState, TextView roomTempTv) {
        roomState.setText("");
        roomTempTv.setText("");
        deviceState.setText("");

    }

    @Override
    public void convert(BaseViewHolder helper, AirConditionBean item) {
        helper.setText(R.id.adapter_item_aircondition_room_name_tv, item.header);

        TextView deviceState = helper.getView(R.id.adapter_item_aircondition_hotmode_tv);
        TextView roomState = helper.getView(R.id.adapter_item_aircondition_room_state_tv);
        TextView roomTempTv = helper.getView(R.id.adapter_item_aircondition_room_temp_tv);
        TextView textView = helper.getView(R.id.adapter_item_aircondition_device_name_tv);
        LinearLayout mLlyt = helper.getView(R.id.adapter_item_aircondition_room_llyt);
        Device device = item.getDevice();
        textView.setText("" + device.getXDevice().getDeviceName());


        // A device id of N reads the list entry at index N - 1, so ids are expected to start at 1
        // and fall within the list's size.
        int device_id = item.getDevice().getXDevice().getDeviceId();
        DemoDataBean demoDataBean = demoDataBeans.get(device_id - 1);
        // Only 0 shows the closed state; any other value shows open.
        if (demoDataBean.getSwitchVale() == 0) {
            roomState.setText(mContext.getString(R.string.close));
            roomState.setTextColor(mContext.getResources().getColor(R.color.text_grey_color));
        } else {
            roomState.setText(mContext.getString(R.string.open));
            roomState.setTextColor(mContext.getResources().getColor(R.color.text_blue_color));
        }
        float temp = demoDataBean.getTemperature();
        // The float is shown with one decimal place, so a stored 24 appears as "24.0℃".
        roomTempTv.setText("" + temp + "℃");

        // Item taps go straight to a control screen; the item callback in the listener is never
        // used by this adapter.
        mLlyt.setOnClickListener(view -> {

            Intent intent;
            // Only this one product id opens the full thermostat screen; every other product opens
            // the lite screen.
            if (device.getXDevice().getProductId().equals("160fa8b4d04e03e9160fa8b4d04ee001")) {
                intent = new Intent(mContext, ThermostatControlActivity.class);

            } else {
                intent = new Intent(mContext, ThermostatLiteControlActivity.class);
            }
            // The target screen receives the device id as an int extra under the key "deviceId".
            intent.putExtra("deviceId", device.getXDevice().getDeviceId());
            mContext.startActivity(intent);
        });
    }

    @Override
    public void convertHead(BaseViewHolder helper, AirConditionBean item) {
        helper.setText(R.id.adapter_item_aircondition_floor_tv, item.header);
        helper.getView(R.id.adapter_item_aircondition_floor_close_iv).setOnClickListener(view -> {
            if (l != null) {
                l.onCloseListener(item);
            }
        });
    }

}
