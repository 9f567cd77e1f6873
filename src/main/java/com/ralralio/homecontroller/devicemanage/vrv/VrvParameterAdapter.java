/*
 * Binds VrvItemDeviceBean items to rows of the VRV parameter list, showing each unit's name with a
 * numbered fallback. Row taps are forwarded to the listener given in the constructor.
 */
package com.ralralio.homecontroller.devicemanage.vrv;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;

import java.util.ArrayList;

public class VrvParameterAdapter extends BaseQuickAdapter<VrvItemDeviceBean, BaseViewHolder> {

    private UpDateXLinkTriggerListener l;

    public VrvParameterAdapter(ArrayList<VrvItemDeviceBean> data, UpDateXLinkTriggerListener l) {
        super(R.layout.adapter_item_paramter_vrvmodule, data);
        this.l = l;
    }


    @Override
    public void convert(BaseViewHolder helper, final VrvItemDeviceBean item) {

        // A null or empty name falls back to the unit number, e.g. position 3 shows "3号机".
        helper.setText(R.id.adapter_item_paramter_vrvmodule_deivicename_tv, TextUtils.isEmpty(item.getDeviceName()) ? (item.getPosition() + "号机") : item.getDeviceName());
        // The mode text is always cleared when a row is bound.
        helper.setText(R.id.adapter_item_paramter_vrvmodule_mode_tv, "");

        // The listener is null-checked at tap time, so the adapter may be built with a null
        // listener.
        helper.itemView.setOnClickListener(v -> {
            if (null != l)
                l.itemClick(item);
        });
    }


    public interface UpDateXLinkTriggerListener {
        void delete(VrvItemDeviceBean item);

        void upDate(VrvItemDeviceBean item);

        void itemClick(VrvItemDeviceBean item);
    }

}
