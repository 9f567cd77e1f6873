/*
 * Shows the devices chosen for a scene, grouped under header rows. Each device row gives the
 * device name, the room, and a status text built from its trigger data points. The adapter keeps
 * no scene state of its own: delete taps and content taps are handed, with the row's
 * SceneDeviceSection, to the UpDateXLinkTriggerListener given at construction, which decides how
 * the list changes.
 */
package com.ralralio.homecontroller.scenesetting.adapter;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.DeviceTypeContralManager;
import com.ralralio.homecontroller.scenesetting.bean.SceneDeviceSection;

import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends BaseSectionQuickAdapter<SceneDeviceSection, BaseViewHolder> {
    /**
     * Set once in the constructor and called from click handlers, so it must not be null when rows
     * are tapped.
     */
    private UpDateXLinkTriggerListener listener;

    public SceneListAdapter(ArrayList<SceneDeviceSection> deviceSectionList, UpDateXLinkTriggerListener listener) {


        super(R.layout.adapter_item_chooseitem, R.layout.adapter_item_scenelist_title, deviceSectionList);
        this.listener = listener;
    }


    @Override
    public void convert(BaseViewHolder helper, SceneDeviceSection item) {
        helper.setText(R.id.adapter_item_choose_devicename_tv, item.t.getXDevice().getDeviceName());
        helper.setText(R.id.adapter_item_choose_deviceroom_tv, item.t.getRoomName());
        List<XLinkDataPoint> triggerDataPoints = item.t.getTriggerDataPoints();

        // The status text comes from DeviceTypeContralManager, chosen by the device's product id
        // and computed from the trigger data points fetched just above.
        helper.setText(R.id.adapter_item_choose_devicestatue_tv
                , DeviceTypeContralManager.getDeviceMode(mContext, item.t.getXDevice().getProductId(), triggerDataPoints, true));

        helper.getView(R.id.adapter_item_choose_delete_tv).setOnClickListener(v -> {
            listener.delete(item);
        });

        helper.getView(R.id.adapter_item_choose_content_llyt).setOnClickListener(view -> {
            listener.itemClick(item);
        });

    }

    @Override
    public void convertHead(BaseViewHolder helper, SceneDeviceSection item) {
        helper.setText(R.id.adapter_item_scenelist_title_tv, item.header);

    }

    /**
     * Row action callbacks; of its three methods, this adapter only invokes delete and itemClick.
     */
    public interface UpDateXLinkTriggerListener {
        void delete(SceneDeviceSection item);

        void upDate(SceneDeviceSection item);
        void itemClick(SceneDeviceSection item);
    }

}
