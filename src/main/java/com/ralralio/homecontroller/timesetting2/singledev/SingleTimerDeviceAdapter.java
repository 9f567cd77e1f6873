/*
 * Lists the device and data point pairs chosen for a timer, one row per
 * SingleTimeSettingDeviceSection. TimerDeviceContralManager turns the device's product id and the
 * data point into a name text and a mode text. Only the delete button is wired, and it forwards
 * that row's section to the listener.
 */
package com.ralralio.homecontroller.timesetting2.singledev;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.timesetting2.manager.TimerDeviceContralManager;

import java.util.ArrayList;

public class SingleTimerDeviceAdapter extends BaseQuickAdapter<SingleTimeSettingDeviceSection, BaseViewHolder> {


    private UpDateXLinkTriggerListener listener;

    public SingleTimerDeviceAdapter(ArrayList<SingleTimeSettingDeviceSection> data, UpDateXLinkTriggerListener listener) {
        super(R.layout.adapter_item_timingsetting_singledevice, data);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, SingleTimeSettingDeviceSection item) {

        // item.t is the Device given to the section's constructor. Both texts derive from its
        // product id and the same data point.
        helper.setText(R.id.adapter_item_timesetting_deivicename_tv, TimerDeviceContralManager.getDeviceModeName(item.t.getXDevice().getProductId(),item.datapoint,mContext));
        helper.setText(R.id.adapter_item_timesetting_deivicename_mode_tv, TimerDeviceContralManager.getDeviceMode(item.t.getXDevice().getProductId(),item.datapoint,mContext));


        helper.getView(R.id.adapter_item_timesetting_delete_tv).setOnClickListener(view -> {
            if (listener != null)
                listener.delete(item);
        });

    }


    public interface UpDateXLinkTriggerListener {
        void upDate(SingleTimeSettingDeviceSection item);

        void delete(SingleTimeSettingDeviceSection item);

        void itemClick(SingleTimeSettingDeviceSection item);
    }
}
