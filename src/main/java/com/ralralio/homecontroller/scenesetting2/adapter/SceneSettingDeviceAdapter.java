/*
 * Section adapter that binds SceneDeviceSection entries to device rows and zone headers. Rows
 * display the device name, the room name and a status string from
 * DeviceTypeContralManager.getDeviceMode, which is given the product id and the trigger data point
 * list. The delete and content views report the item to the listener, and a header tap starts
 * SceneSettingDeviceListActivity.
 */
package com.ralralio.homecontroller.scenesetting2.adapter;

import android.content.Intent;

import cn.aldevia.sdk.core.model.XLinkDataPoint;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.manager.DeviceTypeContralManager;
import com.ralralio.homecontroller.scenesetting.bean.SceneDeviceSection;
import com.ralralio.homecontroller.scenesetting2.SceneSettingDeviceListActivity;

import java.util.ArrayList;
import java.util.List;

public class SceneSettingDeviceAdapter extends BaseSectionQuickAdapter<SceneDeviceSection, BaseViewHolder> {
    private UpDateXLinkTriggerListener listener;

    /**
     * The list is passed to the base class, which draws each section with the item layout or the
     * head layout depending on whether it is a header.
     */
    public SceneSettingDeviceAdapter(ArrayList<SceneDeviceSection> data, UpDateXLinkTriggerListener l) {
        super(R.layout.adapter_item_scenesetting, R.layout.adapter_item_scenesetting_head, data);
        listener=l;
    }

    @Override
    public void convert(BaseViewHolder helper, SceneDeviceSection item) {
        helper.setText(R.id.adapter_item_choose_devicename_tv,item.t.getXDevice().getDeviceName());
        helper.setText(R.id.adapter_item_choose_deviceroom_tv,item.t.getRoomName());
        new StringBuilder().append("convert: ").append(item.t.getTriggerDataPoints().size());
        List<XLinkDataPoint> l=item.t.getTriggerDataPoints();
        // The status is recomputed from the current trigger point list each time the row is bound.
        helper.setText(R.id.adapter_item_choose_devicestatue_tv, DeviceTypeContralManager.getDeviceMode(mContext,item.t.getXDevice().getProductId(),l,true));
        helper.getView(R.id.adapter_item_choose_delete_tv).setOnClickListener(v->{
            listener.delete(item);
        });
        helper.getView(R.id.adapter_item_choose_content_llyt).setOnClickListener(v->{
            listener.itemClick(item);
        });
    }

    @Override
    public void convertHead(BaseViewHolder helper, SceneDeviceSection item) {
        helper.setText(R.id.adapter_item_scenesetting_devicetype_iv,item.header);
        // The whole header view is the click target, and its Intent carries no extras.
        helper.itemView.setOnClickListener(v->{
            Intent intent=new Intent(mContext,SceneSettingDeviceListActivity.class);
            mContext.startActivity(intent);
        });
    }


    public interface UpDateXLinkTriggerListener{
        void delete(SceneDeviceSection sceneDeviceSection);
        void itemClick(SceneDeviceSection sceneDeviceSection);
        void upDate(SceneDeviceSection sceneDeviceSection);
    }
}
