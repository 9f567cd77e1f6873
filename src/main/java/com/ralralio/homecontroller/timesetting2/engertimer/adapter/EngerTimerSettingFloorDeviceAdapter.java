/*
 * Binds each timer action to a row showing its floor name, a device line "device(mode)" and a
 * delete control. The action's name is split on "/-/": the first part is the floor, and the second
 * part is the device. The device falls back to the thermostat label when the second part is
 * missing or empty. The mode text comes from the action's datapoint. Delete taps go to the
 * optional listener, and this adapter never calls itemClick or upDate.
 */
package com.ralralio.homecontroller.timesetting2.engertimer.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.timesetting2.manager.EngerTimerDeviceContralManager;

import java.util.ArrayList;

public class EngerTimerSettingFloorDeviceAdapter extends BaseQuickAdapter<EngerTimeSettingFloorDeviceSection, BaseViewHolder> {

    private UpDateXLinkTriggerListener listener;

    public EngerTimerSettingFloorDeviceAdapter(ArrayList<EngerTimeSettingFloorDeviceSection> data, UpDateXLinkTriggerListener listener) {
        super(R.layout.adapter_item_timingsettingfloordevice,data);
        this.listener=listener;
    }

    @Override
    public void convert(BaseViewHolder helper, final EngerTimeSettingFloorDeviceSection item) {
        String deviceName;
        XLinkService.Action find= item.t;
        String name=find.name;
        // For example, "Floor1/-/Bedroom" gives floor "Floor1" and device "Bedroom", while
        // "Floor1" alone gives the thermostat label as the device.
        if (!TextUtils.isEmpty(name)){
            String[] names=name.split("/-/");
            if (names.length>1){
                if (!TextUtils.isEmpty(names[1])){
                    deviceName=names[1];
                }else {
                    deviceName=mContext.getString(R.string.device_type_thermostat);
                }
            }else {
                deviceName=mContext.getString(R.string.device_type_thermostat);
            }
            // The floor text is the floor part of the name. An empty name clears the
            // floor text.
            helper.setText(R.id.adapter_item_timesetting_floordeivicename_tv,names[0]);
        }else {
            deviceName=mContext.getString(R.string.device_type_thermostat);
            helper.setText(R.id.adapter_item_timesetting_floordeivicename_tv,"");
        }
        // Produces text such as "Bedroom(mode)", with the mode taken from the action's datapoint.
        StringBuffer stringBuffer=new StringBuffer().append(deviceName+"("+ EngerTimerDeviceContralManager.getDeviceMode(item.t.config.datapoint,mContext)+")");
        helper.setText(R.id.adapter_item_timingsetting_floordevice_container_tv,stringBuffer);
        // The listener may be null, in which case delete taps are ignored.
        helper.getView(R.id.adapter_item_timesetting_delete_tv).setOnClickListener(v->{
            if(listener!=null)listener.delete(item);
        });
    }

    public interface UpDateXLinkTriggerListener{
        void itemClick(EngerTimeSettingFloorDeviceSection section);

        void upDate(EngerTimeSettingFloorDeviceSection section);

        void delete(EngerTimeSettingFloorDeviceSection section);
    }
}
