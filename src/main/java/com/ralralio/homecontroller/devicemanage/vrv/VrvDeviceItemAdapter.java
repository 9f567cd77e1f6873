/*
 * Binds each VrvItemDeviceBean to a row showing its name and on/off state. Row taps are passed to
 * the listener given at construction, which VRVmoduleControlActivity supplies.
 */
package com.ralralio.homecontroller.devicemanage.vrv;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;

import java.util.ArrayList;

/**
 * 中央空调机器Item页适配器
 * */
public class VrvDeviceItemAdapter extends BaseQuickAdapter<VrvItemDeviceBean, BaseViewHolder> {
    private UpDateXLinkTriggerListener listener;

    public VrvDeviceItemAdapter(ArrayList<VrvItemDeviceBean> data, UpDateXLinkTriggerListener listener) {
        super(R.layout.adapter_item_vrvmodule_deviceitem, data);
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder helper, VrvItemDeviceBean item) {
        // When the machine has no name, the row shows its position followed by "号机"; for example,
        // position 3 shows "3号机".
        helper.setText(R.id.adapter_item_vrvmodule_deviceitem_name_tv,TextUtils.isEmpty(item.getDeviceName())?(item.getPosition()+"号机"):item.getDeviceName());
        TextView switch_tv = helper.getView(R.id.adapter_item_vrvmodule_deviceitem_switch_tv);
        // Any H2_mode above 0 counts as on and is shown in blue; 0 or below shows as off in grey.
        switch_tv.setText((item.getH2_mode()>0?R.string.public_mode_open:R.string.public_mode_close));
        switch_tv.setTextColor((item.getH2_mode()>0? mContext.getResources().getColor(R.color.BLUE_20):mContext.getResources().getColor(R.color.text_grey99_color)));
        helper.itemView.setOnClickListener(v->{
            if(listener!=null)
                listener.itemClick(item);
        });

    }
    /**
     * Of these callbacks, this adapter only ever calls itemClick.
     */
    public interface UpDateXLinkTriggerListener {

        void upDate(VrvItemDeviceBean vrvItemDeviceBean);

        void delete(VrvItemDeviceBean vrvItemDeviceBean);

        void itemClick(VrvItemDeviceBean vrvItemDeviceBean);
    }


}
