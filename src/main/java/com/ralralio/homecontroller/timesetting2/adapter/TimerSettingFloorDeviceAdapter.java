/*
 * Binds each TimeSettingFloorDeviceSection, a list of devices, to a row. The title is the first
 * device's zone and room name, and the body lists every device as "name(mode)" separated by "、".
 * Modes come from TimerDeviceContralManager.getDeviceMode using each device's own simple data
 * points. Only the delete view is connected to the listener in convert.
 */
package com.ralralio.homecontroller.timesetting2.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.timesetting2.bean.TimeSettingFloorDeviceSection;
import com.ralralio.homecontroller.timesetting2.manager.TimerDeviceContralManager;

import java.util.ArrayList;

public class TimerSettingFloorDeviceAdapter extends BaseQuickAdapter<TimeSettingFloorDeviceSection,BaseViewHolder>{
    public interface UpDateXLinkTriggerListener{
        void upDate(TimeSettingFloorDeviceSection section);
        void delete(TimeSettingFloorDeviceSection section);
        void itemClick(TimeSettingFloorDeviceSection section);
    }
    private UpDateXLinkTriggerListener listener;

    public TimerSettingFloorDeviceAdapter(ArrayList<TimeSettingFloorDeviceSection> list, UpDateXLinkTriggerListener listener) {
        super(R.layout.adapter_item_timingsettingfloordevice,list);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, TimeSettingFloorDeviceSection item) {
        // Reading devices.get(0) requires a non-empty list; binding an empty section throws.
        ArrayList<Device> devices=item.t;
        helper.setText(R.id.adapter_item_timesetting_floordeivicename_tv,devices.get(0).getZoneName()+devices.get(0).getRoomName());
        StringBuffer stringBuffer=new StringBuffer();
        for(int i=0;i<devices.size();i++){
            if(i>0){
                stringBuffer.append("、");
            }
            Device device=devices.get(i);
            // For two devices the body reads "A(m1)、B(m2)": the separator goes before every entry
            // but the first.
            String deviceMode = TimerDeviceContralManager.getDeviceMode(device, device.getXDevice().getProductId(), device.getSimpleDataPoints(), mContext);
            stringBuffer.append(device.getXDevice().getDeviceName()+"("+deviceMode+")");
        }
        helper.setText(R.id.adapter_item_timingsetting_floordevice_container_tv,stringBuffer.toString());
        helper.getView(R.id.adapter_item_timesetting_delete_tv).setOnClickListener(view -> {
            if(listener!=null){
                listener.delete(item);
            }
        });
    }
}
